/*
 * Handles D-pad key presses on MainActivity's top title views. Down moves focus into the content
 * of the tab given by activity.titleIndex, loading grid data where needed; right and left hide one
 * of activity.tabRows. It reads and writes state owned by the activity: titleIndex, selectedIndex,
 * pageIndex, appGroups and pendingApp. It always returns false, so the event also goes on to the
 * view's default handling.
 */
package app.listener2;

import android.view.KeyEvent;
import android.view.View;

import app.auth.Logger;

import com.renrerio.store.MainActivity;
import com.renrerio.store.R;

import java.util.List;

public class MainKeyListener implements View.OnKeyListener {
    public final MainActivity activity;

    public MainKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        Logger.debug("kindTitleVArr onKey " + keyEvent);
        Logger.debug("titleIndex =" + activity.titleIndex);
        // Only key-down events act; key-up falls through to return false.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {// 方向下
                // The title keeps a selected background while focus moves down into the content
                // below it.
                view.setBackgroundResource(R.drawable.mian_top_item_sel_bg);
                // Only titleIndex 0 to 4 are handled; any other value does nothing.
                switch (activity.titleIndex) {
                    case 0:
                        // Each tab opens on its first item of its first page.
                        activity.selectedIndex = 0;
                        activity.pageIndex = 0;
                        AppPageData apps = activity.appGroups.get(0);
                        // For an empty category focus is sent back to the title; posting runs the
                        // request after the current key event is processed, so it wins over any
                        // default focus move.
                        if (apps.pageCount == 0) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.requestFocus();
                                }
                            });
                            return false;
                        }
                        // Tab 0 moves focus to tjImageView, making it focusable first so
                        // requestFocus can take effect.
                        activity.tjImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.tjImageView.setFocusable(true);
                                activity.tjImageView.setFocusableInTouchMode(true);
                                activity.tjImageView.requestFocus();
                            }
                        });
                        break;
                    case 1:
                        activity.selectedIndex = 0;
                        activity.pageIndex = 0;
                        apps = activity.appGroups.get(1);
                        if (apps.pageCount == 0) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.requestFocus();
                                }
                            });
                            return false;
                        }
                        // Tabs 1 to 3 load their grid from page 0 and highlight its first child.
                        activity.loadOtherGridData(null, 0, false, true,false);
                        MainActivity.highlightView(activity, activity.otherGridView.getChildAt(0), R.drawable.mian_app_bg, 40, 40, 20, 20);
                        break;
                    case 2:
                        activity.selectedIndex = 0;
                        activity.pageIndex = 0;
                        apps = activity.appGroups.get(2);
                        if (apps.pageCount == 0) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.requestFocus();
                                }
                            });
                            return false;
                        }
                        activity.loadOtherGridData(null, 0, false, true,false);
                        MainActivity.highlightView(activity, activity.otherGridView.getChildAt(0), R.drawable.mian_app_bg, 40, 40, 20, 20);
                        break;
                    case 3:
                        activity.selectedIndex = 0;
                        activity.pageIndex = 0;
                        apps = activity.appGroups.get(3);
                        if (apps.pageCount == 0) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.requestFocus();
                                }
                            });
                            return false;
                        }
                        activity.loadOtherGridData(null, 0, false, true,false);
                        MainActivity.highlightView(activity, activity.otherGridView.getChildAt(0), R.drawable.mian_app_bg, 40, 40, 20, 20);
                        break;
                    case 4:
                        activity.selectedIndex = 0;
                        activity.pageIndex = 0;
                        // Tab 4 uses the last group, categoryCount - 1, not index 4.
                        apps = activity.appGroups.get(activity.categoryCount - 1);
                        if (apps.pageCount == 0) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.requestFocus();
                                }
                            });
                            return false;
                        }
                        List<AppInfo> infos = apps.apps;
                        AppInfo info = infos.get(0);
                        // When the first app's status is 1, its package and status are copied into
                        // pendingApp, its status is set to -1 and the grid is loaded from this
                        // list; otherwise loadGlGridData gets null.
                        if (1 == info.status) {
                            activity.pendingApp = new AppInfo(null, info.packageName, null, 0, info.status, null, 0, 0, null, null, null, null, null,null);
                            info.status = -1;
                            activity.loadGlGridData(infos, 0, true, true,false);
                        } else {
                            activity.loadGlGridData(null, 0, false, true,false);
                        }
                        break;
                }
            }
            else if (KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {//方向 右
                // Tab 0 hides tabRows[0], tabs 1 to 3 hide tabRows[1], and tab 4 keeps focus on
                // the title by requesting it again.
                switch (activity.titleIndex) {
                    case 0:
                        activity.tabRows[0].setVisibility(View.GONE);
                        break;
                    case 1:
                        activity.tabRows[1].setVisibility(View.GONE);
                        break;
                    case 2:
                        activity.tabRows[1].setVisibility(View.GONE);
                        break;
                    case 3:
                        activity.tabRows[1].setVisibility(View.GONE);
                        break;
                    case 4:
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setFocusable(true);
                                view.setFocusableInTouchMode(true);
                                view.requestFocus();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
            else if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {// 方向 左
                // Tabs 1 to 3 hide tabRows[1], tab 4 hides tabRows[2], and tab 0 does nothing.
                switch (activity.titleIndex) {
                    case 1:
                        activity.tabRows[1].setVisibility(View.GONE);
                        break;
                    case 2:
                        activity.tabRows[1].setVisibility(View.GONE);
                        break;
                    case 3:
                        activity.tabRows[1].setVisibility(View.GONE);
                        break;
                    case 4:
                        activity.tabRows[2].setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        }
        return false;
    }
}
