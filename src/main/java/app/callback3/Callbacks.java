/*
 * Groups listener interfaces: BaseCallback reports state changes and start, and its two extensions
 * add a full-result callback, or shown-view and item-click callbacks.
 */
package app.callback3;

import android.view.View;

import app.ad.model.AdGroup;
import app.ad.model.AdItem;
import app.ad.model.ResultStatus;

public class Callbacks{
	public interface BaseCallback{
		void onStateChanged(int state);
		void onStart();
	}

	public interface FullCallback extends BaseCallback{
		void onResult(ResultStatus status, AdGroup group, boolean z);
	}

	public interface ViewCallback extends BaseCallback{
		void onShown(View v);
		void onItemClicked(AdItem data, View clickedView);
	}
}
