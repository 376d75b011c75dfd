/*
 * Records or clears one row's item in the adapter's checkedItems map when its checkbox changes,
 * keyed by the row position given at construction.
 */
package app.store.ui;

import android.widget.CompoundButton;

import app.listener2.AppInfo;

public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final AppInfo item;
    public final int position;
    public final AppStoreAdapter adapter;

    public CheckChangeListener(AppStoreAdapter adapter, AppInfo item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Only items with status 0 are recorded, so checking a row in any other status leaves
            // the map unchanged, while unchecking always removes the position's entry.
            if (item.status == 0) {
                adapter.checkedItems.put(position, item);
            }
        } else {
            adapter.checkedItems.remove(Integer.valueOf(position));
        }
    }
}
