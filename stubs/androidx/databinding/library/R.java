// Stand-in for the data-binding runtime's resource ids: the view tag that holds a binding.
package androidx.databinding.library;

public final class R {
    public static final class id {
        public static final int dataBinding = com.renrerio.store.R.id.dataBinding;
    }
}
