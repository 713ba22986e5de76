/*
 * Slides up to two views horizontally together in one 250 ms eased animation, then reports
 * completion on the main thread. animateTranslation reads each view's current translationX and
 * moves it by its own distance as the animation advances. On end it hands the views and an opaque
 * payload to postCompletion, which wraps them in a Payload message delivered 50 ms later through a
 * MainHandler whose callback is this object. handleMessage then unpacks the message and calls
 * Callback.onEnd. When both views are null no animation runs, onStart is skipped and only the
 * delayed onEnd arrives.
 */
package app.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.util2.MainHandler;
import androidx.annotation.NonNull;

public class SlideTransition implements Handler.Callback {

    public void animate(final Callback callback, final View first, int firstDistance, final View second, int secondDistance) {
        this.animateTranslation(callback, first, firstDistance, second, secondDistance, (Object)null);
    }

    /**
     * Either view may be null, and its distance is then ignored. Start positions are read once
     * here, so the distances are relative to wherever the views sit at the time of the call, not
     * to zero.
     */
    public void animateTranslation(final Callback callback, final View first, final int firstDistance, final View second, final int secondDistance, final Object payload) {
        if (first == null && second == null) {
            this.postCompletion(callback, (View)null, (View)null, payload);
        } else {
            final float firstStart;
            if (first != null) {
                firstStart = first.getTranslationX();
            } else {
                firstStart = 0.0F;
            }

            final float secondStart;
            if (second != null) {
                secondStart = second.getTranslationX();
            } else {
                secondStart = 0.0F;
            }

            // The animator yields only a 0-to-1 fraction, and the update listener turns it into
            // positions. For example, start 0, distance -300 and fraction 0.5 give translationX
            // -150.
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.setDuration(250L);
            animator.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                    if(callback != null) {
                        callback.onStart();
                    }
                }

                // Completion is queued on the main looper rather than delivered here, so onEnd
                // comes at least 50 ms after the last frame.
                public void onAnimationEnd(Animator animation) {
                    SlideTransition.dispatchComplete(SlideTransition.this, callback, first, second, payload);
                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    if(first != null) {
                        first.setTranslationX(firstStart + (float)firstDistance * fraction);
                    }

                    if(second != null) {
                        second.setTranslationX(secondStart + (float)secondDistance * fraction);
                    }

                }
            });
            animator.start();
        }
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        if (msg.what == 0) {
            Object obj = msg.obj;
            if (obj instanceof Payload) {
                Payload payload = (Payload) obj;
                if (payload.callback != null) {
                    payload.callback.onEnd(payload.first, payload.second, payload.payload);
                }
            }
        }
        // Returning true marks every message as handled, so the Handler's own handleMessage is
        // never reached.
        return true;
    }

    private void postCompletion(Callback callback, View first, View second, Object payload) {
        Payload p = new Payload();
        p.callback = callback;
        p.first = first;
        p.second = second;
        p.payload = payload;

        // Each completion gets a fresh handler, so its removal of pending what-0 messages finds
        // nothing and overlapping transitions do not drop each other's onEnd.
        MainHandler handler = new MainHandler(this);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = p;
        handler.postMessageDelayed(msg, 50L);
    }

    /**
     * Carries the callback, both views and the caller's payload from postCompletion to
     * handleMessage. Only this class can create one.
     */
    public class Payload {
        public Callback callback;
        public View first, second;
        public Object payload;

        private Payload() {
        }
    }

    public interface Callback {
        void onStart();

        void onEnd(View first, View second, Object payload);
    }

    public static void dispatchComplete(SlideTransition slide, SlideTransition.Callback callback, View first, View second, Object payload) {
        slide.postCompletion(callback, first, second, payload);
    }
}
