/*
 * Fills a video label TextView with text, a background color and a left icon, chosen from an
 * article's storyType and videoState. Only VIDEO stories in states 3, 5 or 7 get a label. Any
 * other state or story type clears the text, background and icon. A null context, view or item
 * leaves the view untouched.
 */
package f.c.j.util;

import android.content.Context;
import android.widget.TextView;

import com.quasavik.finance.R;

import app.base.util.ResourceText;
import app.model.ArticleBean;
import app.util.TimeUtil;

/**
 * 视频label区域展示
 */
public class VideoLabelBinder {

    public static void bindVideoLabel(Context context, TextView labelTextView, ArticleBean item){
        if (context == null || labelTextView == null || item == null) {
            return;
        }
        // Default background, which state 7 and state 3 when not live keep because they do not
        // override it.
        int bg = R.color.color336998;
        String text;
        int leftIcon;

        if ("VIDEO".equals(item.storyType)) {
            switch (item.videoState) {
                case 3:
                    // liveState 1 shows the playing text on the C9AA79 background; any other value
                    // shows the notice text on the default background.
                    if (item.liveState == 1) {
                        text = ResourceText.getStringOrEmpty(context, R.string.video_playing);
                        bg = R.color.colorC9AA79;
                    } else {
                        text = ResourceText.getStringOrEmpty(context, R.string.video_live_notice);
                    }
                    leftIcon = 0;
                    break;
                case 5:
                    // 播放时长
                    text = null;
                    if (item.getVideo() != null && item.getVideo().duration > 0){
                        text = TimeUtil.getInstance().formatDuration(item.getVideo().duration);
                    }

                    // A missing video or a duration of 0 or less leaves text null, so the label is
                    // cleared with no background or icon.
                    if (text != null) {
                        bg = R.color.color1E;
                        leftIcon = R.drawable.video_duration_play;
                    } else {
                        leftIcon = 0;
                        bg = 0;
                    }
                    break;
                case 7:
                    text = ResourceText.getStringOrEmpty(context, R.string.video_live_recording);
                    leftIcon = 0;
                    break;
                default:
                    text = "";
                    leftIcon = 0;
                    bg = 0;
                    break;
            }
        } else {
            text = "";
            leftIcon = 0;
            bg = 0;
        }
        ItemUtil.setTextSafe(labelTextView, text);
        // bg holds a color resource id; 0 means no background and is passed on as-is instead of
        // being resolved.
        ItemUtil.setViewBackground(labelTextView, bg != 0 ? context.getResources().getColor(bg) : 0);
        labelTextView.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
    }
}
