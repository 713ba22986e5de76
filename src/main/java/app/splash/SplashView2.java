/*
 * Shows a splash screen with a slogan image pinned to the bottom and a background image filling
 * the space above it. It then counts down in one-second ticks on a handler that has this view as
 * its callback. If an ad view is supplied through setAd or setCustomAdView before the count
 * reaches 1, the tick at 1 swaps the background for the ad, restarts the count at 4 and adds a
 * draggable skip button showing the remaining count. The SplashCallback is told to close when the
 * count drops below zero, when the skip button is clicked, or on any error. Calling show starts
 * the cycle.
 */
package app.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.anim.DragView;
import app.callback.SplashCallback;
import app.listener.CodeMessageListener;
import app.support.util.Logger2;
import app.ui.text.TextSizer;
import app.util2.MainHandler;
import app.util3.EmptyUtils;
import app.util4.TextMeasureUtils;
import hf.frame.R;
import ui.res.ColorRes;
import ui.res.ResourceManager;
import ui.res.ScreenDimens;

/**
 * 开屏界面控件
 */
@SuppressLint("ViewConstructor")
public class SplashView2 extends RelativeLayout implements Handler.Callback {

    /**
     * 回调接口
     */
    public SplashCallback callback;
    /**
     * 底部标语图片
     */
    public ImageView adImage;
    /**
     * 计数间隔到达消息
     */
    private final int tickMessage = 1;
    /**
     * Built with this view as its callback, so the queued ticks are processed in handleMessage.
     * The skip button also removes pending ticks through it.
     */
    public MainHandler timer;
    /**
     * 倒数计数
     */
    public int remainingCount;
    /**
     * 标语图片高度
     */
    public int sloganHeight;
    /**
     * 定时关闭按钮
     */
    public SkipButton skipButton;
    /**
     * Background image that stays above the slogan until an ad replaces it at count 1.
     */
    public ImageView defaultAdImage;
    /**
     * Ad view from setAd or setCustomAdView. It is added only at count 1, and only while it has no
     * parent.
     */
    public View customAdView;
    /**
     * Full-size layout built in showSloganAndAd and reused for the ad, so the ad takes the
     * background's place above the slogan.
     */
    public RelativeLayout.LayoutParams adLayoutParams;
    public Activity activity;

    /**
     * Starts with a count of 3 and fills its parent. Nothing is shown or scheduled until show is
     * called.
     */
    public SplashView2(Activity activity, SplashCallback callback) {
        super(activity);
        setWillNotDraw(false);//调用onDraw方法
        this.activity = activity;
        this.callback = callback;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        timer = new MainHandler(this);
        remainingCount = 3;
    }

    private void scheduleNextTick() {
        sendTickDelayed(1000);
    }

    /**
     * Nothing is queued when timer is null.
     */
    private void sendTickDelayed(int delay) {
        if (timer != null) {
            Message m = timer.obtainMessage(tickMessage);
            timer.postMessageDelayed(m, delay);
        }
    }

    /**
     * adId is used as the slogan image resource and topId as the background. With a count above
     * zero, the images are added and the first tick comes after 1 s. At zero or below, nothing is
     * shown and a tick after 10 ms drops the count below zero, so the splash closes almost at
     * once.
     */
    public void show(int adId, int topId, int sloganHeight) {
        this.sloganHeight = sloganHeight;
        if (remainingCount > 0) {
            this.showSloganAndAd(adId, topId);
            scheduleNextTick();
        } else {
            sendTickDelayed(10);
        }
    }

