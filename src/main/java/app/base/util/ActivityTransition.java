/*
 * Applies an activity's open or close animation choice through overridePendingTransition, asking a
 * TransitionAnimSource for the anim type and the resource ids. Type 0 uses the source's pair, 1
 * uses anim_none for both sides, and any other value leaves the system transition alone. Because
 * overridePendingTransition acts on the pending transition, call these right after startActivity
 * or finish.
 */
package app.base.util;

import android.app.Activity;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;

import com.talvotia.R;

public class ActivityTransition {

    private final Activity mActivity;
    private final TransitionAnimSource mAnimInterface;

    public ActivityTransition(@NonNull Activity activity, @NonNull TransitionAnimSource animActivityInterface) {
        this.mActivity = activity;
        this.mAnimInterface = animActivityInterface;
    }

    public void overrideCloseTransition() {
        // Close reads onTransitionAnimCloseEnter and onTransitionAnimCloseExit, while open reads
        // getOpenEnterAnim and getOpenExitAnim.
        switch (mAnimInterface.onCloseAnimType()) {
            case 0:
                mActivity.overridePendingTransition(mAnimInterface.onTransitionAnimCloseEnter(), mAnimInterface.onTransitionAnimCloseExit());
                break;
            case 1:
                mActivity.overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
                break;
        }

    }

    public void overrideOpenTransition() {
        switch (mAnimInterface.onOpenAnimType()) {
            case 0:
                mActivity.overridePendingTransition(mAnimInterface.getOpenEnterAnim(), mAnimInterface.getOpenExitAnim());
                break;
            case 1:
                mActivity.overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
                break;
        }

    }

    /**
     * TransitionAnimsKt offers fixed default values matching these members.
     */
    public interface TransitionAnimSource {


        /**
         * @return 0 to use the provided transition anims, 1 for no anim
         */
        int onOpenAnimType();


        /**
         * @return 0 to use the provided transition anims, 1 for no anim
         */
        int onCloseAnimType();





        /**
         * please return an provided transition anim resource id
         */
        @AnimRes
        int onTransitionAnimCloseEnter();

        /**
         * please return an provided transition anim resource id
         */
        @AnimRes
        int onTransitionAnimCloseExit();

        @AnimRes
        int getOpenEnterAnim();

        @AnimRes
        int getOpenExitAnim();


    }

}
