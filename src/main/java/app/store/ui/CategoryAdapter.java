/*
 * Shows a list of category names, each with an icon picked by its position from a fixed drawable
 * table. Rows are recycled through an AppItemViewHolder in the view tag, and the name list is kept
 * by reference, so edits to it show up in getCount.
 */
package app.store.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.listener2.AppItemViewHolder;

import com.renrerio.store.R;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    public Context context;
    /**
     * Position i uses entry i, so the name list may hold at most six names; a seventh row would
     * index past the array.
     */
    public int[] iconResIds = {R.drawable.category_recommend, R.drawable.category_video, R.drawable.category_tools,
            R.drawable.category_game, R.drawable.category_manage, R.drawable.app_icon_default};
    public LayoutInflater inflater;
    public List<String> names;

    public CategoryAdapter(Context context, List<String> names) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.names = names;
    }

    public int getCount() {
        return names.size();
    }

    public Object getItem(int position) {
        return names.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {
        AppItemViewHolder holder;
        if (convertView == null) {
            holder = new AppItemViewHolder();
            convertView = inflater.inflate(R.layout.category_item, null);
            holder.iconImage = convertView.findViewById(R.id.category_icon);
            holder.titleText = convertView.findViewById(R.id.category_title);
            convertView.setTag(holder);
        } else {
            holder = (AppItemViewHolder) convertView.getTag();
        }
        String name = names.get(position);
        holder.titleText.setText(name);
        // The icon depends only on position; for example, the fourth name always gets the
        // category_game drawable.
        holder.iconImage.setImageResource(iconResIds[position]);
        return convertView;
    }
}
