package com.belnevia.wisedu.plus.model;

import java.io.Serializable;

/**
 * The contact search configuration of the message tab: the hint shown in its search box.
 */
public class Discover implements Serializable {
    private String searchText;

    public String getSearchText() {
        return searchText;
    }
}
