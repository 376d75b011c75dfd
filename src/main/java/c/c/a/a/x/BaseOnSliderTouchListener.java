/*
 * Callbacks, each given an S, for when touch tracking starts and stops.
 */
package c.c.a.a.x;

public interface BaseOnSliderTouchListener<S> {
    void onStartTrackingTouch(S choice);

    void onStopTrackingTouch(S choice);
}
