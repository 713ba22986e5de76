/*
 * Listener for item clicks, numbered events, and the hiding and showing of views.
 */
package app.callback3;

import android.view.View;

public interface ViewActionListener{
	void onItemClick(View v, Callbacks.BaseCallback callback, Object clickData);
	void onEvent(int event, Object data);
	void onHide(View v);
	void onShow(View v);
}
