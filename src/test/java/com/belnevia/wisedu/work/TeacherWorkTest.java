/*
 * Covers the teacher's work tab inside HomeActivity, signed in as u-t against a local
 * BackendServer. Tests edit the seeded workFlows and workTasks JSON, open the tab, and poll for
 * row titles. They check the three lists (to do, done, started by me), the filter popup, paging by
 * load-more, pull-to-refresh without a network, and the task detail screen. Rows open
 * WorkDetailActivity through a started intent that openDetail picks up. Changes to the state JSON
 * while the server runs are made inside synchronized (state), and the tests read the same objects
 * back to see what the backend wrote.
 */
package com.belnevia.wisedu.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.wisedu.AppRunner;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.ui.home.HomeActivity;
import com.belnevia.wisedu.plus.ui.teacher.work.WorkDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;
import backend.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's work tab in the home frame, its three lists and the task detail. */
@RunWith(RobolectricTestRunner.class)
public class TeacherWorkTest {

    /**
     * Assigned in openWork; stop() stops it after each test.
     */
    private BackendServer server;
    private Activity home;

    @After
    public void stop() {
        server.stop();
    }

    private void openWork(JsonObject state, String firstRow) throws Exception {
        server = WorkApp.start(state, "u-t");
        // HomeActivity is built here directly with Robolectric, not with AppRunner.start as the
        // other screens are.
        home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        home.findViewById(R.id.tab_work).performClick();
        // firstRow must be a title that appears on the first page of the to-do list, or the wait
        // fails after 10 s.
        assertTrue(AppRunner.waitFor(() -> WorkApp.find(home.getWindow().getDecorView(), firstRow) != null, 10000));
    }

    private boolean shows(String text) {
        return WorkApp.find(home.getWindow().getDecorView(), text) != null;
    }

    private Activity openDetail(String row) throws Exception {
        WorkApp.tapRow(home.getWindow().getDecorView(), row);
        // The tap only records the started intent in the shadow; AppRunner.start then launches it
        // as a real activity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WorkDetailActivity.class.getName(), intent.getComponent().getClassName());
        return AppRunner.start(intent);
    }

