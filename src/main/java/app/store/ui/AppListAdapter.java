/*
 * Binds a copied list of AppInfo entries to list rows that show an icon, a name, a two-line
 * version and size text, and a status area. updateItem copies a new status onto the stored entry
 * and asks the list to rebind. getView then turns that status into the text and visibility of the
 * description and size views. Rows are recycled through an AppViewHolder in the view tag, and the
 * row count is fixed at construction.
 */
package app.store.ui;

import android.content.Context;
import android.graphics.Bitmap;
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

import app.auth.Logger;

public class AppListAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public int itemCount;
    public List<AppInfo> items = new ArrayList();
    /**
     * The four labels are resolved once in the constructor; nameLabel holds the list_version_label
     * string, which prefixes the version line.
     */
    public String nameLabel;
    public String sizeLabel;
    public String installLabel;
    public String updateLabel;

    public AppListAdapter(Context context, List<AppInfo> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items.addAll(items);
        }
        // Counted after the copy, so a null list gives 0; getCount keeps returning this value even
        // if items changes later.
        itemCount = this.items.size();
        nameLabel = context.getResources().getString(R.string.list_version_label);
        sizeLabel = context.getResources().getString(R.string.list_size_label);
        installLabel = context.getResources().getString(R.string.list_installing);
        updateLabel = context.getResources().getString(R.string.status_update);
    }

    /**
     * Matching uses indexOf and therefore AppInfo's equals. Each pass of the loop finds the same
     * index and copies only the status field; with itemCount 0 nothing is copied, but the list is
     * still told to rebind. whoId is used only in the log.
     */
    public void updateItem(int whoId, AppInfo appItem) {
        Logger.info("storeShowUpdateView whoId = " + whoId);
        for (int i = 0; i < itemCount; i++) {
            int index = items.indexOf(appItem);
            if (index >= 0) {
                Logger.info("storeShowUpdateView appItem newStatus = " + appItem.status);
                items.get(index).status = appItem.status;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;
        if (convertView == null) {
            holder = new AppViewHolder();
            convertView = inflater.inflate(R.layout.app_list_item, null);
            holder.iconView = convertView.findViewById(R.id.list_icon);
            holder.nameView = convertView.findViewById(R.id.list_name);
            holder.versionView = convertView.findViewById(R.id.list_version);
            holder.descView = convertView.findViewById(R.id.list_desc);
            holder.sizeView = convertView.findViewById(R.id.list_size);
            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder) convertView.getTag();
        }
        // The parent must be an MGridView; while it is measuring, the row is returned without
        // binding.
        if (((MGridView)parent).measuring) {
            return convertView;
        }
        AppInfo app = items.get(position);
        String name = null;
        Bitmap icon = null;
        // With oldVersion 1.2 and oldSize 5MB, the text is the version label, two spaces and 1.2
        // on the first line, then the size label, two spaces and 5MB on the second.
        StringBuilder version = new StringBuilder();
        if (app != null) {
            name = app.name;
            icon = app.icon;
            version.append(nameLabel);
            version.append("  ");
            version.append(app.oldVersion);
            version.append("\n");
            version.append(sizeLabel);
            version.append("  ");
            version.append(app.oldSize);
        }
        if (name == null) {
            name = "";
        }
        // A null icon leaves whatever image the recycled row already showed.
        if (icon != null) {
            holder.iconView.setImageBitmap(icon);
        }
        holder.nameView.setText(name);
        holder.versionView.setText(version);
        // Clears any installing background left by a recycled row before the status switch may set
        // it again.
        holder.descView.setBackgroundResource(0);
        // Status -1 shows the uninstalling text, 1 shows the update label with the size hidden, 2
        // hides the description but keeps its space, and 3 shows the installing text on its own
        // background with the size hidden but still taking space; other statuses leave visibility
        // as the recycled row had it.
        switch (app.status) {
            case -1:
                holder.descView.setText(context.getResources().getString(R.string.list_uninstalling));
                holder.descView.setVisibility(View.VISIBLE);
                holder.sizeView.setVisibility(View.VISIBLE);
                break;
            case 1:
                holder.descView.setText(updateLabel);
                holder.descView.setVisibility(View.VISIBLE);
                holder.sizeView.setVisibility(View.GONE);
                break;
            case 2:
                holder.descView.setVisibility(View.INVISIBLE);
                holder.sizeView.setVisibility(View.VISIBLE);
                break;
            case 3:
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(installLabel);
                holder.descView.setBackgroundResource(R.drawable.list_installing_bg);
                holder.sizeView.setVisibility(View.INVISIBLE);
                break;
        }
        return convertView;
    }

    public int getCount() {
        return itemCount;
    }
}
