/*
 * Callback that receives an S, its new float value and a fromUser flag.
 */
package c.c.a.a.x;

public interface BaseOnChangeListener<S> {
    void onValueChange(S slider, float value, boolean fromUser);
}
