// Stand-in for the data-binding runtime's ViewDataBinding (not served by any reachable registry):
// finds the bound views by id and keeps the binding's listeners.
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewDataBinding {
    /** A listener of the binding's observed fields. */
    public static class WeakListener {
    }

    public final View root;
    public final List<WeakListener> localFieldObservers = new ArrayList<>();

    public ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    /**
     * Fills bindings: index 0 with the root when isRoot, and the index viewIds gives each view
     * below it that has one of its ids.
     */
    public static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings, SparseIntArray viewIds, boolean isRoot) {
        if (isRoot) {
            bindings[0] = view;
        } else {
            int index = viewIds.get(view.getId(), -1);
            if (index >= 0) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(bindingComponent, group.getChildAt(i), bindings, viewIds, false);
            }
        }
    }

    /** Runs the pending bindings. */
    public abstract void executeBindings();

    /** Whether bindings are pending. */
    public abstract boolean hasPendingBindings();

    /** Asks for the bindings to run. */
    public void requestRebind() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }
}
