// Stand-in for the KF5 customer-service SDK's BaseChatActivity (com.kf5.sdk.im.ui), in the app's
// customised form: the chat page's custom fields, describing the device, that go with a support
// chat (the app also writes them into its logs). com.kf5.sdk.R comes from aapt, not from here.
package com.kf5.sdk.im.ui;

import android.app.Activity;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseChatActivity extends Activity {

    /** [{"name":..,"value":..}]: the Android version, and with withDevice also the device maker and model. */
    public static JSONArray getCustomParams(boolean withDevice) {
        JSONArray params = new JSONArray();
        try {
            params.put(new JSONObject().put("name", "system").put("value", "Android " + Build.VERSION.RELEASE));
            if (withDevice) {
                params.put(new JSONObject().put("name", "device").put("value", Build.MANUFACTURER + " " + Build.MODEL));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }
}
