/*
 * Event properties whose single "position" entry comes from the constructor argument.
 */
package com.belnevia.wisedu.campus.mvp.base.track.shence;

/**
 * 首页点击位置
 */
public class ClickHomeClickEventProperty extends EventProperty {

    public ClickHomeClickEventProperty(String position) {
        put("position", position);
    }
}
