/*
 * Serves as a base activity that forwards layout, title bar, status bar, intent and bundle
 * handling to BaseActivityHelper, passing itself so subclasses can steer the helper by overriding
 * the getter hooks. In onCreate it first runs the helper's initialize through onInit and
 * onViewCreated. It then registers a permission launcher only when needCheckPermissions returns
 * true, and an activity-result launcher only when needJumpForResult returns true. Their callbacks
 * fan out to overridable accept, refuse, ok and cancel methods. Title clicks arrive through
 * onTitleClick and are routed by id. It also switches fragments inside a container view and wraps
 * DialogManager, ToastUtils and KeyboardUtils for masks, dialogs, progress, tips and the keyboard.
 */
package com.talvotia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.activity.BaseActivityHelper;
import app.activity.TitleActivity;
import app.dialog.BackKeyDialog.BackKeyListener;
import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog.BackPressedListener;
import app.base.util.CollectionUtils;
import app.base.util.DialogManager;
import app.base.util.KeyboardUtils;
import app.base.util.ResourceText;
import app.base.util.ToastUtils;

import com.talvotia.title.TitleBaseView.OnTitleClickListener;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * desc : Acitivty基类，放置公共函数或默认行为，子类可重写相关函数
 * </pre>
 * 1.针对权限申请简化步骤，重写needCheckPermissions()返回true，
 *   子类实现onPermissionsAccept(String permission);
 *   onPermissionsRefuse(String permission);
 *   checkPermissions(String permission)即可，无需引入其他变量声明
 * 2.界面跳转需要请求错误码时，简化步骤，重写needJumpForResult()返回true后，
 *   子类实现onActivityResultOk(Intent data);
 *   onActivityResultCancel(Intent data); 即可，无需引入其他变量声明，无需声明请求码
 */
public class FrameBaseFragmentActivity extends FrameAnimFragmentActivity implements TitleActivity, OnTitleClickListener {
    /**
     * 权限申请单元
     */
    private ActivityResultLauncher<String[]> activityResultLauncher;
    /**
     * 界面跳转单元
     */
    public ActivityResultLauncher<Intent> intentActivityResultLauncher;

    /**
     * Default handler for title id 1 in onTitleClick; finishing closes the screen, so a subclass
     * overrides this to intercept the left title action.
     */
    public void onClickTitleLeft() {
        finish();
    }

    /**
     * Final, so the routing cannot be replaced: id 1 goes to onClickTitleLeft, id 3 re-runs
     * onReady, and any other id, for example 2, falls to onTitleClickDefault.
     */
    @Override
    public final void onTitleClick(int id) {
        switch (id) {
            case 1:
                onClickTitleLeft();
                break;
            case 3:
                onReady();
                break;
            default:
                onTitleClickDefault(id);
                break;
        }
    }

    /**
     * Empty hook for title ids other than 1 and 3; override it to handle extra title buttons.
     */
    public void onTitleClickDefault(int id) {
    }


    /**
     * onCreate中执行初始化
     *
     * @param savedInstanceState
     */
    public void onInit(@Nullable Bundle savedInstanceState) {
        // Passes this activity both as the activity and as the title listener, so title clicks
        // come back to onTitleClick.
        onViewCreated(this, savedInstanceState, this);
    }

    /**
     * 子类准备执行
     */
    @Override
    public void onInitEnd(){
        BaseActivityHelper.onDefaultReady(this);
    }

    /**
     * 子类若重写此方法，调用super
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must come first; the helper initialization then runs before either
        // launcher is registered.
        super.onCreate(savedInstanceState);
        onInit(savedInstanceState);

        // registerForActivityResult has to be called before the activity reaches STARTED, so the
        // flag is read only here; if it is false, checkPermissions later does nothing.
        if (needCheckPermissions()) {
            activityResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                // Called once per requested permission: with two permissions, one granted and one
                // denied, onPermissionsAccept and onPermissionsRefuse each run once, in the map's
                // iteration order.
                for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                    if (entry.getValue()) {
                        onPermissionsAccept(entry.getKey());
                    } else {
                        onPermissionsRefuse(entry.getKey());
                    }
                }
            });
        }

        // Left null when needJumpForResult returns false, so callers of
        // intentActivityResultLauncher or getIntentActivityResultLauncher must check for null
        // before launching.
        if (needJumpForResult()) {
            intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Intent intent = result.getData();
                    // Only RESULT_OK counts as success; RESULT_CANCELED and any custom result code
                    // go to onActivityResultCancel, and the intent passed on may be null in either
                    // branch.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        onActivityResultOk(intent);
                    } else {
                        onActivityResultCancel(intent);
                    }
                }
            });
        }
    }

    //region 请求授权
    public final void checkPermissions(String permission) {
        // Wraps the single permission in a one-element array so both overloads share one launch
        // path.
        checkPermissions(new String[]{permission});
    }

    public final void checkPermissions(String[] permissions) {
        // Null when needCheckPermissions returned false during onCreate; the request is then
        // dropped with no callback at all.
        if (activityResultLauncher != null) {
            activityResultLauncher.launch(permissions);
        }
    }

    /**
     * 是否需要请求授权
     *
     * @return true需要申请，false不需要
     */
    public boolean needCheckPermissions() {
        // Read once, inside onCreate, before the permission launcher would be registered.
        return false;
    }

