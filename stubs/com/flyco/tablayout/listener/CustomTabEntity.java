// Stand-in for FlycoTabLayout's CustomTabEntity, in the app's form whose icons are image URLs and
// whose text colours come with each tab: what CommonTabLayout shows for one tab.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {

    String getTabTitle();

    /** Image URL of the icon on the current tab (null or empty: no icon). */
    String getTabSelectedIcon();

    /** Image URL of the icon on the other tabs (null or empty: no icon). */
    String getTabUnselectedIcon();

    /** Title colour ("#RRGGBB") on the current tab. */
    String getTabSelectedColor();

    /** Title colour ("#RRGGBB") on the other tabs. */
    String getTabUnselectedColor();
}
