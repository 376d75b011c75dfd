/*
 * Talks to the licence server and supplies the string, stream and file helpers this needs.
 * fetchAuthStatusOnce builds the /api/auth query on a base address cleaned by normalizeBaseUrl,
 * then reads the body with readStream. It folds the outcome into an AuthStatus, or null when no
 * answer came, so no answer is told apart from a refusal. parseBackupBaseUrl yields another base
 * address from a small JSON document, and AppsResult carries the outcome of an app-list request.
 * No method keeps state between calls.
 */
package app.auth;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.renrerio.store.bean.AppsData;
import com.renrerio.store.utils.StoreUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

/**
 * Client of the device licence server: asks GET {base}/api/auth with the device's MAC, package
 * and serial, whose JSON answer {"code", "authorized", "storePath"} says whether this device may
 * use the store and where its app_config.xml lies.
 */
public class AuthClient {
    /**
     * The application context is kept instead of the caller's, so holding this client does not
     * hold an activity.
     */
    public final Context appContext;

    public AuthClient(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * reachable is true whenever the server gave an HTTP status; authorized comes only from a 200
     * body, and storePath is null unless that body names one.
     */
    public static class AuthStatus {
        public final boolean reachable;
        public final boolean authorized;
        public final int statusCode;
        public final String storePath;

        public AuthStatus(boolean reachable, boolean authorized, int statusCode, String storePath) {
            this.reachable = reachable;
            this.authorized = authorized;
            this.statusCode = statusCode;
            this.storePath = storePath;
        }
    }

    public static class AppsResult {
        public final boolean success;
        public final int code;
        public final AppsData apps;
        public final String baseUrl;
        public final String downloadUrl;

        public AppsResult(boolean success, int code, AppsData apps, String baseUrl, String downloadUrl) {
            this.success = success;
            this.code = code;
            this.apps = apps;
            this.baseUrl = baseUrl;
            this.downloadUrl = downloadUrl;
        }

        public static AppsResult failure(int code) {
            // A failed result carries only its code; apps and both addresses are null.
            return new AppsResult(false, code, null, null, null);
        }
    }

    // 统一为大写、冒号分隔的MAC，如 AA:BB:CC:DD:EE:FF
    public static String formatMac(String mac) {
        // Drops every non-hex character, so separators of any kind vanish; a null mac throws
        // NullPointerException.
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.ENGLISH);
        StringBuilder sb = new StringBuilder();
        // Joins pairs of hex digits with colons, e.g. "aa-bb-cc-dd-ee-ff" gives
        // "AA:BB:CC:DD:EE:FF"; an odd count leaves one last digit, so "ABC" gives "AB:C".
        for (int i = 0; i < hex.length(); i += 2) {
            if (sb.length() > 0) {
                sb.append(':');
            }
            sb.append(hex, i, Math.min(i + 2, hex.length()));
        }
        return sb.toString();
    }

    // 去掉首尾空白和末尾的斜杠
    public static String normalizeBaseUrl(String url) {
        if (url == null) {
            return null;
        }
        String base = url.trim();
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    // 相对路径拼到基地址后，完整地址原样返回
    public static String resolveUrl(String baseUrl, String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return normalizeBaseUrl(baseUrl) + (path.startsWith("/") ? path : "/" + path);
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Reads to end of stream; the caller keeps ownership of in and closes it.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // Bytes are gathered first and decoded once as UTF-8, so multi-byte characters split
        // across 4096-byte reads stay intact.
        return out.toString(StandardCharsets.UTF_8.name());
    }

    public static void copyFile(File from, File to) throws IOException {
        // Opened before the try, so if creating the output fails, finally still closes this input;
        // the target file is created or truncated.
        InputStream in = new FileInputStream(from);
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Close errors are swallowed, so a failing close cannot hide the exception that
                // led here.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    // 备用地址配置：{"baseUrl": "..."}
    public String parseBackupBaseUrl(String json) {
        try {
            // optString with a null fallback gives null when baseUrl is absent; an empty value
            // also becomes null.
            String url = new JSONObject(json).optString("baseUrl", null);
            return TextUtils.isEmpty(url) ? null : normalizeBaseUrl(url);
        } catch (Exception e) {
            // Malformed JSON ends here and gives null, the same as a missing key.
            Logger.warn("parseBackupBaseUrl fail: " + e.getMessage());
            return null;
        }
    }

    /**
     * One request to the licence server. An answer other than 200 is reachable but not
     * authorized; no answer at all gives null.
     */
    public AuthStatus fetchAuthStatusOnce(String baseUrl, String mac, String pkg, String sn, String macNoColon) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            // mac2 carries the MAC without colons; Uri.encode escapes each value, so colons and
            // other reserved characters survive the query string.
            String url = normalizeBaseUrl(baseUrl) + "/api/auth?mac=" + Uri.encode(mac) + "&pkg=" + Uri.encode(pkg)
                    + "&sn=" + Uri.encode(sn) + "&mac2=" + Uri.encode(macNoColon);
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read limits are each 12000 ms.
            conn.setConnectTimeout(12000);
            conn.setReadTimeout(12000);
            conn.setUseCaches(false);
            if (conn instanceof HttpsURLConnection) {
                // For HTTPS, StoreUtils.setHostnameVerifier is applied before getResponseCode
                // below opens the connection.
                StoreUtils.setHostnameVerifier((HttpsURLConnection) conn);
            }
            int httpCode = conn.getResponseCode();
            if (httpCode != 200) {
                // Reachable but not authorized; e.g. a 403 gives AuthStatus(true, false, 403,
                // null).
                return new AuthStatus(true, false, httpCode, null);
            }
            in = conn.getInputStream();
            JSONObject body = new JSONObject(readStream(in));
            // A 200 body without authorized counts as refused, and a missing code falls back to
            // the HTTP status, 200.
            return new AuthStatus(true, body.optBoolean("authorized", false), body.optInt("code", httpCode),
                    body.optString("storePath", null));
        } catch (Exception e) {
            // Connection errors, timeouts and a 200 body that is not JSON all end here as null, so
            // callers treat them like an unreachable server.
            Logger.warn("fetchAuthStatusOnce fail: " + e.getMessage());
            return null;
        } finally {
            // Runs on every path, including the early non-200 return, so both stream and
            // connection are released.
            closeQuietly(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
