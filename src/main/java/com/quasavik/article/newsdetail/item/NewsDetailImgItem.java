/*
 * Loads a single image URL into a zoomable drawee view and shows a state overlay over it. Each
 * load rewrites the URL and caps the decoded size, then builds a fresh Fresco controller with this
 * item as its listener. When the final image arrives, the item hides the overlay and labels the
 * image normal or long by comparing its height, scaled to screen width, with the screen height.
 * The child views are looked up in onFinishInflate, so every public method that touches them does
 * nothing until inflation has finished. Tapping the overlay finishes the activity that owns this
 * view's context.
 */
package com.quasavik.article.newsdetail.item;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quasavik.article.StateView;
import com.quasavik.article.zoomable.ZoomableDraweeView;
import com.quasavik.finance.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.base.util.ActivityStack;
import app.base.util.ScreenSize;
import app.news.provider.DetailItemProvider;
import app.news.article.gesture.ZoomableGestureView;
import app.gesture.state.TransformState;
import app.article.CanvasUtil;
import app.util.ImageSizeConfig;

/**
 * Hosts one zoomable image and a state overlay. It registers itself as the listener of every
 * controller it builds, so onFinalImageSet(...) below runs for each image this item loads.
 */
public class NewsDetailImgItem extends FrameLayout implements ControllerListener<ImageInfo> {

    /**
     * Null until onFinishInflate finds the view; clear, loadImage and animateTransform then do
     * nothing, and getScaleCoefficient returns 0.
     */
    private ZoomableDraweeView zoomableView;
    private StateView stateView;

    public NewsDetailImgItem(@NonNull Context context) {
        super(context);
    }

    public NewsDetailImgItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsDetailImgItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NewsDetailImgItem(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 为图片地址构建控制器，沿用zoomable视图当前的控制器
     */
    private DraweeController buildController(@NonNull String imageUrl) {
        // The first two ResizeOptions arguments cap the decoded width and height at 2048, and the
        // third bounds the bitmap size by CanvasUtil's maximum bitmap height.
        ImageRequest cutImageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setResizeOptions(new ResizeOptions(2048, 2048, CanvasUtil.getMaxBitmapHeight()))
                .build();
        // Passing the view's current controller lets Fresco reuse it. Registering this item as
        // listener is what routes the final image to onFinalImageSet below.
        return Fresco.newDraweeControllerBuilder()
                .setOldController(zoomableView.getController())
                .setControllerListener(this)
                .setImageRequest(cutImageRequest)
                .build();
    }

    /**
     * 根据图片宽高判断是否为长图，仅加载完成时使用
     */
    private int computeViewType(ImageInfo imageInfo) {
        // A final image with no info is treated as a normal image.
        if (imageInfo == null) {
            return ZoomableDraweeView.TYPE_NORMAL;
        }
        int screenWidth = ScreenSize.getScreenWidthPx();
        float scale = 0;
        // On a zero or negative screen width, scale stays 0, the height test is skipped and the
        // image counts as normal.
        if (screenWidth > 0) {
            scale = (float) imageInfo.getWidth() / screenWidth;
        }
        if (scale > 0) {
            // Example: width 2160 on a 1080 px wide screen gives scale 2, and height 5000 maps to h
            // = 2500. That exceeds a 2340 px screen height and yields TYPE_LONG_IMAGE.
            float h = imageInfo.getHeight() / scale;
            int screenHeight = ScreenSize.getScreenHeightPx();
            if (h > screenHeight) {
                return ZoomableDraweeView.TYPE_LONG_IMAGE;
            }
        }
        return ZoomableDraweeView.TYPE_NORMAL;
    }

    /**
     * 清空图像
     */
    public void clear() {
        if (zoomableView != null) {
            // Through ZoomableDraweeView.setController, a null controller also detaches its
            // listener and disables zoom gestures.
            zoomableView.setController(null);
        }
        if (stateView != null) {
            stateView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups return null if the inflated layout lacks these ids, and the null checks
        // elsewhere cover that case.
        zoomableView = findViewById(R.id.newsdetailimg_item);

        stateView = findViewById(R.id.state_root);
        if (stateView != null) {
            stateView.setState(4);
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap finishes the activity that ActivityStack matches to this view's
                    // context.
                    ActivityStack.getInstance().finishActivity(getContext());
                }
            });
        }
    }

    /**
     * 获取缩放系数
     */
    public float getScaleCoefficient() {
        if (zoomableView != null) {
            return zoomableView.getScaleCoefficient();
        }
        return 0;
    }


    /**
     * 每次只传入一个url，为zoomableView设置新的控制器
     */
    public void loadImage(@NonNull String imageUrl, TransformState initAnimationBean) {
        if (zoomableView == null)  return;

        // 每次更新URL都换一个新的controller
        DraweeController controller = buildController(ImageSizeConfig.getInstance().resizeUrl(imageUrl, 2));
        zoomableView.setController(controller);

        // The entry-animation provider is replaced only for a dragging state. Otherwise a provider
        // set by an earlier load stays on the view.
        if (initAnimationBean != null && initAnimationBean.dragging) {
            zoomableView.setOnInitAnimationInterface(new DetailItemProvider(initAnimationBean));
        }
    }

    /**
     * 直接传递进来，不做转换
     */
    public static TransformState passAnimationBean(TransformState initAnimationBean) {
        // Returns the argument unchanged, including null.
        return initAnimationBean;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {

    }

    @Override
    public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

    }

    @Override
    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
        // The overlay is hidden only here. onFailure leaves it as it is.
        if (stateView != null) {
            stateView.setVisibility(INVISIBLE);
        }

        if (zoomableView != null) {
            // update view type according to the image size
            zoomableView.setViewType(computeViewType(imageInfo));
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {

    }

    @Override
    public void onRelease(String id) {

    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {

    }

    /**
     * 以动画方式将图片缩放到scale并平移，交给zoomableView执行
     */
    public void animateTransform(
            final float scale,
            final PointF imagePoint,
            final PointF viewPoint,
            final long durationMs,
            @Nullable final Runnable onAnimationFinished,
            final ZoomableGestureView.TranslationOffsetCallback translationOffsetCallback) {
        if (zoomableView != null) {
            // The view forwards this only when its gesture controller supports animation, so the
            // call may have no effect.
            zoomableView.animateTransform(scale, imagePoint, viewPoint, durationMs, onAnimationFinished, translationOffsetCallback);
        }
    }


}
