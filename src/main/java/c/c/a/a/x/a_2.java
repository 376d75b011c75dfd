package c.c.a.a.x;

public interface a_2<S> {
    /**
     * Reports a new value; fromUser marks changes the user made.
     */
    void a(S slider, float value, boolean fromUser);
}
