package app.store.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrerio.store.R;
import com.renrerio.store.widget.CustomRecyclerView;

/**
 * Binds a list screen layout: mapBindings fills a five-slot array with the root RelativeLayout and
 * four children found by id through viewIds, and the children go to BaseListBinding. With no bound
 * variables, executeBindings only resets dirtyFlags to zero. The constructor sets it to 1 and
 * requests a rebind, so hasPendingBindings is true until that first pass.
 */
public class ListItemBinding extends BaseListBinding {
    /**
     * Maps child view ids to slots 1 to 4 of the array from mapBindings, while the constructor
     * reads slot 0 as the root.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags;
    public final RelativeLayout rootLayout;

    public static Object[] mapBindings(DataBindingComponent bindingComponent, View view) {
        Object[] views = new Object[5];
        ViewDataBinding.mapBindings(bindingComponent, view, views, viewIds, true);
        return views;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    public ListItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view));
    }

    private ListItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: slot 2 is the
        // LinearLayout, slot 1 the recycler view, then slot 4 before slot 3 for the two TextViews.
        super(bindingComponent, view, 0, (LinearLayout) bindings[2], (CustomRecyclerView) bindings[1], (TextView) bindings[4], (TextView) bindings[3]);
        this.dirtyFlags = -1L;
        RelativeLayout relativeLayout = (RelativeLayout) bindings[0];
        this.rootLayout = relativeLayout;
        relativeLayout.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        viewIds.put(R.id.coolapk_fragment_recycler_view_tab, 1);
        viewIds.put(R.id.batch_ctrols, 2);
        viewIds.put(R.id.layout_operation_delete, 3);
        viewIds.put(R.id.layout_operation_cancel, 4);
    }
}
