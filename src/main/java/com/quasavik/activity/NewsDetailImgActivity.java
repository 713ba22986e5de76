/*
 * Shows a swipeable, zoomable full-screen gallery of the images in a DetailBundle intent extra,
 * opening on the bundle's index. onCreate reads the bundle. onInitEnd then builds the pager and
 * page indicator. When the source thumbnail fits the screen, it also builds a TransformState that
 * the entry page uses to grow out of the thumbnail. The root background fades in on open and out
 * on close, and drags in each ZoomableDraweeView set its alpha in between; curBackgroundAlpha is
 * shared so each change starts from the alpha shown. An animated close calls finish twice: once to
 * shrink the image back, then from the animation's end callback to really close.
 */
package com.quasavik.activity;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.talvotia.activity.FrameAnimActivity;
import com.quasavik.article.newsdetail.item.NewsDetailImgItem;
import com.quasavik.article.zoomable.ZoomableDraweeView;
import com.quasavik.bean.BundleImage;
import com.quasavik.bean.DetailBundle;
import com.quasavik.finance.R;
import com.quasavik.item.widget.IndicatorView;

import app.adapter.LoopPagerAdapter;
import app.base.util.ScreenSize;
import app.common.util.StatusBarUtils;
import app.common.widget.gesture.GestureController;
import app.common.widget.gesture.GestureTapListener;
import app.gesture.GestureView;
import app.gesture.state.TransformState;
import app.util3.EmptyUtils;

import java.util.List;
import java.util.Objects;

public class NewsDetailImgActivity extends FrameAnimActivity implements ZoomableDraweeView.ViewMoveListener {
    public DetailBundle detailBundle;
    private ViewPager viewPager;
    /**
     * Page the gallery opened on; finish animates back to the thumbnail only while the pager is
     * still on this page.
     */
    private int index;
    /**
     * Stays null unless onInitEnd could fit the thumbnail on screen; both the entry page's enter
     * animation and the shrink on finish depend on it.
     */
    private TransformState initAnimationBean;
    /**
     * Set once the shrink animation starts, so finish leaves the real close to that animation's
     * end callback.
     */
    private boolean haveFinishAnimation;
    /**
     * Lets the second finish call, made from the shrink animation's end callback, go straight to
     * super.finish.
     */
    private boolean needFinish;
    private ValueAnimator valueAnimator;
    private View rootView;
    /**
     * Last alpha written to the root background, 0 to 255, whether by a fade or by a drag.
     */
    private int curBackgroundAlpha;

    /**
     * Returns null for a null or empty list or a position outside 0 to size minus 1, so onItemBind
     * skips loading such pages.
     */
    private BundleImage getItem(int position, List<BundleImage> pictrues) {
        if (!EmptyUtils.isEmptyList(pictrues)) {
            if (position >= 0 && position < pictrues.size()) {
                return pictrues.get(position);
            }
        }
        return null;
    }

