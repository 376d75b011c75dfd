/*
 * Downloads app packages over HTTP into an apk_downloads folder under the app cache, one Runnable
 * per package name, on a pool of three threads. enqueue refuses a package that is already tracked
 * or marked installed. Otherwise it records a DownloadTask in the shared map, submits it and tells
 * every listener. The task streams the response into a .apk file, updates the AppInfo fields, and
 * reports progress, completion or error to the same listener list. It removes its map entry when
 * it succeeds or gives up, and its callbacks run on the pool thread.
 */
package app.auth;

import app.listener2.AppInfo;

import com.renrerio.store.MarketApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {
    public static DownloadManager instance;
    /**
     * Keyed by package name. An entry stays from enqueue until its task succeeds or fails for
     * good, including time spent queued, so duplicate requests are refused during that time.
     */
    public Map<String, DownloadTask> downloadTasks = new ConcurrentHashMap<>();
    /**
     * At most three downloads run at once; later tasks wait in the pool's queue.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Copy-on-write, so listeners can be added or removed while pool threads iterate over them.
     */
    public List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public void enqueue(AppInfo appInfo) {
        if (downloadTasks.containsKey(appInfo.packageName)) {
            Logger.warn("应用已经在下载，包名: " + appInfo.packageName);
            return;
        }

        if (appInfo.status == 5) { // 已安装状态
            Logger.warn("已经安装应用，无需再次下载，包名: " + appInfo.packageName);
            return;
        }

        DownloadTask task = new DownloadTask(appInfo);
        downloadTasks.put(appInfo.packageName, task);
        executor.execute(task);

        // The task is already submitted, so on a free pool thread its first onProgress can reach
        // listeners before onAdded does.
        for (DownloadListener listener : listeners) {
            listener.onAdded(appInfo);
        }
    }

    public class DownloadTask implements Runnable {
        public AppInfo info;
        public File apkFile;

        public DownloadTask(AppInfo info) {
            this.info = info;
        }

        /**
         * The separator is appended before comparing so that a sibling folder such as
         * apk_downloads2 does not match as a prefix, and canonical paths resolve any .. segments
         * in the name first.
         */
        private boolean isInsideDir(File dir, File file) throws java.io.IOException {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        }
        public final void notifyProgress(int progress) {
            info.state = progress;  // 更新进度
            for (DownloadListener listener : listeners) {
                listener.onProgress(info, progress);
            }
        }
        public final void notifyComplete() {
            for (DownloadListener listener : listeners) {
                listener.onComplete(info);
            }
        }
        public final void notifyError(String errorMessage) {
            info.status = 6;  // 更新状态为错误
            for (DownloadListener listener : listeners) {
                listener.onError(info, errorMessage);
            }
        }

        @Override
        public void run() {
            // Up to three attempts, with retryCount at 0, 1 and 2; only a thrown exception counts
            // as a failed attempt.
            int retryCount = 0;
            int maxRetries = 2;
            
            while (retryCount <= maxRetries) {
                HttpURLConnection connection = null;
                InputStream is = null;
                OutputStream os = null;

                try {
                    info.status = 1;  // 更新状态为下载中
                    notifyProgress(0);

                    URL urlObj = new URL(info.url);
                    connection = (HttpURLConnection) urlObj.openConnection(Proxy.NO_PROXY); // 禁用代理
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(15000);  // 连接超时
                    connection.setReadTimeout(30000);     // 读取超时
                    connection.setUseCaches(false);       // 禁用缓存
                    connection.connect();

                    int responseCode = connection.getResponseCode();
                    // A non-200 reply ends the task at once with no retry, and so does a bad
                    // package name below.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        notifyError("Server returned HTTP " + connection.getResponseCode());
                        downloadTasks.remove(info.packageName);
                        return;
                    }

                    // getContentLength returns -1 when the server sends no length; that value is
                    // stored in netSize and turns progress reporting off.
                    int fileLength = connection.getContentLength();
                    info.netSize = "" + fileLength;
                    File cacheDir = new File(MarketApplication.getAppCtx().getCacheDir(), "apk_downloads");
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    apkFile = new File(cacheDir, info.packageName + ".apk");
                    if (!isInsideDir(cacheDir, apkFile)) {
                        notifyError("Invalid package name: " + info.packageName);
                        downloadTasks.remove(info.packageName);
                        return;
                    }
                    info.kind = apkFile.getAbsolutePath();

                    is = new BufferedInputStream(connection.getInputStream());
                    // FileOutputStream truncates the file, so a retry rewrites it from the start
                    // rather than appending to a partial copy.
                    os = new FileOutputStream(apkFile);
                    byte[] data = new byte[4096];
                    long totalRead = 0;
                    int count;
                    long lastProgressUpdate = 0; // 记录上次更新的时间

                    while ((count = is.read(data)) != -1) {
                        totalRead += count;
                        os.write(data, 0, count);
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - lastProgressUpdate > 100 && fileLength > 0) { // 每100ms更新一次进度，长度未知时不报进度
                            // totalRead is a long, so the product cannot overflow int; for
                            // example, 500,000 of 2,000,000 bytes gives 25.
                            int progress = (int) (totalRead * 100 / fileLength);
                            notifyProgress(progress);
                            lastProgressUpdate = currentTime;
                        }
                    }
                    
                    os.flush();
                    // The 100 ms throttle can skip the final chunks, so full progress is set
                    // explicitly before completion.
                    info.state = 100;
                    info.status = 3;  // 更新状态为下载完成
                    notifyComplete();
                    downloadTasks.remove(info.packageName);
                    return; // 下载成功，退出重试循环

                } catch (Exception e) {
                    e.printStackTrace();
                    // Failures from connecting, reading or writing land here, and the loop then
                    // starts a fresh attempt with a new connection and new streams.
                    retryCount++;
                    
                    // An error is reported and the entry removed only after the third failure.
                    if (retryCount > maxRetries) {
                        notifyError(e.toString());
                        downloadTasks.remove(info.packageName);
                    }
                } finally {
                    // Runs after every attempt, including the early returns, so each connection
                    // and stream is released before any retry.
                    if (os != null) {
                        try {
                            os.close();
                        } catch (Exception ignored) {}
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ignored) {}
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }
    }

    public interface DownloadListener {
        void onAdded(AppInfo appInfo);
        void onProgress(AppInfo appInfo, int progress);
        void onComplete(AppInfo appInfo);
        void onError(AppInfo appInfo, String error);
    }
}