    @Test
    public void todoTaskOpenedReadAndPassed() throws Exception {
        JsonObject state = WorkApp.data();
        openWork(state, "Sick leave");
        TextView badge = (TextView) home.findViewById(R.id.tv_work_badge);
        // The badge counts open to-do tasks for u-t: 2 in the seeded data.
        assertEquals("2", badge.getText().toString());
        // The row label reads unread and urgent for the Sick leave task, k1.
        assertTrue(shows("未读 | 紧急"));

        Activity detail = openDetail("Sick leave");
        assertTrue(AppRunner.waitFor(() -> AppRunner.texts(detail).contains("Fever"), 10000));
        JsonObject task = Data.get(state.getAsJsonArray("workTasks"), "taskId", "k1");
        // Opening the detail marks k1 as read in the backend, and the label below drops its unread
        // part.
        assertEquals("1", Data.str(task, "read"));
        assertTrue(AppRunner.waitFor(() -> !shows("未读 | 紧急") && shows("紧急"), 10000));

        // The state is changed under its own lock, so the running backend never reads it
        // half-changed.
        synchronized (state) {
            task.addProperty("state", "DONE");
        }
        detail.findViewById(R.id.tv_task_pass).performClick();
        // With k1 already DONE on the server, passing it gets a toast ending in 事项已处理, and the
        // detail stays open.
        assertTrue(AppRunner.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("事项已处理"), 10000));
        assertFalse(detail.isFinishing());
        synchronized (state) {
            task.addProperty("state", "TODO");
        }
        detail.findViewById(R.id.tv_task_pass).performClick();
        assertTrue(AppRunner.waitFor(() -> !shows("Sick leave"), 10000));
        assertTrue(detail.isFinishing());
        assertEquals("DONE", Data.str(task, "state"));
        assertEquals("PASS", Data.str(task, "operate"));
        // The badge drops from 2 to 1.
        assertEquals("1", badge.getText().toString());
    }

    /** Opens the filter popup, picks the state and source chips, types the keyword and submits. */
    private void filter(String stateChip, String sourceChip, String keyword) throws Exception {
        home.findViewById(R.id.tv_work_filter).performClick();
        // The popup's content view is taken from the latest PopupWindow that the application
        // shadow recorded.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The state and source chips load asynchronously, so both lists are awaited before any
        // chip is clicked.
        assertTrue(AppRunner.waitFor(() -> WorkApp.find(pop.findViewById(R.id.wl_states), stateChip) != null
                && WorkApp.find(pop.findViewById(R.id.wl_source), sourceChip) != null, 10000));
        WorkApp.find(pop.findViewById(R.id.wl_states), stateChip).performClick();
        WorkApp.find(pop.findViewById(R.id.wl_source), sourceChip).performClick();
        ((EditText) pop.findViewById(R.id.et_search)).setText(keyword);
        // The picks take effect only on submit; closing the popup any other way leaves the
        // previous filter active (see listsPageBySubmittedFilterAndFooterOpensNothing).
        pop.findViewById(R.id.tv_submit_filter).performClick();
    }

    private boolean showsOnly(String... titles) throws Exception {
        List<String> all = Arrays.asList("Sick leave", "Lab reimbursement", "Room booking");
        return AppRunner.waitFor(() -> {
            for (String title : all) {
                // Fails whenever a title's visibility differs from whether it was passed in; for
                // example, showsOnly("Sick leave") needs Sick leave shown and the other two
                // hidden.
                if (shows(title) != Arrays.asList(titles).contains(title)) {
                    return false;
                }
            }
            return true;
        }, 10000);
    }

    @Test
    public void todoFilteredByEachStateSourceAndKeyword() throws Exception {
        JsonObject state = WorkApp.data();
        // The new task is created now, so it is too young for the 超过3天未处理 filter, while the seeded
        // tasks are old enough to match it.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        state.getAsJsonArray("workFlows").add(new JsonParser().parse("{flowInstanceId:f5,originId:o-fund,starterId:s2,"
                + "state:ACTIVE,title:'Room booking',createTime:'" + now + "'}"));
        state.getAsJsonArray("workTasks").add(new JsonParser().parse("{taskId:k5,flowInstanceId:f5,handlerId:u-t,"
                + "state:TODO,read:0,urgent:false,createTime:'" + now + "'}"));
        openWork(state, "Room booking");

        filter("未读", "全部", "");
        assertTrue(showsOnly("Sick leave", "Room booking"));
        assertEquals("未读", ((TextView) home.findViewById(R.id.tv_fliter_tabs)).getText().toString());
        filter("紧急", "全部", "");
        assertTrue(showsOnly("Sick leave"));
        filter("超过3天未处理", "全部", "");
        // Room booking, created just now, is left out; only tasks older than three days remain.
        assertTrue(showsOnly("Sick leave", "Lab reimbursement"));
        filter("全部", "经费报销", "");
        // Both Lab reimbursement and Room booking match the 经费报销 source.
        assertTrue(showsOnly("Lab reimbursement", "Room booking"));
        filter("全部", "全部", "Lab");
        assertTrue(showsOnly("Lab reimbursement"));
        filter("紧急", "经费报销", "");
        assertTrue(AppRunner.waitFor(() -> shows("没有找到相关任务"), 10000));
        // The label joins the active chips with " | ", and the badge still counts all 3 open tasks
        // whatever the filter.
        assertEquals("紧急 | 经费报销", ((TextView) home.findViewById(R.id.tv_fliter_tabs)).getText().toString());
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_work_badge)).getText().toString());

        home.findViewById(R.id.tv_clear_tabs).performClick();
        assertTrue(showsOnly("Sick leave", "Lab reimbursement", "Room booking"));
        // Clearing removes the filter bar and restores the full list.
        assertFalse(home.findViewById(R.id.rl_filter).isShown());
    }

    @Test
    public void todoPagedByTen() throws Exception {
        JsonObject state = WorkApp.data();
        JsonArray tasks = new JsonArray();
        // Twelve flows and tasks, i = 10 to 21, dated 2024-04-10 to 2024-04-21; replacing
        // workTasks drops the seeded ones, so only these are listed.
        for (int i = 10; i < 22; i++) {
            state.getAsJsonArray("workFlows").add(new JsonParser().parse("{flowInstanceId:p" + i
                    + ",originId:o-leave,state:ACTIVE,title:'Leave " + i + "',createTime:'2024-04-" + i + " 08:00'}"));
            tasks.add(new JsonParser().parse("{taskId:q" + i + ",flowInstanceId:p" + i
                    + ",handlerId:u-t,state:TODO,read:1,createTime:'2024-04-" + i + " 08:00'}"));
        }
        state.add("workTasks", tasks);
        // Leave 21 is the newest, so it heads the first page.
        openWork(state, "Leave 21");
        View work = home.findViewById(R.id.fl_work_container);
        RecyclerView list = (RecyclerView) work.findViewById(R.id.rv_list);
        // The first page holds 10 items, while the badge counts all 12 tasks.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("12", ((TextView) home.findViewById(R.id.tv_work_badge)).getText().toString());

        list.scrollToPosition(9);
        // The result is ignored; the wait only gives the scroll time to reach the bottom before
        // the pull.
        AppRunner.waitFor(() -> !list.canScrollVertically(1), 2000);
        pull(-400);
        // The load-more adds the last 2 tasks, 12 in all, and a 13th item that the next check
        // shows as the "没有更多数据了" footer.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() == 13, 10000));
        list.scrollToPosition(12);
        assertTrue(AppRunner.waitFor(() -> shows("没有更多数据了") && shows("Leave 10"), 10000));
    }

    /** Pulls the shown list down by dy (a refresh) or, with a negative dy, up (a load-more). */
    private void pull(float dy) {
        View refresh = home.findViewById(R.id.fl_work_container).findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // The gesture starts halfway down the refresh view, at x = 10.
        float y = refresh.getHeight() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves first a tenth of dy, then the whole of it, 20 ms apart, so the refresh layout sees
        // a drag before the finger is lifted; with dy = 400 the finger ends 400 px below where it
        // started.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, y + dy / 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y + dy, 0));
    }

    @Test
    public void todoPulledWithoutNetworkPullsAgainLater() throws Exception {
        JsonObject state = WorkApp.data();
        openWork(state, "Sick leave");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored once the offline pull has been
        // checked.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(400);
        // A refresh with no active network only shows the network_is_unavailable toast.
        assertTrue(AppRunner.waitFor(() -> home.getString(R.string.network_is_unavailable)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));

        shadowOf(cm).setActiveNetworkInfo(network);
        // The new task is added under the state's lock while the backend is running; it can appear
        // only through a later, successful pull.
        synchronized (state) {
            state.getAsJsonArray("workFlows").add(new JsonParser().parse("{flowInstanceId:f5,originId:o-fund,"
                    + "state:ACTIVE,title:'Room booking',createTime:'2024-03-05 08:00'}"));
            state.getAsJsonArray("workTasks").add(new JsonParser().parse("{taskId:k5,flowInstanceId:f5,handlerId:u-t,"
                    + "state:TODO,read:1,createTime:'2024-03-05 08:00'}"));
        }
        pull(400);
        // The same pull gesture now reaches the backend and lists the new task, so the failed pull
        // left refresh usable.
        assertTrue(AppRunner.waitFor(() -> shows("Room booking"), 10000));
    }

    /**
     * On each list: picks changed in the popup and closed unsubmitted leave the next page to the
     * submitted filter, and a tap on the "no more data" footer opens nothing.
     */
    @Test
    public void listsPageBySubmittedFilterAndFooterOpensNothing() throws Exception {
        JsonObject state = WorkApp.data();
        for (int i = 10; i < 22; i++) {
            state.getAsJsonArray("workFlows").add(new JsonParser().parse("{flowInstanceId:p" + i + ",originId:o-leave,"
                    + "starterId:u-t,state:COMPLETE,title:'Trip " + i + "',createTime:'2023-05-" + i + " 08:00'}"));
            for (String taskState : new String[]{"TODO", "DONE"}) {
                state.getAsJsonArray("workTasks").add(new JsonParser().parse("{taskId:" + taskState + i + ",flowInstanceId:p" + i
                        + ",handlerId:u-t,state:" + taskState + ",read:1,createTime:'2023-05-" + i + " 08:00'}"));
            }
        }
        openWork(state, "Sick leave");
        int[] tabs = {R.id.tv_work_todo, R.id.tv_work_done, R.id.tv_work_from_me};
        // The newest seeded row on each tab, in the same order as tabs; it must vanish once the
        // Trip filter is applied.
        String[] newest = {"Sick leave", "Conference leave", "Lab reimbursement"};
        for (int i = 0; i < tabs.length; i++) {
            // A local copy, so the lambdas below capture a fixed value instead of the loop's array
            // element.
            String other = newest[i];
            home.findViewById(tabs[i]).performClick();
            assertTrue(AppRunner.waitFor(() -> shows(other), 10000));
            filter("全部", "全部", "Trip");
            assertTrue(AppRunner.waitFor(() -> !shows(other), 10000));
            home.findViewById(R.id.tv_work_filter).performClick();
            View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) pop.findViewById(R.id.et_search)).setText("Sick");
            pop.findViewById(R.id.out_view).performClick();

            RecyclerView list = (RecyclerView) home.findViewById(R.id.fl_work_container).findViewById(R.id.rv_list);
            list.scrollToPosition(9);
            AppRunner.waitFor(() -> !list.canScrollVertically(1), 2000);
            pull(-400);
            assertTrue(AppRunner.waitFor(() -> list.getAdapter().getItemCount() > 10, 10000));
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            assertTrue(AppRunner.waitFor(() -> shows("没有更多数据了"), 10000));
            // 12 Trip rows plus the footer; rows matching Sick would have changed this count.
            assertEquals(13, list.getAdapter().getItemCount());
            assertTrue(shows("Trip 10"));
            WorkApp.tapRow(home.getWindow().getDecorView(), "没有更多数据了");
            // A tap on the footer row starts no activity.
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    @Test
    public void doneTaskOpenedAndFiltered() throws Exception {
        JsonObject state = WorkApp.data();
        openWork(state, "Sick leave");
        home.findViewById(R.id.tv_work_done).performClick();
        // The done list shows k3's label as unread and finished.
        assertTrue(AppRunner.waitFor(() -> shows("未读 | 已办结"), 10000));

        Activity detail = openDetail("Conference leave");
        assertTrue(AppRunner.waitFor(() -> AppRunner.texts(detail).contains("ICSE"), 10000));
        // A finished task's detail hides the deal buttons.
        assertFalse(detail.findViewById(R.id.ll_task_deal).isShown());
        assertTrue(AppRunner.waitFor(() -> shows("已办结") && !shows("未读 | 已办结"), 10000));
        // Opening the detail marks k3 as read in the backend.
        assertEquals("1", Data.str(Data.get(state.getAsJsonArray("workTasks"), "taskId", "k3"), "read"));

        filter("未办结", "全部", "");
        // The done list holds nothing that is unfinished, so that filter leaves it empty.
        assertTrue(AppRunner.waitFor(() -> shows("没有找到相关任务") && !shows("Conference leave"), 10000));
    }

    @Test
    public void startedByMeListedFilteredAndOpened() throws Exception {
        openWork(WorkApp.data(), "Sick leave");
        home.findViewById(R.id.tv_work_from_me).performClick();
        assertTrue(AppRunner.waitFor(() -> shows("Lab reimbursement") && shows("Conference leave"), 10000));
        // This list shows flows started by u-t, so the Sick leave task waiting in the to-do list
        // is absent.
        assertTrue(shows("未办结") && !shows("Sick leave"));

        filter("已办结", "全部", "");
        assertTrue(AppRunner.waitFor(() -> !shows("Lab reimbursement") && shows("Conference leave"), 10000));
        filter("全部", "全部", "");
        assertTrue(AppRunner.waitFor(() -> shows("Lab reimbursement"), 10000));

        Activity detail = openDetail("Lab reimbursement");
        // The detail shows the flow's form values, such as the 金额 field and 860.00.
        assertTrue(AppRunner.waitFor(() -> AppRunner.texts(detail).containsAll(Arrays.asList("金额", "860.00")), 10000));
        // The user who started a flow gets no deal buttons on its detail.
        assertFalse(detail.findViewById(R.id.ll_task_deal).isShown());
    }
}
