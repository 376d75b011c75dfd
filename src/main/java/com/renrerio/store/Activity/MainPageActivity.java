/*
 * Builds the store's main grid. initViews takes the store config from the application-wide cache,
 * or parses it from configPath and caches it. Each category becomes an AppPageData whose AppInfo
 * entries record whether the package named by the item's mark is installed on the device. Only the
 * first page is shown, in a four-column staggered grid, and the selection and batch buttons get
 * listeners that act on the same adapter.
 */
package com.renrerio.store.Activity;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.listener2.AppInfo;
import app.listener2.AppPageData;
import app.store.ui.AppStoreAdapter;
import app.startup.BatchActionListener;
import app.startup.MainPageItemListener;
import app.startup.SelectionToggleListener;
import app.auth.Logger;

import com.renrerio.store.MarketApplication;
import com.renrerio.store.R;
import com.renrerio.store.bean.AppItem;
import com.renrerio.store.bean.AppsData;
import com.renrerio.store.utils.StoreUtils;
import com.renrerio.store.widget.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MainPageActivity extends BaseActivity {
	
	public static final int FIRST_INDEX = 0;
	
	public AppsData appsData;
	public List<AppPageData> appPages;
	public StaggeredGridLayoutManager layoutManager;

    @Override
	public int getLayoutId() {
		return R.layout.activity_main_page;
	}
	
    @Override
	public void initViews() {
		//
		// 尝试从缓存获取配置文件
		//
		appsData = MarketApplication.cachedAppsData;
		if (appsData == null) {
			// Only a non-null result is cached, so a failed parse is attempted again the next time
			// this activity is created.
			appsData = StoreUtils.parseAppsData(configPath);
			if(appsData != null) {
				MarketApplication.cachedAppsData = appsData;
			}
		}
		//
		// 解析配置文件,区分商店内容和具体应用信息
		//
		appPages = new ArrayList<>();
		// A flags value of 0 asks for the installed apps with no extra metadata; a null result is
		// replaced by an empty list, which makes every item count as not installed.
		List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        if(packages == null) {
            packages = new ArrayList<>();
        }
		// 解析每个大选项卡
		if (appsData != null && appsData.getCategories() != null && !appsData.getCategories().isEmpty()) {
			Logger.info("MainPage categories=" + appsData.getCategories().size());
			for (int i=0; i<appsData.getCategories().size(); i++) {
				// A null category, or one without items, is skipped and adds no page, so page
				// positions can differ from category positions.
				if (appsData.getCategories().get(i) == null ||
						appsData.getCategories().get(i).getItems() == null) {
					continue;
				}
				// 解析分类下的每个应用
				AppPageData pageData = new AppPageData();
				for (AppItem item : appsData.getCategories().get(i).getItems()) {
					if (item == null) continue;
					boolean installed = false;
					// 如果配置了包名
					if(!TextUtils.isEmpty(item.getMark())) {
						// 检查是否安装
						for(ApplicationInfo pi : packages) {
							// Exact comparison of package names; the loop keeps scanning after a
							// match, which leaves installed true.
							if(pi.packageName.equals(item.getMark())) {
								installed = true;
							}
						}
					}
					// The two AppInfo constructions differ only in the fifth argument: 5 for an
					// installed package, 0 otherwise.
					if(installed) {
						// 已安装
						pageData.apps.add(new AppInfo(item.getName(), item.getMark(), null, 0, 5, item.getUrl(), 0, 0, item.getLogUrl(), null, null, null, null, null));
					} else {
						// 未安装
						pageData.apps.add(new AppInfo(item.getName(), item.getMark(), null, 0, 0, item.getUrl(), 0, 0, item.getLogUrl(), null, null, null, null, null));
					}
				}
				appPages.add(pageData);
			}
		} else {
			Logger.warn("MainPage appsData empty, parse failed or no categories");
			showToast("获取商店配置信息错误");
		}

		// 没有配置时默认列表
		if (appPages.isEmpty()) {
			AppPageData pageData = new AppPageData();
			appPages.add(pageData);
			showToast("商店列表为空");
		}

		Logger.info("MainPage firstPageApps=" + appPages.get(FIRST_INDEX).apps.size());

        if(appPages.get(FIRST_INDEX) == null || appPages.get(FIRST_INDEX).apps == null) {
            appPages.set(FIRST_INDEX, new AppPageData());
            showToast("商店列表初始化失败");
        }

        CustomRecyclerView recyclerView = findViewById(R.id.coolapk_fragment_recycler_view_tab);
        TextView selectButton = findViewById(R.id.layout_operation_cancel);
        TextView batchButton = findViewById(R.id.layout_operation_delete);
        LinearLayout batchControls = findViewById(R.id.batch_ctrols);
        // If any expected view is absent from the layout, the activity closes before an adapter or
        // listener is created.
        if(recyclerView == null || selectButton == null || batchButton == null || batchControls == null) {
            showToast("页面控件缺失");
            finish();
            return;
        }
        // Only the first page's list backs the adapter; any further pages built above stay in
        // appPages.
        final AppStoreAdapter adapter = new AppStoreAdapter(this, appPages.get(FIRST_INDEX).apps);
        adapter.clickListener = new MainPageItemListener(this);
        // Four spans laid out vertically, for example 10 apps fill rows of 4, 4 and 2.
        layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setItemPrefetchEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Both button listeners receive the same adapter instance, so selection state and batch
        // actions work on the same data.
        selectButton.setOnClickListener(new SelectionToggleListener(adapter));
        batchButton.setOnClickListener(new BatchActionListener(this, adapter, batchControls, batchButton));
	}
}
