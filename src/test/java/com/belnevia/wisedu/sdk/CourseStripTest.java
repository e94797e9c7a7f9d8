/*
 * Exercises the home feed's today-courses strip against a local backend seeded from data.json.
 * Fourteen courses are added, two for each weekday from 1 to 7, and the session is signed in as
 * user u1 of tenant t100. Each test opens the feed fragment inside ContainerActivity, polls the
 * window's text for expected strings, clicks the strip's cells and reads the next started intent.
 * The backend's state object is shared and mutable. Tests change courses or the import status
 * while holding its lock, then either stop the server or refresh the layout so the app fetches
 * again.
 */
package com.belnevia.wisedu.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.consult.feature.FeatureFragment;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.module.basis.util.sp.SPCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Today's courses strip at the top of the home feed. */
@RunWith(RobolectricTestRunner.class)
public class CourseStripTest {

    /**
     * Started in setUp and stopped in tearDown. One test also stops it early so that the following
     * refresh fails.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Loading the JSON before starting the server lets the courses array be extended first.
        JsonObject data = BackendServer.load(new File("src/test/resources/sdk/data.json"));
        JsonArray courses = data.getAsJsonArray("courses");
        // Every weekday gets the same two courses, so the content for "today" does not depend on
        // the day the test runs. The count summaries expect exactly two per day.
        for (int weekday = 1; weekday <= 7; weekday++) {
            courses.add(course(weekday, "Calculus", "1-2", "http://127.0.0.1/course/calculus"));
            courses.add(course(weekday, "English", "3-4", "http://127.0.0.1/course/english"));
        }
        server = BackendServer.start(data, AppRunner.port());
        // Token, login flag, user, tenant and tenant info are all written before any activity is
        // built. The feed therefore opens as a signed-in user of the first tenant in data.json.
        LoginV5Helper.saveSessionToken("tk1");
        SPCacheUtil.getSharedPreferences().edit().putBoolean("is_login", true)
                .putString("user_id", "u1").putString("tenant_id", "t100").apply();
        SystemManager.saveTenantInfo(new Gson().fromJson(data.getAsJsonArray("tenants").get(0), TenantInfo.class));
    }

    /**
     * Builds one course row for user u1, where only weekday, name, section and url vary. Section,
     * position and classroom together give the "1-2 Building A A101" line checked later.
     */
    private static JsonObject course(int weekday, String name, String section, String url) {
        JsonObject course = new JsonObject();
        course.addProperty("userId", "u1");
        course.addProperty("weekday", weekday);
        course.addProperty("name", name);
        course.addProperty("section", section);
        course.addProperty("position", "Building A");
        course.addProperty("classroom", "A101");
        course.addProperty("detailUrl", url);
        return course;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 10 seconds. Each round clears the list and collects every text under the
     * decor view again, so a string counts only if it is on screen at that check.
     */
    private static boolean shows(final Activity home, final String text) throws Exception {
        final List<String> texts = new ArrayList<>();
        return AppRunner.waitFor(() -> {
            texts.clear();
            AppRunner.collectTexts(home.getWindow().getDecorView(), texts);
            return texts.contains(text);
        }, 10000);
    }

    /**
     * setup() drives the activity through create, start and resume, so the fragment is live when
     * the controller is returned.
     */
    private static ActivityController<ContainerActivity> openHome() {
        Intent intent = ContainerActivity.getIntent(RuntimeEnvironment.getApplication(), FeatureFragment.class);
        return Robolectric.buildActivity(ContainerActivity.class, intent).setup();
    }

    // On a fresh install a course opens its own page; when the courses then cannot be loaded the
    // failure cell opens the timetable page the first answer brought, not a course.
    @Test
    public void todaysCoursesShowAndOpenTheirPage() throws Exception {
        Activity home = openHome().get();
        assertTrue(shows(home, "Calculus"));
        assertTrue(shows(home, "今天共2门课程"));
        assertTrue(shows(home, "1-2 Building A A101"));
        home.findViewById(R.id.class_item).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(BrowsePageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/course/calculus", page.getStringExtra("url"));
        // With the backend gone, the next refresh cannot load courses. The failure cell must then
        // use the timetable url from the earlier answer.
        server.stop();
        ((TwinklingRefreshLayout) home.findViewById(R.id.refresh)).startRefresh();
        assertTrue(shows(home, "课表获取失败，点击查看课表"));
        home.findViewById(R.id.offline_course).performClick();
        assertEquals("http://127.0.0.1/course/import", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
    }

    // With no course at all the cell opens the timetable page the answer brought; with none today
    // the summary counts tomorrow's.
    @Test
    public void summaryFollowsTheDayAndNoCourseCellOpensTheTimetable() throws Exception {
        JsonArray courses = server.state().getAsJsonArray("courses");
        // The deep copy keeps every course so they can be added back after the shared array is
        // emptied.
        JsonArray all = courses.deepCopy();
        // Converts Calendar's Sunday=1..Saturday=7 into Monday=1..Sunday=7. For example, Monday
        // (2) gives (2+5)%7+1 = 1 and Sunday (1) gives 6+1 = 7.
        String today = String.valueOf((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
        // Holding the state's lock keeps a request from seeing the array half emptied.
        synchronized (server.state()) {
            // The array is emptied in place because the server holds this same instance, so a
            // fresh array would go unseen.
            while (courses.size() > 0) {
                courses.remove(0);
            }
        }
        Activity home = openHome().get();
        assertTrue(shows(home, "今天没有课程"));
        home.findViewById(R.id.course_no_class_item).performClick();
        assertEquals("http://127.0.0.1/course/import", shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        synchronized (server.state()) {
            // Restores every course except today's. The next fetch then finds none today and two
            // for tomorrow.
            for (int i = 0; i < all.size(); i++) {
                if (!today.equals(all.get(i).getAsJsonObject().get("weekday").getAsString())) {
                    courses.add(all.get(i));
                }
            }
        }
        TwinklingRefreshLayout refresh = (TwinklingRefreshLayout) home.findViewById(R.id.refresh);
        // The refresh makes the feed request courses again, so it picks up the re-added rows.
        refresh.startRefresh();
        assertTrue(shows(home, "明天共2门课程"));
    }

    @Test
    public void timetableNotImportedOffersImportThenShowsCoursesOnReturn() throws Exception {
        // Takes the first courseImports entry. Setting its status to CRAWLING makes the strip
        // offer the import link instead of a course list.
        JsonObject imported = server.state().getAsJsonArray("courseImports").get(0).getAsJsonObject();
        synchronized (server.state()) {
            imported.addProperty("status", "CRAWLING");
        }
        ActivityController<ContainerActivity> controller = openHome();
        Activity home = controller.get();
        assertTrue(shows(home, "点击导入课表"));
        home.findViewById(R.id.crowl_course).performClick();
        assertEquals("http://127.0.0.1/course/import", shadowOf(home).getNextStartedActivity().getStringExtra("url"));

        synchronized (server.state()) {
            imported.addProperty("status", "DONE");
        }
        // Pausing and resuming replays the resume path without recreating the activity, as happens
        // on return from the import page. The DONE status then lets the courses show.
        controller.pause().resume();
        assertTrue(shows(home, "English"));
    }
}
