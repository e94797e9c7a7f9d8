package com.belnevia.wisedu.plus.model;

/**
 * One entry of the tao card, shown by its title. itemtype marks the local placeholders
 * "empty_tao" and "single_tao".
 */
public class TodayTao {
    private String itemtype;
    private String title;

    public String getItemtype() {
        return itemtype;
    }

    public String getTitle() {
        return title;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }
}
