/*
 * Runs a looping, auto-advancing banner. bindData copies an ArticleGroup's articles, builds a
 * ViewPager with a LoopPagerAdapter of CarouselItem pages once, and feeds page changes to an
 * IndicatorView. The MessageHandler delivers message 0 after 3000 ms, and handleMessage steps the
 * pager forward. onPageSelected then schedules the next message, so the cycle continues while more
 * than one article is bound. Touch down, hiding and screen-off remove the pending message, while
 * touch end, becoming visible and screen-on schedule one. After onDestroy, the start, stop and
 * handleMessage paths do nothing because pager and timer are null.
 */
package com.quasavik.item.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.quasavik.finance.R;

import app.model.ArticleBean;
import app.model.ArticleGroup;

import app.adapter.LoopPagerAdapter;
import app.base.util.ScreenSize;
import app.util4.MessageHandler;
import f.c.j.listener.ItemViewCallback;
import f.c.j.util.ItemUtil;

import app.util2.DensityUtils;
import app.util3.EmptyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播
 */
public class CarouselView extends RelativeLayout implements ItemViewCallback, Handler.Callback {
    /**
     * Compared by reference, so binding the same group again changes nothing.
     */
    private ArticleGroup data;
    /**
     * Reused list that is cleared and refilled rather than replaced, so the adapter callback,
     * which reads this field, always sees the latest articles.
     */
    private List<ArticleBean> items;
    /**
     * Article count from the latest non-empty bind. It sets the adapter count, the indicator
     * visibility and whether autoplay may start.
     */
    private int count;

    private ViewPager pager;
    private LoopPagerAdapter adapter;

    private IndicatorView indicator;


    private MessageHandler timer;

    private final int startIndex = 0;
    private final int autoPlayInterval = 3000;


    public CarouselView(Context context) {
        this(context, null);

    }

    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);

    }

    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Messages from this handler arrive in handleMessage below.
        timer = new MessageHandler(this);


    }

    public static int getItemCount(CarouselView view) {
        return view.count;
    }

    public static List<ArticleBean> getItems(CarouselView view) {
        return view.items;
    }

    /**
     * The page-change listener reads the indicator through this on each callback, so it sees null
     * after onDestroy.
     */
    public static IndicatorView getIndicator(CarouselView view) {
        return view.indicator;
    }

    public static void restartAutoPlay(CarouselView view) {
        view.startAutoPlay();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        indicator = findViewById(R.id.carousel_pager_item_indicator);
        // The indicator stays hidden until a bind finds more than one article.
        ItemUtil.setVisibilityState(indicator, View.GONE);
    }

    @Override
    public void bindData(Object item, int position) {
        if (item instanceof ArticleGroup) {
            if (data != item) {
                data = (ArticleGroup) item;
                List<ArticleBean> list = data.getList();
                // A null or empty list leaves the previous items, count and pages in place,
                // although data already points to the new group.
                if (!EmptyUtils.isEmptyList(list)) {
                    if (items == null) {
                        items = new ArrayList<>();
                    } else {
                        items.clear();
                    }

                    items.addAll(list);
                    count = list.size();

                    // The pager and adapter are built on the first non-empty bind only. Later
                    // binds reuse them and just refresh.
                    if (pager == null) {
                        pager = new ViewPager(getContext());
                        pager.setAdapter(adapter = new LoopPagerAdapter(getContext(), new LoopPagerAdapter.PagerCallback() {
                            @Override
                            public int getLayoutResForPosition(int position) {
                                return R.layout.item_carousel;
                            }

                            @Override
                            public void onItemBind(View view, int position) {
                                if (view instanceof CarouselItem) {
                                    // Positions outside the copied list leave that page unbound.
                                    if (position >= 0 && position < items.size()) {
                                        ((CarouselItem) view).setData(items.get(position));
                                    }
                                }
                            }

                            @Override
                            public int getCount() {
                                // Reports the number of articles from the latest bind.
                                return count;
                            }
                        }));


                        //16:9
                        int drawableWidth = ScreenSize.getScreenWidthPx() - DensityUtils.dp2px(getContext(), 56);
                        int drawableHeight = drawableWidth * 9 / 16;

                        // The pager is as tall as each CarouselItem, with 23dp left and right
                        // margins.
                        int horMargin = DensityUtils.dp2px(getContext(), 23);
                        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, drawableHeight);
                        params.leftMargin = horMargin;
                        params.rightMargin = horMargin;
                        pager.setLayoutParams(params);

                        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                if (getIndicator(CarouselView.this) != null) {
                                    // Indicator progress follows the scroll fraction between
                                    // pages.
                                    getIndicator(CarouselView.this).setProgress(position, positionOffset);
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }

                            @Override
                            public void onPageSelected(int position) {
                                if (getIndicator(CarouselView.this) != null) {
                                    getIndicator(CarouselView.this).setCurrentPosition(position);
                                }

                                // Every selection, from a swipe or from handleMessage, schedules
                                // the next auto advance.
                                restartAutoPlay(CarouselView.this);
                            }
                        });
                        adapter.setLoop(true);
                        pager.setClipChildren(false);
                        // Keeps two pages on each side of the current one attached.
                        pager.setOffscreenPageLimit(2);
                        // Index 0 draws the pager beneath the indicator and the other inflated
                        // children.
                        addView(pager, 0);
                    }

                    if (indicator != null) {
                        // With a single article the indicator is hidden, and its count is set only
                        // when it is shown.
                        ItemUtil.setVisibilityState(indicator, count > 1 ? View.VISIBLE : View.GONE);

                        if (indicator.getVisibility() == View.VISIBLE) {
                            indicator.setCount(count);
                        }
                    }

                    adapter.notifyDataSetChanged();
                    // Jumps without animation to the adapter's start position after the refresh.
                    pager.setCurrentItem(adapter.getStartPosition(), false);
                }

            }

        }
    }

    @Override
    public void onDestroy() {
        data = null;
        pager = null;
        adapter = null;
        indicator = null;
        timer = null;
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Both INVISIBLE and GONE stop the timer.
        if(visibility == View.VISIBLE){
            startAutoPlay();
        }else{
            stopAutoPlay();
        }
    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);

        if(screenState == SCREEN_STATE_ON){
            // On screen-on, the timer resumes only if this view's own visibility is VISIBLE.
            // Ancestors are not checked.
            if(getVisibility() == VISIBLE){
                startAutoPlay();
            }
        } else{
            stopAutoPlay();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Autoplay pauses from touch down until touch up or cancel. The event is still dispatched
        // normally.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            stopAutoPlay();
        }else if(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL){
            startAutoPlay();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setItemState(int state) {

    }

    private void startAutoPlay() {
        if (pager != null && count > 1) {
            if (timer != null) {
                // Message code 0 is the only one used, and stopAutoPlay removes it by that code.
                timer.sendEmptyMessageDelayed(0,
                        3000L);
            }
        }
    }

    private void stopAutoPlay() {
        if (timer != null) {
            timer.removeMessages(0);
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if(pager != null) {
            // Makes an animated step to the next index. The resulting onPageSelected schedules the
            // following step.
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        }

        return true;
    }
}
