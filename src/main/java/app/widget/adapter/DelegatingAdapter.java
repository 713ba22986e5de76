/*
 * Routes item count, view type, holder creation and binding to one DelegateCallback, and reports
 * attach, detach and recycle events to it as an int state for the holder's item view. Each state
 * event is sent after the superclass handling. A null callback leaves the list empty, uses the
 * default view type and creates blank placeholder holders instead of failing.
 */
package app.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;

public class DelegatingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * State codes for onItemStateChanged: recycled is 1, attached is 1 shifted left once, which
     * gives 2, and detached is 3, so all three are distinct.
     */
    public static final int TYPE_RECYCLED = 1;
    public static final int TYPE_ATTACHED = TYPE_RECYCLED << 1;
    public static final int TYPE_DETACHED = 3;

    /**
     * May be null, so every override checks it and falls back to a neutral result.
     */
    private final DelegateCallback callback;


    public DelegatingAdapter(DelegateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onViewAttachedToWindow(@NotNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (callback != null)
            callback.onItemStateChanged(holder.itemView, TYPE_ATTACHED);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (callback != null)
            callback.onItemStateChanged(holder.itemView, TYPE_DETACHED);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (callback != null)
            callback.onItemStateChanged(holder.itemView, TYPE_RECYCLED);
    }

    @Override
    public int getItemCount() {
        return callback != null ? callback.getItemCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return callback != null ?
                callback.getItemViewType(position) : super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (callback != null) {
            callback.bindViewHolder(viewHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (callback != null) {
            return callback.createViewHolder(parent, viewType);
        }
        // without a callback, hand back an empty placeholder holder
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    /**
     * Implemented by whoever owns the data; RecyclerView asks for the count and view types through
     * the adapter, then calls createViewHolder per needed type and bindViewHolder per shown
     * position.
     */
    public interface DelegateCallback {

        int getItemCount();

        int getItemViewType(int position);

        RecyclerView.ViewHolder createViewHolder(@NonNull ViewGroup parent, int viewType);

        void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position);

        /**
         * Receives the holder's item view with TYPE_ATTACHED, TYPE_DETACHED or TYPE_RECYCLED.
         */
        void onItemStateChanged(View view, int state);
    }
}
