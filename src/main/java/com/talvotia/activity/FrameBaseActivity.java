/*
 * Extends FrameAnimActivity with a title bar, dialogs, toasts, progress and mask views, permission
 * requests and activity-result launches. Nearly every TitleActivity method forwards to
 * TitleActivityDefImpls with this activity, and the dialog helpers forward to DialogManager.
 * onCreate calls onInit, which runs onViewCreated, and only then registers the permission and
 * result launchers, and only if needCheckPermissions or needJumpForResult return true. Title bar
 * clicks come in through onTitleClick and are dispatched by location.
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
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.talvotia.title.TitleBaseView;

import app.activity.TitleActivity;
import app.base.activity.TitleActivityDefImpls;
import app.dialog.BackKeyDialog;
import app.dialog.ConfirmDialog;
import app.dialog.LoadingDialog;
import app.base.util.DialogManager;
import app.base.util.KeyboardUtils;
import app.base.util.ResourceText;
import app.base.util.ToastUtils;

import java.util.Map;

/**
 * 继承自FrameAnimActivity
 * 添加了弹框，权限申请，标题栏等
 */
public class FrameBaseActivity extends FrameAnimActivity implements TitleActivity, TitleBaseView.OnTitleClickListener {

	/**
	 * Null unless needCheckPermissions returned true in onCreate; checkPermissions does nothing
	 * while it is null.
	 */
	private ActivityResultLauncher<String[]> activityResultLauncher;
	/**
	 * Null unless needJumpForResult returned true; subclasses launch through
	 * getIntentActivityResultLauncher and receive the outcome in onActivityResultOk or
	 * onActivityResultCancel.
	 */
	private ActivityResultLauncher<Intent> intentActivityResultLauncher;

	/**
	 * root view background color change
	 */
	public final void changeBackground(@ColorInt int color) {

		View view = getContentRoot(this);

		// With no content root yet, the color change is dropped.
		if (view != null) {
			view.setBackgroundColor(color);
		}
	}
	
	
	public final void checkPermissions(String per) {
		
		checkPermissions(new String[] { per });
		
	}


	public final void dismissMaskView() {

		DialogManager.dismissBaseDialog(this);
	}

	public final void dismissProgress() {

		DialogManager.dismissWaitDialog(this);
	}

	public final View findViewByMaskViewId(@IdRes int id) {

		return DialogManager.findDialogView(this, id);
	}

	public final View findViewWithTag(Object tag) {

		ViewGroup rootView = getRootView();
		// Searches only under the content root, and gives null when there is none.
		return rootView == null ? null : rootView.findViewWithTag(tag);
	}

	public ActivityResultLauncher<Intent> getIntentActivityResultLauncher() {
		return intentActivityResultLauncher;
	}

	public final ViewGroup getRootView() {
		return getContentRoot(this);
	}

	public final void hideInput() {

		KeyboardUtils.hideSoftInput(getRootView());
	}

	/**
	 * 监听头视图点击左部返回键
	 */
	public void onClickTitleLeft() {

		// Goes through FrameAnimActivity.finish, so the keyboard is hidden and the close
		// transition plays.
		this.finish();

	}

