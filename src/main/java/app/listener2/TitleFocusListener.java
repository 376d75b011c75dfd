/*
 * When a category title gains focus, it records the title's trimmed text as currentCategory,
 * clears the background of every title in titleRow and highlights the focused one. It then shows
 * the tab row and grid that match the title's position in categoryNames. Positions 0 to 3 use
 * tabRows[0] or tabRows[1] with the recommended grid or the shared other grid, while position 4
 * uses tabRows[2] and glGridView. A name missing from the list, or at a later position, only gets
 * the highlight. Losing focus does nothing.
 */
package app.listener2;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import app.auth.Logger;
import com.renrerio.store.MainActivity;
import com.renrerio.store.R;

import java.util.List;

/** 标题栏 获得焦点 **/
public class TitleFocusListener implements View.OnFocusChangeListener {
    public final MainActivity activity;

    public TitleFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        Logger.debug("kindTitleVArr onFocusChange " + hasFocus);
        if (hasFocus) {
            // The trimmed title text is the key looked up in categoryNames below, so titles must
            // match those names exactly after trimming.
            activity.currentCategory = ((TextView) view).getText().toString().trim();
            // 只有获得焦点的标题高亮
            for (int i = 0; i < activity.titleRow.getChildCount(); i++) {
                activity.titleRow.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }
			MainActivity.highlightView(activity, view, R.drawable.menutypeselectbg, 20, 20, 10, 10);

            // The switch uses arrow cases, which do not fall through; an index of -1 matches none
            // of them.
            switch (activity.categoryNames.indexOf(activity.currentCategory)) {
                case 0 -> { /**推荐有焦点 加载 推荐的数据**/
                    Logger.info("推荐有焦点 加载 推荐的数据");
                    // The recommended grid is reloaded only when its row was hidden, so refocusing
                    // this title keeps the current page and selection. Paging state is reset to
                    // the first page before loading.
                    activity.titleIndex = 0;

                    if (activity.tabRows[0].getVisibility() == View.GONE) {
                        activity.tabRows[0].setVisibility(View.VISIBLE);
                        activity.pageIndex = 0;
                        activity.selectedIndex = 0;
                        List<AppInfo> tjlist = activity.appGroups.get(0).apps;
                        activity.loadTJGridData(tjlist, 0, true, false, false);
                    }
                    // Hiding the other two rows leaves only the recommended row visible.
                    if (activity.tabRows[1].getVisibility() == View.VISIBLE)
                        activity.tabRows[1].setVisibility(View.GONE);
                    if (activity.tabRows[2].getVisibility() == View.VISIBLE)
                        activity.tabRows[2].setVisibility(View.GONE);
                }
                case 1 -> {
                    activity.titleIndex = 1;
                    // The posted runnable runs after the current event on the UI thread; it clears
                    // the shared grid's selection and makes the grid unfocusable.
                    activity.otherGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.otherGridView.setSelection(-1);
                            activity.otherGridView.setFocusable(false);
                            activity.otherGridView.setFocusableInTouchMode(false);
                        }
                    });

                    // Titles 1 to 3 share tabRows[1] and otherGridView, and data is loaded only
                    // when that row was hidden. Moving straight between these titles while the row
                    // stays visible leaves the grid's data as it is.
                    if (activity.tabRows[1].getVisibility() == View.GONE) {
                        activity.tabRows[1].setVisibility(View.VISIBLE);
                        activity.pageIndex = 0;
                        activity.selectedIndex = 0;
                        List<AppInfo> apps = activity.appGroups.get(1).apps;
                        activity.loadOtherGridData(apps, activity.selectedIndex, true, false, false);
                    }
                    if (activity.tabRows[0].getVisibility() == View.VISIBLE)
                        activity.tabRows[0].setVisibility(View.GONE);
                    if (activity.tabRows[2].getVisibility() == View.VISIBLE)
                        activity.tabRows[2].setVisibility(View.GONE);
                }
                case 2 -> {
                    activity.titleIndex = 2;
                    activity.otherGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.otherGridView.setSelection(-1);
                            activity.otherGridView.setFocusable(false);
                            activity.otherGridView.setFocusableInTouchMode(false);
                        }
                    });
                    if (activity.tabRows[1].getVisibility() == View.GONE) {
                        activity.tabRows[1].setVisibility(View.VISIBLE);
                        // Loads the same way as title 1, but from group 2 of appGroups.
                        List<AppInfo> apps = activity.appGroups.get(2).apps;
                        activity.pageIndex = 0;
                        activity.selectedIndex = 0;
                        activity.loadOtherGridData(apps, 0, true, false, false);
                    }
                    if (activity.tabRows[0].getVisibility() == View.VISIBLE)
                        activity.tabRows[0].setVisibility(View.GONE);
                    if (activity.tabRows[2].getVisibility() == View.VISIBLE)
                        activity.tabRows[2].setVisibility(View.GONE);
                }

                case 3 -> {
                    activity.titleIndex = 3;
                    activity.otherGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.otherGridView.setSelection(-1);
                            activity.otherGridView.setFocusable(false);
                            activity.otherGridView.setFocusableInTouchMode(false);
                        }
                    });
                    if (activity.tabRows[1].getVisibility() == View.GONE) {
                        activity.tabRows[1].setVisibility(View.VISIBLE);
                        // Loads group 3 of appGroups into the shared grid.
                        List<AppInfo> apps = activity.appGroups.get(3).apps;
                        activity.pageIndex = 0;
                        activity.selectedIndex = 0;
                        activity.loadOtherGridData(apps, 0, true, false, false);
                    }
                    if (activity.tabRows[0].getVisibility() == View.VISIBLE)
                        activity.tabRows[0].setVisibility(View.GONE);
                    if (activity.tabRows[2].getVisibility() == View.VISIBLE)
                        activity.tabRows[2].setVisibility(View.GONE);
                }
                case 4 -> {
                    activity.titleIndex = 4;
                    // Title 4 has its own grid, glGridView, which is cleared the same way after
                    // the current event.
                    activity.glGridView.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.glGridView.setSelection(-1);
                            activity.glGridView.setFocusable(false);
                            activity.glGridView.setFocusableInTouchMode(false);
                        }
                    });

                    if (activity.tabRows[2].getVisibility() == View.GONE) {
                        activity.tabRows[2].setVisibility(View.VISIBLE);
                        activity.pageIndex = 0;
                        activity.selectedIndex = 0;
                        // Reads the last group, index categoryCount - 1, instead of a fixed index:
                        // with categoryCount 6 this is group 5.
                        List<AppInfo> apps = activity.appGroups.get(activity.categoryCount - 1).apps;
                        activity.loadGlGridData(apps, activity.selectedIndex, true, false, false);
                    }
                    if (activity.tabRows[0].getVisibility() == View.VISIBLE)
                        activity.tabRows[0].setVisibility(View.GONE);
                    if (activity.tabRows[1].getVisibility() == View.VISIBLE)
                        activity.tabRows[1].setVisibility(View.GONE);
                }
            }
        }
    }
}
