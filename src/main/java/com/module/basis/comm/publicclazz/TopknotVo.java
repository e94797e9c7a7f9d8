package com.module.basis.comm.publicclazz;

/**
 * The badge a user wears next to the avatar (from an event or ranking).
 */
public class TopknotVo {

    private String icon;

    public String getIcon() {
        return icon;
    }
}
