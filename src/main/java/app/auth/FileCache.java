/*
 * Holds a read-write lock, an installed-item callback and a concurrent package-name set shared by
 * all instances; the constructor ignores its context.
 */
package app.auth;

import android.content.Context;

import app.listener2.AppInfo;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class FileCache {
    public ReadWriteLock lock = new ReentrantReadWriteLock();
    public static final Set<String> installingPackages = ConcurrentHashMap.newKeySet();
    public Callback listener;

    public interface Callback {
        void onInstalled(AppInfo item);
    }

    public FileCache(Context context) {
    }
}
