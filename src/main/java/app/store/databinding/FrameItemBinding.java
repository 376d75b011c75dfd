package app.store.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R$id;

import b.k.d;

public class FrameItemBinding extends BaseFrameBinding {
    public static final SparseIntArray viewIds = new SparseIntArray();
    public long dirtyFlags;
    public final RelativeLayout rootLayout;

    public static Object[] mapBindings(d bindingComponent, View view) {
        Object[] views = new Object[4];
        ViewDataBinding.n(bindingComponent, view, views, viewIds, true);
        return views;
    }

    @Override
    public void j() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean l() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    public FrameItemBinding(d bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view));
    }

    private FrameItemBinding(d bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (FrameLayout) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        this.dirtyFlags = -1L;
        RelativeLayout relativeLayout = (RelativeLayout) bindings[0];
        this.rootLayout = relativeLayout;
        relativeLayout.setTag(null);
        view.setTag(R$id.dataBinding, this);
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        p();
    }

    static {
        viewIds.put(2131231074, 1);
        viewIds.put(2131231211, 2);
        viewIds.put(2131231200, 3);
    }
}
