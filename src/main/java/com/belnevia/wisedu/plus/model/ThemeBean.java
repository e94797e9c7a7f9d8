package com.belnevia.wisedu.plus.model;

/**
 * The school's theme of the "my university" page: title text and its colours ("#RRGGBB").
 */
public class ThemeBean {
    public String title;
    public String titleCorlor;
    public String titleBgcorlor;
    public String tabBgcorlor;
}
