/*
 * Handles taps on the category grid. It first records the tapped position and view on the main
 * activity. It then loads that category's apps into the grid. Positions 0 to 4 each take the page
 * with the same number from the activity's pageList, reset pageIndex to 0 and call
 * loadOtherGridData with the same arguments. Any other position only records the position and
 * view. Position 0 shows the feature layout, and positions 1 to 4 hide it when it is visible; each
 * case handles the hint view in its own way. All state lives on the activity, reached through the
 * handler's activity field.
 */
package app.listener2;

import android.view.View;
import android.widget.AdapterView;

import com.renrerio.store.MyMainActivity;

import java.util.List;

import app.auth.Logger;

/**
 * 分类 Grid 点击监听器，按点击位置加载对应分类的应用列表。
 */
public class CategoryClickListener implements android.widget.AdapterView.OnItemClickListener {

    /**
     * Handler whose activity field holds all the state this listener reads and writes; it is read
     * again on each click.
     */
    public final MyMainActivity.MainHandler owner;

    public CategoryClickListener(MyMainActivity.MainHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View clickedView,
                            int position, long id) {
        MyMainActivity activity = owner.activity;

        // Set before the switch, so a position outside 0 to 4 still updates tabPosition and
        // rootView without loading anything.
        activity.tabPosition = position;
        activity.rootView    = clickedView;

        Logger.info("点击 " + position);

        Logger.info("设置mAppGridView有焦点");

        // Each case calls pageList.get(position), so pageList needs at least position+1 pages; for
        // example, tapping position 3 with only three pages loaded makes get(3) throw
        // IndexOutOfBoundsException.
        switch (position) {
            case 0: {
                // 装机必备：显示首页 Banner
                activity.featureLayout.setVisibility(View.VISIBLE);
                activity.hintView.setVisibility(View.GONE);
                Logger.info("选中" + position);
                List<AppInfo> recommendApps =
                        owner.activity.pageList.get(0).apps;
                Logger.info("装机必备" + recommendApps.size());
                // Every case resets pageIndex to 0 before loading, so a category switch does not
                // carry over the previous category's page index.
                activity.pageIndex = 0;
                // Every case passes 0, true, false, false and only the list differs;
                // CategorySelectListener uses the same arguments, so a change here alone makes the
                // two paths disagree.
                activity.loadOtherGridData(recommendApps,
                        0, true, false, false);
                break;
            }

            case 1: {
                // 隐藏首页 Banner
                if (owner.activity.featureLayout.getVisibility() == View.VISIBLE) {
                    owner.activity.featureLayout.setVisibility(View.GONE);
                    owner.activity.downloadText.setVisibility(View.GONE);
                }
                owner.activity.hintView.setVisibility(View.GONE);
                activity.pageIndex = 0;
                List<AppInfo> homeVideoApps =
                        owner.activity.pageList.get(1).apps;
                Logger.info("加载音像视频" + homeVideoApps.size());
                activity.loadOtherGridData(homeVideoApps,
                        0, true, false, false);
                break;
            }

            case 2: {
                // 隐藏首页 Banner
                if (owner.activity.featureLayout.getVisibility() == View.VISIBLE) {
                    owner.activity.featureLayout.setVisibility(View.GONE);
                    owner.activity.downloadText.setVisibility(View.GONE);
                }
                owner.activity.hintView.setVisibility(View.GONE);
                activity.pageIndex = 0;
                List<AppInfo> assistApps =
                        owner.activity.pageList.get(2).apps;
                Logger.info("加载应用工具" + assistApps.size());
                activity.loadOtherGridData(assistApps,
                        0, true, false, false);
                break;
            }

            case 3: {
                if (owner.activity.featureLayout.getVisibility() == View.VISIBLE) {
                    owner.activity.featureLayout.setVisibility(View.GONE);
                    owner.activity.downloadText.setVisibility(View.GONE);
                }
                // Unlike positions 1 and 2, the hint is hidden only while the app list view is
                // visible; otherwise it keeps its previous state.
                if (owner.activity.appListView.getVisibility() == View.VISIBLE) {
                    owner.activity.hintView.setVisibility(View.GONE);
                }
                activity.pageIndex = 0;
                List<AppInfo> gameApps =
                        owner.activity.pageList.get(3).apps;
                Logger.info("加载游戏娱乐" + gameApps.size());
                activity.loadOtherGridData(gameApps,
                        0, true, false, false);
                break;
            }

            case 4: {
                if (owner.activity.featureLayout.getVisibility() == View.VISIBLE) {
                    owner.activity.featureLayout.setVisibility(View.GONE);
                    owner.activity.downloadText.setVisibility(View.GONE);
                }
                // Position 4 is the only case that shows the hint view.
                owner.activity.hintView.setVisibility(View.VISIBLE);
                activity.pageIndex = 0;
                // Only position 4 also stores its list in activity.appList, so appList keeps this
                // list while the other categories load without touching it.
                activity.appList = activity.pageList
                        .get(4).apps;
                Logger.info("加载更多工具" + owner.activity.appList.size());
                activity.loadOtherGridData(activity.appList,
                        0, true, false, false);
                break;
            }

            // Positions beyond 4 change nothing except the tabPosition and rootView set above.
            default:
                break;
        }
    }
}
