/*
 * Runs the running module as the app starts it, against a local backend. startRun saves a session
 * token, calls startHYRun, waits for the module to start an activity and launches it. Tokens pick
 * the backend's answer: tk1 authorises a user whose run id becomes 1, tk2 gets the closed-service
 * screen and tk9 gets failures shown as toasts. setUp resets the module's static state (login,
 * database connection and the last click time) so tests do not see each other's user or click.
 * tearDown closes the database and stops the server.
 */
package com.belnevia.wisedu.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.ImageView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.solvelor.hyrun.HYRunInitManager;
import com.solvelor.hyrun.constants.HYRunCache;
import com.solvelor.hyrun.constants.HYRunConstant;
import com.solvelor.hyrun.entity.RunOverviewEntity;
import com.solvelor.hyrun.tools.HYTouchUtils;
import com.solvelor.hyrun.ui.main.activity.HYRunErrorActivity;
import com.solvelor.hyrun.ui.main.activity.HYRunMainActivity;
import com.taltevan.motion.runcore.db.HYDBHelper;
import com.taltevan.motion.runcore.view.HYRunImageViewActivity;
import com.taltevan.runcore.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;
import backend.Raw;
import unnamed.H5LinkHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The running module started for the signed-in user, its user, failed calls, logout, feedback page, images and cache. */
@RunWith(RobolectricTestRunner.class)
public class RunModuleTest {

