/*
 * Fixed default values for a TransitionAnimSource: slide_open_enter and scale_open_exit for
 * opening, scale_close_enter and slide_close_exit for closing, and anim type 0.
 */
package app.base.util;

import androidx.annotation.AnimRes;

import com.talvotia.R;

public final class TransitionAnimsKt {
    @AnimRes
    public static final int getOpenEnterAnim(ActivityTransition.TransitionAnimSource $this$openEnterAnim) {
        return R.anim.slide_open_enter;
    }

    /**
     * Returning 0 selects the provided-anims case in ActivityTransition's switch.
     */
    public static int getOpenAnimDefault(ActivityTransition.TransitionAnimSource $this$openAnimDefault) {
        return 0;
    }

    @AnimRes
    public static final int getOpenExitAnim(ActivityTransition.TransitionAnimSource $this$openExitAnim) {
        return R.anim.scale_open_exit;
    }

    @AnimRes
    public static final int getCloseEnterAnim(ActivityTransition.TransitionAnimSource $this$closeEnterAnim) {
        return R.anim.scale_close_enter;
    }

    @AnimRes
    public static final int getCloseExitAnim(ActivityTransition.TransitionAnimSource $this$closeExitAnim) {
        return R.anim.slide_close_exit;
    }

    public static int getCloseAnimDefault(ActivityTransition.TransitionAnimSource $this$closeAnimDefault) {
        return 0;
    }
}
