package com.belnevia.wisedu.plus.ui.teacher.work;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.api.Amp3Api;
import com.belnevia.wisedu.plus.base.MvpActivity;
import com.belnevia.wisedu.plus.model.TasksPagerDatas;
import com.belnevia.wisedu.plus.widget.TitleBar;
import com.belnevia.wisedu.user.bean.event.DoneTaskReadedEvent;
import com.belnevia.wisedu.user.bean.event.QuickDealEvent;
import com.belnevia.wisedu.user.bean.event.TaskDoneEvent;
import com.belnevia.wisedu.user.bean.event.TaskReadedEvent;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import unnamed.AmpResponseCallback;
import unnamed.ApiFactory;
import unnamed.RequestManager;
import unnamed.TaskDetailKeyValueDelegate;

/**
 * A task or started flow in detail: its labelled rows; a to-do task can be handled here (passed or
 * rejected when it allows a quick deal, else marked done). Extras: from ("todo", "done",
 * "from_me"), taskid, quick_deal, serviceId, flowInstanceId, mark_read. The lists learn the outcome
 * through the task events.
 */
public class WorkDetailActivity extends MvpActivity {

    private Amp3Api api;
    private String from;
    private String taskId;
    /**
     * The same list instance is handed to the adapter, so loadDetail changes it in place and then
     * notifies the adapter instead of replacing it.
     */
    private List<TasksPagerDatas.KeyValueBean> rows = new ArrayList<>();
    private RecyclerView detailView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
        api = ApiFactory.getAmp3Api();
        from = getIntent().getStringExtra("from");
        taskId = getIntent().getStringExtra("taskid");

        ((TitleBar) findViewById(R.id.title_bar)).setTitleName("事项详情");
        detailView = (RecyclerView) findViewById(R.id.rv_task_detail);
        detailView.setLayoutManager(new LinearLayoutManager(this));
        MultiItemTypeAdapter<TasksPagerDatas.KeyValueBean> adapter = new MultiItemTypeAdapter<>(this, rows);
        adapter.addItemViewDelegate(new TaskDetailKeyValueDelegate(this));
        detailView.setAdapter(adapter);

        // Handled or started-by-me items are view-only, so only a to-do task gets the deal bar.
        if (TextUtils.equals("todo", from)) {
            initDealBar(getIntent().getBooleanExtra("quick_deal", false));
        }
        loadDetail(getIntent().getStringExtra("flowInstanceId"));
        if (getIntent().getBooleanExtra("mark_read", false)) {
            markRead();
        }
    }

    /**
     * Shows either pass and reject or a single done button: quickDeal true shows pass and reject
     * and hides done, false shows only done.
     */
    private void initDealBar(boolean quickDeal) {
        findViewById(R.id.ll_task_deal).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_task_pass).setVisibility(quickDeal ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_task_reject).setVisibility(quickDeal ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_task_done).setVisibility(quickDeal ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_task_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deal("PASS");
            }
        });
        findViewById(R.id.tv_task_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deal("REJECT");
            }
        });
        findViewById(R.id.tv_task_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deal("DONE");
            }
        });
    }

    private void loadDetail(String flowInstanceId) {
        RequestManager.getInstance().makeAmpRequest(api.getFlowDetail(flowInstanceId),
                new AmpResponseCallback<List<TasksPagerDatas.KeyValueBean>>() {
                    @Override
                    public void onNextDo(List<TasksPagerDatas.KeyValueBean> data) {
                        // A null response clears the rows instead of keeping the old ones, so the
                        // list is then empty.
                        rows.clear();
                        if (data != null) {
                            rows.addAll(data);
                        }
                        detailView.getAdapter().notifyDataSetChanged();
                    }
                });
    }

    private void markRead() {
        RequestManager.getInstance().makeAmpRequest(api.markTaskRead(taskId), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object o) {
                // A task opened from the done list posts DoneTaskReadedEvent; every other origin,
                // including a missing one, posts TaskReadedEvent.
                if (TextUtils.equals("done", from)) {
                    EventBus.getDefault().post(new DoneTaskReadedEvent());
                } else {
                    EventBus.getDefault().post(new TaskReadedEvent());
                }
            }
        });
    }

    /**
     * PASS and REJECT are quick deals; DONE handles the task without a verdict.
     */
    private void deal(final String operate) {
        // operate is sent as given; the callback tells a plain done apart from a verdict by
        // comparing it with "DONE".
        RequestManager.getInstance().makeAmpRequest(api.dealTask(taskId, operate), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object o) {
                if (TextUtils.equals("DONE", operate)) {
                    EventBus.getDefault().post(new TaskDoneEvent());
                } else {
                    // The verdict string ("PASS" or "REJECT") goes into the event, so listeners
                    // can tell the outcomes apart.
                    EventBus.getDefault().post(new QuickDealEvent(operate));
                }
                // The event is posted before the screen closes, so the lists hear the outcome
                // whatever the screen does next.
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the screen stays open and shows the API error message, so the user
                // can try again.
                super.onError(e);
                alertWarn(getApiErrorMsg(e));
            }
        });
    }
}
