package c.c.a.a.x;

/**
 * Both callbacks receive a choice object of the generic type S.
 */
public interface b_2<S> {
    void a(S choice);

    void b(S choice);
}
