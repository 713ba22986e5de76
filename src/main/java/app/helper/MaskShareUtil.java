/*
 * Shows the share-mask layout as a dialog and hands the data to the MaskShareView found there.
 * Null data shows nothing. The view lookup runs only after the dialog is shown, and data is set
 * only if the lookup returns a view.
 */
package app.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.util.DialogManager;
import com.quasavik.article.mask.MaskShareView;
import com.quasavik.finance.R;

public class MaskShareUtil {
    public static void showShareMask(Context context, ViewGroup parent, Object data) {
        if (data != null) {
            // The parent supplies layout parameters only; the inflated view is not attached to it.
            View maskShareView = LayoutInflater.from(context).inflate(R.layout.mask_view_share, parent, false);
            DialogManager.showViewDialog(context, maskShareView, true);
            MaskShareView shareView = (MaskShareView) DialogManager.findDialogView(context, R.id.mask_share_view);
            if (shareView != null) {
                shareView.setData(data);
            }
        }
    }
}
