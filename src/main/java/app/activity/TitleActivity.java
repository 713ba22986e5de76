/*
 * Contract a screen implements so BaseActivityHelper can drive it: initialize calls the set-up
 * hooks in order, and setupContentView reads the layout and view getters, with -1 meaning no
 * layout and 0 no title string resource.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.talvotia.title.TitleBaseView;

public interface TitleActivity {

    void onActivityAttach(@NonNull Activity activity);

    void beforeInit();

    void initBundle(@Nullable Bundle savedInstanceState);

    void handleIntent(@NonNull Intent intent);

    void onReady();

    void onViewCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState, @NonNull TitleBaseView.OnTitleClickListener titleClickListener);

    void onInitEnd();

    @LayoutRes int getCustomLayoutRes();

    View getCustomView();

    View getTitleView();

    @LayoutRes int getTitleLayoutRes();

    @StringRes int getTitleTextRes();

    String getTitleText();

    @LayoutRes int getContentLayoutRes();

    View getContentView();

    boolean isTitleHidden();

    /**
     * setupContentView maps 1 to the constraint base layout, 2 to the relative one and anything
     * else to the linear one.
     */
    int getContentLayoutMode();

    void initTitle(@NonNull Activity activity, @NonNull TitleBaseView.OnTitleClickListener listener);

    void addTitle(@NonNull Activity activity, @NonNull TitleBaseView.OnTitleClickListener listener, @NonNull ViewGroup viewGroup, int index);

    void onNoTitleInit();

    /**
     * The group that title and content go into; null makes setupContentView skip both.
     */
    ViewGroup getContentRoot(@NonNull Activity activity);

}
