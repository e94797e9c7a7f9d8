package com.belnevia.wisedu.plus.model;

/**
 * A source (business system) that tasks come from.
 */
public class OriginBean {
    private String originId;
    private String originName;

    public String getOriginId() {
        return originId;
    }

    public String getOriginName() {
        return originName;
    }
}
