/*
 * Event properties with two entries, app_id and app_name, taken from the constructor arguments.
 */
package com.belnevia.wisedu.campus.mvp.base.track.shence;

/**
 * 打开的校外应用
 */
public class OutsideAppClickEventProperty extends EventProperty {

    public OutsideAppClickEventProperty(String appId, String appName) {
        put("app_id", appId);
        put("app_name", appName);
    }
}
