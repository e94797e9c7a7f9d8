/*
 * Robolectric tests that launch the plugin's entry activity with an intent carrying a KEY_ACTION
 * extra, then check what it did: started another activity, sent a broadcast, or set a result. Each
 * test goes through open(), which points the caller's intent at ZYActivity and drives it through
 * create, start and resume. Every case ends by checking that the activity is finishing.
 */
package com.belnevia.wisedu.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.dalralia.plug.sdk.activity.ZYActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plugin's entry activity acts on its intent and finishes. */
@RunWith(RobolectricTestRunner.class)
public class ZYActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Activity open(Intent intent) {
        // setClass changes the passed intent and returns it, so the extras the test put on it
        // reach the activity; setup() runs the lifecycle up to resumed, and get() returns the
        // instance to inspect.
        return Robolectric.buildActivity(ZYActivity.class, intent.setClass(app, ZYActivity.class)).setup().get();
    }

    @Test
    public void desktopIconOpensReaderHome() {
        // The action code is the same 300 as in the shortcut test; only the ACTION_VIEW intent
        // action sends it down the open-reader path instead.
        Activity activity = open(new Intent(Intent.ACTION_VIEW).putExtra("KEY_ACTION", 300));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zhangyue.iReader.main.MainActivity", started.getComponent().getClassName());
        assertEquals("desktop", started.getStringExtra("from"));
        assertFalse(started.hasExtra("night"));
        // On this path no launcher broadcast may go out, which separates it from the shortcut
        // case.
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void createShortcutBroadcastsToTheLauncher() {
        // With no intent action, code 300 creates a shortcut: exactly one broadcast and no started
        // activity.
        Activity activity = open(new Intent().putExtra("KEY_ACTION", 300));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", sent.get(0).getAction());
        assertEquals("掌阅小说", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        // The shortcut's target points back at ZYActivity, so tapping the icon later arrives with
        // ACTION_VIEW and takes the path of the first test.
        assertEquals(ZYActivity.class.getName(), target.getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thirdPartyLoginReturnsOkWithoutToken() {
        Activity activity = open(new Intent().putExtra("KEY_ACTION", 301).putExtra("KEY_LOGIN_PLATFORM", "qq"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // The result carries a TOKEN key whose value is null, so the test checks both that the key
        // is present and that its value is null.
        assertTrue(data.hasExtra("TOKEN"));
        assertNull(data.getStringExtra("TOKEN"));
        assertTrue(activity.isFinishing());
    }
}
