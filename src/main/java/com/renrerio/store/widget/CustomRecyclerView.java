/*
 * Gives a RecyclerView D-pad navigation and adds an abstract adapter for app rows.
 * dispatchKeyEvent handles up and down presses: FocusFinder picks the neighbouring child, and when
 * there is none the list scrolls by the first child's height. onScrolled moves focus in the scroll
 * direction. getFirstPosition and getLastPosition ask the layout manager for completely visible
 * items. SelectableListAdapter binds AppInfo items into AppStoreAdapter view holders and shows
 * each item's status and checkbox. Its click and hover handlers either toggle the item's selected
 * flag in selection mode or hand the item to downloadManager. These handlers share items and
 * selectionMode with setSelectionMode.
 */
package com.renrerio.store.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.listener2.AppInfo;
import app.auth.DownloadManager;
import app.auth.FileCache;
import app.store.ui.AppStoreAdapter;
import app.store.ui.CheckChangeListener;

import com.bumptech.glide.Glide;
import com.renrerio.store.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView with D-pad handling. Keys move focus between children. When no child lies in that
 * direction, smoothScrollBy is given one child height.
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(@NonNull Context context) {
        super(context);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 滚动时让焦点沿滚动方向移到下一个子项
    @Override
    public void onScrolled(int dx, int dy) {
        // Runs only while a child holds focus; a positive dy means the content is scrolling down,
        // so focus steps down, and a dy of 0 or less takes the upward branch.
        if (getFocusedChild() != null) {
            if(dy>0){
                View next = FocusFinder.getInstance().findNextFocus(this, getFocusedChild(), View.FOCUS_DOWN);
                if(next!=null) {
                    next.requestFocusFromTouch();
                }
            }else{
                View next = FocusFinder.getInstance().findNextFocus(this, getFocusedChild(), View.FOCUS_UP);
                if (next != null) {
                    next.requestFocusFromTouch();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Child 0 is the first attached view, not necessarily item 0; its height is the scroll
        // step in both directions, so rows of 180 px scroll 180 px per press.
        View firstChild = getChildAt(0);
        // With no attached children or no adapter, the key gets the default RecyclerView handling.
        if (firstChild == null||getAdapter()==null) {
            return super.dispatchKeyEvent(event);
        }
        int smoothScrollByOffset = firstChild.getHeight();
        int keyCode = event.getKeyCode();
        View focused = getFocusedChild();
        // When focus is outside this list's children, or nowhere, navigation is left to the
        // default handling.
        if(focused == null){
            return super.dispatchKeyEvent(event);
        }else{
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                View nextFocus = FocusFinder.getInstance().findNextFocus(this,
                        focused, FOCUS_UP);
                // Key-up events are consumed without acting, so each press moves focus or scrolls
                // once, on key-down.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                // With no child above, smoothScrollBy gets one child height upward. The key is consumed either
                // way.
                if (nextFocus == null) {
                    smoothScrollBy(0, -smoothScrollByOffset);
                    return true;
                } else {
                    nextFocus.requestFocusFromTouch();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                View nextFocus = FocusFinder.getInstance().findNextFocus(this,
                        focused, FOCUS_DOWN);
                if (nextFocus == null) {
                    // getAdapterPosition returns -1 when the holder's position is not known, for
                    // example while an adapter update is pending; the default handling then runs.
                    int selectPosition =  -1;
                    ViewHolder viewHolder = getChildViewHolder(focused);
                    if (viewHolder!=null) {
                        selectPosition = viewHolder.getAdapterPosition();
                    }
                    if (selectPosition < 0) {
                        return super.dispatchKeyEvent(event);
                    }
                    // The row width is fixed at 4 here, whatever the layout manager uses. With 20
                    // items, focus on 17 leaves 2 after it, so focusSearch runs. Focus on 15
                    // leaves 4, so smoothScrollBy gets one child height downward.
                    int countPerRow = 4;
                    if (getAdapter().getItemCount()
                            - selectPosition - 1 < countPerRow) {
                        // focusSearch asks up the parent chain, so focus may land on a view
                        // outside this list; a null result leaves focus where it is.
                        View v = focusSearch(focused, View.FOCUS_DOWN);
                        if (v!=null) {
                            v.requestFocus();
                        }
                    } else {
                        smoothScrollBy(0, smoothScrollByOffset);
                    }
                    // The down key is consumed whether focus moved, the list scrolled or no focus
                    // target was found.
                    return true;
                } else {
                    nextFocus.requestFocusFromTouch();
                    return true;
                }
            } else {
                // Every key other than up and down falls through to the default handling.
                return super.dispatchKeyEvent(event);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events pass through unchanged.
        return super.dispatchTouchEvent(event);
    }

    // 取得第一个完全显示的Item编号
    public int getFirstPosition() {
        // -1 is returned when no layout manager is set or it is of another type; GridLayoutManager
        // extends LinearLayoutManager, so grids take the second branch.
        int position = -1;
        RecyclerView.LayoutManager manager = getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) manager;
            // Passing null lets the manager allocate an array with one entry per span; only the
            // first span's position is returned.
            int[] positions = staggered.findFirstCompletelyVisibleItemPositions(null);
            position = positions[0];
        } else if (manager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) manager).findFirstCompletelyVisibleItemPosition();
        }
        return position;
    }

    // 取得最后一个显示的Item编号
    public int getLastPosition() {
        // As in getFirstPosition, only completely visible items count, a staggered grid reports
        // its first span, and -1 comes back for a missing or unsupported layout manager.
        int position = -1;
        LayoutManager manager = getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager){
            StaggeredGridLayoutManager staggered = (StaggeredGridLayoutManager) manager;
            int[] positions = staggered.findLastCompletelyVisibleItemPositions(null);
            position = positions[0];
        }else if (manager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) manager).findLastCompletelyVisibleItemPosition();
        }
        return position;
    }


    /**
     * onCreateViewHolder and onBindViewHolder both cast this to AppStoreAdapter, so that is the
     * one subclass they accept; any other subclass gets a ClassCastException there.
     */
    public static abstract class SelectableListAdapter<T> extends Adapter<ViewHolder> {

        /**
         * Declares no methods; the adapter only checks whether clickListener is null.
         */
        public interface  OnItemClickListener{
        }

        public Context context;
        public LayoutInflater inflater;
        public OnItemClickListener clickListener;
        public DownloadManager downloadManager;
        /**
         * Replaced with an empty map each time setSelectionMode turns selection mode on.
         */
        public Map<Integer, AppInfo> checkedItems=new HashMap<>();
        public boolean selectionMode;
        /**
         * getItemCount reports 0 items while this list is null.
         */
        public List<AppInfo> items;
        public FileCache fileCache;

        /**
         * Only context, inflater and items are set here; clickListener and downloadManager are
         * public fields that callers assign before the handlers using them run.
         */
        public SelectableListAdapter(Context context, List<AppInfo> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getItemCount() {
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.store_item, parent, false);
            AppStoreAdapter adapter = (AppStoreAdapter) this;
            // AppViewHolder is an inner class of AppStoreAdapter, so it has to be created through
            // an AppStoreAdapter instance.
            return adapter.new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            AppStoreAdapter adapter = (AppStoreAdapter) this;
            AppStoreAdapter.AppViewHolder appHolder = (AppStoreAdapter.AppViewHolder) holder;
            AppInfo info = adapter.items.get(position);
            if (info != null) {
                String name = info.name;
                appHolder.nameText.setText(name == null ? "" : name);
                // Status codes map as follows: 0 is pending in red with empty progress, 1 is
                // downloading in yellow with progress from info.state, 2 is yellow with info.state
                // progress, 3 is yellow with full progress, 4 is waiting to install in blue, and 5
                // is installed in green with full progress. Where a branch sets no text or
                // progress, or the code is none of these, the recycled view keeps what it showed
                // for its previous item.
                int status = info.status;
                if (status == 0) {
                    appHolder.progressBar.setProgress(0);
                    appHolder.statusText.setText(adapter.context.getString(R.string.pending_downloads));
                    appHolder.statusText.setTextColor(Color.RED);
                } else if (status == 1) {
                    appHolder.progressBar.setProgress(info.state);
                    appHolder.statusText.setText(adapter.context.getString(R.string.downloading));
                    appHolder.statusText.setTextColor(Color.YELLOW);
                } else if (status == 2) {
                    appHolder.progressBar.setProgress(info.state);
                    appHolder.statusText.setTextColor(Color.YELLOW);
                } else if (status == 3) {
                    appHolder.progressBar.setProgress(100);
                    appHolder.statusText.setTextColor(Color.YELLOW);
                } else if (status == 4) {
                    appHolder.statusText.setText(adapter.context.getString(R.string.waiting_to_install));
                    appHolder.statusText.setTextColor(Color.BLUE);
                } else if (status == 5) {
                    appHolder.statusText.setText(adapter.context.getString(R.string.installed));
                    appHolder.progressBar.setProgress(100);
                    appHolder.statusText.setTextColor(Color.GREEN);
                }
                // The listener is replaced before the setChecked calls below, so any change event
                // they cause reaches a listener built for this item and position rather than one
                // left from an earlier bind.
                appHolder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(adapter, info, position));
                // Installed items always show a ticked checkbox. Otherwise the box appears only in
                // selection mode, where it mirrors info.selected. INVISIBLE keeps the box's layout
                // space.
                if (info.status == 5) {
                    appHolder.checkBox.setChecked(true);
                    appHolder.checkBox.setVisibility(View.VISIBLE);
                } else if (adapter.selectionMode) {
                    appHolder.checkBox.setVisibility(View.VISIBLE);
                    if (info.selected) {
                        appHolder.checkBox.setChecked(true);
                    } else {
                        appHolder.checkBox.setChecked(false);
                    }
                } else {
                    appHolder.checkBox.setVisibility(View.INVISIBLE);
                }
                // 加载应用图标
                String iconUrl = info.logoUrl;
                // Glide shows app_icon_default while the logo loads, then centre-crops it into the
                // holder's ImageView.
                Glide.with(adapter.context).load(iconUrl).centerCrop().placeholder(R.drawable.app_icon_default).into(appHolder.iconImage);
            }
            // Focusable items are what FocusFinder can move between during D-pad navigation.
            holder.itemView.setFocusable(true);
            holder.itemView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent event) {
                    int action = event.getAction();
                    if (action != MotionEvent.ACTION_DOWN) {
                        if (action == KeyEvent.KEYCODE_DPAD_CENTER || action == KeyEvent.KEYCODE_ENTER) {
                            if (selectionMode) {
                                items.get(position).selected = !items.get(position).selected;
                                notifyItemChanged(position, "123");
                                return false;
                            }
                            // Installed items (status 5) are never passed to downloadManager.
                            if (items.get(position).status != 5) {
                                downloadManager.enqueue(items.get(position));
                            }
                            return false;
                        }
                        // Apart from ACTION_DOWN, only ACTION_HOVER_ENTER reaches the focus step
                        // below; every other action returns false without moving focus.
                        if (action != MotionEvent.ACTION_HOVER_ENTER) {
                            return false;
                        }
                    }
                    // 列表静止且指针在列表可见范围内时才移动焦点
                    RecyclerView parent = (RecyclerView) holder.itemView.getParent();
                    int[] location = new int[2];
                    parent.getLocationOnScreen(location);
                    int top = location[1];
                    if (parent.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                        // A pointer outside the list's vertical span is consumed without moving
                        // focus: with top 200 and height 800, rawY 1050 exceeds 1000 and returns
                        // true.
                        if (event.getRawY() > parent.getHeight() + top || event.getRawY() < top) {
                            return true;
                        }
                        view.requestFocusFromTouch();
                        view.requestFocus();
                    }
                    return false;
                }
            });
            // The empty listener replaces any focus listener a recycled view kept from an earlier
            // bind.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                }
            });
            // These handlers are set only when clickListener is non-null, but they read
            // selectionMode and downloadManager, not clickListener.
            if (clickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (selectionMode) {
                            items.get(position).selected = !items.get(position).selected;
                            // Passing a payload marks this as a partial change to this one row, so
                            // the rest of the list is not redrawn.
                            notifyItemChanged(position, "123");
                        } else if (items.get(position).status != 5) {
                            downloadManager.enqueue(items.get(position));
                        }
                    }
                });
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Long presses are consumed and trigger nothing else.
                        return true;
                    }
                });
            }
        }

        /**
         * Every item's selected flag is cleared when switching in either direction, while
         * checkedItems gets a new empty map only on entering selection mode. notifyDataSetChanged
         * then rebinds all rows so that checkboxes appear or hide.
         */
        public void setSelectionMode(boolean selectionMode) {
            this.selectionMode = selectionMode;
            for(int i=0;i<items.size();i++){
                items.get(i).selected = false ;
            }
            if (selectionMode) {
                checkedItems=new HashMap<>();
            }
            notifyDataSetChanged();
        }
    }
}
