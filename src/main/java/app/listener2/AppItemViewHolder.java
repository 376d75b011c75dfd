/*
 * Holds the title, icon, badge, subtitle, price and status views of one list row as public fields
 * that other code sets and reads.
 */
package app.listener2;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 缓存列表项各子 View 的引用。
 */
public class AppItemViewHolder {

    public TextView titleText;

    public ImageView iconImage;

    public ImageView badgeImage;

    public TextView subtitleText;

    public TextView priceText;

    public TextView statusText;
}