    /**
     * Any exception while building the two images closes the splash through the callback.
     */
    public void showSloganAndAd(final int logoResId, final int bgResId) {
        try {
            //底部标语或logo
            adImage = new ImageView(activity);
            // The slogan takes its own hash code as its id because the background's ABOVE rule
            // needs an id to refer to. The image must already exist when this line reads it.
            adImage.setId(this.adImage.hashCode());
            RelativeLayout.LayoutParams logoLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sloganHeight);
            logoLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            adImage.setLayoutParams(logoLayoutParams);
            adImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            adImage.setImageResource(logoResId);
            addView(adImage);

            //背景图
            defaultAdImage = new ImageView(activity);
            adLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Anchoring to the slogan keeps the full-size background from covering it, so the
            // MATCH_PARENT height fills only the space above.
            adLayoutParams.addRule(ABOVE, adImage.getId());
            defaultAdImage.setLayoutParams(adLayoutParams);
            defaultAdImage.setScaleType(ImageView.ScaleType.FIT_XY);
            defaultAdImage.setImageResource(bgResId);
            addView(defaultAdImage);
        } catch (Exception e) {
            callback.close();
        }
    }

    /**
     * Removes every child view and drops the slogan and ad references.
     */
    public void close() {
        removeAllViews();
        adImage = null;
        customAdView = null;
    }

    /**
     * Handles one tick: it counts down, queues the next tick, switches to the ad at count 1 and
     * keeps the skip button's number in step. Returning true marks each message as handled, and
     * messages with other codes are ignored.
     */
    @Override
    public boolean handleMessage(@NonNull Message msg) {
        int tickMessageType = tickMessage;
        try {
            if (msg.what == tickMessageType) {
                // The next tick is queued only while the count has not gone below zero, so ticks
                // stop once the splash closes.
                remainingCount--;
                if (remainingCount >= 0)
                    scheduleNextTick();
                // Without an ad, 3 goes to 2, 1, 0 and then -1, so close comes on the fourth tick,
                // about 4 s after show. No later tick follows.
                if (remainingCount < 0) {
                    remainingCount = 0;
                    if (callback != null)
                        callback.close();
                } else {
                    // The ad is switched in only once, because after addView it has a parent and
                    // later ticks at 1 skip this branch. Traced with an ad, the count goes 3, 2,
                    // then 1 becomes 4, then 3, 2, 1, 0, -1. Close therefore comes on the seventh
                    // tick, about 7 s after show, with the button showing 4 down to 0.
                    if (customAdView != null && customAdView.getParent() == null && remainingCount == 1) {//切换广告(在倒数计数为1时切换)
                        remainingCount = 4;
                        addView(customAdView, adLayoutParams);
                        //广告已显示，背景图不再显示
                        if (defaultAdImage != null && defaultAdImage.getParent() == this) {
                            removeView(defaultAdImage);
                        }

                        if (skipButton == null) {
                            // Created only once. Its click removes queued ticks and closes at
                            // once, so no further countdown runs.
                            skipButton = new SkipButton(activity, new CodeMessageListener() {
                                @Override
                                public void onCodeMessage(int messageType, String message) {
                                    timer.removeMessages(tickMessage);
                                    callback.close();
                                }
                            });
                            addView(skipButton);
                        }
                    }
                    // The button only exists after an ad switch, so without an ad no count is ever
                    // shown.
                    if (skipButton != null) {
                        skipButton.updateCountdown(remainingCount);
                    }
                }
            }
        } catch (Exception e) {
            // A failure during a tick is logged and closes the splash rather than leaving it open.
            Logger2.log("VSplash handleMessage()" + e.toString());
            callback.close();
        }

        return true;
    }

    /**
     * Paints the view white behind its children, so any area the images leave uncovered is white.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(TextSizer.getInstance(getContext()).getDrawFilter());
        canvas.drawColor(ColorRes.colorWhite);
    }

    /**
     * 跳过按钮(可拖动并检测点击事件)
     */
    public class SkipButton extends DragView {

        /**
         * 点击事件回调(未拖动时释放触发)
         */
        public CodeMessageListener clickCallback;
        /**
         * 绘制的倒数文本
         */
        public String displayText;
        /**
         * 跳过文本
         */
        public String jumpText;
        /**
         * 计算文本绘制位置
         */
        public int textX;
        /**
         * Text baseline: the vertical centre of bounds plus TextSizer.baselineSmall.
         */
        public int textY;
        /**
         * Corner radius of the rounded background, taken from the small margin size.
         */
        public int cornerRadius;
        /**
         * Rectangle covering the whole button, set once from the constructor's size.
         */
        public RectF bounds;
        public boolean isCounting;//在倒计时

        /**
         * Sizes the button once, from the width of the jump text followed by two spaces and 0.
         * Later countdown text uses one space and the real count, and the size is not computed
         * again.
         */
        public SkipButton(Activity activity, CodeMessageListener callback) {
            super(activity);
            clickCallback = callback;
            jumpText = ResourceManager.getInstance(activity).getString(R.string.jump);
            displayText = jumpText + "  0";
            paint.setTextSize(TextSizer.textSizeSmall);
            int w = ScreenDimens.getInstance().getTextWidth(getContext(), TextMeasureUtils.measureTextWidth(paint, displayText));
            int h = ScreenDimens.getInstance().getButtonHeight(getContext());
            this.width = w;
            this.height = h;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            // Placed at the top right, 30 dp below the top edge and inset from the right by the
            // text padding.
            layoutParams.setMargins(0, ScreenDimens.getInstance().dipToPx(getContext(), 30), ScreenDimens.getInstance().getTextPadding(getContext()), 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            this.setLayoutParams(layoutParams);

            this.cornerRadius = ScreenDimens.getInstance().getMarginSmall(getContext());
            bounds = new RectF(0, 0, w, h);
            // Text is centred horizontally by starting at the centre minus half its width; for
            // example, a 120 px button and 60 px of text start at x 30.
            textX = (int) (bounds.centerX() - TextMeasureUtils.measureHalfWidth(paint, displayText));
            textY = (int) (bounds.centerY() + TextSizer.baselineSmall);
        }

        /**
         * A release counts as a click only if the view was not dragged. The listener then gets
         * type 0 and a null message.
         */
        @Override
        public void onRelease(boolean isDragged, float touchX, float touchY) {
            if (!isDragged && clickCallback != null) {
                clickCallback.onCodeMessage(0, null);
            }
        }

        /**
         * 更新倒计时描述
         */
        public void updateCountdown(final int time) {
            isCounting = true;
            displayText = this.jumpText + " " + time;
            // The position is recentred for each new string before refresh redraws the button.
            textX = (int) (bounds.centerX() - TextMeasureUtils.measureHalfWidth(paint, displayText));
            textY = (int) (bounds.centerY() + TextSizer.baselineSmall);
            refresh();
        }

        /**
         * Draws the dark rounded background first, then the white text over it. Nothing is drawn
         * while bounds is null.
         */
        @Override
        public void onDraw(Canvas canvas) {
            canvas.setDrawFilter(TextSizer.getInstance(getContext()).getDrawFilter());
            if (bounds == null)
                return;
            paint.setColor(ColorRes.colorMaskDark);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            paint.setColor(ColorRes.colorWhite);
            paint.setTextSize(TextSizer.textSizeSmall);
            if (!EmptyUtils.isEmptyString(displayText))
                canvas.drawText(displayText, textX, textY, paint);
        }
    }

    /**
     * Wraps the bitmap in a centre-cropped ImageView for the ad switch. A null or recycled bitmap
     * is ignored, leaving any earlier ad view in place.
     */
    public void setAd(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            customAdView = new ImageView(getContext());
            ((ImageView) customAdView).setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ImageView) customAdView).setImageBitmap(bitmap);
        }
    }

    /**
     * Takes any view as the ad. It must be set before the count reaches 1 to be shown, and null
     * means no switch happens.
     */
    public void setCustomAdView(View customAdView) {
        this.customAdView = customAdView;
    }
}
