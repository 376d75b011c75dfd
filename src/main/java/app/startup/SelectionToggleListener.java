/*
 * Flips the adapter's selection mode through setSelectionMode on each click, turning it off when
 * on and on when off.
 */
package app.startup;

import android.view.View;

import app.store.ui.AppStoreAdapter;

// 点击切换多选模式。
public final class SelectionToggleListener implements View.OnClickListener {
    public final AppStoreAdapter adapter;

    public SelectionToggleListener(AppStoreAdapter adapter) {
        this.adapter = adapter;
    }

    @Override public final void onClick(View view) {
        if(adapter.selectionMode)
            adapter.setSelectionMode(false);
        else
            adapter.setSelectionMode(true);
    }
}
