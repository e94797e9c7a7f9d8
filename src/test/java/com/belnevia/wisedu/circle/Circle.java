package com.belnevia.wisedu.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.module.basis.util.sp.SPCacheUtil;
import com.wisedu.pluginimpl.compplugin.Des3;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.TenantInfoStore;

import static org.robolectric.Shadows.shadowOf;

/** The circle tests' data, sign-in and screen reading. */
class Circle {

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** The test data with every post made today, newest first in file order. */
    static JsonObject state() throws Exception {
        JsonObject state = new JsonParser().parse(new InputStreamReader(
                Circle.class.getResourceAsStream("/circle/circle.json"), "UTF-8")).getAsJsonObject();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        long time = day.getTimeInMillis() + 3600000L;
        for (JsonElement e : state.getAsJsonArray("freshes")) {
            e.getAsJsonObject().addProperty("timeValue", time -= 60000);
        }
        return state;
    }

    /** Signs the user in, with the user info and tenant the app caches at sign-in. */
    static void signIn(JsonObject state, String userId) {
        JsonObject user = find(state, "users", "userId", userId);
        LoginUserInfo info = new Gson().fromJson(user, LoginUserInfo.class);
        info.id = userId;
        TenantInfo tenant = new Gson().fromJson(find(state, "tenants", "id", user.get("tenantId").getAsString()), TenantInfo.class);
        SystemManager.saveTenantInfo(tenant);
        TenantInfoStore.cacheTenantInfo(tenant);
        AppRunner.signIn(find(state, "tokens", "userId", userId).get("token").getAsString(), userId, tenant.id);
        SPCacheUtil.putString("login_userinfo", Des3.encode(new Gson().toJson(info)));
    }

    /** Under the backend's lock: its handlers change the state while tests read it. */
    static JsonObject find(JsonObject state, String list, String key, String value) {
        synchronized (state) {
            for (JsonElement e : state.getAsJsonArray(list)) {
                if (e.getAsJsonObject().has(key) && value.equals(e.getAsJsonObject().get(key).getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Signs u1 in, opens Home and taps 同学圈 until the school's posts show. */
    static Activity home(JsonObject state) throws Exception {
        signIn(state, "u1");
        Activity home = open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.tab_circle).performClick();
        await(home.getWindow().getDecorView(), "Library open late");
        return home;
    }

    /** The circle's post list (Home holds the feed's too). */
    static RecyclerView list(Activity a) {
        View page = a.findViewById(R.id.classmate_page);
        return (page != null ? page : a.getWindow().getDecorView()).findViewById(R.id.rv_list);
    }

    /** Taps the menu icon of Home's first tab and the menu's item. */
    static Activity menu(Activity home, String item) throws Exception {
        home.findViewById(R.id.tab_home).performClick();
        AppRunner.waitFor(() -> false, 500);
        home.findViewById(R.id.right_icon).performClick();
        Activity menu = next(home);
        click(menu.getWindow().getDecorView(), item);
        return next(menu);
    }

    /** Opens the screen the activity started last. */
    static Activity next(Activity from) {
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Opens the screen over the last one, which stops as on a device (and goes if it finished). */
    static Activity open(Intent intent) {
        if (!OPEN.isEmpty() && OPEN.get(OPEN.size() - 1).pause().stop().get().isFinishing()) {
            OPEN.remove(OPEN.size() - 1).destroy();
        }
        @SuppressWarnings("unchecked")
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) classOf(intent), intent).setup();
        OPEN.add(c);
        return c.get();
    }

    /** An app link (no component) goes to the activity the manifest's intent filters give it. */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                    : intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Leaves the screen and those over it (back): each is destroyed and the one under resumes. */
    static void close(Activity a) {
        ActivityController<?> c;
        do {
            c = OPEN.remove(OPEN.size() - 1);
            c.pause().stop().destroy();
            if (!OPEN.isEmpty()) {
                OPEN.get(OPEN.size() - 1).restart().resume();
            }
        } while (c.get() != a);
    }

    /** Destroys the opened screens, so their EventBus and broadcast receivers go. */
    static void closeAll() {
        if (!OPEN.isEmpty()) {
            OPEN.get(OPEN.size() - 1).pause().stop();
        }
        for (ActivityController<?> c : OPEN) {
            c.destroy();
        }
        OPEN.clear();
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        AppRunner.collectTexts(root, out);
        return out;
    }

    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Waits until a visible text under root equals text, and returns its view. */
    static TextView await(final View root, final String text) throws Exception {
        final TextView[] found = new TextView[1];
        AppRunner.waitFor(() -> (found[0] = findText(root, text)) != null, 5000);
        if (found[0] == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        return found[0];
    }

    /** Clicks the text, or its nearest clickable parent. */
    static void click(View root, String text) throws Exception {
        View v = await(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static TextView findText(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) view).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The list row showing the text. */
    static View row(RecyclerView list, String text) throws Exception {
        View v = await(list, text);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** A finger drag on the view by dy pixels (down pulls to refresh, up loads more). */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 10 : 10 - dy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }
}
