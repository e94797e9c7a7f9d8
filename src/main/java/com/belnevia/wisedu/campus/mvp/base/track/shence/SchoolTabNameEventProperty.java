/*
 * Event properties containing only a "position" key set from the constructor.
 */
package com.belnevia.wisedu.campus.mvp.base.track.shence;

/**
 * 学校页标签
 */
public class SchoolTabNameEventProperty extends EventProperty {

    public SchoolTabNameEventProperty(String position) {
        put("position", position);
    }
}
