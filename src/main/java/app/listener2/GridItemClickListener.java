/*
 * Reacts to a click on a grid cell by finding the app in the current tab's list and either queuing
 * its download or launching it; clicks are ignored while the hint view is showing.
 */
package app.listener2;

import android.view.View;
import android.widget.AdapterView;

import app.auth.Logger;
import com.renrerio.store.MyMainActivity;

import java.util.List;

public class GridItemClickListener implements AdapterView.OnItemClickListener {
    public final MyMainActivity activity;

    public GridItemClickListener(MyMainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.hintView.getVisibility() == View.VISIBLE)
        {
        	return;
        }
        Logger.info("mAppGridView Item中的点击事件" + parent.getAdapter().getItem(position).toString());
        AppPageData appPageData = activity.pageList.get(activity.tabPosition);
        List<AppInfo> list = appPageData.apps;
        // Cells map onto the full list at nine per page: page 2, position 4 gives 2*9+4 = 22. A
        // cell past the end of the list does nothing.
        int index = activity.pageIndex * 9 + position;
        if (index < list.size()) {
            AppInfo app = list.get(index);
            switch(app.status)
			{	
            case 0:
            case 1:
				// Status 3 is set before the task is queued, so a repeated click matches no case
				// and cannot start a second download.
				app.status = 3;
                activity.taskExecutor.execute(new Thread(activity.new AppDownloadTask(app, view)));
				break;
			case 2:
                 //直接启动程序
                 activity.launchApp(app);
				break;
            }
        }
    }
}
