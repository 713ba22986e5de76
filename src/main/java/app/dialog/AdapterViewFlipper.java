/*
 * Runs an endless carousel over an adapter's items using only two inflated views. setAdapter
 * inflates the adapter layout twice and starts auto-flipping. Each flip passes through
 * setDisplayedChild, which moves a logical index in step with the displayed child. The start of
 * the in-animation then hands the incoming view and that index to the adapter to bind.
 */
package app.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * @ClassName AdapterViewFlipper
 */

public class AdapterViewFlipper extends ViewFlipper implements Animation.AnimationListener, View.OnClickListener {

        /**
         * getCount is read only in setAdapter, so a changed count needs another setAdapter call.
         */
        public abstract static class FlipperAdapter {
            public abstract void onPageShown(@NonNull View view, int index);

            public abstract void onItemClick(int index);

            public abstract int getCount();

            @LayoutRes
            public abstract int getLayoutId();
        }

        private FlipperAdapter adapter;
        private int currentIndex = 0;
        /**
         * Adapter item count, not the number of child views.
         */
        private int childCount = 0;

        /**
         * Expects at most one step past either end: with 3 items, 3 becomes 0 and -1 becomes 2.
         */
        private int wrapIndex(int index) {
            if (index >= childCount) return 0;
            if (index < 0) return childCount - 1;
            return index;
        }

        public AdapterViewFlipper(Context context) {
            super(context);
            registerAnimationListener();
        }

        public AdapterViewFlipper(Context context, AttributeSet attrs) {
            super(context, attrs);
            registerAnimationListener();
        }

        /**
         * Only an in-animation present at construction, such as one from layout attributes, gets
         * this listener.
         */
        private void registerAnimationListener() {
            Animation inAnimation = getInAnimation();
            if (inAnimation != null) inAnimation.setAnimationListener(this);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // 在动画真正开始时 映射到索引的变化
            if (adapter != null) adapter.onPageShown(getCurrentView(), currentIndex);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onClick(View v) {
            // The view that is not current was shown just before it, so it maps to the previous
            // index: with 3 items at index 0 it reports 2.
            if (adapter != null)
                adapter.onItemClick(v == getCurrentView() ? currentIndex : wrapIndex(currentIndex - 1));
        }

        public void setAdapter(@NonNull FlipperAdapter adapter) {
            this.adapter = adapter;
            stopFlipping();
            removeAllViews();
            currentIndex = 0;
            childCount = adapter.getCount();
            if (childCount > 0) {
                // 添加两个界面，考虑到后续动画
                for (int i = 0; i < 2; i++) {
                    View view = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(), this, false);
                    view.setOnClickListener(this);
                    addView(view);
                }
                // Binds the first page directly instead of waiting for an in-animation.
                this.adapter.onPageShown(getCurrentView(), 0);
                startFlipping();
            }
        }

        @Override
        public void setDisplayedChild(int whichChild) {
            // 按显示位置前后变化的幅度同步索引，例如当前位置为4，重设为2则减2
            this.currentIndex = wrapIndex(currentIndex += whichChild - getDisplayedChild());
            super.setDisplayedChild(whichChild);
        }
    }
