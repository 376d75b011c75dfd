/*
 * Base for full-screen activities. onCreate hides the navigation and status bars, then inflates
 * the layout a subclass names through getLayoutId. It attaches a data binding to the inflated
 * views and sets configPath to a file under the app's private files directory. Only after that
 * does it call initViews, so subclasses can rely on binding and configPath being set when their
 * setup runs.
 */
package com.renrerio.store.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lxj.xpopup.core.BasePopupView;

public abstract class BaseActivity extends Activity {

    public ViewDataBinding binding;
    public String configPath;

    public abstract int getLayoutId();

    public abstract void initViews();

    public BasePopupView popupView;
	
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		int layoutId = getLayoutId();
		setContentView(layoutId);
		// The layout's root views are the direct children of the system content frame, so they are
		// collected from there to hand to the binder.
		ViewGroup contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        int childCount = contentView.getChildCount();
        int index = 0;
        int childIndex = 0;
        // With index and childIndex both 0, the array holds exactly childCount entries and the
        // loop copies every child in order.
        View[] childViews = new View[childCount - index];
        for(int i = 0; i < (childCount - index); i++) {
            View child = contentView.getChildAt(childIndex + i);
            childViews[i] = child;
        }
        // A layout with one root uses the single-view binder; a layout with several roots passes
        // them all as an array.
        if (childViews.length == 1) {
            binding = DataBindingUtil.sMapper.getDataBinder(null, childViews[0], layoutId);
        } else {
            binding = DataBindingUtil.sMapper.getDataBinder(null, childViews, layoutId);
        }

        // Set before initViews because subclasses parse their store config from this path there.
        configPath = getFilesDir() + "/app_config.xml";

        initViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ViewDataBinding binding = this.binding;
        if (binding != null) {
            for (ViewDataBinding.WeakListener listener : binding.localFieldObservers) {}
        }
    }
}
