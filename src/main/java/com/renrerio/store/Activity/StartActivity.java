/*
 * Entry screen shown before the store. initViews shows the config's disclaimer, wires the enter
 * button and shows a loading popup that the back key and outside touches cannot dismiss. It then
 * starts StartupConfigLoader on a background thread named auth-flow. Navigation to
 * MainPageActivity happens only in checkPermissionsAndEnter, which is reached from the enter key
 * once appsData is set, or from the permission callback after every request succeeds. That method
 * asks for any missing permissions first and retries after the user answers. appsData is not
 * assigned anywhere in this class, so the key handler refuses to proceed while it is still null.
 */
package com.renrerio.store.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.startup.StartClickListener;
import app.startup.StartupConfigLoader;
import app.auth.AuthClient;

import com.renrerio.store.R;
import com.renrerio.store.bean.AppsData;
import com.renrerio.store.utils.StoreUtils;
import com.lxj.xpopup.animator.ShadowBgAnimator;
import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BubbleAttachPopupView;
import com.lxj.xpopup.core.FullScreenDialog;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.core.PopupSoftInputListener;
import com.lxj.xpopup.core.PositionPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.lxj.xpopup.util.SoftInputLayoutListener;
import com.lxj.xpopup.util.XPopupUtils;

public class StartActivity extends BaseActivity {
	
	public static final int FIRST_INDEX = 0;

    public AppsData appsData;

	public AuthClient permissionChecker;
	/**
	 * Volatile so its value is visible across threads; it is set to true only just before the main
	 * page is started.
	 */
	public volatile boolean entered = false;
	
