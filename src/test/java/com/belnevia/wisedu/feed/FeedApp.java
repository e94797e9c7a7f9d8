/*
 * Test helpers that load the feed test data and start the backend with a user signed in. start
 * looks up the user and their school in the state, writes the school, campus status, login token,
 * ticket and encoded user info into preferences, then starts BackendServer on AppRunner's port
 * with the same JsonObject, so changes the tests make to it reach the server.
 */
package com.belnevia.wisedu.feed;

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

import backend.BackendServer;

/** Feed test data (feed/feed.json) and a user of it signed in as the app's login stores one. */
class FeedApp {

    /**
     * The path is relative to the working directory, so the tests need to run from the module
     * root.
     */
    static JsonObject data() throws Exception {
        return BackendServer.load(new File("src/test/resources/feed/feed.json"));
    }

    /**
     * Linear search returning the first object in the named array whose key equals value, or null
     * when none matches; an element without that key throws.
     */
    static JsonObject find(JsonObject state, String list, String key, String value) {
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Signs userId in (null = a guest of the first school) and starts the backend on the state. */
    static BackendServer start(JsonObject state, String userId) throws Exception {
        JsonObject user = userId == null ? null : find(state, "users", "userId", userId);
        // A guest, or an id not found in users, falls back to school t1.
        String tenantId = user == null ? "t1" : user.get("tenantId").getAsString();
        JsonObject tenantJson = find(state, "tenants", "id", tenantId);
        TenantInfo tenant = new Gson().fromJson(tenantJson, TenantInfo.class);
        SystemManager.saveTenantInfo(tenant);
        SPCacheUtil.getSharedPreferences().edit().putString("tenant_id", tenantId)
                .putInt("user_campus_status", user != null && user.has("campusStatus") ? user.get("campusStatus").getAsInt() : 1).commit();
        if (user != null) {
            LoginUserInfo info = new Gson().fromJson(user, LoginUserInfo.class);
            // The id is set from the parameter, so the stored user info carries the test id
            // whatever the JSON holds.
            info.id = userId;
            AppRunner.signIn("tk-" + userId, userId, tenantId);
            LoginV5Helper.saveTgc("g-" + userId);
            // The user info is stored Des3-encoded under login_userinfo, in the form the app reads
            // back.
            SPCacheUtil.getSharedPreferences().edit().putString("login_userinfo", Des3.encode(new Gson().toJson(info))).commit();
        }
        // The server listens on AppRunner's port, the port the app's requests and the test URLs
        // point at.
        return BackendServer.start(state, AppRunner.port());
    }
}
