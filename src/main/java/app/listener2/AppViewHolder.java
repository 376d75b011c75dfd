/*
 * Plain holder of view references for one app row.
 */
package app.listener2;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AppViewHolder {
    public TextView nameView;
    public ImageView iconView;
    public TextView descView;
    public TextView versionView;
    public TextView sizeView;

    public ProgressBar progressBar;
}
