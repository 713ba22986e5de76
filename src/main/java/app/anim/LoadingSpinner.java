/*
 * Progress bar that spins itself: the constructor sizes it (default -2, WRAP_CONTENT, each way)
 * and attaches an endless rotation, and setImage swaps the indeterminate drawable.
 */
package app.anim;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

import androidx.core.content.res.ResourcesCompat;

public class LoadingSpinner extends ProgressBar {
    public LoadingSpinner(Context context) {
        this(context, -2, -2);
    }

    public LoadingSpinner(Context context, int i, int i2) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(i, i2));
        setAnimation(createRotation());
    }

    public Animation createRotation() {
        // Pivot type 1 is relative to self, so 0.5 and 0.5 rotate about the view's centre. Each
        // full turn takes 500 ms at constant speed, and a repeat count of -1 loops forever.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(-1);
        return rotateAnimation;
    }

    public void setImage(int i) {
        setImage(ResourcesCompat.getDrawable(getResources(), i, null));
    }

    public void setImage(Drawable drawable) {
        // A null drawable leaves the current indeterminate drawable in place.
        if (drawable != null) {
            setIndeterminateDrawable(drawable);
        }
    }
}