	/**
	 * Registers the permission and activity result callbacks when the subclass asks for them.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// onInit runs before the launchers are registered, so a checkPermissions call made during
		// onInit finds a null launcher and does nothing.
		onInit(savedInstanceState);
		// Registration happens in onCreate because the framework requires
		// registerForActivityResult before the activity is started; the flag is read only this
		// once.
		if(needCheckPermissions()) {
			activityResultLauncher =  registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), map -> {

				// Each permission in the result gets its own callback: asking for two and being
				// granted one gives one onPermissionsAccept and one onPermissionsRefuse.
				for (Map.Entry<String, Boolean> entry : map.entrySet()) {
					boolean granted;
					granted = entry.getValue();
					String permission = entry.getKey();
					if (granted) {
						onPermissionsAccept(permission);
					} else {
						onPermissionsRefuse(permission);
					}
				}
			});
		}


		if (needJumpForResult()) {
			intentActivityResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {

				@Override
				public void onActivityResult(ActivityResult result) {

					Intent intent = result.getData();
					// Any code other than RESULT_OK, including RESULT_CANCELED or custom codes,
					// goes to onActivityResultCancel, and the intent may be null.
					if (result.getResultCode() == Activity.RESULT_OK) {

						onActivityResultOk(intent);
					} else {

						onActivityResultCancel(intent);
					}

				}
			});

		}

	}

	public void onInit(@Nullable Bundle savedInstanceState) {

		onViewCreated(this, savedInstanceState, this);

	}



	@Override
	public final void onTitleClick(int location) {
		// Location 1 finishes the activity, 3 calls onReady, and any other value, such as 2, goes
		// to onTitleClickDefault.
		switch (location) {
		case 1:
			onClickTitleLeft();
			break;

			case 3:
				onReady();
				break;

		default:
			onTitleClickDefault(location);
			break;

		}

	}

	public final void showDialog(@StringRes int msgId, @StringRes int negativeBtnId, @StringRes int positiveBtnId) {

		// Resolves each string id through ResourceText and passes no title and no listener.
		showDialog(null, ResourceText.getStringOrNull(this, msgId),
				ResourceText.getStringOrNull(this, negativeBtnId), ResourceText.getStringOrNull(this, positiveBtnId), null);
	}

	public final void showMaskView(@LayoutRes int contentViewId) {
		
		DialogManager.showContentView(this, contentViewId, maskViewCanceledOnTouchOutside());
	}

	/**
	 * 显示加载动画(包含 加载文本)
	 */
	public final void showProgress() {

		showProgress(null,null);
	}

	public final void showTip(@StringRes int id ) {
		
		ToastUtils.showToast(this, id);
	}

	/**
	 * Requests the given permissions when permission checking is enabled.
	 */
	public final void checkPermissions( String[] permissions) {

		// Without a registered launcher the request is silently skipped and neither permission
		// callback runs.
		if (activityResultLauncher != null) {

			activityResultLauncher.launch(permissions);
		}

	}

	public final void showDialog(@StringRes int msgId, @StringRes int negativeBtnId, @StringRes int positiveBtnId,
			ConfirmDialog.ButtonClickListener buttonOperaListener) {

		showDialog(null, ResourceText.getStringOrNull(this, msgId),
				ResourceText.getStringOrNull(this, negativeBtnId), ResourceText.getStringOrNull(this, positiveBtnId), buttonOperaListener);
	}

	public final void showMaskView(View view , int animStyleId, int gravity, BackKeyDialog.BackKeyListener onBackKeyClickListener) {

		// The outside-touch setting comes from maskViewCanceledOnTouchOutside, as in the layout
		// overload above.
		DialogManager.showCustomView(this, view,animStyleId, gravity , maskViewCanceledOnTouchOutside(), onBackKeyClickListener);
	}

	public final void showProgress(String text) {
		
		showProgress(text, null);
	}

	/**
	 * 显示提示
	 */
	public final void showTip(CharSequence charSequence) {
		
		// This overload passes no context to ToastUtils, unlike the string-id one.
		ToastUtils.showToast( charSequence);
	}
	
	
	public final void showDialog(@StringRes int titleId, @StringRes int msgId, @StringRes int negativeBtnId, 
			@StringRes int positiveBtnId, ConfirmDialog.ButtonClickListener buttonOperaListener) {
		
		showDialog(ResourceText.getStringOrNull(this, titleId), ResourceText.getStringOrNull(this, msgId),
				ResourceText.getStringOrNull(this, negativeBtnId), ResourceText.getStringOrNull(this, positiveBtnId), buttonOperaListener);
	}
	
	public final void showProgress(LoadingDialog.BackPressedListener r){
		
		showProgress(null, r);
	}
	
	public final void showDialog(String msg, String negativeBtn, String positiveBtn, ConfirmDialog.ButtonClickListener buttonOperaListener) {

		showDialog(null, msg, negativeBtn, positiveBtn, buttonOperaListener);
	}
	
	public final void showProgress(String text, LoadingDialog.BackPressedListener r) {

		DialogManager.showWaitDialogWithText(this, text, r);
	}
	
	public final void showDialog(String titleString, String msgString , String negativeBtnString, String positiveBtnString, ConfirmDialog.ButtonClickListener buttonOperaListener) {

		DialogManager.showDialogWithStringListener(this, titleString, msgString, negativeBtnString, positiveBtnString, buttonOperaListener);
	}


