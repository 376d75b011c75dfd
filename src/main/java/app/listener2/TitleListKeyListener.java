/*
 * On a right-arrow key-down in the category list, moves focusability from the list to the app
 * grid, restyles the list row holding rootView and slides imageSelecter onto that row's on-screen
 * rectangle. It reaches the activity through the handler's activity field. It returns false for
 * every key, so the default focus search still moves focus into the now focusable grid.
 */
package app.listener2;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.auth.Logger;
import com.renrerio.store.MyMainActivity;
import com.renrerio.store.R;

/** 标题列表按右键时 把焦点移到应用网格 并定位选中框 **/
public class TitleListKeyListener implements View.OnKeyListener {

    public final MyMainActivity.MainHandler host;

    public TitleListKeyListener(MyMainActivity.MainHandler handlerInstance) {
        this.host = handlerInstance;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
	        Logger.debug("titleIndex =0");
	        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
	            host.activity.appListView.setFocusable(false);
	            host.activity.appListView.setFocusableInTouchMode(false);
	            host.activity.gridView.setFocusable(true);
	            host.activity.gridView.setFocusableInTouchMode(true);
	
	            Logger.info("mTitleListView 有焦点 并按右了");
	            Logger.info("mTitleListView 选中第" + host.activity.tabPosition + "个了");
	            // lastSelection is -1 when rootView is not a direct child of the list, and then
	            // neither the row nor the selector changes.
	            host.activity.lastSelection = host.activity.appListView.indexOfChild(host.activity.rootView);
	            if (host.activity.lastSelection != -1) {
	                ViewGroup parent = (ViewGroup) host.activity.appListView.getChildAt(host.activity.lastSelection);
	                parent.setBackgroundResource(R.drawable.main_tab_bg1);
	 		        
	                if ((host.activity.imageSelecter != null)) {
		      		  	host.activity.imageSelecter.setBackgroundResource(R.color.transparent);
		      		  
		      		  	if (host.activity.imageSelecter.getVisibility() == View.GONE)
		    					host.activity.imageSelecter.setVisibility(View.VISIBLE);
		          
		            	Rect rec = new Rect(); 
		            	// animateLayout is passed left, top, width and height, so the global
		            	// rectangle is converted: a rect from (100, 50) to (300, 110) gives 200 by
		            	// 60.
		            	parent.getGlobalVisibleRect(rec);
		            	int left = rec.left;
		            	int top = rec.top;
		            	int right = rec.right;
		            	int bottom = rec.bottom;
		      		 
		            	host.activity.imageSelecter.animateLayout(left, top, right - left, bottom - top);   
	         	   } 
	            }
	        }
	        return false;
    }
}