    /**
     * 权限申请通过
     *
     * @param permission
     */
    public void onPermissionsAccept(String permission) {
    }

    /**
     * 权限申请未通过
     *
     * @param permission
     */
    public void onPermissionsRefuse(String permission) {
    }
    //endregion

    //region 界面跳转
    public ActivityResultLauncher<Intent> getIntentActivityResultLauncher() {
        // Null unless needJumpForResult returned true during onCreate.
        return intentActivityResultLauncher;
    }

    /**
     * 是否需要界面跳转回调
     *
     * @return true需要，false不需要
     */
    public boolean needJumpForResult() {
        // Read once, in onCreate; must return true for intentActivityResultLauncher to be set.
        return false;
    }

    /**
     * 成功回调
     *
     * @param data
     */
    public void onActivityResultOk(Intent data) {
    }

    /**
     * 失败回调
     *
     * @param data
     */
    public void onActivityResultCancel(Intent data) {
    }
    //endregion

    @Override
    public void beforeInit() {
        BaseActivityHelper.onDefaultSetup(this);
    }

    /**
     * 寻找界面根容器
     *
     * @param activity
     * @return
     */
    @Override
    public ViewGroup getContentRoot(Activity activity) {
        return BaseActivityHelper.findRootView(this, activity);
    }

    /**
     * Final shortcut through getContentRoot, so overriding getContentRoot also changes the view
     * that changeBackground and hideInput act on.
     */
    public final ViewGroup getRootView() {
        return getContentRoot(this);
    }

    @Override
    public void onActivityAttach(Activity act) {
        BaseActivityHelper.setStatusBarTransparent(this, act);
    }

    @Override
    public void onReady() {
        BaseActivityHelper.onDefaultNoTitle(this);
    }

    @Override
    public void onNoTitleInit() {
        BaseActivityHelper.resetTitle(this);
    }

    @Override
    public int getContentLayoutMode() {
        return BaseActivityHelper.getTitleMode(this);
    }

    @Override
    public void initTitle(Activity act, OnTitleClickListener listener) {
        BaseActivityHelper.setupContentView(this, act, listener);
    }

    @Override
    public void addTitle(Activity act, OnTitleClickListener listener, ViewGroup parent, int mode) {
        BaseActivityHelper.addTitleView(this, act, listener, parent, mode);
    }

    //初始化Intent
    @Override
    public void handleIntent(Intent intent) {
        BaseActivityHelper.onDefaultIntent(this, intent);
    }

    //初始化Bundle
    @Override
    public void initBundle(Bundle bundle) {
        BaseActivityHelper.onDefaultBundle(this, bundle);
    }

    @Override
    public void onViewCreated(final Activity act, Bundle bundle, OnTitleClickListener listener) {
        BaseActivityHelper.initialize(this, act, bundle, listener);
    }

    public int getLayoutId() {
        return BaseActivityHelper.getLayoutId(this);
    }

    public View getLayoutView() {
        return BaseActivityHelper.getLayoutView(this);
    }

    @Override
    public View getTitleView() {
        return BaseActivityHelper.getTitleView(this);
    }

    public int getTitleLayoutId() {
        return BaseActivityHelper.getTitleLayoutId(this);
    }

    public int getTitleBackgroundColor() {
        return BaseActivityHelper.getTitleBackgroundColor(this);
    }

    public boolean needTitle() {
        return BaseActivityHelper.needTitle(this);
    }

    @Override
    public String getTitleText() {
        return BaseActivityHelper.getTitleText(this);
    }

    public int getStatusBarColor() {
        return BaseActivityHelper.getStatusBarColor(this);
    }

    @Override
    public View getContentView() {
        return BaseActivityHelper.getContentView(this);
    }

