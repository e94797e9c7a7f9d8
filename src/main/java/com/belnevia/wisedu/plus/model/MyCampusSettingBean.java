/*
 * Holds the tabs and theme of the "my university" page.
 */
package com.belnevia.wisedu.plus.model;

import java.util.List;

public class MyCampusSettingBean {
    public List<TabBean> list;
    public ThemeBean themeBean;
}
