/*
 * Groups services under one category name. The apps list is kept as passed, not copied, and
 * categoryId stays null because nothing here sets it.
 */
package com.belnevia.wisedu.campus.mvp.model.bean;

import java.util.List;

/**
 * The school services of one category.
 */
public class AppGroupByCategory {
    private String categoryId;
    private String categoryName;
    private List<AppService> apps;

    public AppGroupByCategory(String categoryName, List<AppService> apps) {
        this.categoryName = categoryName;
        this.apps = apps;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public List<AppService> getApps() {
        return apps;
    }
}