    // The current TitleActivity hooks, answered by the hooks of the earlier version above, so a
    // subclass that overrides getLayoutId, getLayoutView, getTitleLayoutId or needTitle still
    // takes effect.

    @Override
    public boolean isTitleHidden() {
        // Inverts needTitle, so a subclass that returns false from needTitle hides the title.
        return !needTitle();
    }

    @Override
    public int getContentLayoutRes() {
        return getLayoutId();
    }

    @Override
    public View getCustomView() {
        return getLayoutView();
    }

    @Override
    public int getTitleLayoutRes() {
        return getTitleLayoutId();
    }

    @Override
    public int getCustomLayoutRes() {
        // Unlike the hooks just above, this one and getTitleTextRes have no overridable getter in
        // this class and take the helper's defaults directly.
        return BaseActivityHelper.getDefaultCustomLayoutRes(this);
    }

    @Override
    public int getTitleTextRes() {
        return BaseActivityHelper.getDefaultTitleTextRes(this);
    }

    /**
     * 是否允许在遮罩上可以点击取消
     *
     * @return
     */
    public boolean maskViewCanceledOnTouchOutside() {
        // Consulted on each showMaskView call, so overriding it to return false keeps the mask
        // open when the area outside it is touched.
        return true;
    }

    public void removeAllFragment() {
        // Passes no fragment to keep, so every added fragment is removed.
        removeOrHideFragment(null, true);
    }

    /**
     * 隐藏所有Fragment
     */
    private void hideAllFragment() {
        // No fragment is excluded. showFragment calls this only when its target is either not
        // added or already hidden, so the target is unaffected.
        removeOrHideFragment(null, false);
    }

    /**
     * 移除所有Fragment
     *
     * @param curFragment
     */
    private void removeAllFragment(Fragment curFragment) {
        // Keeps curFragment and removes every other added fragment.
        removeOrHideFragment(curFragment, true);
    }

