// Stand-in for the data-binding runtime's DataBindingComponent (not served by any reachable
// registry).
package b.k;

public interface d {
}
