/*
 * Binds a fixed snapshot of AppInfo entries to grid cells that show an icon, a name and a status
 * label over a progress bar. The constructor copies the given list and resolves one label string
 * per status index. getView reuses cells through an AppViewHolder kept in each view's tag, then
 * maps each entry's status to a label and either a background drawable or a visible progress bar.
 * getCount returns the count taken at construction, so later edits to items are not reflected in
 * it.
 */
package app.store.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.listener2.AppInfo;
import app.listener2.AppViewHolder;

import com.renrerio.store.MGridView;
import com.renrerio.store.R;

import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends BaseAdapter {
    public Context context;
    /**
     * Indexed by status and parallel to labelResIds, so index 0 to 4 of both arrays describe the
     * same status.
     */
    public int[] iconResIds = {R.drawable.status_install_bg, R.drawable.status_update_bg, R.drawable.status_open_bg,
            R.drawable.status_download_bg, R.drawable.status_waiting_bg};
    public int[] labelResIds = {R.string.status_install, R.string.status_update, R.string.status_open,
            R.string.status_download, R.string.status_waiting};
    public LayoutInflater inflater;
    public int itemCount;
    public List<AppInfo> items = new ArrayList();
    /**
     * Field initializers run in textual order, so this must stay declared below iconResIds; its
     * value here is 5, and it bounds the status values getView accepts.
     */
    public int labelCount = this.iconResIds.length;
    public String[] labels;

    public AppGridAdapter(Context context, List<AppInfo> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // A null list gives an empty adapter; otherwise the entries are copied, so later edits to
        // the caller's list do not reach this adapter.
        if (items != null) {
            this.items.addAll(items);
            itemCount = this.items.size();
        } else {
            itemCount = 0;
        }
        // Each label is resolved once here rather than per row in getView; labels[i] is the text
        // for status i.
        labels = new String[labelCount];
        for (int i = 0; i < labelCount; i++) {
            labels[i] = context.getResources().getString(labelResIds[i]);
        }
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        // A cell is inflated only when there is no recycled view to reuse, and the holder is
        // stored as the tag so a reused cell skips the findViewById lookups.
        if (convertView == null) {
            holder = new AppViewHolder();
            convertView = inflater.inflate(R.layout.app_grid_item, null);
            holder.iconView = convertView.findViewById(R.id.item_icon);
            holder.nameView = convertView.findViewById(R.id.item_name);
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.versionView = convertView.findViewById(R.id.statusText);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        // The parent must be an MGridView or this cast throws; while it reports measuring, the
        // cell is returned without any data bound.
        if (((MGridView)parent).measuring) {
            return convertView;
        }
        AppInfo app = items.get(position);
        if (app != null) {
            String label;
            String name = app.name;
            if (name == null) {
                label = "";
            } else {
                label = name;
            }
            Bitmap icon = app.icon;
            holder.nameView.setText(label);
            int status = app.status;
            // Only statuses 0 to 4 are bound; any other value leaves the status text, background
            // and progress bar as they were.
            if (status >= 0 && labelCount > status) {
                holder.versionView.setText(labels[status]);
                // Statuses 3 and 4 make the label background transparent, show the progress bar at
                // app.state and bring the label in front of it; for example, status 3 with state
                // 40 shows labels[3] over a bar set by setProgress(40).
                if (3 == status) {
                    holder.versionView.setBackgroundColor(Color.TRANSPARENT);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(app.state);
                    holder.versionView.bringToFront();
                } else if (4 == status) {
                    holder.versionView.setBackgroundColor(Color.TRANSPARENT);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.progressBar.setProgress(app.state);
                    holder.versionView.bringToFront();
                } else {
                    // Other statuses use the matching background drawable and hide the bar, which
                    // also hides a bar left visible by a recycled cell.
                    holder.versionView.setBackgroundResource(iconResIds[status]);
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
            holder.iconView.setImageBitmap(icon);
        }
        return convertView;
    }

    public int getCount() {
        return itemCount;
    }
}
