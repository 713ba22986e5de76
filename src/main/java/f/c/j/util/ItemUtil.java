/*
 * Static helpers for feed list items. They pick a thumbnail from an article by matching its title
 * against a spec value, map an ArticleBean or ArticleGroup to an integer view type, and map that
 * view type to a layout resource. getItemType's output is meant for getLayoutRes, but type 2 and
 * -1 have no entry there and fall to the default layout. Binding and state calls reach only views
 * that implement ItemViewCallback. The other view helpers skip null views and avoid re-applying
 * layout params or visibility when nothing changed.
 */
package f.c.j.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasavik.finance.R;

import app.model.ArticleBean;
import app.model.ArticleGroup;
import app.model.Thumbnail;

import app.support.util.Logger2;
import app.util.ImageSizeConfig;
import app.util3.EmptyUtils;

import f.c.j.listener.ItemViewCallback;

import java.util.List;

public class ItemUtil {

    /**
     * Returns the first non-null thumbnail whose title equals specVal and whose subtitle is
     * non-empty; a null item, an empty specVal, an empty list, no match or any exception gives
     * null.
     */
    public static Thumbnail getImageItem(ArticleBean item, String specVal) {
        try {
            if(null == item || EmptyUtils.isEmptyString(specVal)) {
                return null;
            } else {
                List<Thumbnail> thumbs = item.getThumbnails();
                if(EmptyUtils.isEmptyList(thumbs))
                    return null;
                Thumbnail thumb;
                for (int i = 0; i < thumbs.size(); i++) {
                    thumb = thumbs.get(i);
                    // The subtitle must be non-empty because it is the value getImageUrl2 hands to
                    // resizeUrl.
                    if((null != thumb) && specVal.equals(thumb.title)
                            && !EmptyUtils.isEmptyString(thumb.subtitle)) {
                        return thumb;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log("ItemUtil getImage(): " + e.toString());
        }
        return null;
    }

    /**
     * Runs the same first-match search as getImageItem but returns the matched subtitle passed
     * through ImageSizeConfig.resizeUrl with the given type, and returns null under the same
     * conditions.
     */
    public static String getImageUrl2(ArticleBean item, String specVal, int type) {
        try {
            if(null == item || EmptyUtils.isEmptyString(specVal)) {
                return null;
            } else {
                List<Thumbnail> thumbs = item.getThumbnails();
                if(EmptyUtils.isEmptyList(thumbs))
                    return null;
                Thumbnail thumb;
                for (int i = 0; i < thumbs.size(); i++) {
                    thumb = thumbs.get(i);
                    if((null != thumb) && specVal.equals(thumb.title)
                            && !EmptyUtils.isEmptyString(thumb.subtitle)) {
                        String url = ImageSizeConfig.getInstance().resizeUrl(thumb.subtitle, type);
                        return url;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.log("ItemUtil getImageUrl(): " + e.toString());
        }
        return null;
    }

    /**
     * Null and unknown classes fail both instanceof checks and get -1. For an ArticleBean,
     * displayMode -4, -3 and -2 give 2, 4 and 7.
     */
    public static int getItemType(Object obj) {
        int type;
        if(obj instanceof ArticleBean) {
            ArticleBean item = (ArticleBean) obj;
            switch (item.displayMode) {
                case -4:
                    type = 2;
                    break;
                case -3:
                    type = 4;
                    break;
                case -2:
                    type = 7;
                    break;
                default:
                    // This inner switch has only a default branch, so every other displayMode
                    // gives 1 whatever layoutStyle holds.
                    switch (item.layoutStyle) {
                        default:
                            type = 1;
                            break;
                    }
                    break;
            }
        } else if(obj instanceof ArticleGroup) {
            ArticleGroup articleGroup = (ArticleGroup) obj;
            // groupType 4 gives 6 and groupType 7 gives 3; any other group gives -1.
            switch (articleGroup.groupType) {
                case 4:
                    type = 6;
                    break;
                case 7:
                    type = 3;
                    break;
                default:
                    type = -1;
                    break;
            }
        } else {
            type = -1;
        }
        return type;
    }

    /**
     * A view that does not implement ItemViewCallback is skipped without error.
     */
    public static void bindItem(View itemView, int position, Object obj) {
        if(itemView instanceof ItemViewCallback) {
            ((ItemViewCallback) itemView).bindData(obj, position);
        }
    }

    /**
     * Uses the same forwarding rule as bindItem, for item state instead of data.
     */
    public static void setItemState2(View itemView, int state){
        if(itemView instanceof ItemViewCallback) {
            ((ItemViewCallback) itemView).setItemState(state);
        }
    }

    /*************************************************************************
     * 工具
     ************************************************************************/
    public static void setViewBackground(View view, int iResColor) {
        // Expects a resolved color value, not a resource id; 0 gives a transparent background,
        // which VideoLabelBinder uses to clear the label.
        if(null != view) {
            view.setBackgroundColor(iResColor);
        }
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        if(null == v)
            return;
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Margins are applied only when the params are MarginLayoutParams; any other params are
        // left untouched.
        if(params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) params;
            // setLayoutParams is called only when some margin differs, so an unchanged view does
            // not request a new layout.
            if(p.leftMargin != l
                    || p.topMargin != t
                    || p.rightMargin != r
                    || p.bottomMargin != b) {
                p.leftMargin = l;
                p.topMargin = t;
                p.rightMargin = r;
                p.bottomMargin = b;
                v.setLayoutParams(params);
            }
        }
    }

    public static void setTextSafe(final TextView tv2, final CharSequence title) {
        if(null != tv2) {
            // Null or empty titles become an empty string, so the previous text is always
            // replaced.
            tv2.setText(EmptyUtils.isEmptyString(title)? "" : title);
        }
    }

    public static void setTextSizeValue(final TextView tv, final float textSize) {
        if (null == tv)
            return;
        // TextView.setTextSize(float) reads the value as scaled pixels (sp).
        tv.setTextSize(textSize);
    }

    public static void setSize(final View view, final int w, final int h) {
        if(null == view)
            return;
        // A view with no layout params yet is left unchanged; otherwise the params are re-applied
        // only if width or height actually changed.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if(null != params) {
            boolean bChanged = false;
            if(params.height != h) {
                bChanged = true;
                params.height = h;
            }
            if(params.width != w) {
                bChanged = true;
                params.width = w;
            }
            if(bChanged) {
                view.setLayoutParams(params);
            }
        }
    }

    public static void setVisibilityState(final View view, final int visiblity
            /*View.VISIBLE View.INVISIBLE View.GONE*/) {
        // The call is skipped when the view already has the requested visibility.
        if(null != view && view.getVisibility() != visiblity) {
            view.setVisibility(visiblity);
        }
    }

    /**
     * Maps getItemType results to layouts; types 2, -1 and any unlisted value use
     * item_top_image_bottom_text.
     */
    public static int getLayoutRes(int viewType) {
        int layoutId;
        switch (viewType) {
            case 1:
                layoutId = R.layout.item_left_text_right_image;
                break;
            case 3://轮播
                layoutId = R.layout.item_carousel_pager;
                break;
            case 6:
                layoutId = R.layout.recycleview_hor_video;
                break;
            case 7://横版视频
                layoutId = R.layout.item_hor_video;
                break;
            case 4://单图
                layoutId = R.layout.item_pure_image;
                break;
            default:
                layoutId = R.layout.item_top_image_bottom_text;
                break;
        }
        return layoutId;
    }
}
