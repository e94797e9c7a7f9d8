/*
 * Tests the reader plugin API from registration through install to launch, against a local
 * backend. Install first needs both storage permissions. Granted up front, it goes on to an update
 * check and a download, then reports onInstall. Otherwise the activity's permission request is
 * answered by hand through answer(). Events records each listener callback as a string so tests
 * can wait for a callback or compare the sequence. setUp clears the static isInstalling flag
 * because it is process-wide and would otherwise carry over between tests.
 */
package com.belnevia.wisedu.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.dalralia.plug.api.IreaderPlugApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import unnamed.PluginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reader-plugin SDK set up by the application, installed behind the storage permission, then launched. */
@RunWith(RobolectricTestRunner.class)
public class PluginSdkTest {

    /**
     * Both read and write storage are granted together. answer() instead grants whatever the last
     * request listed.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/sdk/data.json"), AppRunner.port());
        app = RuntimeEnvironment.getApplication();
        IreaderPlugApi.isInstalling = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void grantedInstallDownloadsPluginThenLaunchesIt() throws Exception {
        // The plugin is already registered with the plugin manager before any install.
        assertNotNull(PluginManager.getPlugin("plugin_ireader"));
        assertFalse(IreaderPlugApi.isPluginInstalled());
        // Before an install, accelerating starts no service.
        IreaderPlugApi.acceleratePlugin(app);
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(app).grantPermissions(STORAGE);
        Events events = new Events();
        IreaderPlugApi.install(activity(), events, events);
        events.await("install true");

        // containsAll checks that these events happened, not their order. The size comes from the
        // update check against the backend data.
        assertTrue(events.list.containsAll(Arrays.asList("check", "size 34", "download", "downloaded")));
        assertTrue(IreaderPlugApi.isPluginInstalled());
        // After installing, the same call starts the plugin's download service with the
        // launch-accelerate action.
        IreaderPlugApi.acceleratePlugin(app);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals("com.zhangyue.iReader.core.download.plug.DownloadService", service.getComponent().getClassName());
        assertEquals("ACTION_LAUNCH_PLUGIN_ACCELERATE", service.getStringExtra("KEY_ACTION"));

        // Request code 101 gives a launch intent with night mode on, while 102 gives one with it
        // off.
        Intent launch = IreaderPlugApi.createLaunchIntent(app, 101);
        assertEquals("com.zhangyue.iReader.main.MainActivity", launch.getComponent().getClassName());
        assertEquals("com.chaozh.iReaderFree", launch.getPackage());
        assertTrue(launch.getBooleanExtra("night", false));
        assertFalse(IreaderPlugApi.createLaunchIntent(app, 102).getBooleanExtra("night", true));
    }

    @Test
    public void storageDeniedInTheDialogReports217() throws Exception {
        Events events = new Events();
        Activity activity = activity();
        // With nothing granted, install asks the activity for permissions instead of reporting
        // straight away.
        IreaderPlugApi.install(activity, events, events);
        answer(activity, PackageManager.PERMISSION_DENIED);
        // A denial must produce only error 217, with no check, download or install event.
        assertEquals(Arrays.asList("error 217 没有存储权限，无法安装插件"), events.list);
        assertFalse(IreaderPlugApi.isPluginInstalled());
    }

    @Test
    public void storageGrantedInTheDialogInstalls() throws Exception {
        Events events = new Events();
        Activity activity = activity();
        IreaderPlugApi.install(activity, events, events);
        // Nothing is reported while the permission request is still unanswered.
        assertTrue(events.list.isEmpty());
        answer(activity, PackageManager.PERMISSION_GRANTED);
        events.await("install true");
        assertTrue(IreaderPlugApi.isPluginInstalled());
    }

    @Test
    public void installWhileOneIsRunningReportsOnceToTheLatestListener() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Events first = new Events();
        Events second = new Events();
        Activity activity = activity();
        // A second install while the first is still running moves reporting to the second pair of
        // listeners. They hear one check and one install, and the first pair hears nothing.
        IreaderPlugApi.install(activity, first, first);
        IreaderPlugApi.install(activity, second, second);
        second.await("install true");
        assertTrue(first.list.isEmpty());
        assertEquals(1, count(second.list, "install true"));
        assertEquals(1, count(second.list, "check"));
    }

    @Test
    public void refusedUpdateCheckReportsItsError() throws Exception {
        // Removing the first plugins entry from the backend state makes the update check fail with
        // error 201.
        server.state().getAsJsonArray("plugins").remove(0);
        shadowOf(app).grantPermissions(STORAGE);
        Events events = new Events();
        IreaderPlugApi.install(activity(), events, events);
        events.await("error 201 检查插件更新失败");
    }

    /**
     * Counts exact matches of item in the list.
     */
    private static int count(List<String> list, String item) {
        int n = 0;
        for (String s : list) {
            if (s.equals(item)) n++;
        }
        return n;
    }

    /**
     * A freshly set-up GuideActivity serves as the host the install asks permissions through.
     */
    private Activity activity() {
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    /**
     * Answers the activity's latest permission request with the same result for every permission
     * it asked. On grant, the permissions are also granted on the application shadow first, so
     * later permission checks agree with the callback.
     */
    private static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** What the install and update listeners heard, in order. */
    private static class Events implements IreaderPlugApi.OnPluginInstallListener, IreaderPlugApi.OnPluginUpdateListener {
        final List<String> list = new ArrayList<>();

        /**
         * Waits up to 10 seconds for the event. On failure the assertion message is the list heard
         * so far.
         */
        void await(final String event) throws Exception {
            assertTrue(list.toString(), AppRunner.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.contains(event);
                }
            }, 10000));
        }

        @Override public void onInstall(boolean isNewInstall) { list.add("install " + isNewInstall); }
        @Override public void onError(int errCode, String errText) { list.add("error " + errCode + " " + errText); }
        @Override public void onHasNoPluginFile() { list.add("no file"); }
        @Override public void onCheckUpdateStart() { list.add("check"); }
        @Override public void onNoUpdate() { list.add("no update"); }
        @Override public void onHasUpdate(int filesize) { list.add("size " + filesize); }
        @Override public void onDownloadStart() { list.add("download"); }
        /**
         * Progress is not recorded, so the lists stay comparable across runs.
         */
        @Override public void onProgressChange(long total, long downloaded) { }
        @Override public void onDownloadSuccess() { list.add("downloaded"); }
    }
}
