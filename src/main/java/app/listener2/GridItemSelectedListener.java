/*
 * Tracks the grid's selected cell in gridSelIndex and selectedApp. While the hint view is visible,
 * it also works on the last category's list. An app with status 1 under the selection is switched
 * to status -1 and redrawn, and its old status is kept in pendingApp. When the selection moves to
 * another cell, that saved status is written back first.
 */
package app.listener2;

import android.view.View;
import android.widget.AdapterView;

import app.auth.Logger;
import app.store.ui.UpdateAppAdapter;
import com.renrerio.store.MyMainActivity;

import java.util.List;

public class GridItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final MyMainActivity activity;

    public GridItemSelectedListener(MyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (activity.hintView.getVisibility() == View.VISIBLE) {  
            Logger.info("glGridV onItemSelected " + position + " pageIndex = " +activity.pageIndex);
           	int lastCategory = activity.pageCount - 1;
			List<AppInfo> list = activity.pageList.get(lastCategory).apps;
          	Logger.info("app size="+list.size());
            AppInfo app;
            if (activity.gridSelIndex != position) {
                // pendingApp carries only the package name and status, so the entry is found with
                // indexOf, which matches through AppInfo.equals; pendingApp is cleared whether or
                // not a match is found.
                if (activity.pendingApp != null) {
                    int index = list.indexOf(activity.pendingApp);
                    if (index >= 0) {
                        app = list.get(index);
                        app.status = activity.pendingApp.status;
                        ((UpdateAppAdapter) activity.gridView.getAdapter()).updateItem(0, app);
                    }
                    activity.pendingApp = null;
                }
            }

            activity.gridSelIndex = position;
            // This uses the same nine-per-page mapping as clicks: page 1, position 0 gives index
            // 9.
            int index = activity.pageIndex * 9 + position;
            if (index < list.size()) {
                app = list.get(index);
                if (app.status == 1) {
                	Logger.info("更新");
                    activity.pendingApp = new AppInfo(null, app.packageName, null,0, app.status, null, 0,0, null,null,null,null,null,null);
                    app.status = -1;
                    ((UpdateAppAdapter) activity.gridView.getAdapter()).updateItem(1, app);
               }
            }
        }
        activity.gridSelIndex = position;
        activity.selectedApp = (AppInfo) parent.getAdapter().getItem(position);
          Logger.info("mAppGridView 选中第"+activity.gridSelIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
