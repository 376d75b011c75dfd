/*
 * Loads a category when an item is selected on an AdapterView, following the grid click path with
 * lighter visibility handling. It records the position and view on the main activity, resets
 * pageIndex and loads the pageList entry with that position through loadOtherGridData. Position 0
 * shows the feature layout but leaves the hint alone. Position 1 hides the feature layout and
 * download text when the layout is visible, and position 2 changes no visibility. Position 3 hides
 * the hint only while the app list is visible, and position 4 shows the hint.
 */
package app.listener2;

import android.view.View;
import android.widget.AdapterView;

import com.renrerio.store.MyMainActivity;

import java.util.List;

import app.auth.Logger;

/**
 * 分类 Spinner 选中监听器，按选中位置加载对应分类的应用列表。
 */
public class CategorySelectListener implements android.widget.AdapterView.OnItemSelectedListener {

    public final MyMainActivity.MainHandler owner;

    public CategorySelectListener(MyMainActivity.MainHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View selectedView,
                               int position, long id) {
        MyMainActivity activity = owner.activity;

        // Recorded before the switch, so a position outside 0 to 4 still updates tabPosition and
        // rootView without loading anything.
        activity.tabPosition = position;
        activity.rootView    = selectedView;

        Logger.info("选中" + position);

        switch (position) {
            case 0: {
                // Unlike the click path, position 0 shows the feature layout but leaves the hint
                // view and download text as they are.
                activity.featureLayout.setVisibility(View.VISIBLE);
                Logger.info("选中" + position);
                List<AppInfo> recommendApps = owner.activity.pageList.get(0).apps;
                Logger.info("装机必备" + recommendApps.size());
                activity.pageIndex = 0;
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
                // As in the click listener, pageList must hold at least position+1 pages, or get
                // throws for that position.
                activity.pageIndex = 0;
                List<AppInfo> homeVideoApps = owner.activity.pageList.get(1).apps;
                Logger.info("加载音像视频" + homeVideoApps.size());
                activity.loadOtherGridData(homeVideoApps,
                        0, true, false, false);
                break;
            }

            case 2: {
                // Position 2 changes no visibility, so the view keeps what the previous selection
                // left; for example, moving from 0 to 2 keeps the feature layout visible.
                activity.pageIndex = 0;
                List<AppInfo> assistApps = owner.activity.pageList.get(2).apps;
                Logger.info("加载应用工具" + assistApps.size());
                activity.loadOtherGridData(assistApps,
                        0, true, false, false);
                break;
            }

            case 3: {
                // 列表可见时隐藏提示
                if (owner.activity.appListView.getVisibility() == View.VISIBLE) {
                    owner.activity.hintView.setVisibility(View.GONE);
                }
                activity.pageIndex = 0;
                List<AppInfo> gameApps = owner.activity.pageList.get(3).apps;
                Logger.info("加载游戏娱乐" + gameApps.size());
                activity.loadOtherGridData(gameApps,
                        0, true, false, false);
                break;
            }

            case 4: {
                // 显示提示
                owner.activity.hintView.setVisibility(View.VISIBLE);
                activity.pageIndex = 0;
                // As in the click listener, only position 4 stores its list in activity.appList
                // before loading it.
                activity.appList = activity.pageList
                        .get(4).apps;
                Logger.info("加载更多工具" + owner.activity.appList.size());
                activity.loadOtherGridData(
                        activity.appList,
                        0, true, false, false);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Clearing the selection leaves the loaded grid, tabPosition and rootView as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // 无需处理
    }
}
