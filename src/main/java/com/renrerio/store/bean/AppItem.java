/*
 * Immutable holder for one app's four config attributes; StoreUtils.parseAppsData fills it from an
 * item element's attributes, so any attribute missing from that element arrives here as an empty
 * string rather than null.
 */
package com.renrerio.store.bean;

/**
 * One app of a category in app_config.xml; mark is its package name.
 */
public class AppItem {
    private final String name;
    private final String mark;
    private final String url;
    private final String logUrl;

    public AppItem(String name, String mark, String url, String logUrl) {
        this.name = name;
        this.mark = mark;
        this.url = url;
        this.logUrl = logUrl;
    }

    public String getName() {
        return name;
    }

    public String getMark() {
        return mark;
    }

    public String getUrl() {
        return url;
    }

    public String getLogUrl() {
        return logUrl;
    }
}
