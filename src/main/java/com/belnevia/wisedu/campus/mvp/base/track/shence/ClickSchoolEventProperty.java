/*
 * Builds event properties holding a single "position" value passed at construction.
 */
package com.belnevia.wisedu.campus.mvp.base.track.shence;

/**
 * 学校页点击位置
 */
public class ClickSchoolEventProperty extends EventProperty {

    public ClickSchoolEventProperty(String position) {
        put("position", position);
    }
}
