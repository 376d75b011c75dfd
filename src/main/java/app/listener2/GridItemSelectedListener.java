package app.listener2;

import android.view.View;
import android.widget.AdapterView;

import app.auth.Logger;
import app.store.ui.UpdateAppAdapter;
import com.renrerio.store.MyMainActivity;

import java.util.List;

/**
 * While hintView is visible, an app with status 1 shows status -1 while selected. Its real status
 * is restored once selection moves on.
 */
public class GridItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final MyMainActivity activity;

    public GridItemSelectedListener(MyMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        if (activity.hintView.getVisibility() == View.VISIBLE) {  
            Logger.info("glGridV onItemSelected " + paramInt + " pageIndex = " +activity.pageIndex);
           	int pageIndex = activity.pageCount - 1;
			List<AppInfo> list = activity.pageList.get(pageIndex).apps;
          	Logger.info("app size="+list.size());
            AppInfo obj;
            // When selection moves, the saved status is put back on the matching list entry. The
            // entry is found with indexOf, so it relies on AppInfo equality. pendingApp is cleared
            // even if no entry matches.
            if (activity.gridSelIndex != paramInt) {
                if (activity.pendingApp != null) {
                    int i2 = list.indexOf(activity.pendingApp);
                    if (i2 >= 0) {
                        obj = list.get(i2);
                        obj.status = activity.pendingApp.status;
                        ((UpdateAppAdapter) activity.gridView.getAdapter()).updateItem(0, obj);
                    }
                    activity.pendingApp = null;
                }
            }

            activity.gridSelIndex = paramInt;
            // The absolute index uses 9 per page: page 2, position 4 gives 22.
            int i = activity.pageIndex * 9 + paramInt;
            if (i < list.size()) {
                obj = list.get(i);
                if (obj.status == 1) {
                	Logger.info("更新");
                    // This copy keeps only the package name and original status, enough to restore
                    // them later.
                    activity.pendingApp = new AppInfo(null, obj.packageName, null,0, obj.status, null, 0,0, null,null,null,null,null,null);
                    obj.status = -1;
                    ((UpdateAppAdapter) activity.gridView.getAdapter()).updateItem(1, obj);
               }
            }
        }
        activity.gridSelIndex = paramInt;
        // selectedApp is what the menu key uninstalls.
        activity.selectedApp = ((AppInfo) paramAdapterView.getAdapter().getItem(paramInt));
          Logger.info("mAppGridView 选中第"+activity.gridSelIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> paramAdapterView) {

    }
}
