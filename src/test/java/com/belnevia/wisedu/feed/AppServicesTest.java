/*
 * Robolectric tests that open the school services screen (AppServiceFragment hosted in a
 * ContainerActivity) against a local BackendServer built from the feed test data, and check
 * visible texts, started intents, dialogs, cached preferences and the server's own state. Each
 * test gets a state object from FeedApp.data, may change it, then calls open, which signs the user
 * in, starts the server and waits for a marker text. The server works on that same JsonObject, so
 * a test can change it to act as a server-side change, or read it back through favourites to see
 * what the screen saved. The @After hook stops whichever server the field holds when the test
 * ends.
 */
package com.belnevia.wisedu.feed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.belnevia.wisedu.campus.activity.IdsLoginActivity;
import com.belnevia.wisedu.plus.ui.appservice.AppServiceFragment;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.module.basis.util.sp.SPCacheUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The school services screen (AppServiceFragment) against the service routes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class AppServicesTest {

    /**
     * Set by open only while null, so a test that wants a fresh server must stop the old one and
     * null this field first; a test that stops it but keeps the field gets no new server on its
     * next open.
     */
    private BackendServer server;
    /**
     * The activity from the latest open; texts(int) and the click lookups in the tests all read
     * from it.
     */
    private Activity page;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Waits up to 5000 ms for the shown text anywhere on the page, so a test's first assertion
     * runs only after the first load has drawn; state and userId are used only when a server is
     * started here.
     */
    private Activity open(JsonObject state, String userId, final String shown) throws Exception {
        // Skipping the start when a server is already set lets the offline test reopen the page
        // with a stopped server and a null state without FeedApp.start ever reading that null.
        if (server == null) {
            server = FeedApp.start(state, userId);
        }
        // setup() takes the activity through create, start and resume, so the fragment has begun
        // its requests by the time the wait starts.
        page = Robolectric.buildActivity(ContainerActivity.class,
                ContainerActivity.getIntent(RuntimeEnvironment.getApplication(), AppServiceFragment.class)).setup().get();
        AppRunner.waitFor(() -> AppRunner.texts(page).contains(shown), 5000);
        return page;
    }

    /**
     * Texts come in the order AppRunner.collectTexts walks the views, and the list assertions in
     * the tests depend on that order.
     */
    private List<String> texts(int id) {
        List<String> out = new java.util.ArrayList<>();
        AppRunner.collectTexts(page.findViewById(id), out);
        return out;
    }

    /**
     * Depth-first search that returns the item view of an AdapterView whose tv_app_name equals
     * text, or null when there is none; the AdapterView check makes it return the whole tile (a
     * direct child of the grid or list) rather than the name view, so performClick goes to the
     * item.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView name = (TextView) child.findViewById(R.id.tv_app_name);
            if (group instanceof AdapterView && name != null && text.equals(name.getText().toString())) {
                return child;
            }
            // Children that are not inside an AdapterView are searched further, which is how tiles
            // nested in each category's grid are reached from the category container.
            if (child instanceof ViewGroup) {
                View found = find((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the appIds of the first serviceFavourites entry in the live state, which is where the
     * server's favourite order is checked after edits; it throws if the array or entry is absent.
     */
    private static List<String> favourites(JsonObject state) {
        JsonArray ids = state.getAsJsonArray("serviceFavourites").get(0).getAsJsonObject().getAsJsonArray("appIds");
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < ids.size(); i++) {
            out.add(ids.get(i).getAsString());
        }
        return out;
    }

    /**
     * Title of the most recent dialog Robolectric recorded, or null when none was shown.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * The condition never holds, so this just lets up to 500 ms pass for pending work before the
     * next step.
     */
    private void waitIdle() throws Exception {
        AppRunner.waitFor(() -> false, 500);
    }

    // Favourites, categories with the recommend mark, the add entry; the lists are cached.
    @Test
    public void showsFavouritesAndCategories() throws Exception {
        // A signed-in student (s1); "Repairs" only appears once the category lists have been
        // drawn.
        open(FeedApp.data(), "s1", "Repairs");
        // The recommend mark is its own text, so it comes right after the name of the service that
        // carries it.
        assertEquals(Arrays.asList("Library", "荐", "Card top-up"), texts(R.id.my_app_drag_grid_view));
        assertEquals(Arrays.asList("Study", "Library", "荐", "Campus life", "Card top-up", "Repairs"),
                texts(R.id.ll_service_category_container));
        assertTrue(AppRunner.texts(page).containsAll(Arrays.asList("编辑", "添加服务")));
        // The favourites list is also written to preferences under this key, which the offline
        // test relies on.
        assertTrue(SPCacheUtil.getString("cache_fav_app_service", "").contains("Card top-up"));
    }

    // A guest sees the guest services and the login entry; a pull reloads them and ends.
    @Test
    public void guestSeesGuestServices() throws Exception {
        JsonObject state = FeedApp.data();
        // A null userId makes FeedApp sign nobody in and use the first school as a guest.
        open(state, null, "Library");
        assertEquals(Arrays.asList("Library"), texts(R.id.guest_grid_view));
        List<String> texts = AppRunner.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("游客服务", "登录", "Library")));
        assertFalse(texts.contains("我的服务"));
        // Marks the third service as a guest service on the server side only; the screen sees it
        // after the pull below.
        state.getAsJsonArray("services").get(2).getAsJsonObject().addProperty("guest", true);
        ViewGroup refresh = (ViewGroup) page.findViewById(R.id.refresh);
        ((TwinklingRefreshLayout) refresh).startRefresh();
        AppRunner.waitFor(() -> texts(R.id.guest_grid_view).contains("Repairs"), 5000);
        assertEquals(Arrays.asList("Library", "Repairs"), texts(R.id.guest_grid_view));
        // Checks that no ProgressBar child of the refresh layout is left visible, i.e. the pull
        // finished as well as reloading.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            assertFalse(refresh.getChildAt(i) instanceof android.widget.ProgressBar
                    && refresh.getChildAt(i).getVisibility() == View.VISIBLE);
        }
    }

    // With the server gone the screen starts from the cached lists.
    @Test
    public void cachedListsShowWhenOffline() throws Exception {
        open(FeedApp.data(), "s1", "Repairs");
        // Finishing the first page before the server goes down means the second page can only get
        // its lists from the cache.
        page.finish();
        // The field still holds the stopped server, so the next open does not start a new one and
        // the null state is never read.
        server.stop();
        open(null, "s1", "Repairs");
        assertEquals(Arrays.asList("Library", "荐", "Card top-up"), texts(R.id.my_app_drag_grid_view));
    }

    // While editing, a category's "+" adds, a favourite's mark removes, a drag reorders; the server keeps each.
    @Test
    public void editAddsRemovesAndReordersFavourites() throws Exception {
        JsonObject state = FeedApp.data();
        // Sets campusStatus 1 on the first tenant in the server data before the page loads.
        state.getAsJsonArray("tenants").get(0).getAsJsonObject().addProperty("campusStatus", 1);
        open(state, "s1", "Repairs");
        // The edit button switches its label while edit mode is on.
        page.findViewById(R.id.my_service_app_edit).performClick();
        assertEquals("完成", ((TextView) page.findViewById(R.id.my_service_app_edit)).getText().toString());
        waitIdle();
        // In edit mode a tap on a category tile adds it; Repairs is the third service, so the
        // stored ids become a1, a2, a3.
        find((ViewGroup) page.findViewById(R.id.ll_service_category_container), "Repairs").performClick();
        AppRunner.waitFor(() -> texts(R.id.my_app_drag_grid_view).contains("Repairs"), 5000);
        assertEquals(Arrays.asList("a1", "a2", "a3"), favourites(state));

        GridView grid = (GridView) page.findViewById(R.id.my_app_drag_grid_view);
        // Tapping the first favourite (Library, a1) in edit mode removes it, leaving a2 (Card
        // top-up) and a3 (Repairs).
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        AppRunner.waitFor(() -> !texts(R.id.my_app_drag_grid_view).contains("Library"), 5000);
        assertEquals(Arrays.asList("a2", "a3"), favourites(state));

        // The long click on the first tile (Card top-up) starts the drag, so no ACTION_DOWN is
        // sent before the move.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        View to = grid.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // Centre of the second tile (Repairs); moving there and lifting swaps the two, so the
        // stored order becomes a3, a2 and the grid reads Repairs, Card top-up, now without the
        // mark that came with Library.
        float x = to.getLeft() + to.getWidth() / 2f;
        float y = to.getTop() + to.getHeight() / 2f;
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        grid.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        waitIdle();
        assertEquals(Arrays.asList("a3", "a2"), favourites(state));
        assertEquals(Arrays.asList("Repairs", "Card top-up"), texts(R.id.my_app_drag_grid_view));
    }

    // Editing is refused without a login, with a lapsed school identity and with the school platform down.
    @Test
    public void editingRefusedForEachLoginState() throws Exception {
        // As a guest the edit button must send the user to log in rather than enter edit mode.
        open(FeedApp.data(), null, "Library");
        // Opens search and cancels it before the edit tap, so the edit button is tested after the
        // search view has closed again.
        page.findViewById(R.id.ll_search_show).performClick();
        page.findViewById(R.id.tv_search_cancel).performClick();
        page.findViewById(R.id.tv_app_edit).performClick();
        Intent guide = shadowOf(page).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("forwardLogin", false));
        // This first server is stopped here and the field cleared below, so the next open starts a
        // second one, which @After stops.
        server.stop();

        JsonObject state = FeedApp.data();
        // Campus status 2 on s1 is copied by FeedApp into the user_campus_status preference when
        // the server starts.
        FeedApp.find(state, "users", "userId", "s1").addProperty("campusStatus", 2);
        server = null;
        open(state, "s1", "Repairs");
        page.findViewById(R.id.tv_app_edit).performClick();
        assertEquals("身份失效", dialogText());
        // Closing the dialog leads to IdsLoginActivity, and the button keeps its non-editing
        // label.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(IdsLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("编辑", ((TextView) page.findViewById(R.id.tv_app_edit)).getText().toString());

        // Changes the stored campus status straight in preferences without reopening, so the next
        // edit tap reads 3 and shows a different dialog title.
        SPCacheUtil.getSharedPreferences().edit().putInt("user_campus_status", 3).commit();
        page.findViewById(R.id.tv_app_edit).performClick();
        assertEquals("查看失败", dialogText());
    }

    // Search finds services in favourites and categories; a query without match shows the empty note, a blank one clears.
    @Test
    public void searchFindsAndEmptySearchClears() throws Exception {
        open(FeedApp.data(), "s1", "Repairs");
        page.findViewById(R.id.ll_search_show).performClick();
        EditText search = (EditText) page.findViewById(R.id.et_search);
        // "Li" matches Library both in the favourites and in the Study category, so each group
        // shows its header followed by the match and its mark.
        search.setText("Li");
        waitIdle();
        assertEquals(Arrays.asList("我的服务", "Library", "荐", "Study", "Library", "荐"), texts(R.id.ll_search_category_container));
        // No service contains "zz", so the empty-search note shows.
        search.setText("zz");
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_empty_search).getVisibility());
        // A query of spaces counts as blank: the empty note hides and the result container has no
        // texts.
        search.setText("  ");
        assertEquals(View.GONE, page.findViewById(R.id.ll_empty_search).getVisibility());
        assertTrue(texts(R.id.ll_search_category_container).isEmpty());
    }

    // "add service" opens the school's service page in the browser.
    @Test
    public void addServiceOpensSchoolPage() throws Exception {
        open(FeedApp.data(), "s1", "Repairs");
        page.findViewById(R.id.ll_service_add).performClick();
        // The add entry passes the school page address as the url extra of the started activity.
        assertEquals("http://127.0.0.1/apps/add", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }

    // With no services and a lapsed identity the page offers re-authentication.
    @Test
    public void lapsedIdentityOffersReAuth() throws Exception {
        JsonObject state = FeedApp.data();
        FeedApp.find(state, "users", "userId", "s1").addProperty("campusStatus", 2);
        // With an empty service list and a lapsed identity the page shows its re-authentication
        // state, whose text is the marker waited for.
        state.add("services", new JsonArray());
        open(state, "s1", "认证失效");
        assertTrue(AppRunner.texts(page).contains("校内身份失效，重新认证才能访问服务"));
        page.findViewById(R.id.tv_no_app_auth).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(IdsLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen opened from here is asked to hide registration through the
        // hide_register extra.
        assertTrue(login.getBooleanExtra("hide_register", false));
    }

    // The campus-wide build shows the service banner; a tap opens its link.
    @Test
    public void campusVersionShowsBanner() throws Exception {
        // User c1 gets the campus-wide layout, where the title bar is hidden and the service
        // banner appears.
        open(FeedApp.data(), "c1", "Library hours");
        assertEquals(View.GONE, page.findViewById(R.id.rl_title_bar).getVisibility());
        ViewGroup pager = (ViewGroup) page.findViewById(R.id.bannerViewPager);
        pager.getChildAt(0).performClick();
        assertEquals("http://127.0.0.1/p/lib", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
    }

    // A pull reloads the favourites the server now holds.
    @Test
    public void pullRefreshReloads() throws Exception {
        JsonObject state = FeedApp.data();
        open(state, "s1", "Repairs");
        // Appends a3 (Repairs) to the server's favourites after the first load, so only the pull
        // can bring it onto the screen.
        state.getAsJsonArray("serviceFavourites").get(0).getAsJsonObject().getAsJsonArray("appIds").add("a3");
        ((TwinklingRefreshLayout) page.findViewById(R.id.refresh)).startRefresh();
        AppRunner.waitFor(() -> texts(R.id.my_app_drag_grid_view).contains("Repairs"), 5000);
        // The added service goes to the end of the grid, after the existing favourites and the
        // mark.
        assertEquals(Arrays.asList("Library", "荐", "Card top-up", "Repairs"), texts(R.id.my_app_drag_grid_view));
    }
}
