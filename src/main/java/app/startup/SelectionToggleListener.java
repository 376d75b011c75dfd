package app.startup;

import android.view.View;

import app.store.ui.AppStoreAdapter;

// 点击切换多选模式。
public final class SelectionToggleListener implements View.OnClickListener {
    public final AppStoreAdapter item;

    public SelectionToggleListener(AppStoreAdapter item) {
        this.item = item;
    }

    @Override public final void onClick(View view) {
        final AppStoreAdapter item = this.item;
        // Goes through setSelectionMode rather than assigning the field, so each click inverts the
        // current mode.
        if(item.selectionMode)
            item.setSelectionMode(false);
        else
            item.setSelectionMode(true);
    }
}
