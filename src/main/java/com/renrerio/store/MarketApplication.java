/*
 * Keeps process-wide static state: the application context and ANDROID_ID, both set in onCreate,
 * plus the AppsData that StartActivity parses for MainPageActivity to read.
 */
package com.renrerio.store;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.renrerio.store.bean.AppsData;

public class MarketApplication extends Application {
    /**
     * Null until onCreate runs; getAppCtx returns this field as it is.
     */
    public static Context appCtx;
    // 设备序列号取不到时用作SN
    public static String androidId;
    // StartActivity 解析成功的配置，供 MainPageActivity 使用
    public static AppsData cachedAppsData;

    public static Context getAppCtx() {
        return appCtx;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appCtx = getApplicationContext();
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
