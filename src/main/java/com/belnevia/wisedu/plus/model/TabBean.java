package com.belnevia.wisedu.plus.model;

/**
 * One tab of the "my university" page. code is SERVICE, NEWS or H5; link is the H5 page address.
 */
public class TabBean {
    public String name;
    public String code;
    public String link;
    public String icon;
    public String iconSelected;
}