    /**
     * Fades the root background alpha from start to target over the default activity duration;
     * nothing happens when there is no root view or it has no background.
     */
    private void initAnimation(int start, int target) {
        // Cancelling first keeps an opening fade and a closing fade from writing alpha at the same
        // time.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        if (rootView != null) {
            Drawable background = rootView.getBackground();
            if (background != null) {
                valueAnimator = ValueAnimator.ofInt(start, target);
                valueAnimator.setDuration(this.getResources().getInteger(R.integer.activity_default_duration));
                valueAnimator.addUpdateListener(animation -> {
                    Object animatedValue = animation.getAnimatedValue();
                    if (animatedValue instanceof Integer) {
                        // Recording each frame's value lets a later fade or finish start from the
                        // alpha actually shown.
                        curBackgroundAlpha = ((Integer) animatedValue);
                        background.setAlpha(curBackgroundAlpha);
                    }
                });
                valueAnimator.setInterpolator(new AccelerateInterpolator());
                valueAnimator.start();
            }
        }
    }

    @Override
    public void finish() {
        if (needFinish) {
            super.finish();
            return;
        }
        // 仍停留在进入时的图片上时，先执行缩回动画，动画结束后再真正关闭
        if (viewPager != null && viewPager.getCurrentItem() == index) {
            if (initAnimationBean != null) {
                // Needs a positive thumbnail width, which also keeps the division in the offset
                // below away from zero.
                if (detailBundle.bounds != null && detailBundle.bounds.width() > 0) {
                    NewsDetailImgItem newsDetailImgItem = null;
                    for (int i = 0; i < viewPager.getChildCount(); i++) {
                        View child = viewPager.getChildAt(i);
                        if (child instanceof NewsDetailImgItem) {
                            // onItemBind gives NewsDetailImgItem pages an Integer position tag, so
                            // this matches the page bound at the entry index.
                            if (Objects.equals(child.getTag(), index)) {
                                newsDetailImgItem = (NewsDetailImgItem) child;
                            }
                        }
                    }
                    if (newsDetailImgItem != null) {
                        haveFinishAnimation = true;
                        // Horizontal offset, in thumbnail widths, that centers the thumbnail on
                        // screen; with a 1080 px screen and a 540 px wide thumbnail it is -((1080
                        // - 540) / 2.0 / 540) = -0.5.
                        float offsetX = -((ScreenSize.getScreenWidthPx() - detailBundle.bounds.width()) / 2.0f / detailBundle.bounds.width());
                        // Animates toward the thumbnail's scale and position over the stored
                        // duration; the Runnable sets needFinish and calls finish again, and the
                        // offset type provider returns 1 for every offset.
                        newsDetailImgItem.animateTransform(initAnimationBean.scale * newsDetailImgItem.getScaleCoefficient(),
                                new PointF(offsetX, initAnimationBean.translateY),
                                new PointF(0, 0),
                                initAnimationBean.timestamp,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        needFinish = true;
                                        NewsDetailImgActivity.this.finish();
                                    }
                                }, new GestureController.OffsetTypeProvider() {
                                    @Override
                                    public int getOffsetType(float offsetX, float offsetY) {
                                        return 1;
                                    }
                                });
                    }
                }
            }
        }
        // The background fades out whether or not the shrink runs; without the shrink, for example
        // after a swipe to another page, the activity closes at once.
        initAnimation(curBackgroundAlpha, 0);
        if (!haveFinishAnimation) {
            super.finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate so the translucent status bar applies to the window from
        // the start.
        StatusBarUtils.setTranslucent(this);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        // With no intent or no extra the bundle is null and onInitEnd returns early, leaving the
        // layout without a pager adapter.
        this.detailBundle = intent == null ? null : intent.getParcelableExtra("transferdatakey_newsdetail_data");

        setContentView(R.layout.activity_newsdetail_img);
        onInitEnd();
    }

    public void onInitEnd() {
        // Pages and indicator need at least one image; a null bundle or empty list ends setup
        // here.
        if (this.detailBundle == null || EmptyUtils.isEmptyList(this.detailBundle.images)) {
            return;
        }
        IndicatorView indicatorView = findViewById(R.id.newsdetailimg_indicator);
        if (indicatorView != null) {
            indicatorView.setCount(this.detailBundle.images.size());
        }
        if (this.detailBundle.bounds != null && this.detailBundle.bounds.width() > 0) {
            if (ScreenSize.getScreenWidthPx() > 0) {
                // Ratio of thumbnail width to screen width; a 540 by 300 px thumbnail on a 1080 by
                // 1920 screen gives 0.5, so realHeight is 300 / 0.5 = 600, which fits, and the
                // state is built.
                float mScaleCoefficient = this.detailBundle.bounds.width() / ScreenSize.getScreenWidthPx();
                if (mScaleCoefficient > 0) {
                    float realHeight = this.detailBundle.bounds.height() / mScaleCoefficient;
                    if (realHeight <= ScreenSize.getScreenHeightPx()) {
                        this.initAnimationBean = new TransformState();
                        this.initAnimationBean.dragging = true;
                        this.initAnimationBean.scale = this.detailBundle.bounds.width() / ScreenSize.getScreenWidthPx();
                        // Thumbnail top in units of its own height; with top at 600 px and height
                        // 300 px this gives -2.0.
                        this.initAnimationBean.translateY = (-this.detailBundle.bounds.top) / this.detailBundle.bounds.height();
                        this.initAnimationBean.timestamp = this.getResources().getInteger(R.integer.activity_default_duration);
                    }
                }
            }
        }
        rootView = findViewById(R.id.activity_root);
        this.viewPager = findViewById(R.id.newsdetailimg_viewpager);
        if (this.viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (indicatorView != null) {
                        indicatorView.setSelectedIndex(position);
                    }
                }
            });
            this.viewPager.setAdapter(new LoopPagerAdapter(NewsDetailImgActivity.this, new LoopPagerAdapter.PagerCallback() {
                @Override
                public void onItemAttached(@NonNull View itemview) {
                    View innerView = itemview.findViewById(R.id.newsdetailimg_item);
                    if (innerView instanceof ZoomableDraweeView) {
                        ZoomableDraweeView zoomableDraweeView = (ZoomableDraweeView) innerView;
                        zoomableDraweeView.setAllowTouchInterceptionWhileZoomed(true);
                        zoomableDraweeView.setIsLongpressEnabled(false);
                        // A single tap on any page closes the viewer, and drag moves report to
                        // this activity through onMoveAlphaPercent and onMoveToFinish.
                        zoomableDraweeView.setTapListener(new SingleTapListener(zoomableDraweeView));
                        zoomableDraweeView.setOnViewMoveFinishListener(NewsDetailImgActivity.this);
                        GestureView gestureView = zoomableDraweeView.getZoomableController();
                        if (gestureView instanceof GestureController) {
                            GestureController defaultGestureController = (GestureController) gestureView;
                            // Applies only when the controller is a GestureController; zoom is
                            // then capped at five times.
                            defaultGestureController.setMaxScale(5f);
                        }
                    }
                }

                @Override
                public void onItemDestroyed(@NonNull View itemview, int position) {
                    if (itemview instanceof NewsDetailImgItem) {
                        ((NewsDetailImgItem) itemview).clear();
                    }
                }

                @Override
                public void onItemBind(View itemview, int position) {
                    // For NewsDetailImgItem pages this String tag is replaced just below by an
                    // Integer, which is what finish compares with index.
                    itemview.setTag(String.valueOf(position));
                    if (itemview instanceof NewsDetailImgItem) {
                        NewsDetailImgItem item = (NewsDetailImgItem) itemview;
                        item.setTag(position);
                        final BundleImage bundleImage = getItem(position, detailBundle.images);
                        if (bundleImage != null) {
                            // Only the entry page receives the initial transform, so only it
                            // animates out of the thumbnail.
                            item.loadImage(bundleImage.imgUrl, position == detailBundle.index ? initAnimationBean : null);
                        }
                    }
                }

                @Override
                public int getCount() {
                    // Reads the bundle directly; onInitEnd has already returned when the bundle
                    // was null or images was empty.
                    return detailBundle.images.size();
                }

                @Override
                public int getLayoutResForPosition(int position) {
                    return R.layout.item_newsdetailimg;
                }
            }));
            // Set after the adapter so the pager has pages to select, then the background fades in
            // from fully transparent.
            this.index = this.detailBundle.index;
            this.viewPager.setCurrentItem(this.index);
            initAnimation(0, 255);
        }

    }

    @Override
    public int onCloseAnimType() {
        return 1;
    }

    @Override
    public int onOpenAnimType() {
        return 1;
    }

    @Override
    public void onMoveAlphaPercent(float percent) {
        if (rootView != null) {
            Drawable background = rootView.getBackground();
            if (background != null) {
                // Maps a 0 to 1 drag fraction to 0 to 255; 0.5 gives 127 after the int cast.
                curBackgroundAlpha = (int) (255 * percent);
                background.setAlpha(curBackgroundAlpha);
            }
        }
    }

    @Override
    public void onMoveToFinish() {
        // Skips another close when the activity is already finishing.
        if (!isFinishing()) {
            NewsDetailImgActivity.this.finish();
        }
    }

    /**
     * Tap handler that closes the viewer before passing the event on to GestureTapListener.
     */
    public class SingleTapListener extends GestureTapListener {

        public SingleTapListener(ZoomableDraweeView pZoomableView) {
            super(pZoomableView);

        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            NewsDetailImgActivity.this.finish();
            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Exceptions from the platform when fixing the orientation are printed instead of failing
     * onCreate.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        try {
            super.setRequestedOrientation(requestedOrientation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
