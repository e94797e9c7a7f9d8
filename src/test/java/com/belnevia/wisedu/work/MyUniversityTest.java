/*
 * Drives the MyUniversity screen under Robolectric against a local BackendServer. Each test seeds
 * the server from WorkApp.data(), edits the seed JSON to set up its case, then opens the screen
 * and polls the window's texts with AppRunner.waitFor until the expected state shows. Tabs and
 * channels are reached by their visible text. News content is read from the child fragments of
 * SchoolNewsFragment, matched by exact class. Every test assigns server and stop() stops it
 * afterwards, so a new test must start one too.
 */
package com.belnevia.wisedu.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.ui.myuniversity.MyUniversity;
import com.belnevia.wisedu.plus.ui.myuniversity.SchoolNewsFragment;
import com.belnevia.wisedu.plus.ui.myuniversity.recommendnews.RecommendNewsFragment;
import com.belnevia.wisedu.plus.ui.myuniversity.schoolnews.CommonNewsFragment;
import com.belnevia.wisedu.plus.ui.myuniversity.yiban.YibanNewsFragment;
import com.belnevia.wisedu.plus.widget.TitleBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My university's tabs and the school news channels. */
@RunWith(RobolectricTestRunner.class)
public class MyUniversityTest {

    /**
     * Set by each test, through open() or directly; stop() calls server.stop() unguarded, so a
     * test that never assigns it would fail in teardown.
     */
    private BackendServer server;
    private Activity page;

    @After
    public void stop() {
        server.stop();
        // Undoes the error handler installed by closingBeforeTheAnswersArriveIsQuiet, so it cannot
        // carry over into later tests.
        RxJavaPlugins.reset();
    }

