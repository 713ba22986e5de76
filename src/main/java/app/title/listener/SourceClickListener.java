/*
 * Adapts View clicks to OnTitleClickListener, passing a fixed sourceId so one handler can tell
 * several views apart. The listener must be non-null, since onClick calls it directly.
 */
package app.title.listener;

import android.view.View;

public final class SourceClickListener implements View.OnClickListener {
    public final SourceClickListener.OnTitleClickListener listener;
    public final int sourceId;

    public SourceClickListener(OnTitleClickListener titleClickListener, int id) {
        this.listener = titleClickListener;
        this.sourceId = id;
    }

    @Override
    public void onClick(View v) {
        this.listener.onTitleClick(this.sourceId, v);
    }

    public interface OnTitleClickListener {
        void onTitleClick(int sourceId, View view);
    }
}
