/*
 * Robolectric tests of the home feed in HomeActivity against a local backend built from the feed
 * test data. Each test gets state from FeedApp.data, may add articles or feed cards to it, then
 * calls open once, which always starts a new server, launches home and waits for a marker text.
 * Assertions read the feed RecyclerView's rows and adapter count, started intents, the in-app
 * browser's loaded URL, preferences, and the fragment's item list through reflection. Server-side
 * changes are made by editing the same state object and then refreshing, loading more or posting
 * an event.
 */
package com.belnevia.wisedu.feed;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.MenuPopActivity;
import com.belnevia.wisedu.browse.BrowsePageTest;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.belnevia.wisedu.plus.ui.myuniversity.MyUniversity;
import com.belnevia.wisedu.user.bean.event.RefreshHomeTaoEvent;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.module.basis.util.sp.SPCacheUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home feed tab (FeatureFragment in HomeActivity) against the feed routes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class HomeFeedTest {

    private BackendServer server;
    private Activity home;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits up to 5000 ms for the marker text, then returns the feed list, whose rows the tests
     * look up by text.
     */
    private RecyclerView open(JsonObject state, String userId, final String shown) throws Exception {
        server = FeedApp.start(state, userId);
        home = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        AppRunner.waitFor(() -> AppRunner.texts(home).contains(shown), 5000);
        return (RecyclerView) home.findViewById(R.id.rv_list);
    }

    /**
     * Leaves 200 ms for the click's handler to start its activity, then pops the next started
     * intent, which is null if none was started.
     */
    private Intent next() throws Exception {
        AppRunner.waitFor(() -> false, 200);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The page the in-app browser opened over home loads. */
    private String page() throws Exception {
        // Follows what home started within 1000 ms and reads the last URL loaded into that page's
        // WebView.
        return shadowOf(BrowsePageTest.webView(AppRunner.follow(home, 1000))).getLastLoadedUrl();
    }

    /**
     * Adds count graphic articles x1..xN, each one second older than the last (x1 at 1600000000000
     * - 1000, x8 at 1600000000000 - 8000), so they sort after the data's own articles and in the
     * order added.
     */
    private static void addArticles(JsonObject state, int count) {
        for (int i = 1; i <= count; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("freshId", "x" + i);
            a.addProperty("scope", "CPDAILY");
            a.addProperty("timeValue", 1600000000000L - i * 1000L);
            a.addProperty("content", "Older " + i);
            a.addProperty("imgUrls", "p.png");
            a.addProperty("freshStructType", "GRAPHIC");
            a.add("reference", new JsonObject());
            state.getAsJsonArray("articles").add(a);
        }
    }

    /**
     * A feed card is just a link and a position; the tests use the position to place it among the
     * articles.
     */
    private static void card(JsonObject state, String link, int position) {
        JsonObject c = new JsonObject();
        c.addProperty("linkUrl", link);
        c.addProperty("position", position);
        state.getAsJsonArray("feedCards").add(c);
    }

    /** Scrolls the list to its end and pulls on, as a user asks for the next page. */
    private static void pullUp(RecyclerView list, View layout) throws Exception {
        // Scrolls far past the end so the layout sees the list at its bottom, then drags upward
        // from y 1500 to 900 (600 px) so the refresh layout treats it as a load-more pull.
        list.scrollBy(0, 1000000);
        AppRunner.waitFor(() -> false, 100);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 1500, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 1400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    @SuppressWarnings("unchecked")
    private FreshItem taoCard() {
        Object fragment = ((HomeActivity) home).getSupportFragmentManager().getFragments().get(0);
        for (FreshItem item : (List<FreshItem>) ReflectionHelpers.getField(fragment, "freshItemList")) {
            if (item.getHomeTaoBean() != null) {
                return item;
            }
        }
        return null;
    }

    // A school student: school title, course and app headers, poster banner, nationwide block, menu.
    @Test
    public void studentSeesHeadersAndNationwideBlock() throws Exception {
        // A school student (s1); "Nation one" shows only once the nationwide block has loaded.
        RecyclerView list = open(FeedApp.data(), "s1", "Nation one");
        List<String> texts = AppRunner.texts(home);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Hill College", "点击导入课表", "Weather",
                "Nation one", "Nation five", "查看更多", "Hill notice")));
        // For a school student the tenant title is hidden and the right icon is built from the
        // action_more drawable.
        assertEquals(View.GONE, home.findViewById(R.id.tenant_title).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.recommend_banner).getVisibility());
        assertEquals(R.drawable.action_more, shadowOf(((android.widget.ImageView) home.findViewById(R.id.right_icon))
                .getDrawable()).getCreatedFromResId());
    }

    // A teacher gets the school block only, no nationwide articles.
    @Test
    public void teacherGetsSchoolBlockOnly() throws Exception {
        // A teacher's feed settles at four rows, so the wait ends once the adapter holds exactly
        // that many.
        RecyclerView list = open(FeedApp.data(), "k1", "Weather");
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 4, 3000);
        assertEquals(4, list.getAdapter().getItemCount());
        List<String> texts = AppRunner.texts(home);
        assertTrue(texts.contains("工作") && texts.contains("Hill College") && texts.contains("Hill notice"));
        assertFalse(texts.toString(), texts.toString().contains("Nation"));
    }

    // With cards (campus-wide build): articles are rows, the ad card lands after the first one.
    @Test
    public void campusVersionPlacesCardsAmongArticles() throws Exception {
        JsonObject state = FeedApp.data();
        // The card at position 1 goes right after the first article; the one at position 9 is past
        // the end of the article list.
        card(state, "mamp://showAdCard?showType=1&title=Ad&openUrl=http://127.0.0.1/ad", 1);
        card(state, "mamp://showAdCard?showType=1&title=Late&openUrl=http://127.0.0.1/late", 9);
        RecyclerView list = open(state, "c1", "Nation five");
        assertTrue(AppRunner.texts(home).contains("我的学校"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tenant_title).getVisibility());
        // Nation two is two children after Nation one because the position-1 ad card sits between
        // them.
        int first = list.indexOfChild(AppRunner.row(list, "Nation one"));
        assertEquals(list.indexOfChild(AppRunner.row(list, "Nation two")), first + 2);
        // 3 headers, 4 articles, 2 cards (the one past the end appended once)
        assertEquals(9, list.getAdapter().getItemCount());
    }

    // Without real-name auth the page shows the platform title and the nationwide rows.
    @Test
    public void unauthenticatedUserGetsNationwideRows() throws Exception {
        // Set before open so the home page reads the unauth status on its first load.
        SPCacheUtil.getSharedPreferences().edit().putString("authStatus", "unauth").commit();
        RecyclerView list = open(FeedApp.data(), "s1", "Nation one");
        assertEquals(View.VISIBLE, home.findViewById(R.id.tenant_title).getVisibility());
        assertNotNull(list.findViewById(R.id.one_graphic_one));
        assertFalse(AppRunner.texts(home).contains("查看更多"));
    }

    // Load more appends the next page; a pull to refresh starts over with what the server has now.
    @Test
    public void loadMoreThenRefresh() throws Exception {
        JsonObject state = FeedApp.data();
        // With 8 added there are 12 articles; the first page shows 10 of them after the 3 headers.
        addArticles(state, 8);
        RecyclerView list = open(state, "c1", "Nation one");
        View layout = home.findViewById(R.id.refresh);
        assertEquals(3 + 10, list.getAdapter().getItemCount());
        pullUp(list, layout);
        // After the load more all 12 articles are in, plus one more row, at the end where the end
        // note is then found.
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 3 + 12 + 1, 5000);
        list.scrollBy(0, 1000000);
        AppRunner.waitFor(() -> false, 100);
        assertTrue(AppRunner.texts(home).containsAll(java.util.Arrays.asList("Older 8", "没有更多内容了")));

        JsonArray articles = state.getAsJsonArray("articles");
        // Changes the first article on the server only, so the refresh must fetch it again.
        articles.get(0).getAsJsonObject().addProperty("content", "Nation one updated");
        ((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) layout).startRefresh();
        // Scrolls back to the top so the updated first row is laid out and its text can be
        // collected.
        list.scrollToPosition(0);
        AppRunner.waitFor(() -> AppRunner.texts(home).contains("Nation one updated"), 5000);
        // The refresh starts over with one page, so the count falls back to 3 headers and 10
        // articles.
        assertEquals(3 + 10, list.getAdapter().getItemCount());
    }

    // Pulling for more past the end adds nothing and marks the end once.
    @Test
    public void loadMorePastTheEndAddsNothing() throws Exception {
        RecyclerView list = open(FeedApp.data(), "c1", "Nation one");
        View layout = home.findViewById(R.id.refresh);
        pullUp(list, layout);
        // The data's 4 articles fit in one page, so the first pull only adds the end row.
        AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 3 + 4 + 1, 5000);
        pullUp(list, layout);
        AppRunner.waitFor(() -> false, 1000);
        // A second pull past the end leaves the count unchanged, so the end row is not added
        // twice.
        assertEquals(3 + 4 + 1, list.getAdapter().getItemCount());
        assertTrue(AppRunner.texts(home).contains("没有更多内容了"));
    }

    // The topic card opens the topic; a tapped article opens its page and counts as read.
    @Test
    public void tappingRowsOpensArticleAndTopic() throws Exception {
        JsonObject state = FeedApp.data();
        // A topic card at position 0 lands straight after the 3 headers, which makes it the fourth
        // child clicked below.
        card(state, "mamp://consultTopic?topicId=tp1", 0);
        RecyclerView list = open(state, "c1", "Nation one");
        list.getChildAt(3).performClick();
        assertTrue(next().getStringExtra("url").contains("topic?topicId=tp1&posterId=TP"));
        AppRunner.row(list, "Nation two").performClick();
        assertTrue(page().endsWith("h5/consult/article?freshId=n2"));
        // Opening an article adds its freshId to the read_fresh_ids set in preferences.
        assertTrue(SPCacheUtil.getSharedPreferences().getStringSet("read_fresh_ids", null).contains("n2"));
    }

    // A school student's cards show their content, before the nationwide and school blocks;
    // the topic card opens the topic, the others the page their link names.
    @Test
    public void cardsShowTheirContentAndOpenTheirLinks() throws Exception {
        JsonObject state = FeedApp.data();
        JsonObject tao = new JsonObject();
        tao.addProperty("title", "Used bike");
        tao.addProperty("timeValue", 1700000000000L);
        state.getAsJsonArray("taoItems").add(tao);
        // The tao and store links point at the test server's port, so those cards load their
        // content from it.
        card(state, "mamp://tao?h5OpenUrl=http://127.0.0.1:" + AppRunner.port() + "/tao", 0);
        card(state, "mamp://consultTopic?topicId=tp1", 1);
        card(state, "mamp://storeCard?serverUrl=http://127.0.0.1:" + AppRunner.port(), 2);
        card(state, "mamp://showAdCard?showType=1&title=Open%20day&img=ad.png&openUrl=http://127.0.0.1/ad", 3);
        RecyclerView list = open(state, "s1", "Hill notice");
        List<String> texts = AppRunner.texts(home);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("今日淘", "Used bike\n发布闲置",
                "Exam week", "Nation one", "福利社", "Mug", "Open day", "Nation five", "Hill notice")));
        // The ad card, placed at position 3, comes before the nationwide row Nation five.
        assertTrue(list.indexOfChild(AppRunner.row(list, "Open day")) < list.indexOfChild(AppRunner.row(list, "Nation five")));
        assertEquals(View.VISIBLE, AppRunner.row(list, "Open day").findViewById(R.id.card_img).getVisibility());
        AppRunner.row(list, "今日淘").performClick();
        assertEquals("http://127.0.0.1:" + AppRunner.port() + "/tao", next().getStringExtra("url"));
        AppRunner.row(list, "Exam week").performClick();
        assertTrue(next().getStringExtra("url").contains("topic?topicId=tp1&posterId=TP"));
        AppRunner.row(list, "福利社").performClick();
        assertEquals("http://127.0.0.1:" + AppRunner.port(), next().getStringExtra("url"));
        AppRunner.row(list, "Open day").performClick();
        assertEquals("http://127.0.0.1/ad", next().getStringExtra("url"));
    }

    // Banner, app grid, robot and the menu icon each open their page.
    @Test
    public void headerTapsOpenTheirPages() throws Exception {
        RecyclerView list = open(FeedApp.data(), "s1", "Nation one");
        ViewGroup pager = (ViewGroup) list.findViewById(R.id.bannerViewPager);
        // The first banner page, the first app of the grid, the robot icon and the menu icon are
        // each tapped, with next() taking the intent each one starts.
        pager.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1/p/week", next().getStringExtra("url"));
        View app = ((RecyclerView) list.findViewById(R.id.rv_my_app_service)).getChildAt(0);
        app.performClick();
        assertEquals("http://127.0.0.1/apps/weather", next().getStringExtra("url"));
        home.findViewById(R.id.iv_boya).performClick();
        assertTrue(next().getStringExtra("url").endsWith("h5/robot"));
        home.findViewById(R.id.right_icon).performClick();
        Intent menu = next();
        assertEquals(MenuPopActivity.class.getName(), menu.getComponent().getClassName());
        // The menu activity receives two display items through the HomeDisplayItemInfo extra.
        assertEquals(2, menu.getParcelableArrayListExtra("HomeDisplayItemInfo").size());
    }

    // The school entry of the campus-wide title opens my university.
    @Test
    public void tenantTitleOpensMyUniversity() throws Exception {
        open(FeedApp.data(), "c1", "Nation one");
        home.findViewById(R.id.tenant_title).performClick();
        assertEquals(MyUniversity.class.getName(), next().getComponent().getClassName());
        // Opening my university from the tenant title also sets the app_transfer_anim_is_showed
        // flag.
        assertTrue(SPCacheUtil.getBoolean("app_transfer_anim_is_showed", false));
    }

    // The tao refresh event reloads the tao card from the server.
    @Test
    public void taoRefreshEventReloadsTaoCard() throws Exception {
        JsonObject state = FeedApp.data();
        card(state, "mamp://tao?h5OpenUrl=http://127.0.0.1/tao", 0);
        open(state, "c1", "Nation one");
        // With no tao items on the server the card holds a single placeholder of type empty_tao.
        assertEquals("empty_tao", taoCard().getHomeTaoBean().getList().get(0).getItemtype());
        for (int i = 1; i <= 3; i++) {
            JsonObject tao = new JsonObject();
            tao.addProperty("id", "tao" + i);
            tao.addProperty("type", 2);
            tao.addProperty("timeValue", 1700000000000L + i);
            state.getAsJsonArray("taoItems").add(tao);
        }
        // Three items are added on the server first, so the event makes the card fetch them; the
        // wait ends when the card holds all three.
        EventBus.getDefault().post(new RefreshHomeTaoEvent());
        AppRunner.waitFor(() -> taoCard().getHomeTaoBean().getList().size() == 3, 5000);
        assertEquals(3, taoCard().getHomeTaoBean().getList().size());
        // After the reload the tao card is flagged as first.
        assertTrue(taoCard().isFirst());
    }

    // One, two, three and five images pick the one to four image rows.
    @Test
    public void imageCountPicksTheRow() throws Exception {
        // Articles with one, two, three and five images use the one- to four-image row layouts,
        // and only the multi-image rows show a count label for 2, 3 and 5.
        RecyclerView list = open(FeedApp.data(), "c1", "Nation five");
        assertNotNull(AppRunner.row(list, "Nation one").findViewById(R.id.one_graphic_one));
        assertNotNull(AppRunner.row(list, "Nation two").findViewById(R.id.two_graphic_two));
        assertNotNull(AppRunner.row(list, "Nation three").findViewById(R.id.three_graphic_three));
        assertNotNull(AppRunner.row(list, "Nation five").findViewById(R.id.four_graphic_four));
        assertTrue(AppRunner.texts(home).containsAll(java.util.Arrays.asList("共2张", "共3张", "共5张")));
    }

    // The nested block shows the nationwide rows inside one row; its more link opens the list.
    @Test
    public void nestedBlockShowsRowsAndMore() throws Exception {
        RecyclerView list = open(FeedApp.data(), "s1", "Nation one");
        View block = AppRunner.row(list, "Nation one");
        RecyclerView inner = (RecyclerView) block.findViewById(R.id.recycler_tenant);
        // The nested block's inner list holds the 4 nationwide articles, the second in the
        // two-image layout.
        assertEquals(4, inner.getAdapter().getItemCount());
        assertNotNull(inner.getChildAt(1).findViewById(R.id.two_graphic_one));
        block.findViewById(R.id.cpdaily_more).performClick();
        assertTrue(next().getStringExtra("url").endsWith("h5/consult/recommend"));
        // The inner rows open articles too; the third is n3.
        inner.getChildAt(2).performClick();
        assertTrue(page().endsWith("h5/consult/article?freshId=n3"));
    }
}
