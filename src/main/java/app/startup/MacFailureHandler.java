/*
 * Posted to the UI thread when the MAC address cannot be read. Unless the activity has already
 * entered or is closing, it dismisses and clears the popup and then shows a toast.
 */
package app.startup;

import com.renrerio.store.Activity.StartActivity;
import com.lxj.xpopup.core.BasePopupView;

public final class MacFailureHandler implements Runnable
{
	public final StartActivity activity;

	public MacFailureHandler(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		StartActivity activity = this.activity;
		if (!activity.entered && !activity.isFinishing() && !activity.isDestroyed()) {
			BasePopupView popupView = activity.popupView;
			if (popupView != null) {
				popupView.dismiss();
				activity.popupView = null;
			}
			activity.showToast("获取Mac地址失败");
		}
	}
}
