// Stand-in for the data-binding runtime's resource ids: the view tag that holds a binding.
package androidx.databinding.library;

public final class R$id {
    public static final int dataBinding = com.renrerio.store.R.id.dataBinding;
}
