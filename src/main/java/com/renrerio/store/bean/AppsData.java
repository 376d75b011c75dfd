/*
 * Holds a disclaimer string and a list of AppCategory entries, exposed through plain getters and
 * setters; addCategory appends one category at a time.
 */
package com.renrerio.store.bean;

import java.util.ArrayList;
import java.util.List;

public class AppsData {
    private String disclaimer;
    private List<AppCategory> categories;

    // 无参构造函数
    public AppsData() {
        this.categories = new ArrayList<>();
    }

    // 有参构造函数
    public AppsData(String disclaimer, List<AppCategory> categories) {
        this.disclaimer = disclaimer;
        this.categories = categories;
    }

    // 添加分类
    public void addCategory(AppCategory category) {
        // The list is null after the two-argument constructor or setCategories receives null, so
        // it is created here before the first append; the no-argument constructor starts with an
        // empty list instead.
        if (categories == null) {
            categories = new ArrayList<>();
        }
        categories.add(category);
    }

    // Getter 和 Setter 方法
    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public List<AppCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<AppCategory> categories) {
        this.categories = categories;
    }

    @Override
    public String toString() {
        return "AppsData{" +
                "disclaimer='" + disclaimer + '\'' +
                ", categories=" + categories +
                '}';
    }
}
