// Stand-in for the data-binding runtime's DataBindingComponent (not served by any reachable
// registry).
package androidx.databinding;

public interface DataBindingComponent {
}
