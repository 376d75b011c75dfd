package app.store.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renrerio.store.R;

/**
 * Binds a frame item layout: mapBindings collects the root RelativeLayout and three child views
 * found by id through viewIds, and the children go to BaseFrameBinding. No variables are bound, so
 * executeBindings only clears dirtyFlags. The constructor marks the binding dirty and requests a
 * rebind, which hasPendingBindings reports until that pass runs.
 */
public class FrameItemBinding extends BaseFrameBinding {
    /**
     * Maps child view ids to slots 1 to 3 of the array from mapBindings; the constructor reads
     * slot 0 as the root.
     */
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags;
    public final RelativeLayout rootLayout;

    public static Object[] mapBindings(DataBindingComponent bindingComponent, View view) {
        Object[] views = new Object[4];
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

    public FrameItemBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view));
    }

    private FrameItemBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Slot 3 (activity_start_btn) is passed before slot 2 (disclaimer) to the two TextView
        // parameters.
        super(bindingComponent, view, 0, (FrameLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        this.dirtyFlags = -1L;
        RelativeLayout relativeLayout = (RelativeLayout) bindings[0];
        this.rootLayout = relativeLayout;
        relativeLayout.setTag(null);
        // Lets data-binding lookups on the root view return this object.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    static {
        viewIds.put(R.id.start_frame, 1);
        viewIds.put(R.id.disclaimer, 2);
        viewIds.put(R.id.activity_start_btn, 3);
    }
}
