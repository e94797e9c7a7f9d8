/*
 * Prepares a signed-in user for tests and lets them drive the screen. start picks the user from
 * the loaded data, stores the first tenant, adds a matching token to the state and to the app's
 * sign-in, and only then serves that state. find, row and tapRow work as a chain: find walks the
 * visible view tree for a text, row climbs from that view to the RecyclerView's child, and tapRow
 * taps that child's centre.
 */
package com.belnevia.wisedu.work;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.module.basis.util.sp.SPCacheUtil;
import com.wisedu.pluginimpl.compplugin.Des3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import unnamed.TenantInfoStore;

/** Teacher work test data (work/data.json), a user of it signed in as the app stores one, and screen texts. */
class WorkApp {

    static JsonObject data() throws Exception {
        // The relative path resolves against the process working directory.
        return BackendServer.load(new File("src/test/resources/work/data.json"));
    }

    static BackendServer start(JsonObject state, String userId) throws Exception {
        JsonObject user = null;
        // The loop has no break, so when several users share userId the last one wins; userId must
        // appear in users.
        for (JsonElement e : state.getAsJsonArray("users")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                user = e.getAsJsonObject();
            }
        }
        LoginUserInfo info = new Gson().fromJson(user, LoginUserInfo.class);
        info.id = userId;
        // Only the first entry of tenants is used.
        TenantInfo tenant = new Gson().fromJson(state.getAsJsonArray("tenants").get(0), TenantInfo.class);
        SystemManager.saveTenantInfo(tenant);
        TenantInfoStore.cacheTenantInfo(tenant);
        // The token row carries the same values given to the app below; for example, userId u1
        // gives token tk-u1 and tgc tgc-u1.
        JsonObject token = new JsonObject();
        token.addProperty("token", "tk-" + userId);
        token.addProperty("userId", userId);
        token.addProperty("tgc", "tgc-" + userId);
        state.getAsJsonArray("tokens").add(token);
        AppRunner.signIn("tk-" + userId, userId, tenant.id);
        LoginV5Helper.saveTgc("tgc-" + userId);
        // The user info is stored as Gson JSON, Des3-encoded, under login_userinfo.
        SPCacheUtil.getSharedPreferences().edit().putString("login_userinfo", Des3.encode(new Gson().toJson(info))).apply();
        // The server starts after the token row is added to the same state object it serves.
        return BackendServer.start(state, AppRunner.port());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        AppRunner.collectTexts(view, out);
        return out;
    }

    /** The shown TextView whose text is text, or null. */
    static TextView find(View view, String text) {
        // Each view's own visibility is checked on the way down, so a hidden parent hides its
        // whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text is trimmed, then compared exactly and case-sensitively.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, and the first match wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row that shows text. */
    static View row(View root, String text) {
        View row = find(root, text);
        // text must be shown inside a RecyclerView; the loop stops at the RecyclerView's direct
        // child.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps, with touch events, the list row that shows text. */
    static void tapRow(View root, String text) {
        View row = row(root, text);
        // getLeft and getTop are relative to the RecyclerView, so the point is in its coordinates;
        // for example, left 0, width 300, top 120 and height 80 give (150, 160).
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        // Both events share the down time t, and the up event comes 50 ms later.
        long t = SystemClock.uptimeMillis();
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) row.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
