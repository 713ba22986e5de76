package app.callback3;

import android.view.View;

public interface ViewActionListener{
	void onBind(View v, Callbacks.BaseCallback callback, Object bindData);
	void onEvent(int event, Object data);
	void onHide(View v);
	void onShow(View v);
}
