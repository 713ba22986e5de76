package cylelio.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Full-screen switching for one activity: turns it to landscape and hides the system bars, and
 * moves a view to the top of the activity's content and back out.
 */
public class FullscreenHelper {

    private final Activity activity;
    private final SystemUiController systemUiController;

    /**
     * Orientation requested before full screen, restored on leaving it.
     */
    private int normalOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean orientationSaved;

    public FullscreenHelper(Activity activity) {
        this.activity = activity;
        this.systemUiController = new SystemUiController(activity);
    }

    /**
     * @param isFullScreen true on entering full screen
     * @param needRotate   entering turns the screen to landscape only when true (a horizontal
     *                     video); leaving always restores the earlier orientation
     */
    public void updateOrientation(boolean isFullScreen, boolean needRotate) {
        if (isFullScreen) {
            if (!orientationSaved) {
                normalOrientation = activity.getRequestedOrientation();
                orientationSaved = true;
            }
            if (needRotate) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else if (orientationSaved) {
            activity.setRequestedOrientation(normalOrientation);
            orientationSaved = false;
        }
        systemUiController.setFullscreen(isFullScreen);
    }

    /**
     * Entering adds the view over the whole activity content; leaving takes it out of whatever
     * parent holds it, so the caller can put it back in its own layout.
     */
    public void switchContainer(View view, boolean isFullScreen) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        if (isFullScreen) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            if (content != null) {
                content.addView(view, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * DetailScrollController's name for updateOrientation.
     */
    public void setFullscreenOrientation(boolean isFullScreen, boolean needRotate) {
        updateOrientation(isFullScreen, needRotate);
    }

    /**
     * DetailScrollController's name for switchContainer.
     */
    public void setFullscreenView(ViewGroup view, boolean isFullScreen) {
        switchContainer(view, isFullScreen);
    }
}
