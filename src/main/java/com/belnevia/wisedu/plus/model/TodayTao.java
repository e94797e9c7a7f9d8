package com.belnevia.wisedu.plus.model;

/**
 * One entry of the tao card. itemtype marks the local placeholders "empty_tao" and "single_tao".
 */
public class TodayTao {
    private String itemtype;

    public String getItemtype() {
        return itemtype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }
}