    private void open(JsonObject state) throws Exception {
        // The second argument is the id of the signed-in user; these tests always use "s1".
        server = WorkApp.start(state, "s1");
        page = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MyUniversity.class));
    }

    private boolean shows(String text) {
        return WorkApp.find(page.getWindow().getDecorView(), text) != null;
    }

    private String title() {
        return ((TitleBar) page.findViewById(R.id.title_bar)).getTvTitle().getText().toString();
    }

    /** Taps a tab of my university's tab bar or of the news channels' strip. */
    private void tap(String tab) throws Exception {
        // The condition is never true, so this only ends by timing out and acts as a 250 ms pause
        // that lets the tab bar or strip settle before the lookup.
        AppRunner.waitFor(() -> false, 250);
        View title = WorkApp.find(page.getWindow().getDecorView(), tab);
        (title.isClickable() ? title : (View) title.getParent()).performClick();
    }

    /** The texts of the news channel page of that kind. */
    private List<String> news(Class<?> kind) {
        // Only fragments inside SchoolNewsFragment are searched. The class test is exact, so a
        // subclass of kind does not match. Channels whose view is not yet created are skipped.
        for (Fragment tab : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (tab instanceof SchoolNewsFragment) {
                for (Fragment channel : tab.getChildFragmentManager().getFragments()) {
                    if (channel.getClass() == kind && channel.getView() != null) {
                        return WorkApp.texts(channel.getView());
                    }
                }
            }
        }
        // Returning an empty list instead of null lets waitFor keep polling until the channel's
        // view exists.
        return new ArrayList<>();
    }

    @Test
    public void tabsThemedAndNewsChannelsListed() throws Exception {
        open(WorkApp.data());
        assertTrue(AppRunner.waitFor(() -> shows("校园地图"), 10000));
        // The title comes from the campus theme, not from the school name; compare
        // noThemeNorTabsShowsTheSchoolName.
        assertEquals("North Lake", title());

        tap("校内新闻");
        assertTrue(AppRunner.waitFor(() -> shows("学校要闻"), 10000));
        assertEquals("校内新闻", title());
        // The recommend channel is the one shown first after the news tab opens.
        assertTrue(AppRunner.waitFor(() -> news(RecommendNewsFragment.class).contains("Spring term opens"), 10000));
        tap("学校要闻");
        assertTrue(AppRunner.waitFor(() -> news(CommonNewsFragment.class).containsAll(
                Arrays.asList("Library extends hours", "Spring term opens")), 10000));
        tap("yb_channel_circle");
        assertTrue(AppRunner.waitFor(() -> news(YibanNewsFragment.class).contains("Club fair photos"), 10000));
        tap("推荐");
        assertTrue(AppRunner.waitFor(() -> news(RecommendNewsFragment.class).contains("Spring term opens"), 10000));
        // Proves the recommend channel does not simply repeat the other channel's list: it lacks
        // the item that 学校要闻 shows.
        assertFalse(news(RecommendNewsFragment.class).contains("Library extends hours"));

        tap("校园地图");
        // Leaving the news tab replaces the 校内新闻 title with the tapped tab's own name.
        assertTrue(AppRunner.waitFor(() -> "校园地图".equals(title()), 10000));
    }

    @Test
    public void oneChannelNeedsNoStrip() throws Exception {
        JsonObject state = WorkApp.data();
        // Removes the second entry of the seeded newsChannels, leaving a single channel.
        state.getAsJsonArray("newsChannels").remove(1);
        open(state);
        assertTrue(AppRunner.waitFor(() -> shows("校内新闻"), 10000));
        tap("校内新闻");
        assertTrue(AppRunner.waitFor(() -> shows("Library extends hours"), 10000));
        // With one channel the channel strip is hidden rather than showing a single tab.
        assertFalse(page.findViewById(R.id.relative_tablayout).isShown());
    }

    @Test
    public void noThemeNorTabsShowsTheSchoolName() throws Exception {
        JsonObject state = WorkApp.data();
        state.add("campusTabs", new JsonArray());
        state.add("campusThemes", new JsonArray());
        open(state);
        // The result of waitFor is ignored here; the assertEquals below reports the title that was
        // actually shown if it never matched.
        AppRunner.waitFor(() -> "North Lake University".equals(title()), 10000);
        assertEquals("North Lake University", title());
    }

    // The screen is closed before the tabs, then before the news channels, arrive (the
    // backend holds its answers meanwhile): the late answers leave the closed screen alone
    // (what they threw on the main thread would end the app).
    @Test
    public void closingBeforeTheAnswersArriveIsQuiet() throws Exception {
        List<Throwable> thrown = new ArrayList<>();
        // Errors that RxJava cannot deliver to a subscriber go to this handler; collecting them
        // lets the test check for them instead of crashing.
        RxJavaPlugins.setErrorHandler(thrown::add);
        JsonObject state = WorkApp.data();
        for (JsonElement tab : state.getAsJsonArray("campusTabs")) {
            tab.getAsJsonObject().addProperty("icon", "http://127.0.0.1/tab.png");
        }
        server = WorkApp.start(state, "s1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyUniversity.class);
        // Holding the lock on the server's state keeps the backend from answering, so the tab
        // request is still pending when destroy() runs.
        synchronized (server.state()) {
            Robolectric.buildActivity(MyUniversity.class, intent).setup().pause().stop().destroy();
        }
        // A plain pause, once the lock is released, so the held answers reach the destroyed
        // screen.
        AppRunner.waitFor(() -> false, 1000);

        ActivityController<MyUniversity> screen = Robolectric.buildActivity(MyUniversity.class, intent).setup();
        page = screen.get();
        assertTrue(AppRunner.waitFor(() -> shows("校园地图"), 10000));
        // Lets the second screen's own loading finish before the news request is made.
        AppRunner.waitFor(() -> false, 1000);
        synchronized (server.state()) {
            tap("校内新闻");
            // Runs the tap's main-thread work so the news request is sent before the screen is
            // destroyed.
            shadowOf(Looper.getMainLooper()).idle();
            screen.pause().stop().destroy();
        }
        AppRunner.waitFor(() -> false, 1000);
        // An empty list prints as "[]", so this fails by printing whatever was thrown.
        assertEquals("[]", thrown.toString());
    }
}
