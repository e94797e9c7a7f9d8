/*
 * Analytics properties carrying one "position" entry, set from the constructor argument.
 */
package com.belnevia.wisedu.campus.mvp.base.track.shence;

/**
 * 同学圈点击位置
 */
public class ClickCircleEventProperty extends EventProperty {

    public ClickCircleEventProperty(String position) {
        put("position", position);
    }
}
