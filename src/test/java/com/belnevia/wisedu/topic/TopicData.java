/*
 * Shared fixture helpers for the topic tests. load gives each test a fresh copy of the JSON state
 * that BackendServer serves, and signIn stores u1's session the way the app reads it. find and has
 * query that state from the test thread. open, dragUp and waitText drive the screens. Tests call
 * load and signIn in setUp, before any screen opens, so screens start with data and a signed-in
 * user.
 */
package com.belnevia.wisedu.topic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.campus.manager.CacheFactory;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.wisedu.pluginimpl.compplugin.Des3;

import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/** Topic test data (src/test/resources/topic/topics.json) and the signed-in student u1. */
class TopicData {

    static JsonObject load() throws Exception {
        // Parses the resource as UTF-8 into a new object on every call, so one test's changes
        // never reach another.
        return new JsonParser().parse(new InputStreamReader(
                TopicData.class.getResourceAsStream("/topic/topics.json"), "UTF-8")).getAsJsonObject();
    }

    /** Signs u1 in the way login stores it. */
    static void signIn() {
        // Stores the token, user id and tenant id t100, which matches the tenantId the tests give
        // their extra topics.
        AppRunner.signIn("tk1", "u1", "t100");
        LoginUserInfo info = new LoginUserInfo();
        info.id = "u1";
        info.name = "Lin";
        info.userRole = "STUDENT";
        // The user info is stored under "login_userinfo" as Gson JSON encoded with Des3.
        CacheFactory.refresSpCache("login_userinfo", String.class, Des3.encode(new Gson().toJson(info)));
    }

    /** Under the backend's lock, as its handlers change the state. */
    static JsonObject find(JsonObject state, String list, String key, String value) {
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray(list)) {
                if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        // Returns null when nothing matches; tests rely on this to check that an item was deleted
        // or not yet created.
        return null;
    }

    static boolean has(JsonArray ids, String id) {
        // Linear scan comparing each element as a string; an empty array gives false.
        for (JsonElement e : ids) {
            if (id.equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(com.belnevia.wisedu.plus.ui.common.ContainerActivity.class, intent).setup().get();
    }

    /** A finger pulling the list up past its end: the load-more gesture. */
    static void dragUp(View view) {
        // All events share the same down time t and move 10 ms apart, so the view sees one
        // continuous gesture.
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // Starts 10 px above the view's bottom. Ten moves of 60 px each bring the finger 600 px
        // up, and the up event at t + 120 ms lands there.
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    static boolean waitText(final Activity activity, final String text) throws Exception {
        // Polls for up to 15000 ms until the activity's collected texts contain the string exactly
        // as an element, not as a substring.
        return AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppRunner.texts(activity).contains(text);
            }
        }, 15000);
    }
}
