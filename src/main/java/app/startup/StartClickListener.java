/*
 * Click handler for the start action. While appsData is still null, for example before
 * StartupConfigLoader has stored a result, it shows a config-load-failed toast. Otherwise it runs
 * the permission check and entry.
 */
package app.startup;

import android.view.View;

import com.renrerio.store.Activity.StartActivity;
import com.renrerio.store.R;

public final class StartClickListener implements View.OnClickListener
{
	public final StartActivity activity;

	public StartClickListener(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		if (activity.appsData == null) {
			activity.showToast(activity.getString(R.string.config_load_failed));
		} else {
			activity.checkPermissionsAndEnter();
		}
	}
}
