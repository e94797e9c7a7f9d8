/*
 * Event properties with one "position" key filled from the constructor argument.
 */
package com.belnevia.wisedu.campus.mvp.base.track.shence;

/**
 * 消息页点击位置
 */
public class ClickMsgEventProperty extends EventProperty {

    public ClickMsgEventProperty(String position) {
        put("position", position);
    }
}
