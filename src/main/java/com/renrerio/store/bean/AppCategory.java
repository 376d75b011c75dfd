/*
 * Pairs a category name with its AppItem list, keeping the list reference as passed rather than a
 * copy; the name is read only by toString, which prints the item count instead of the items.
 */
package com.renrerio.store.bean;

import java.util.List;

/**
 * One category of app_config.xml and its apps.
 */
public class AppCategory {
    private final String name;
    private final List<AppItem> items;

    public AppCategory(String name, List<AppItem> items) {
        this.name = name;
        this.items = items;
    }

    public List<AppItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "AppCategory{name='" + name + "', items=" + items.size() + '}';
    }
}
