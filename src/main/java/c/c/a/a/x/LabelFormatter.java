/*
 * Callback that turns a float value into its display text.
 */
package c.c.a.a.x;

public interface LabelFormatter {
    String getFormattedValue(float value);
}
