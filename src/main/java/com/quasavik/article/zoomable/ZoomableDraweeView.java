/*
 * Draws a Fresco image through a display matrix owned by a GestureView, which consumes touches and
 * reports matrix changes back through zoomableListener. Setting a controller detaches the old one
 * and disables gestures. When draweeListener sees the final image, gestures are enabled again and
 * the image and view bounds are pushed to the gesture view, which also applies an initial scale
 * for long images or drag-in entries. Each layout pass pushes the bounds again. Transform changes
 * trigger a redraw and, past a 1.1 scale, a one-time swap to a huge-image controller. The
 * ScaleCallback methods turn drag distance into an opacity that is passed to a ViewMoveListener.
 * Scroll metrics come straight from the gesture view.
 */
package com.quasavik.article.zoomable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.IntRange;
import androidx.core.view.ScrollingView;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;

import app.news.article.gesture.AnimatableGestureView;
import app.gesture.ForwardingGestureListener;
import app.gesture.GestureView;
import app.news.article.gesture.GestureViewFactory;
import app.news.article.gesture.ZoomableGestureView;
import app.gesture.state.TransformState;

import javax.annotation.Nullable;

/**
 * Zoomable Drawee View
 *
 * <p> This acts as a regular DraweeView except that it enables zoom/pan gestures.
 *
 * <p> To update the image, one can set the controller to one created by an
 * <code>AbstractDraweeControllerBuilder</code> by calling <code>ZoomableDraweeView.setController</code>.
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> implements ScrollingView,GestureView.ScaleCallback {
    /**
     * Used as the FLog tag through getLogTag.
     */
    private static final Class<?> TAG = ZoomableDraweeView.class;

    public static final int TYPE_NORMAL = 0;
    /**
     * Equals 1. NewsDetailImgItem chooses between this and TYPE_NORMAL.
     */
    public static final int TYPE_LONG_IMAGE = TYPE_NORMAL + 1;

    /**
     * 缩放比例超过该值时切换到高清图控制器
     */
    private static final float SCALE_THRESHOLD = 1.1f;

    /**
     * Read by applyInitialScale. Only TYPE_LONG_IMAGE changes the initial scale.
     */
    private int viewType = TYPE_NORMAL;
    private InitAnimationProvider initAnimationProvider;

    public interface ViewMoveListener {
        /**
         * 移动结束
         */
        void onMoveToFinish();

        /**
         * 设置view的不透明度
         * @param alphaPercent 可传入的透明度
         */
        void onMoveAlphaPercent(float alphaPercent);
    }
    /** bounds of the hierarchy image */
    private final RectF imageBounds = new RectF();
    /** bounds of the view */
    private final RectF viewBounds = new RectF();
    /** Listener based on DraweeController for triggering zoom action */
    private final ControllerListener draweeListener = new BaseControllerListener<Object>() {
        @Override
        public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
            // Attached only to controllers that are AbstractDraweeController instances. For any
            // other controller, gestures are never re-enabled after a controller change.
            ZoomableDraweeView.this.onFinalImageSet();
        }

        @Override
        public void onRelease(String id) {
            ZoomableDraweeView.this.onRelease();
        }
    };
    private final GestureView.MatrixListener zoomableListener = new GestureView.MatrixListener() {
        @Override
        public void onPointerDown(int pointerCount) {

        }

        @Override
        public void onPointerUp(int pointerCount) {

        }

        @Override
        public void onTransformChanged(Matrix latestMatrix) {
            // Of the matrix callbacks, only transform changes do anything here. The begin, end and
            // pointer callbacks are empty.
            ZoomableDraweeView.this.onTransformChanged(latestMatrix);
        }

        @Override
        public void onTransformBegin(Matrix latestMatrix) {

        }

        @Override
        public void onTransformEnd(Matrix latestMatrix) {

        }
    };
    @Nullable
    private DraweeController hugeImageController;
    private GestureView zoomableController;
    private ViewMoveListener viewMoveListener;
    private final ForwardingGestureListener tapDetector = new ForwardingGestureListener();
    private GestureDetector gestureDetector;
    /**
     * While true, a zooming touch never stops the parent from intercepting later events.
     */
    private boolean allowTouchInterceptionWhileZoomed = true;
    /**
     * While true, touches bypass the tap detector and the gesture view and go only to DraweeView.
     */
    private boolean dialtoneEnabled = false;
    /**
     * Checked only in onFinalImageSet. When false, gestures stay disabled after each controller
     * change.
     */
    private boolean zoomingEnabled = true;


    public ZoomableDraweeView(Context context) {
        super(context);
        init(context, null);
        // Must follow init. setController, touch handling and drawing all dereference
        // zoomableController and gestureDetector.
        initZoomableController();
    }

    /**
     * Skips init, so the given hierarchy is used without XML attributes or a default scale type.
     */
    public ZoomableDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context);
        setHierarchy(hierarchy);
        initZoomableController();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        initZoomableController();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        initZoomableController();
    }

    /**
     * Creates the zoomable controller that is used to transform the drawee view. Override to
     * customize.
     */
    public GestureView createZoomableController() {
        return GestureViewFactory.create();
    }

    /**
     * Initializes the view.
     */
    public void init(Context context, @Nullable AttributeSet attrs) {

        Resources resources = context.getResources();
        GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // XML attributes can override the FIT_CENTER default. The aspect ratio comes from the same
        // builder.
        GenericDraweeHierarchyInflater.updateBuilder(builder, context, attrs);
        setAspectRatio(builder.getDesiredAspectRatio());
        setHierarchy(builder.build());
    }

    /**
     * Gets the image bounds from the hierarchy.
     */
    public void getImageBounds(RectF outBounds) {
        getHierarchy().getActualImageBounds(outBounds);
    }

    /**
     * Gets the view bounds. By default, the bounds are computed based on the view coordinates.
     * @param outBounds the rect to set to the view bounds
     */
    public void getViewBounds(RectF outBounds) {
        // Local coordinates, so the origin is always 0,0 regardless of where the view sits in its
        // parent.
        outBounds.set(0, 0, getWidth(), getHeight());
    }

    public void setAllowTouchInterceptionWhileZoomed(boolean allowTouchInterceptionWhileZoomed) {
        this.allowTouchInterceptionWhileZoomed = allowTouchInterceptionWhileZoomed;
    }

    public boolean isAllowTouchInterceptionWhileZoomed() {
        return allowTouchInterceptionWhileZoomed;
    }

    private void unregisterListener(DraweeController controller) {
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).removeControllerListener(draweeListener);
        }
    }

    private void registerListener(DraweeController controller) {
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(draweeListener);
        }
    }

    /**
     * Sets the controllers to be used.
     *
     * @param controller the controller to be displayed
     * @param hugeImageController the controller switched to once the image is zoomed in
     */
    private void setControllers(
            @Nullable DraweeController controller,
            @Nullable DraweeController hugeImageController) {
        // Detaching from the current controller first keeps the listener attached to at most the
        // controller about to be shown.
        unregisterListener(getController());
        registerListener(controller);
        this.hugeImageController = hugeImageController;
        super.setController(controller);
    }

    /**
     * Sets the new controller to be used.
     *
     * @param controller the new controller to be displayed
     */
    @Override
    public void setController(@Nullable DraweeController controller) {
        setControllersInternal(controller, null);
    }

    public void setControllersInternal(
            @Nullable DraweeController controller,
            @Nullable DraweeController hugeImageController) {
        // The null pass detaches and clears the old pair. Gestures then stay disabled until
        // onFinalImageSet re-enables them for the new image.
        setControllers(null, null);
        zoomableController.setEnabled(false);
        setControllers(controller, hugeImageController);
    }

    /**
     * Sets the zoomable controller, which is responsible for receiving touch events and converting
     * them to the zoom and pan events.
     *
     * @param zoomableController the zoomable controller to be used
     */
    public void setZoomableController(GestureView zoomableController) {
        // A null argument throws before the old gesture view loses its listener.
        Preconditions.checkNotNull(zoomableController);
        // Only the matrix listener moves to the new gesture view. The tap detector stays as it
        // was.
        this.zoomableController.setMatrixListener(null);
        this.zoomableController = zoomableController;
        this.zoomableController.setMatrixListener(zoomableListener);
    }

    public void setIsDialtoneEnabled(boolean enabled) {
        this.dialtoneEnabled = enabled;
    }

    public void setIsLongpressEnabled(boolean enabled) {
        // gestureDetector is created in initZoomableController, which every constructor calls.
        gestureDetector.setIsLongpressEnabled(enabled);
    }

    /**
     * Sets listener for single tap events.
     */
    public void setTapListener(GestureDetector.SimpleOnGestureListener tapListener) {
        tapDetector.setDelegate(tapListener);
    }

    /**
     * 设置拖动移动及结束的监听
     */
    public void setOnViewMoveFinishListener(ViewMoveListener listener) {
        viewMoveListener = listener;
    }

    /**
     * Gets the zoomable controller, useful to customize it.
     */
    public GestureView getZoomableController() {
        return zoomableController;
    }

    /**
     * Sets whether zooming is enabled
     * @param zoomingEnabled whether to enable zooming
     */
    public void setZoomingEnabled(boolean zoomingEnabled) {
        this.zoomingEnabled = zoomingEnabled;
        // Disables the gesture view whichever value is passed. A true value takes effect at the
        // next onFinalImageSet.
        this.zoomableController.setEnabled(false); // this will disable the controller
    }

    private void initZoomableController() {
        zoomableController = createZoomableController();
        zoomableController.setMatrixListener(zoomableListener);
        zoomableController.setScaleCallback(this);
        // The detector reports to tapDetector, which forwards to whatever listener setTapListener
        // installed.
        gestureDetector = new GestureDetector(getContext(), tapDetector);
    }

    /**
     * Whether both image and view bounds are known.
     */
    private boolean hasValidBounds() {
        // False until the hierarchy has a laid-out image and the view has a size, so
        // applyInitialScale waits for both.
        return
                imageBounds.width() > 0 && imageBounds.height() > 0 &&
                        getWidth() > 0 && getHeight() > 0;
    }

    private void switchToHugeImageController() {

        // At scale 1.2 the huge-image controller is swapped in. setControllers then clears the
        // field, so the swap happens at most once, and gestures stay enabled because this path
        // skips setControllersInternal.
        if (hugeImageController != null && zoomableController.getScale() > SCALE_THRESHOLD) {
            setControllers(hugeImageController, null);
        }
    }

    private void onFinalImageSet() {
        FLog.v(getLogTag(), "onFinalImageSet: view %x", ZoomableDraweeView.this.hashCode());
        // Bounds are pushed here only on the first final image after gestures were disabled. Later
        // size changes are handled by onLayout.
        if (!zoomableController.isEnabled() && zoomingEnabled) {
            zoomableController.setEnabled(true);
            updateZoomableControllerBounds();
        }
    }

    private void onRelease() {
        FLog.v(getLogTag(), "onRelease: view %x", ZoomableDraweeView.this.hashCode());
        zoomableController.setEnabled(false);
    }

    public void onTransformChanged(Matrix newTransform) {
        FLog.v(
                getLogTag(),
                "onTransformChanged: view %x, transform: %s",
                ZoomableDraweeView.this.hashCode(),
                newTransform);
        switchToHugeImageController();
        // The redraw applies the new display matrix in onDraw.
        invalidate();
    }

    /** Makes the boundaries known to the zoomable controller. */
    public void updateZoomableControllerBounds() {
        getImageBounds(imageBounds);
        getViewBounds(viewBounds);
        zoomableController.setBoundsRect(imageBounds);
        zoomableController.setDisplayRect(viewBounds);
        // Runs after both bounds are set. Because onLayout calls this too, the initial scale can
        // be applied on every layout pass.
        applyInitialScale();
        FLog.v(
                getLogTag(),
                "updateZoomableControllerBounds: view %x, view bounds: %s, image bounds: %s",
                ZoomableDraweeView.this.hashCode(),
                viewBounds,
                imageBounds);
    }

    public void animateTransform(
            final float scale,
            final PointF imagePoint,
            final PointF viewPoint,
            final long durationMs,
            @Nullable final Runnable onAnimationFinished,
            final ZoomableGestureView.TranslationOffsetCallback translationOffsetCallback) {
        // Other gesture view types ignore the request.
        if (zoomableController instanceof AnimatableGestureView) {
            ((AnimatableGestureView) zoomableController).animateTransform(scale, imagePoint, viewPoint, durationMs, onAnimationFinished, translationOffsetCallback);
        }
    }

    private void applyInitialScale() {
        if (hasValidBounds()) {
            float scale = 1;
            TransformState initAnimationBean = null;
            if (initAnimationProvider != null) {
                initAnimationBean = initAnimationProvider.getInitAnimationBean();
            }

            // A normal image with no dragging entry state gets no animateScale call at all.
            if (viewType == TYPE_LONG_IMAGE || (initAnimationBean != null && initAnimationBean.dragging)) {

                if (viewType == TYPE_LONG_IMAGE) {
                    int viewWidth = getWidth();
                    int viewHeight = getHeight();
                    float iw = imageBounds.width();
                    float ih = imageBounds.height();
                    // For fitted bounds of 500x2340 in a 1080x2340 view, 4.68 beats 2.17, so scale
                    // = 2340*1080/500/2340 = 2.16 and the image fills the width. For a wide
                    // 1080x300 fit, the else branch gives 1080*2340/300/1080 = 7.8 and the image
                    // fills the height.
                    if (ih / iw > (float)viewHeight / viewWidth) {
                        scale = ih * viewWidth / iw / viewHeight;
                    } else {
                        scale = iw * viewHeight / ih / viewWidth;
                    }
                }
                // A dragging entry on a normal image animates to scale 1 using the entry state.
                zoomableController.animateScale(scale, (initAnimationBean != null && initAnimationBean.dragging) ? initAnimationBean : null);
            }

        }

    }

    /**
     * Sets the zoomable view type.
     *
     * @param type zoomable view type
     */
    public void setViewType(int type) {
        viewType = type;
        if (zoomableController instanceof ZoomableGestureView) {
            ((ZoomableGestureView)zoomableController).notifyViewTypeChanged();
        }
        // The layout pass reruns updateZoomableControllerBounds, so the new type reaches
        // applyInitialScale.
        requestLayout();
    }

    public Class<?> getLogTag() {
        return TAG;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // The matrix applies only between save and restore. An exception thrown by super.onDraw
        // leaves the restore unreached.
        canvas.concat(zoomableController.getDisplayMatrix());
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            DraweeController controller = getController();
            if (controller instanceof AbstractDraweeController) {
                Object callerContext = ((AbstractDraweeController)controller).getCallerContext();
                if (callerContext != null) {
                    // The caller context from the Fresco controller is added to the message to
                    // identify the failing image. Without one, the original exception is rethrown.
                    throw new RuntimeException(String.format("Exception in onDraw, callerContext=%s", callerContext.toString()), e);
                }
            }
            throw e;
        }
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        FLog.v(getLogTag(), "onLayout: view %x", ZoomableDraweeView.this.hashCode());
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are recomputed after every layout, including the one that setViewType requests.
        updateZoomableControllerBounds();
    }

    @Override
    public void onMoveToFinish() {
        if (viewMoveListener != null) {
            viewMoveListener.onMoveToFinish();
        }
    }

    @Override
    public float filterScale(float scale) {
        float alpha = 1f;
        int height = getHeight();
        if (height > 0) {
            // The value is treated as a distance relative to view height. For 500 on a 2000 px
            // view, this returns 0.25 and the listener receives 0.75. A zero height returns 1
            // without notifying the listener.
            alpha = scale / height;
            if (viewMoveListener != null) {
                viewMoveListener.onMoveAlphaPercent(1 - alpha);
            }
            return alpha;
        }
        return alpha;
    }

    @Override
    public void onScaleEnd() {
        if (viewMoveListener != null) {
            // Restores full opacity when the gesture ends.
            viewMoveListener.onMoveAlphaPercent(1);
        }
    }

    @Override
    public int computeHorizontalScrollExtent() {
        // All six scroll metrics come from the gesture view, so scroll-aware parents see the
        // zoomed content.
        return zoomableController.computeHorizontalScrollExtent();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return zoomableController.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return zoomableController.computeHorizontalScrollRange();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return zoomableController.computeVerticalScrollExtent();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return zoomableController.computeVerticalScrollOffset();
    }

    @Override
    public int computeVerticalScrollRange() {
        return zoomableController.computeVerticalScrollRange();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        FLog.v(getLogTag(), "onTouchEvent: %d, view %x, received", action, ZoomableDraweeView.this.hashCode());
        // The tap detector goes first. If it consumes the event, the gesture view never sees it.
        if (!dialtoneEnabled && gestureDetector.onTouchEvent(event)) {
            FLog.v(getLogTag(), "onTouchEvent: %d, view %x, handled by tap gesture detector", action, ZoomableDraweeView.this.hashCode());
            return true;
        }
        if (!dialtoneEnabled && zoomableController.onTouchEvent(event)) {
            FLog.v(getLogTag(), "onTouchEvent: %d, view %x, handled by zoomable controller", action, ZoomableDraweeView.this.hashCode());
            // The parent is blocked from intercepting only when interception is turned off and no
            // animation is running.
            if (!allowTouchInterceptionWhileZoomed && !zoomableController.isAnimating()) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        if (super.onTouchEvent(event)) {
            FLog.v(getLogTag(), "onTouchEvent: %d, view %x, handled by the super", action, ZoomableDraweeView.this.hashCode());
            return true;
        }
        // None of our components reacted to this touch event. Discontinue the gesture.
        MotionEvent cancelEvent = MotionEvent.obtain(event);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        gestureDetector.onTouchEvent(cancelEvent);
        zoomableController.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
        return false;
    }

    /**
     * 进入动画参数的提供者
     */
    public void setOnInitAnimationInterface(InitAnimationProvider initAnimationProvider) {
        // Read the next time bounds are pushed, by applyInitialScale.
        this.initAnimationProvider = initAnimationProvider;
    }

    public interface InitAnimationProvider {
        TransformState getInitAnimationBean();
    }

    /**
     * 获取放大系数
     */
    public float getScaleCoefficient() {

        if (zoomableController instanceof ZoomableGestureView) {
            // Returns 0 for any other gesture view type.
            return ((ZoomableGestureView)zoomableController).getScaleCoefficient();
        }
        return 0;
    }

    /**
     * 从当前显示矩阵中获取指定项的缩放值
     * @param matrixFactor 矩阵中的项（0-8）
     * @return 缩放值
     */
    public float getScaleFactor(@IntRange(from = 0, to = 8) int matrixFactor) {
        float scaleFactor = 0;
        if (zoomableController instanceof ZoomableGestureView) {
            // Reads the given index of the current display matrix. For any other gesture view type
            // the result stays 0.
            scaleFactor = ((ZoomableGestureView)zoomableController).getScaleFactor(zoomableController.getDisplayMatrix(), matrixFactor);
        }
        return scaleFactor;
    }

}
