package app.store.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.listener2.AppItemViewHolder;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    public Context context;
    public int[] iconResIds = {2131165328, 2131165404, 2131165405, 2131165358, 2131165401, 2131165274};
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
            convertView = inflater.inflate(2131427472, null);
            holder.iconImage = convertView.findViewById(2131230957);
            holder.titleText = convertView.findViewById(2131231214);
            convertView.setTag(holder);
        } else {
            holder = (AppItemViewHolder) convertView.getTag();
        }
        String name = (String) names.get(position);
        holder.titleText.setText(name);
        holder.iconImage.setImageResource(iconResIds[position]);
        return convertView;
    }
}
