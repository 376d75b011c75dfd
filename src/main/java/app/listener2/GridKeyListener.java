/*
 * Drives D-pad paging and focus moves inside the app grid, which it treats as three columns by
 * three rows with nine cells per page. Up on the top row goes back a page. Down on the bottom row
 * goes forward or hands focus elsewhere. Left on the left column returns focus to the category
 * list. Menu starts uninstalling the selected app while the hint view is shown. Paging writes the
 * activity's pageIndex and redraws through loadOtherGridData.
 */
package app.listener2;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import app.auth.Logger;
import com.renrerio.store.MyMainActivity;
import com.renrerio.store.R;

import java.util.List;

public class GridKeyListener implements View.OnKeyListener {
    public final MyMainActivity activity;

    public GridKeyListener(MyMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Only key-down events act.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return false;
        }
        int index;
        AppPageData group;
        List<AppInfo> apps;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                Logger.info("向上翻页 curSelIndex=" + activity.gridSelIndex + ",pageIndex=" + activity.pageIndex);
                // This is the absolute index of the selected cell in the tab's list: cell 1 on
                // page 2 is 19.
                index = activity.gridSelIndex + activity.pageIndex * 9;
                // Acts only on the top row (positions 0 to 2) when not on the first page. With 9
                // per page, index >= 9 means pageIndex is at least 1.
                if (index >= 9 && index <= 84 && activity.gridSelIndex < 3) {
                    group = activity.pageList.get(activity.tabPosition);
                    int pageCount = group.pageCount;
                    apps = group.apps;
                    if (pageCount == 0) {
                        return false;
                    }
                    // If the decrement drops below zero, the page wraps to the last one, pageCount
                    // - 1.
                    int newPage = activity.pageIndex - 1;
                    if (newPage < 0) {
                    	newPage = pageCount - 1;
                    }
                    if (newPage == activity.pageIndex) {
                        return false;
                    } else {
                        activity.pageIndex = newPage;
            		    if (apps != null && apps.size() > 0) {
                			activity.loadOtherGridData(apps, activity.gridSelIndex, true, true, true);
                		} 
                    }
                }
                // Returns false so the framework still handles the key after any page change.
                return false;
                
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Only the bottom row, cells 6 to 8, reacts; elsewhere normal focus movement
                // handles the key.
                if (activity.gridSelIndex < 6 || activity.gridSelIndex > 8) {
                    return false;
                }
                // 最后一行 加载更多数据
                if (activity.featureLayout.getVisibility() == View.VISIBLE) {
                	activity.appListView.setFocusable(false);
                	activity.appListView.setFocusableInTouchMode(false);
                    activity.gridView.setFocusable(false);
                    activity.gridView.setFocusableInTouchMode(false);
                    activity.progressBar.setFocusable(true);
                    return true;
                }
            	
            	Logger.info("加载更多数据");
                // 如果有更多数据
                group = activity.pageList.get(activity.tabPosition);
                int pageCount = group.pageCount;
                apps = group.apps;
                // 不够整页 显示 没有更多数据了
                if (apps.size() < 10) 
                {  
                	Toast.makeText(this.activity.activityContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (pageCount == 0) return true;
                // Page count is rounded up: 18 apps give 2 pages, and 20 apps give 20/9 + 1 = 3.
                int nPage = (apps.size() % 9 == 0) ? (apps.size() / 9) : (apps.size() / 9 + 1);
				Logger.info("共" + nPage + "页:page"+pageCount);
                int newPage = activity.pageIndex;
                // pageIndex stops at the last page, nPage - 1. There the key loads nothing and is
                // consumed.
                if (newPage < nPage - 1) {
                      	newPage++;
                }
                if (newPage == activity.pageIndex) {
                        Logger.info(" 页数相同了");
                        return true;
                } else {
                    activity.pageIndex = newPage;
	                Logger.info("加载其它的数据");
	                // Unlike the consumed cases above, returning false here lets default handling
	                // see the key after the new page is loaded.
	                activity.loadOtherGridData(apps, activity.gridSelIndex, true, true, true);
	                
	                Logger.info("第" + activity.pageIndex + "页");
	                Logger.info("app数量:=" + apps.size());
	                return false;
                }
                
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Cells 0, 3 and 6 form the left column; any other cell lets the key move focus
                // within the grid.
                if  ((activity.gridSelIndex % 3) != 0) return false;
                Logger.info("选中第" + activity.tabPosition + "个");
                // indexOfChild gives -1 when rootView is not a direct child of the list, and then
                // no row is restyled.
                activity.lastSelection = activity.appListView.indexOfChild(activity.rootView);
                if (activity.lastSelection != -1)
                	activity.appListView.getChildAt(activity.lastSelection).setBackgroundResource(R.drawable.category_sel_bg);
               	activity.appListView.requestFocusFromTouch();
               	// Focus is requested on the category list and its selection set to the current
               	// tab, then focusability is swapped from the grid to the list.
               	activity.appListView.setSelection(activity.tabPosition);
                activity.appListView.setFocusable(true);
                activity.appListView.setFocusableInTouchMode(true);
                activity.gridView.setFocusable(false);
                activity.gridView.setFocusableInTouchMode(false);
                return false;
            case KeyEvent.KEYCODE_MENU:
    		    if (activity.hintView.getVisibility() == View.VISIBLE) {
    		    	/** 按下 menu 键 来删除应用 **/
	                String pkg = activity.selectedApp.packageName;
		            if (pkg != null) {
		                // Compares with the running application's package name, so the running app
		                // is refused with a toast instead of being uninstalled.
		                if (pkg.equals(activity.getApplication().getPackageName()))
		                {
		                	Toast.makeText(this.activity.appContext, "本应用不可卸载", Toast.LENGTH_SHORT).show();
		                	return false;
		                }
		                Uri packageUri = Uri.fromParts("package", activity.selectedApp.packageName, null);
		                Logger.info("uri="+packageUri);
	
		                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		                activity.startActivity(uninstallIntent);
		                Logger.info("all=" + activity.pageList.size());
		                return false;
		            }
		        }
            	break;
            default:
                break;
        }
        return false;
    }
}
