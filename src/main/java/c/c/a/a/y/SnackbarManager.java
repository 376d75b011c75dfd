/*
 * Holds a static instance slot, a lock and a Handler on the main looper. The handler claims
 * messages whose what is 0, checking under the lock that their SnackbarRecord payload is non-null,
 * and leaves every other message unhandled by returning false.
 */
package c.c.a.a.y;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Objects;

public class SnackbarManager {
    public static class SnackbarRecord {
        
    }

    public static SnackbarManager snackbarManager;

    public final Object lock = new Object();

    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what != 0) {
            return false;
        }

        final SnackbarRecord task = (SnackbarRecord) msg.obj;

        synchronized (lock) {
            Objects.requireNonNull(task);
            return true;
        }
    });
}
