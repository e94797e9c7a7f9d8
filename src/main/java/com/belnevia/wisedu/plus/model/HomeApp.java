package com.belnevia.wisedu.plus.model;

/**
 * One entry of the home app grid. needAuthentication "YES" means the app opens only for
 * authenticated users.
 */
public class HomeApp {
    private String needAuthentication;
    private AppDto appDto;

    public String getNeedAuthentication() {
        return needAuthentication;
    }

    public AppDto getAppDto() {
        return appDto;
    }
}
