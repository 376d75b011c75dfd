package app.store.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renrerio.store.widget.CustomRecyclerView;

/**
 * Abstract data-binding base for a list screen; its constructor passes the component, root view
 * and count upward and ignores the layout, recycler and text views.
 */
public abstract class BaseListBinding extends ViewDataBinding {

    public BaseListBinding(Object obj, View view, int i, LinearLayout linearLayout, CustomRecyclerView customRecyclerView, TextView textView, TextView textView2) {
        super(obj, view, i);
    }
}
