/*
 * Queues a download for every app in the first group whose status is 0 or 1. Each is marked with
 * status 3 first, so repeated taps skip apps already queued; other statuses are left alone.
 */
package app.listener2;

import android.view.View;

import app.auth.Logger;
import com.renrerio.store.MyMainActivity;

public class InstallAllClickListener implements View.OnClickListener {
    public final MyMainActivity activity;

    public InstallAllClickListener(MyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Logger.info("一键安装的点击事件 ");
        // Only group 0 of pageList is scanned, whatever tab is showing.
        int num = activity.pageList.get(0).apps.size();

        AppInfo appinfo;   
        Logger.info("需要下载num="+num);
        for (int i = 0; i < num; i++) {
            appinfo = activity.pageList.get(0).apps.get(i); 
              int status = appinfo.status;
              if (0 == status ||
            		  1 == status)
              {
            	  appinfo.status = 3;
            	  activity.taskExecutor.execute(new Thread(activity.new AppDownloadTask(appinfo)));
              }
        }
    }
}
