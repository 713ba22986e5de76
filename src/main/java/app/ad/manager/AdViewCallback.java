/*
 * Receives clicks on a rendered ad, and the view once shown with its cache origin.
 */
package app.ad.manager;

import android.view.View;

import app.ad.model.AdItem;

public interface AdViewCallback {
    void onAdClicked(AdItem banner, View bannerView);

    void onAdShown(View view, boolean fromCache);
}
