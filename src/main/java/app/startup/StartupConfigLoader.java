/*
 * Runs the startup sequence that authorizes this device, fetches the store config and posts the
 * outcome to the UI thread with runOnUiThread. It reads the eth0 MAC address and builds a device
 * ID from the serial, then tries the cached or default server; if that fails, it asks for a backup
 * address and retries once. On success it downloads the store file to a staging copy, promotes it
 * over configPath, parses it and saves the working base URL in server_config_pref. The result's
 * AppsData is stored on the activity before VerifyResultRunnable is posted.
 */
package app.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.auth.AuthClient;
import app.auth.Logger;

import com.renrerio.store.Activity.StartActivity;
import com.renrerio.store.MarketApplication;
import com.renrerio.store.bean.AppsData;
import com.renrerio.store.utils.StoreUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Objects;

import javax.net.ssl.HttpsURLConnection;

public final class StartupConfigLoader implements Runnable
{
	public final StartActivity activity;

	public StartupConfigLoader(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		StartActivity activity = this.activity;
		// getLanMac returns null when the interface file is missing or unreadable, and an empty
		// file gives an empty string; both end the run here with the MAC failure handler.
		String macLan = getLanMac();
		if (TextUtils.isEmpty(macLan)) {
			activity.runOnUiThread(new MacFailureHandler(activity));
			return;
		}
		String packageForAuth = activity.getPackageName();
		String deviceSn = "";
		try {
			// From API 26 the serial comes from Build.getSerial, which throws a SecurityException
			// without permission; any exception is swallowed and leaves deviceSn empty so the
			// fallbacks below apply.
			if (Build.VERSION.SDK_INT >= 26) {
				deviceSn = Build.getSerial();
			} else {
				deviceSn = Build.SERIAL;
			}
		} catch (Exception e) {
		}
		// A serial reported as unknown, in any case, counts as missing and falls back to the
		// Android ID; if that is empty too, the literal UNKNOWN_SN is sent.
		if (TextUtils.isEmpty(deviceSn) || "unknown".equalsIgnoreCase(deviceSn)) {
			deviceSn = MarketApplication.androidId;
		}
		if (TextUtils.isEmpty(deviceSn)) {
			deviceSn = "UNKNOWN_SN";
		}
		AuthClient authClient = activity.permissionChecker;
		String configPath = activity.configPath;
		// Fails with NullPointerException before any network work if the activity has no
		// AuthClient.
		Objects.requireNonNull(authClient);
		AuthClient.AppsResult verifyResult;
		// Two spellings of one MAC go to the server: formatMac's output with every colon removed
		// and as is, e.g. aa:bb:cc:dd:ee:ff also becomes aabbccddeeff.
		String macNoColon = AuthClient.formatMac(macLan).replace(":", "");
		String macWithColon = AuthClient.formatMac(macLan);
		if (TextUtils.isEmpty(deviceSn)) {
			deviceSn = "UNKNOWN_SN";
		}
		if (TextUtils.isEmpty(packageForAuth)) {
			packageForAuth = authClient.appContext.getPackageName();
		}
		// 从SharedPreferences读取上次的地址
		SharedPreferences sp = authClient.appContext.getSharedPreferences("server_config_pref", Context.MODE_PRIVATE);
		// The cached base URL is written only after a config has downloaded and parsed; a missing
		// or empty entry falls back to the built-in default, otherwise it is normalized.
		String serverBaseUrl = sp.getString("server_base_url", null);
		if (TextUtils.isEmpty(serverBaseUrl)) {
			serverBaseUrl = "https://api.market.example";
		} else {
			serverBaseUrl = AuthClient.normalizeBaseUrl(serverBaseUrl);
		}
		// A cached value equal to the default host plus a /v1 suffix is rewritten to the bare
		// default, both in preferences and for this run.
		if ("https://api.market.example/v1".equals(serverBaseUrl)) {
			sp.edit().putString("server_base_url", "https://api.market.example").apply();
			serverBaseUrl = "https://api.market.example";
		}
		// 1. 先用当前地址验证
		AuthClient.AuthStatus authStatus = authClient.fetchAuthStatusOnce(serverBaseUrl, macWithColon, packageForAuth, deviceSn, macNoColon);
		// Authorization succeeds only when the status is non-null, reachable and authorized;
		// anything else triggers the backup lookup.
		if (authStatus == null || !authStatus.reachable || !authStatus.authorized) {
			// 2. 失败则拉取备用地址
			String backupUrl = fetchBackupServerBaseUrl(authClient, packageForAuth);
			// The retry is skipped when no backup URL came back or it equals the address that just
			// failed, and the backup is adopted only if it both reaches and authorizes.
			if (!TextUtils.isEmpty(backupUrl) && !backupUrl.equals(serverBaseUrl)) {
				// 用备用地址重试
				AuthClient.AuthStatus authStatus2 = authClient.fetchAuthStatusOnce(backupUrl, macWithColon, packageForAuth, deviceSn, macNoColon);
				if (authStatus2 != null && authStatus2.reachable && authStatus2.authorized) {
					// 备用地址有效，使用备用地址
					authStatus = authStatus2;
					serverBaseUrl = backupUrl;
				}
			}
		}
		// After both attempts fail, the cached address is removed so the next run starts from the
		// default; the failure carries the last status code, or -1 when no status came back.
		if (authStatus == null || !authStatus.reachable || !authStatus.authorized) {
			// 失败，清除缓存
			authClient.appContext.getSharedPreferences("server_config_pref", android.content.Context.MODE_PRIVATE)
				.edit().remove("server_base_url").apply();
			verifyResult = AuthClient.AppsResult.failure(authStatus != null ? authStatus.statusCode : -1);
		} else {
			String urlFragment = authStatus.storePath;
			// storePath is resolved against whichever base URL succeeded, and an empty path gives
			// no download URL and a failure result.
			String downloadUrl = TextUtils.isEmpty(urlFragment) ? null : AuthClient.resolveUrl(serverBaseUrl, urlFragment);
			if (TextUtils.isEmpty(downloadUrl)) {
				verifyResult = AuthClient.AppsResult.failure(authStatus.statusCode);
			} else {
				// Downloading to a sibling .staging file keeps the active config intact if the
				// transfer breaks midway, e.g. /x/apps.xml stages to /x/apps.xml.staging.
				File activeFile = new File(configPath);
				File stagingFile = new File(configPath + ".staging");
				boolean downloaded = false;
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					File parent = stagingFile.getParentFile();
					if (parent != null && !parent.exists()) {
						parent.mkdirs();
					}
					conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
					conn.setRequestMethod("GET");
					// Twelve-second connect and read timeouts bound how long startup waits, and
					// caches are off so each run fetches a fresh file.
					conn.setConnectTimeout(12000);
					conn.setReadTimeout(12000);
					conn.setUseCaches(false); // 禁用缓存
					if (conn instanceof HttpsURLConnection) {
						StoreUtils.setHostnameVerifier((HttpsURLConnection) conn);
					}
					int respCode = conn.getResponseCode();
					// Any response code other than 200 is logged and leaves downloaded false with
					// the staging file unwritten.
					if (respCode != 200) {
						Logger.warn("downloadToFile non-200: " + respCode + " " + downloadUrl);
					} else {
						in = conn.getInputStream();
						out = new FileOutputStream(stagingFile);
						byte[] buf = new byte[4096];
						int n;
						// Copies in 4096-byte chunks until read returns -1; downloaded becomes
						// true only after the whole body is written and flushed.
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
						}
						out.flush();
						downloaded = true;
					}
				} catch (Exception e) {
					// An exception during connect, read or write is logged and leaves downloaded
					// false; the finally block closes both streams and disconnects either way.
					Logger.warn("downloadToFile fail: " + e.getMessage());
				} finally {
					AuthClient.closeQuietly(in);
					AuthClient.closeQuietly(out);
					if (conn != null) {
						conn.disconnect();
					}
				}
				boolean overwriteOk = false;
				// The old active file is deleted before the rename, and a failed delete is only
				// logged while the rename is still tried.
				if (downloaded) {
					// Promote staging -> active only after successful download
					File activeParent = activeFile.getParentFile();
					if (activeParent != null && !activeParent.exists()) {
						activeParent.mkdirs();
					}
					if (activeFile.exists() && !activeFile.delete()) {
						Logger.warn("delete old active xml failed: " + activeFile.getAbsolutePath());
					}
					// If the rename fails, e.g. across file systems, the staging file is copied
					// over the active path and then deleted; only an exception from copyFile
					// leaves overwriteOk false.
					if (stagingFile.renameTo(activeFile)) {
						overwriteOk = true;
					} else {
						try {
							AuthClient.copyFile(stagingFile, activeFile);
							if (!stagingFile.delete()) {
								Logger.warn("cleanup staging xml fail: " + stagingFile.getAbsolutePath());
							}
							overwriteOk = true;
						} catch (Exception e) {
							Logger.warn("promote staging->active fail: " + e.getMessage());
						}
					}
				}
				if (!overwriteOk) {
					verifyResult = AuthClient.AppsResult.failure(authStatus.statusCode);
				} else {
					// Parsing reads back the freshly promoted file, and a null result is handled
					// like a failed download, keeping the status code.
					AppsData parsed = StoreUtils.parseAppsData(configPath);
					if (parsed == null) {
						verifyResult = AuthClient.AppsResult.failure(authStatus.statusCode);
					} else {
						// 下载并解析成功后，保存当前地址为缓存
						String normalizedUrl = AuthClient.normalizeBaseUrl(serverBaseUrl);
						if (!TextUtils.isEmpty(normalizedUrl)) {
							authClient.appContext.getSharedPreferences("server_config_pref", android.content.Context.MODE_PRIVATE)
								.edit().putString("server_base_url", normalizedUrl).apply();
						}
						verifyResult = new AuthClient.AppsResult(true, authStatus.statusCode, parsed, serverBaseUrl, downloadUrl);
					}
				}
			}
		}
		// activity.appsData always takes the result's value, while the application-wide cache is
		// replaced only by a non-null one, so an earlier config survives a failed run.
		AppsData parsedApps = verifyResult.apps;
		activity.appsData = parsedApps;
		if (parsedApps != null) {
			MarketApplication.cachedAppsData = parsedApps;
		}
		activity.runOnUiThread(new VerifyResultRunnable(activity, verifyResult));
	}

	// 提取本地MAC地址
	private String getLanMac() {
		String result = null;
		// Reads the address of the wired interface eth0 from sysfs; without that file the method
		// returns null.
		File netWorkAddress = new File("/sys/class/net/eth0/address");
		if (netWorkAddress.exists()) {
			BufferedReader reader = null;
			StringBuilder sb = null;
			try {
				reader = new BufferedReader(new FileReader(netWorkAddress));
				String line;
				sb = new StringBuilder();
				// Lines are joined without separators, so the usual one-line file yields just the
				// address; a read error sets sb to null so no partial value is returned.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("getLanMac err");
				sb = null;
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
						Logger.error("getLanMac close reader err");
					}
				}
			}
			if (sb != null) {
				// Lowercasing with Locale.ENGLISH keeps the result independent of the device
				// locale.
				String mac = sb.toString().toLowerCase(Locale.ENGLISH);
				result = mac;
			}
		}
		return result;
	}

	// 拉取备用地址配置文件
	private String fetchBackupServerBaseUrl(AuthClient authClient, String companyId) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			// The file name is the companyId argument, which the caller passes as the package
			// name, plus .json under a fixed repository path. Only a 200 response is parsed; any
			// other code or exception returns null.
			String urlStr = "https://raw.githubusercontent.com/sampleuser/TG/refs/heads/main/" + companyId + ".json";
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(12000);
			conn.setReadTimeout(12000);
			conn.setUseCaches(false);
			if (conn instanceof HttpsURLConnection) {
				StoreUtils.setHostnameVerifier((HttpsURLConnection) conn);
			}
			int code = conn.getResponseCode();
			if (code == 200) {
				in = conn.getInputStream();
				// The whole body is read into a string and handed to parseBackupBaseUrl, whose
				// value is returned unchanged, so the caller checks it for empty.
				String json = AuthClient.readStream(in);
				// 解析json，提取地址
				return authClient.parseBackupBaseUrl(json);
			}
		} catch (Exception e) {
			Logger.warn("fetchBackupServerBaseUrl fail: " + e.getMessage());
		} finally {
			AuthClient.closeQuietly(in);
			if (conn != null) conn.disconnect();
		}
		return null;
	}
}