	public TextView enterButton;
	public TextView disclaimerView;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_start;
	}

	@Override
	public void initViews() {
		permissionChecker = new AuthClient(this);
		enterButton = findViewById(R.id.activity_start_btn);
		disclaimerView = findViewById(R.id.disclaimer);
		// Without either view the activity closes immediately and no popup or loader thread is
		// started.
		if(enterButton == null || disclaimerView == null) {
			showToast("界面初始化失败");
			finish();
			return;
		}

		// The config is parsed here only for the disclaimer; the layout's own text stays when the
		// parse fails or the disclaimer is empty.
		AppsData data = StoreUtils.parseAppsData(configPath);
		if(disclaimerView != null && data != null && !TextUtils.isEmpty(data.getDisclaimer())) {
			disclaimerView.setText(data.getDisclaimer());
		}

		enterButton.setOnClickListener(new StartClickListener(this));

		// 加载弹窗：不允许返回键或点击外部关闭
		PopupInfo popupInfo = new PopupInfo();
		// The chained assignment sets both dismissal flags to FALSE at once.
		popupInfo.isDismissOnTouchOutside = popupInfo.isDismissOnBackPressed = Boolean.FALSE;
		LoadingPopupView loadingView = new LoadingPopupView(this, 0);
		loadingView.title = "";
		loadingView.setup();
		loadingView.style = 1;
		loadingView.setup();
		loadingView.popupInfo = popupInfo;
		Activity hostActivity = XPopupUtils.context2Activity(loadingView);
		// The popup is shown only while the host activity is alive and not finishing.
		if(hostActivity != null && !hostActivity.isFinishing()) {
			if(loadingView.popupInfo == null) {
				throw new IllegalArgumentException("popupInfo is null, if your popup object is reused, do not set isDestroyOnDismiss(true) !");
			}
			int popupStatus = loadingView.popupStatus;
			// When the status is already 2 or 4, nothing is shown. Otherwise the status is set to
			// 2 before the dialog work, so a repeated call takes the skip branch.
			if(popupStatus != 2 && popupStatus != 4) {
				loadingView.popupStatus = 2;
				Dialog dialog = loadingView.dialog;
				// An existing dialog that is already showing is left as it is.
				if(dialog == null || !dialog.isShowing()) {
					if(loadingView.popupInfo == null) {
						throw new IllegalArgumentException("如果弹窗对象是复用的，则不要设置isDestroyOnDismiss(true)");
					}
					if(loadingView.getContext() instanceof FragmentActivity) {
						((FragmentActivity) loadingView.getContext()).getLifecycle().addObserver(loadingView);
					}
					loadingView.prepare();
					// The FullScreenDialog is created once and reused. The popup view is first
					// detached from any previous parent, because a view can only belong to one
					// parent.
					if(loadingView.dialog == null) {
						FullScreenDialog fullScreenDialog = new FullScreenDialog(loadingView.getContext());
						if(loadingView.getParent() != null) {
							((ViewGroup) loadingView.getParent()).removeView(loadingView);
						}
						fullScreenDialog.contentView = loadingView;
						loadingView.dialog = fullScreenDialog;
					}
					Activity dialogActivity = XPopupUtils.context2Activity(loadingView);
					if(dialogActivity != null && !dialogActivity.isFinishing() && !loadingView.dialog.isShowing()) {
						loadingView.dialog.show();
					}
					// 监听软键盘变化
					Window hostWindow = loadingView.getHostWindow();
					PopupSoftInputListener softInputListener = new PopupSoftInputListener(loadingView);
					// The flag is cleared only when set.
					if((hostWindow.getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
						hostWindow.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
					}
					FrameLayout contentLayout = hostWindow.findViewById(android.R.id.content);
					// The window's current hidden height is passed in a one-element array, so that
					// the listener and this code share one slot.
					int[] invisibleHeight = {KeyboardUtils.getDecorViewInvisibleHeight(hostWindow)};
					SoftInputLayoutListener layoutListener = new SoftInputLayoutListener(hostWindow, invisibleHeight, softInputListener);
					contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
					// Registered under the popup's view id in KeyboardUtils.layoutListeners, next
					// to the observer attached to the content frame.
					KeyboardUtils.layoutListeners.append(loadingView.getId(), layoutListener);
					// The shadow animator is built once, from the popup's animation duration and
					// shadow color, and kept on the popup.
					if(loadingView.shadowBgAnimator == null) {
						loadingView.shadowBgAnimator = new ShadowBgAnimator(loadingView, loadingView.getAnimationDuration(), loadingView.getShadowBgColor());
					}
					// For popups outside these four types, the show animation runs only before
					// first creation; for the four attach or position types it runs on every show.
					if(!((Object) loadingView instanceof AttachPopupView)
							&& !((Object) loadingView instanceof BubbleAttachPopupView)
							&& !((Object) loadingView instanceof PartShadowPopupView)
							&& !((Object) loadingView instanceof PositionPopupView)) {
						if(!loadingView.isCreated) {
							loadingView.doShowAnimation();
						}
					} else {
						loadingView.doShowAnimation();
					}
					// Guarded by isCreated, so this setup runs once per popup.
					if(!loadingView.isCreated) {
						loadingView.isCreated = true;
						loadingView.onCreate();
						loadingView.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
					}
					// initTask is posted to the popup's handler, so it runs on a later pass of the
					// message loop, after this method returns.
					loadingView.handler.post(loadingView.initTask);
				}
			}
		}
		// Kept in BaseActivity.popupView so that code holding this activity can reach the loading
		// popup.
		popupView = loadingView;

		// The loader receives this activity and runs off the main thread, so the UI stays
		// responsive while it works.
		new Thread(new StartupConfigLoader(this), "auth-flow").start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only center and enter keys are handled. While appsData is null the key is consumed with
		// an error toast; otherwise entry is attempted and the key still goes on to the
		// superclass.
		if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            if(appsData == null) {
				showToast(getString(R.string.layout_start_error));
                return true;

			}
			checkPermissionsAndEnter();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public final void checkPermissionsAndEnter() {
    	boolean isPermissionsActive = true;
    	// Stops at the first permission that is not granted, then requests the full list under
    	// code 1001, which onRequestPermissionsResult matches.
    	for(String permission : getRequiredPermissions()) {
			int hasPermission = this.checkSelfPermission(permission);
			if (hasPermission != PackageManager.PERMISSION_GRANTED) {
				isPermissionsActive = false;
				break;
			}
		}
		if(!isPermissionsActive) {
    		requestPermissions(getRequiredPermissions(), 1001);
    		return;
    	}
    	// When every permission is held, the flag is set, the main page is started, and this
    	// screen is finished so it is not left on the back stack.
    	entered = true;
		Intent intent = new Intent(StartActivity.this, MainPageActivity.class);
		startActivity(intent);
		finish();
    }
    
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1001: {
				// Android delivers an empty results array when the request is interrupted, so that
				// case gets its own message.
				if (grantResults.length == 0) {
					showToast("未授予权限，无法进入应用市场");
					return;
				}
				// A single denial stops entry; for example, results of granted, denied, granted
				// show the second toast.
				for (int result : grantResults) {
					if (result != PackageManager.PERMISSION_GRANTED) {
						showToast("请先授予权限后再进入");
						return;
					}
				}
				// Runs the permission check again rather than entering directly, so entry happens
				// only after it confirms that every permission is held.
				checkPermissionsAndEnter();
			}
		}
	}
	
	public final String[] getRequiredPermissions() {
		String[] permissions;
		// Android 10 起不再申请写外部存储权限
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			permissions = new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.READ_PHONE_STATE
			};
		} else {
			permissions = new String[] {
					Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.READ_PHONE_STATE
			};
		}
		
		return permissions;
	}

}
