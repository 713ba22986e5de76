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
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.base.util.ActivityStack;
import app.base.util.ScreenSize;
import app.news.provider.DetailItemProvider;
import app.news.article.gesture.ZoomableGestureView;
import app.gesture.state.TransformState;
import app.article.CanvasUtil;
import app.util.ImageSizeConfig;

import f.e.h.d.c_2;
import f.e.h.i.a_2;
import f.e.l.f.d_2;
import f.e.l.m.g_2;

/**
 * Hosts one zoomable image and a state overlay. It registers itself as the listener of every
 * controller it builds, so c(...) below runs for each image this item loads.
 */
public class NewsDetailImgItem extends FrameLayout implements c_2<g_2> {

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
    private a_2 buildController(@NonNull String imageUrl) {
        // Dereferences zoomableView, so callers must first make sure it was found; loadImage
        // checks this.
        ImageRequest cutImageRequest = ImageRequestBuilder.x(Uri.parse(imageUrl))
                .L(new d_2(2048, 2048, CanvasUtil.getMaxBitmapHeight()))
                .a();
        return f.e.h.b.a.d_2.j()
                .e(zoomableView.getController())
                .L(this)
                .Q(cutImageRequest)
                .a();
    }

    /**
     * 根据图片宽高判断是否为长图，仅加载完成时使用
     */
    private int computeViewType(g_2 imageInfo) {
        // Without image info the view falls back to TYPE_NORMAL, so the long-image path runs only
        // with real data.
        if (imageInfo == null) {
            return ZoomableDraweeView.TYPE_NORMAL;
        }
        int screenWidth = ScreenSize.getScreenWidthPx();
        // scale stays 0 when the screen width is 0 or less. That skips the long-image test below
        // and avoids dividing by zero.
        float scale = 0;
        if (screenWidth > 0) {
            scale = (float) imageInfo.b() / screenWidth;
        }
        if (scale > 0) {
            // Example: b() = 2160 on a 1080 px wide screen gives scale 2, and a() = 5000 maps to h
            // = 2500. That exceeds a 2340 px screen height and yields TYPE_LONG_IMAGE.
            float h = imageInfo.a() / scale;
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
        // Either view may be missing if the layout lacks its id. A null controller goes through
        // setControllersInternal, which also disables zooming.
        if (zoomableView != null) {
            zoomableView.setController(null);
        }
        if (stateView != null) {
            stateView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        zoomableView = findViewById(R.id.newsdetailimg_item);

        stateView = findViewById(R.id.state_root);
        if (stateView != null) {
            stateView.setState(4);
            stateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the overlay closes the hosting activity.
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
        // 0 means no zoomable view was inflated.
        return 0;
    }


    /**
     * 每次只传入一个url，为zoomableView设置新的控制器
     */
    public void loadImage(@NonNull String imageUrl, TransformState initAnimationBean) {
        if (zoomableView == null)  return;

        // 每次更新URL都换一个新的controller
        a_2 controller = buildController(ImageSizeConfig.getInstance().resizeUrl(imageUrl, 2));
        zoomableView.setController(controller);

        // The provider is set only for a dragging transition. Otherwise any provider set earlier
        // stays on the view.
        if (initAnimationBean != null && initAnimationBean.dragging) {
            zoomableView.setOnInitAnimationInterface(new DetailItemProvider(initAnimationBean));
        }
    }

    /**
     * 直接传递进来，不做转换
     */
    public static TransformState passAnimationBean(TransformState initAnimationBean) {
        return initAnimationBean;
    }

    @Override
    public void f(String id, Object callerContext) {

    }

    @Override
    public void a(String id, @Nullable g_2 imageInfo) {

    }

    @Override
    public void c(String id, @Nullable g_2 imageInfo, @Nullable Animatable anim) {
        // Hides the overlay, then lets the view type follow the loaded image. setViewType triggers
        // a layout that reapplies the initial scale.
        if (stateView != null) {
            stateView.setVisibility(INVISIBLE);
        }

        if (zoomableView != null) {
            // update view type according to the image size
            zoomableView.setViewType(computeViewType(imageInfo));
        }
    }

    @Override
    public void d(String id, Throwable throwable) {

    }

    @Override
    public void e(String id) {

    }

    @Override
    public void g(String id, Throwable throwable) {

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
        // Does nothing before inflation has found the zoomable view.
        if (zoomableView != null) {
            zoomableView.animateTransform(scale, imagePoint, viewPoint, durationMs, onAnimationFinished, translationOffsetCallback);
        }
    }


}
