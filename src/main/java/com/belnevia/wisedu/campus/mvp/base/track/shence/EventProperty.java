/*
 * Base class for analytics properties: subclasses add string entries through put into one
 * JSONObject, and toJsonObject returns that same object rather than a copy.
 */
package com.belnevia.wisedu.campus.mvp.base.track.shence;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计事件的属性
 */
public abstract class EventProperty {

    private final JSONObject mJson = new JSONObject();

    protected void put(String key, String value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject toJsonObject() {
        return mJson;
    }
}
