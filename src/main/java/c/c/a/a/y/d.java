package c.c.a.a.y;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Objects;

public class d {
    public static class b_2 {
        
    }

    public static d a;

    public final Object b = new Object();

    /**
     * Runs on the main thread; messages other than what 0 return false and go on to handleMessage.
     */
    public final Handler c = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what != 0) {
            return false;
        }

        final b_2 task = (b_2) msg.obj;

        synchronized (b) {
            // A what-0 message without obj throws here.
            Objects.requireNonNull(task);
            return true;
        }
    });
}