    /**
     * 隐藏或删除Fragment
     *
     * @param curFragment
     * @param remove
     */
    private void removeOrHideFragment(Fragment curFragment, boolean remove) {
        try {
            //得到Fragment的管理类
            FragmentManager fmDel = getSupportFragmentManager();
            final List<Fragment> oldFragments = fmDel.getFragments();
            if (!CollectionUtils.isEmpty(oldFragments)) {
                //已存在Fragment，先消除，放宽条件，移除所有Fragment
                FragmentTransaction ft = fmDel.beginTransaction();
                // Walks from the last fragment to the first, queuing every operation into one
                // transaction. Fragments that are null, are curFragment, or are not added are
                // skipped.
                for (int i = oldFragments.size() - 1; i >= 0; i--) {
                    final Fragment fTmp = oldFragments.get(i);
                    if (fTmp != null && curFragment != fTmp && fTmp.isAdded()) {
                        if (remove) {
                            // Skipping fragments already being removed, or already hidden, avoids
                            // queuing a redundant operation.
                            if (!fTmp.isRemoving()) {
                                ft.remove(fTmp);
                            }
                        } else {
                            if (!fTmp.isHidden()) {
                                ft.hide(fTmp);
                            }
                        }
                    }
                }
                // One commit covers the whole batch. If the activity state is already saved, the
                // IllegalStateException that commit throws is caught below and nothing changes.
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示fragment
     *
     * @param layId 容器id
     * @param f     指定的fragment
     */
    public final void showFragment(@IdRes int layId, Fragment f) {
        showFragment(layId, f, false);
    }

    /**
     * Returns early when f is null or already added and visible, so calling it twice for the same
     * fragment does nothing the second time.
     */
    public final void showFragment(@IdRes int layId, Fragment f, boolean removeAll) {
        try {
            //传递不合法的fragment，不能添加
            if (f == null || (f.isAdded() && !f.isHidden())) return;

            //布局不存在
            View v = findViewById(layId);
            // There is no container with layId in the current layout, so nothing is added or
            // hidden.
            if (v == null) {
                return;
            }

            //销毁所有Fragment
            if (removeAll) {
                // The hide or remove pass commits its own transaction first; both transactions are
                // queued and run in commit order, so the other fragments change before f is added
                // or shown.
                removeAllFragment(f);
            } else {
                hideAllFragment();
            }

            //添加
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A fragment added earlier and hidden by a later call is shown again instead of being
            // added twice.
            if (!f.isAdded()) {
                ft.add(layId, f);
            } else {
                ft.show(f);
            }
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final View findViewByMaskViewId(@IdRes int id) {
        return DialogManager.findDialogView(this, id);
    }

    public final void dismissMaskView() {
        DialogManager.dismissBaseDialog(this);
    }

    public final void showMaskView(View customView, int windowAnimId, int gravity, BackKeyListener backKeyListener) {
        // Close-on-outside-touch is taken from maskViewCanceledOnTouchOutside at call time.
        DialogManager.showCustomView(this, customView, windowAnimId, gravity, maskViewCanceledOnTouchOutside(), backKeyListener);
    }

    public final void showMaskView(@LayoutRes int customViewId) {
        DialogManager.showContentView(this, customViewId, maskViewCanceledOnTouchOutside());
    }

    public final void showTip(@StringRes int content) {
        // The resource overload passes this activity so the string id can be resolved; the
        // CharSequence overload below needs no context.
        ToastUtils.showToast(this, content);
    }

    public final void showTip(CharSequence content) {
        ToastUtils.showToast(content);
    }

    public final void showDialog(@StringRes int message, @StringRes int firstBtn, @StringRes int twoBtn) {
        // Each id is resolved through ResourceText.getStringOrNull and the title is null, so the
        // resource overloads end in the five-string showDialog.
        showDialog(null, ResourceText.getStringOrNull(this, message), ResourceText.getStringOrNull(this, firstBtn), ResourceText.getStringOrNull(this, twoBtn), null);
    }

    public final void showDialog(@StringRes int message, @StringRes int firstBtn, @StringRes int twoBtn, ConfirmDialog.ButtonClickListener listener) {
        showDialog(null, ResourceText.getStringOrNull(this, message), ResourceText.getStringOrNull(this, firstBtn), ResourceText.getStringOrNull(this, twoBtn), listener);
    }

    public final void showDialog(@StringRes int title, @StringRes int message, @StringRes int firstBtn, @StringRes int twoBtn, ConfirmDialog.ButtonClickListener listener) {
        showDialog(ResourceText.getStringOrNull(this, title), ResourceText.getStringOrNull(this, message), ResourceText.getStringOrNull(this, firstBtn), ResourceText.getStringOrNull(this, twoBtn), listener);
    }

    public final void showDialog(String message, String firstBtn, String twoBtn, ConfirmDialog.ButtonClickListener listener) {
        showDialog(null, message, firstBtn, twoBtn, listener);
    }

    public final void showDialog(String title, String message, String firstBtn, String twoBtn, ConfirmDialog.ButtonClickListener listener) {
        // Every String overload without a cancelable flag ends here.
        DialogManager.showDialogWithStringListener(this, title, message, firstBtn, twoBtn, listener);
    }

    /**
     * 显示对话框
     *
     * @param title      标题
     * @param message    对话框文字
     * @param firstStr   首个按钮文字
     * @param twoStr     第二个按钮文字
     * @param cancelable 是否可取消
     * @param listener   用户点击按钮回调
     */
    public final void showDialog(String title,
                                 String message,
                                 String firstStr,
                                 String twoStr,
                                 boolean cancelable,
                                 ConfirmDialog.ButtonClickListener listener) {
        DialogManager.showDialogWithStringFlags(this, title, message, firstStr, twoStr, cancelable, listener);
    }

    public final void showProgress(BackPressedListener compulsoryDismissListener) {
        showProgress(null, compulsoryDismissListener);
    }

    public final void showProgress(String content, BackPressedListener compulsoryDismissListener) {
        DialogManager.showWaitDialogWithText(this, content, compulsoryDismissListener);
    }

    public final void showProgress() {
        // Chains to showProgress(null, null): no text and no back-pressed listener.
        showProgress(null);
    }

    public final void dismissProgress() {
        DialogManager.dismissWaitDialog(this);
    }

    public final void changeBackground(@ColorInt int defaultColor) {
        View rootView = getRootView();
        // getContentRoot may return null, and then the colour change is skipped.
        if (rootView != null) {
            rootView.setBackgroundColor(defaultColor);
        }
    }

    public final void hideInput() {
        KeyboardUtils.hideSoftInput(this.getRootView());
    }

    public final void putFragment(@NonNull Bundle outState, @NonNull String key, @NonNull Fragment fragment) {
        // Stores a reference to the fragment in outState under key; getFragment must be called
        // with the same key on the restored bundle to get it back.
        getSupportFragmentManager().putFragment(outState, key, fragment);
    }

    public final Fragment getFragment(@NonNull Bundle savedInstanceState, @NonNull String key) {
        return getSupportFragmentManager().getFragment(savedInstanceState, key);
    }

}
