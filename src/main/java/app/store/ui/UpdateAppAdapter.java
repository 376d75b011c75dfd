/*
 * Binds a copied list of AppInfo entries to rows with an icon, a name, a hint line and a status
 * text; a display mode set at construction decides whether the hint is shown. updateItem copies a
 * new status onto the stored entry and rebinds the list, and getView maps that status to one of
 * three labels. Icons come from the entry's bitmap when present and are otherwise loaded from its
 * logo URL with Glide. Rows are recycled through an AppItemViewHolder in the view tag, and the
 * count is fixed at construction.
 */
package app.store.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;

import app.auth.Logger;
import app.listener2.AppInfo;
import app.listener2.AppItemViewHolder;

import com.renrerio.store.MarketApplication;
import com.renrerio.store.R;

import java.util.ArrayList;
import java.util.List;

public class UpdateAppAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public int itemCount;
    public List<AppInfo> items = new ArrayList();
    /**
     * labelResIds and iconResIds both have four entries, and labelCount is taken from iconResIds,
     * so the two must stay the same length for the constructor's lookup to stay in range.
     */
    public int labelResIds[] = {R.string.status_update, R.string.status_open, R.string.status_download,
            R.string.status_waiting};
    public int iconResIds[] = {R.drawable.status_install_bg, R.drawable.status_update_bg, R.drawable.status_open_bg,
            R.drawable.status_download_bg};
    public String[] labels;
    public int labelCount = this.iconResIds.length;
    public int displayMode;

    /**
     * A null list gives an empty adapter; otherwise the entries are copied, so later edits to the
     * caller's list are not seen.
     */
    public UpdateAppAdapter(Context context, List<AppInfo> items, int displayMode) {
        this.context = context;
        this.displayMode = displayMode;
        this.inflater = LayoutInflater.from(context);
        if (items != null) {
            this.items.addAll(items);
            this.itemCount = this.items.size();
        } else {
            this.itemCount = 0;
        }
        this.labels = new String[this.labelCount];
        for (int i = 0; i < this.labelCount; i++) {
            this.labels[i] = context.getResources().getString(this.labelResIds[i]);
        }
        Logger.info("appItemNum = " + itemCount);
    }

    /**
     * \u66F4\u65B0\u663E\u793A\u72B6\u6001
     */
    public void updateItem(int whoId, AppInfo appItem) {

        // Copies only the status onto the entry equal to appItem by AppInfo's equals, and each
        // loop pass finds the same index; whoId is used only in the log.
        Logger.debug("storeShowUpdateView whoId = " + whoId);
        for(int i = 0;i < itemCount;i++) {

            int index = items.indexOf(appItem);
            if(index >= 0) {
                Logger.debug("storeShowUpdateView appItem newStatus = " + appItem.status);
                items.get(index).status = appItem.status;
            }
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return itemCount;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup viewGroup) {

        AppItemViewHolder holder;

        if (convertView == null) {

            holder = new AppItemViewHolder();

            convertView = inflater.inflate(R.layout.update_app_item, null);

            holder.badgeImage = convertView.findViewById(R.id.item_icon);

            holder.subtitleText = convertView.findViewById(R.id.item_name);

            holder.priceText = convertView.findViewById(R.id.item_hint);

            holder.statusText = convertView.findViewById(R.id.statusText);

            convertView.setTag(holder);

        } else {
            holder = (AppItemViewHolder) convertView.getTag();
        }

        // The hint text is replaced by a fixed string only when the running application's package
        // name matches the one written here.
        if(MarketApplication.getAppCtx().getPackageName().equals("com.renrerio.store")){
            holder.priceText.setText("\u9577\u6309\u522a\u9664");
        }
        //\u8BE5app\u7684\u56FE\u6807,\u6807\u9898\uFF0C\u540D\u5B57\uFF0C\u72B6\u6001,\u5927\u5C0F
        AppInfo app = items.get(position);
        if(app != null) {

            String label = "";
            String labelString = app.name;
            if(labelString != null) {
                label = labelString;
            }

            Bitmap icon = app.icon;

            holder.subtitleText.setText(label);

            int status = app.status;
            // Resets the colour to white first, so a recycled row that showed status 2 in red does
            // not keep that colour.
            holder.statusText.setTextColor(Color.WHITE);
            // Statuses pick labels out of index order: 0 shows labelResIds[2], 1 shows
            // labelResIds[0], and 2 shows labelResIds[1] in red; status 3 is in range but sets no
            // text, keeping the recycled row's text.
            if(status >= 0 && labelCount > status) {

                if(2 == status) {

                    holder.statusText.setText(labelResIds[1]);
                    holder.statusText.setTextColor(context.getResources().getColor(R.color.red_bright));
                } else if(0 == status){

                    holder.statusText.setText(labelResIds[2]);
                } else if(1 == status) {

                    holder.statusText.setText(labelResIds[0]);
                }
            }

            // Without a bitmap, Glide loads the logo URL asynchronously, centre-cropped and
            // requested at 1000 by 1000 pixels.
            if(icon == null) {
                Glide.with(context).load(app.logoUrl).centerCrop().override(1000, 1000).into(holder.badgeImage);
            } else {
                holder.badgeImage.setImageBitmap(icon);
            }

            // Only mode 4 makes the hint visible; other modes leave the visibility as the layout
            // or the recycled row had it.
            if(displayMode == 4) {

                holder.priceText.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
}