    /**
     * PNG bytes served by the run image route.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(new File("src/test/resources/sdk/data.json"), AppRunner.port());
        app = RuntimeEnvironment.getApplication();
        // the run SDK's process-wide state, as a fresh process has it
        HYRunInitManager.HYRunLoginOut();
        HYDBHelper.reConn(app);
        // Resets the private static lastClickTime to 0 through reflection. A click in this test is
        // then not measured against one from an earlier test.
        Field last = HYTouchUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    @After
    public void tearDown() {
        HYDBHelper.getInstance(app).close();
        server.stop();
    }

    /** Starts the module as the user of the token and returns the screen it opens. */
    private Activity startRun(String token) throws Exception {
        LoginV5Helper.saveSessionToken(token);
        HYRunInitManager.startHYRun(app, "run-protocol-v1");
        // A one-element array lets the anonymous callback hand back the intent it found.
        final Intent[] next = new Intent[1];
        assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        }, 10000));
        // The module starts its screen through the application rather than an activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK for that.
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return AppRunner.start(next[0]);
    }

    /**
     * Collects the text under the decor view once, at the moment of the call, without waiting.
     */
    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppRunner.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    @Test
    public void openServiceAuthorisesUserAndOpensRunHome() throws Exception {
        Activity home = startRun("tk1");
        assertEquals(HYRunMainActivity.class, home.getClass());
        assertTrue(texts(home).toString(), texts(home).contains("Lin Xiaoyu（ID 1）"));
        assertTrue(texts(home).contains("协议：run-protocol-v1"));
        // The backend records each authorised user in runUsers, and tk1 belongs to app user u1.
        JsonArray runUsers = server.state().getAsJsonArray("runUsers");
        assertEquals("u1", runUsers.get(0).getAsJsonObject().get("userId").getAsString());
        // Starting the module creates its store database file.
        assertTrue(app.getDatabasePath("hirun_store.db").exists());
        assertTrue(HYRunCache.MainEnter);
    }

    @Test
    public void closedServiceShowsItsMessage() throws Exception {
        Activity screen = startRun("tk2");
        assertEquals(HYRunErrorActivity.class, screen.getClass());
        assertTrue(texts(screen).contains("Running is closed for the term break"));
        // For a closed service no run user is set and nothing is registered at the backend.
        assertNull(HYRunConstant.user);
        assertEquals(0, server.state().getAsJsonArray("runUsers").size());
    }

    @Test
    public void failedCallsShowTheirMessageAndTheNextUserIsReauthorised() throws Exception {
        LoginV5Helper.saveSessionToken("tk9");
        HYRunInitManager.startHYRun(app, "run-protocol-v1");
        // The failed call shows its message as the first toast while the run user id stays -1. A
        // second toast follows. After the token switches to tk1, the module authorises again on
        // its own and the id becomes 1.
        assertTrue(AppRunner.waitFor(() -> ShadowToast.shownToastCount() == 1, 10000));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, HYRunConstant.getHYUserId());
        assertTrue(AppRunner.waitFor(() -> ShadowToast.shownToastCount() == 2, 10000));
        LoginV5Helper.saveSessionToken("tk1");
        assertTrue(AppRunner.waitFor(() -> HYRunConstant.getHYUserId() == 1, 10000));
    }

    @Test
    public void loggedOutUserIsReauthorisedAndFeedbackHookFollowsLogout() throws Exception {
        ActivityController<GuideActivity> offer = Robolectric.buildActivity(GuideActivity.class).setup();
        // The feedback listener opens the page from GuideActivity, which is paused and stopped
        // before the tap. The page is still expected to start, and it is looked for on the
        // application shadow.
        HYRunInitManager.addFeedBackListener(() -> H5LinkHandler.openFeedBack(offer.get(), "app_status", "run", "运动", "1.2"));
        Activity home = startRun("tk1");
        offer.pause().stop();
        home.findViewById(R.id.hy_run_feedback).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowsePageActivity.class.getName(), page.getComponent().getClassName());
        // Query values are URL-encoded, so the app name appears as percent-encoded UTF-8.
        assertTrue(page.getStringExtra("url").endsWith("/h5/feedback?type=app_status&appId=run&appName=%E8%BF%90%E5%8A%A8&version=1.2"));

        // After logout the feedback tap starts nothing until the module reauthorises. runUsers
        // still holds one entry afterwards, so reauthorising the same user adds no second row.
        HYRunInitManager.HYRunLoginOut();
        home.findViewById(R.id.hy_run_feedback).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(-1, HYRunConstant.getHYUserId());
        assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HYRunConstant.getHYUserId() == 1;
            }
        }, 10000));
        assertEquals(1, server.state().getAsJsonArray("runUsers").size());
    }

    @Test
    public void recordPhotoLoadsFromImageHostAndTapCloses() throws Exception {
        final AtomicInteger fetched = new AtomicInteger();
        // Counts the requests so the test can check the image is fetched exactly once.
        server.route("GET", "/run-img/{name}", req -> {
            fetched.incrementAndGet();
            return new Raw(Base64.decode(PNG, Base64.DEFAULT), "image/png");
        });
        // Points the image host at the local server so image names resolve against the route
        // above.
        HYRunConstant.setHYRunImageHost("http://127.0.0.1:" + AppRunner.port() + "/run-img");
        Activity home = startRun("tk1");
        HYRunImageViewActivity.gotoActivity(home, "start.png");
        final Activity preview = AppRunner.start(shadowOf(home).getNextStartedActivity());
        final ImageView photo = preview.findViewById(R.id.photo_view);
        assertTrue(AppRunner.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photo.getDrawable() != null;
            }
        }, 15000));
        assertEquals(1, fetched.get());
        photo.performClick();
        // Tapping a loaded photo finishes the preview.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void emptyPhotoPathShowsNothingAndStaysOpen() throws Exception {
        // With an empty uri nothing loads, and the tap leaves the preview open.
        Intent intent = new Intent(app, HYRunImageViewActivity.class).putExtra("uri", "");
        Activity preview = AppRunner.start(intent);
        ImageView photo = preview.findViewById(R.id.photo_view);
        photo.performClick();
        assertNull(photo.getDrawable());
        assertFalse(preview.isFinishing());
    }

    @Test
    public void overviewCacheComparesTheTotals() {
        Gson gson = new Gson();
        // Gson's lenient parsing accepts the unquoted keys. Of the two compared entities, the
        // second differs only in totalMileage and must not match the cached one.
        HYRunCache.setOverviewEntity(gson.fromJson("{totalSeconds:3600,totalMileage:10.5,totalTimes:3}", RunOverviewEntity.class));
        assertTrue(HYRunCache.isEquals(gson.fromJson("{totalSeconds:3600,totalMileage:10.5,totalTimes:3}", RunOverviewEntity.class)));
        assertFalse(HYRunCache.isEquals(gson.fromJson("{totalSeconds:3600,totalMileage:12.0,totalTimes:3}", RunOverviewEntity.class)));
    }
}
