package com.belnevia.wisedu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user would: opens the launcher, runs the main looper while
 * the app talks to the backend stand-in, follows each activity the app starts, and reads the screen.
 */
public class AppRunner {

    /** The screens start() opened, so that follow() can stop each when one opens over it. */
    private static final Map<Activity, ActivityController<? extends Activity>> STARTED = new HashMap<>();

    /** The backend stand-in's port: the one api_base_url names, unless a private build set another. */
    public static int port() {
        return Integer.getInteger("backend.port", 18089);
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Opens the launcher activity named by the manifest. */
    public static Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Follows the activities the app starts from the given one, for as long as it keeps starting
     * new ones within the wait, and returns the last. As on a device, each screen opened over
     * another stops the one under it.
     */
    public static Activity follow(Activity from, long millis) throws Exception {
        Activity current = from;
        while (true) {
            final Activity page = current;
            final Intent[] next = new Intent[1];
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    next[0] = shadowOf(page).getNextStartedActivity();
                    return next[0] != null;
                }
            }, millis);
            if (next[0] == null || next[0].getComponent() == null) {
                return current;
            }
            ActivityController<? extends Activity> under = STARTED.get(current);
            if (under != null) {
                under.pause();
            }
            current = start(next[0]);
            if (under != null) {
                under.stop();
            }
        }
    }

    /** Signs a user in as the login stores it: session token, user, tenant and the login flag. */
    public static void signIn(String token, String userId, String tenantId) {
        com.belnevia.wisedu.plus.utils.LoginV5Helper.saveSessionToken(token);
        com.module.basis.util.sp.SPCacheUtil.getSharedPreferences().edit().putString("user_id", userId)
                .putString("tenant_id", tenantId).putBoolean("is_login", true).commit();
    }

    /** The visible texts of the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> out = new java.util.ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The row (child of the list) showing the text, or null. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new java.util.ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The visible texts of the activity's window, in layout order. */
    public static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /** Measures, lays out and draws the activity's window into a PNG file. */
    public static void writePng(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
