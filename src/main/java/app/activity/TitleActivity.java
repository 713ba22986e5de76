package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import b.b.d0;
import b.b.i0;
import b.b.j0;
import b.b.t0;

import com.talvotia.title.TitleBaseView;

/**
 * Hooks driven by BaseActivityHelper. Layout getters use -1 for none, and getTitleTextRes uses 0
 * for none.
 */
public interface TitleActivity {

    void onActivityAttach(@i0 Activity activity);

    void beforeInit();

    void initBundle(@j0 Bundle savedInstanceState);

    void handleIntent(@i0 Intent intent);

    void onReady();

    void onViewCreated(@i0 Activity activity, @j0 Bundle savedInstanceState, @i0 TitleBaseView.OnTitleClickListener titleClickListener);

    void onInitEnd();

    @d0 int getCustomLayoutRes();

    View getCustomView();

    View getTitleView();

    @d0 int getTitleLayoutRes();

    @t0 int getTitleTextRes();

    String getTitleText();

    @d0 int getContentLayoutRes();

    View getContentView();

    boolean isTitleHidden();

    int getContentLayoutMode();

    void initTitle(@i0 Activity activity, @i0 TitleBaseView.OnTitleClickListener listener);

    void addTitle(@i0 Activity activity, @i0 TitleBaseView.OnTitleClickListener listener, @i0 ViewGroup viewGroup, int index);

    void onNoTitleInit();

    ViewGroup getContentRoot(@i0 Activity activity);

}
