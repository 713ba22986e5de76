/*
 * Modal spinner dialog: the constructor inflates the loading layout, starts an endless rotation of
 * its progress view and registers itself as key listener. Every show variant goes through
 * showInternal, which sets the optional message, cancelability and back listener, and ignores
 * calls while the dialog is already showing. The rotation is cancelled when the window detaches
 * and restarted when it attaches. A back release is reported to the listener without being
 * consumed.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvotia.R;

/**
 * @ClassName LoadingDialog
 */
public class LoadingDialog extends Dialog implements DialogInterface.OnKeyListener {

    private ObjectAnimator rotationAnimator;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        setContentView(R.layout.view_loadingprogress);

        // May be null if the layout lacks this id; startRotation then does nothing.
        View rotateView = findViewById(R.id.loadingprogress_progress);

        // Spinning starts at construction, before show, stops when the window detaches and starts
        // again when it attaches.
        startRotation(rotateView);

        // setCancelable does not undo this, so outside touches never dismiss, even on cancelable
        // shows.
        setCanceledOnTouchOutside(false);

        setOnKeyListener(this);
    }

    private void startRotation(View rotateView) {
        if (rotateView == null) {
            return;
        }

        try {
            // Turning from 0 to 359 degrees in 1000 ms, linearly and repeated without end (-1 is
            // ValueAnimator.INFINITE), gives one steady turn per second.
            rotationAnimator = ObjectAnimator.ofFloat(rotateView, View.ROTATION, 0, 359);
            rotationAnimator.setInterpolator(new LinearInterpolator());
            rotationAnimator.setDuration(1000);
            rotationAnimator.setRepeatCount(-1);
            rotationAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoadingText(String msg) {
        try {
            TextView txt = (TextView) findViewById(R.id.loadingprogress_text);
            if (txt != null) {
                txt.setText(msg);
                // A null or empty message hides the text, so the spinner stands alone.
                txt.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showInternal(String msg, boolean cancelable, BackPressedListener listener) {
        try {
            // A call while showing is dropped whole, so its message, cancelable flag and listener
            // are not applied.
            if (isShowing()) {
                return;
            }
            // Each show replaces the listener; variants without one clear it.
            backPressedListener = listener;
            setLoadingText(msg);
            setCancelable(cancelable);
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showWithListener(BackPressedListener listener) {
        showInternal(null, true, listener);
    }

    public void showWithMessage(String msg) {
        showInternal(msg, true, null);
    }

    public void showWithMessageAndListener(String msg, BackPressedListener listener) {
        showInternal(msg, true, listener);
    }

    public void showWithMessageCancelable(String msg, boolean cancelable) {
        showInternal(msg, cancelable, null);
    }

    public void showCancelable(boolean cancelable) {
        showWithMessageCancelable(null, cancelable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (rotationAnimator != null) {
            // Cancelling resets isStarted, which lets onAttachedToWindow start the animator again.
            rotationAnimator.cancel();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The isStarted check keeps the animator started in the constructor from being restarted
        // on the first attach.
        if (rotationAnimator != null && !rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
    }

    private BackPressedListener backPressedListener;

    public interface BackPressedListener {
        void onBackPressed();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_UP) {
            // A back release with repeat count 0 is reported even when the dialog is not
            // cancelable; returning false leaves the dialog's own back handling in place.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (backPressedListener != null) {
                    backPressedListener.onBackPressed();
                }
            }
        }
        return false;
    }
}
