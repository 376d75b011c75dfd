package c.c.a.a.x;

public interface c_2 {
    /**
     * Returns the text for a float value; the formatting is up to implementers.
     */
    String a(float value);
}