	public final void showDialog(String titleString, String msgString , String leftBtnString, String rightBtnString, boolean b , ConfirmDialog.ButtonClickListener buttonOperaListener) {
		// The boolean is passed on to DialogManager unchanged.
		DialogManager.showDialogWithStringFlags(this, titleString, msgString, leftBtnString, rightBtnString, b, buttonOperaListener);
	}



	@Override
	public boolean isTitleHidden() {
		return TitleActivityDefImpls.isTitleHidden(this);
	}



	@Override
	public void beforeInit() {
		TitleActivityDefImpls.beforeInit(this);
	}

	@Override
	public ViewGroup getContentRoot(Activity activity) {
		return TitleActivityDefImpls.getContentRoot(this,activity);
	}

	@Override
	public void onActivityAttach(Activity activity) {
		TitleActivityDefImpls.onActivityAttach(this,activity);
	}


	@Override
	public void onReady() {
		TitleActivityDefImpls.onReady(this);
	}

	@Override
	public void onNoTitleInit() {
		TitleActivityDefImpls.onNoTitleInit(this);
	}

	@Override
	public int getContentLayoutMode() {
		return TitleActivityDefImpls.getContentLayoutMode(this);
	}

	@Override
	public void initTitle(Activity activity, TitleBaseView.OnTitleClickListener listener) {
		TitleActivityDefImpls.initTitle(this,activity,listener);
	}

	@Override
	public void addTitle(Activity activity, TitleBaseView.OnTitleClickListener listener, ViewGroup group, int index) {
		TitleActivityDefImpls.addTitle(this,activity,listener,group,index);
	}

	@Override
	public void handleIntent(Intent intent) {
		TitleActivityDefImpls.handleIntent(this,intent);
	}

	@Override
	public void initBundle(Bundle bundle) {
		TitleActivityDefImpls.initBundle(this,bundle);
	}


	/**
	 * onCreate默认调用onInit, onInit中其他自动
	 */
	@Override
	public void onViewCreated(Activity activity, Bundle savedInstanceState, TitleBaseView.OnTitleClickListener listener) {
		TitleActivityDefImpls.onViewCreated(this,activity,savedInstanceState,listener);
	}


	/**
	 * Default for both showMaskView overloads; subclasses override it to keep the mask open when
	 * the user touches outside.
	 */
	public boolean maskViewCanceledOnTouchOutside() {
		return true;
	}
	@Override
	public int getCustomLayoutRes() {
		return TitleActivityDefImpls.getCustomLayoutRes(this);
	}

	/**
	 * Read once in onCreate, so the value must already be fixed by then; later changes have no
	 * effect.
	 */
	public boolean needCheckPermissions() {
		return false;
	}

	/**
	 * Read once in onCreate, like needCheckPermissions.
	 */
	public boolean needJumpForResult() {
		return false;
	}

	/**
	 * Empty hook, called for any result that is not RESULT_OK.
	 */
	public void onActivityResultCancel(Intent data) {

	}

	public void onActivityResultOk(Intent data) {

	}
	@Override
	public View getCustomView() {
		return TitleActivityDefImpls.getCustomView(this);
	}


	@Override
	public void onInitEnd() {
		TitleActivityDefImpls.onInitEnd(this);
	}

	/**
	 * Empty hook, called once for each permission granted in a request.
	 */
	public void onPermissionsAccept(String permission) {

	}

	public void onPermissionsRefuse(String permission) {

	}
	/**
	 * Empty hook for title locations other than 1 and 3.
	 */
	public void onTitleClickDefault(int location) {

	}

	@Override
	public View getTitleView() {
		return TitleActivityDefImpls.getTitleView(this);
	}

	@Override
	public int getTitleLayoutRes() {
		return TitleActivityDefImpls.getTitleLayoutRes(this);
	}
	@Override
	public int getTitleTextRes() {
		return TitleActivityDefImpls.getTitleTextRes(this);
	}

	@Override
	public String getTitleText() {
		return TitleActivityDefImpls.getTitleText(this);
	}
	@Override
	public int getContentLayoutRes() {
		return TitleActivityDefImpls.getContentLayoutRes(this);
	}

	@Override
	public View getContentView() {
		return TitleActivityDefImpls.getContentView(this);
	}







}
