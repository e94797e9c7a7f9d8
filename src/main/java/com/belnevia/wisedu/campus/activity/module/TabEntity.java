package com.belnevia.wisedu.campus.activity.module;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of a CommonTabLayout whose icons are image URLs.
 */
public class TabEntity implements CustomTabEntity {
    private String title;
    private String selectedIcon;
    private String unselectedIcon;
    private String unselectedColor;
    private String selectedColor;

    /**
     * Colours are "#RRGGBB". The last argument is the original layout's tab style; this tab layout
     * has a single style.
     */
    public TabEntity(String title, String selectedIcon, String unselectedIcon, String unselectedColor,
                     String selectedColor, int style) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        this.unselectedColor = unselectedColor;
        this.selectedColor = selectedColor;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public String getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public String getTabUnselectedIcon() {
        return unselectedIcon;
    }

    @Override
    public String getTabSelectedColor() {
        return selectedColor;
    }

    @Override
    public String getTabUnselectedColor() {
        return unselectedColor;
    }
}
