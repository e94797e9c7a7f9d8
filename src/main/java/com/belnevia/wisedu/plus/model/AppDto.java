package com.belnevia.wisedu.plus.model;

/**
 * The app behind a home grid entry: id, name, icon and the URL it opens.
 */
public class AppDto {
    private String wid;
    private String name;
    private String iconUrl;
    private String appUrl;

    public String getWid() {
        return wid;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
