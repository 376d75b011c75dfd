/*
 * Carries one app's catalog and local data: name, package, icon, versions, sizes, download and
 * logo addresses, category, description and an extra text field. AppDbHelper persists these fields
 * except selected and state, and AppListParser builds instances from XML. Equality and hash codes
 * depend only on the package name.
 */
package app.listener2;

import android.graphics.Bitmap;

import java.io.Serializable;

public class AppInfo implements Serializable
{
    private static final long serialVersionUID = -4222982377628769383L;
    public String name;// 名称
    public String packageName;// 包名
    public Bitmap icon;// 图标
    public boolean selected;
    /**
     * Not stored by AppDbHelper; the constructor always starts it at 0.
     */
    public int state;
    public int status;
    public int isSys;// 是否是系统应用
    public String oldSize;
    public String netSize;
    public String description;// 描述
    public String kind;// 分类
    public String url;// 下载地址
    public String logoUrl;// 图标地址
    public int netVersion;// 最新版本
    public int oldVersion;// 本地版本
    public String temp;

    public AppInfo(String name, String packageName, Bitmap icon, int isSys,
                   int status, String url, int netVersion, int oldVersion, String logoUrl,
                   String description, String kind, String netSize, String oldSize,String temp) {
        super();
        this.name = name;
        this.packageName = packageName;
        this.icon = icon;
        this.isSys = isSys;
        this.status = status;
        this.url = url;
        this.netVersion = netVersion;
        this.oldVersion = oldVersion;
        this.logoUrl = logoUrl;
        this.description = description;
        this.kind = kind;
        this.netSize = netSize;
        this.oldSize = oldSize;
        this.state = 0;
        this.temp = temp;
    }



    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Equality needs a non-null package name on the other object, so two apps both lacking a
        // package name are never equal.
        AppInfo that = (AppInfo) obj;
        // 包名相等即为同一个应用
        return that.packageName != null && that.packageName.equals(this.packageName);
    }

    @Override
    public int hashCode() {
        // A null package name hashes to 0, matching equals, which compares package names only.
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public String toString() {
        return "title = " + this.name + " package = " + this.packageName
                + " isSys = " + this.isSys;
    }

}
