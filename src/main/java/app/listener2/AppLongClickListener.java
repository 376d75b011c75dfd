/*
 * Handles a long press on a grid item: only while the activity's tabPosition is 4 does it read the
 * pressed AppInfo from the adapter and open the system uninstall prompt for its package, and it
 * refuses its own hard-coded package with a toast. Every path returns false, so the long press is
 * never reported as consumed.
 */
package app.listener2;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.auth.Logger;
import com.renrerio.store.MyMainActivity;

public class AppLongClickListener implements AdapterView.OnItemLongClickListener {

    public final MyMainActivity activity;

    public AppLongClickListener(MyMainActivity activity) {

        this.activity = activity;

    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            AppInfo appInfo;
         Logger.info("gridView的长按事件 ");
        if (activity.tabPosition == 4) {
        	 Logger.info("删除mAppGridView ");
            appInfo = (AppInfo) parent.getAdapter().getItem(position);

            Logger.info("appItem packageName="+appInfo.packageName);
          if ("com.renrerio.store".equals(appInfo.packageName))
            {
            	Toast.makeText(this.activity.appContext, "本应用不可卸载", Toast.LENGTH_SHORT).show();
            	return false;
            }
            // fromParts builds a package:<name> URI, the form ACTION_DELETE expects for naming the
            // app to remove.
            Uri packageUri = Uri.fromParts("package", appInfo.packageName, null);
            Logger.info("uri="+packageUri);

            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
            activity.startActivity(uninstallIntent);
            Logger.info("all=" + activity.pageList.size());
        }
        return false;
    }
}
