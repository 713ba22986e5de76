/*
 * FragmentActivity counterpart of FrameAnimActivity, with the same keyboard hiding on finish and
 * the same open and close transitions. The ActivityTransition helper is built in onCreate with
 * this activity as both host and animation source, so finish and startActivityForResult rely on
 * onCreate having run. Animation ids come from TransitionAnimsKt through the six overrides.
 */
package com.talvotia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.base.util.ActivityTransition;
import app.base.util.KeyboardUtils;
import app.base.util.TransitionAnimsKt;

public class FrameAnimFragmentActivity extends FragmentActivity implements ActivityTransition.TransitionAnimSource{

	private ActivityTransition frameActivityAnimUtil;


    @Override
    public void finish() {
        Window window = getWindow();
        // With no window there is no decor view to take the keyboard focus from, so hiding is
        // skipped.
        if (window != null) {
			//关闭输入法
			KeyboardUtils.hideSoftInput(window.getDecorView());
		}


        super.finish();

        // Applied after super.finish(); the field is null if onCreate never ran.
        frameActivityAnimUtil.overrideCloseTransition();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		frameActivityAnimUtil = new ActivityTransition(this, this);
		
	}

    /**
     * Final so subclasses cannot bypass the open transition; startActivity calls also arrive here
     * with requestCode -1.
     */
    @Override
    public final void startActivityForResult(Intent intent, int requestCode, Bundle options) {

        try {
            super.startActivityForResult(intent, requestCode, options);

			frameActivityAnimUtil.overrideOpenTransition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}

    @Override
    public int getOpenEnterAnim() {
        return TransitionAnimsKt.getOpenEnterAnim(this);
	}

    @Override
    public int getOpenExitAnim() {

        return TransitionAnimsKt.getOpenExitAnim(this);
    }

    @Override
    public int onCloseAnimType() {

        return TransitionAnimsKt.getCloseAnimDefault(this);
    }

    @Override
    public int onOpenAnimType() {

        return TransitionAnimsKt.getOpenAnimDefault(this);
    }

    @Override
    public int onTransitionAnimCloseEnter() {
        return TransitionAnimsKt.getCloseEnterAnim(this);
	}

    @Override
    public int onTransitionAnimCloseExit() {
        return TransitionAnimsKt.getCloseExitAnim(this);
	}
	
	
	
	
}
