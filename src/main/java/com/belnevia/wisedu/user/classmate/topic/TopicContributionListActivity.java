/*
 * Shows the ranking of a topic's contributors. onCreate sets up the adapter with a
 * ContributionItemDelegate given the "topic_owner_id" extra, then asks
 * TopicContributionListPresenter for the list of the "talkId" topic. The presenter replies through
 * getContributionScuess with the rows or getContributionError with a message. Both callbacks end
 * by showing the empty view exactly when the list holds nothing.
 */
package com.belnevia.wisedu.user.classmate.topic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.base.MvpActivity;
import com.belnevia.wisedu.user.bean.ContributionBean;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContributionItemDelegate;
import unnamed.ListUtils;
import unnamed.TopicContributionListPresenter;

/**
 * 话题贡献榜："talkId" 为话题，"topic_owner_id" 为话题创建者（标为圈主）
 */
public class TopicContributionListActivity extends MvpActivity implements TopicContributionListContract.View {

    TopicContributionListPresenter presenter;
    /**
     * The adapter holds this instance, so the rows are replaced in place and the list is never
     * reassigned.
     */
    List<ContributionBean> list = new ArrayList<>();
    MultiItemTypeAdapter<ContributionBean> adapter;
    View emptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_contribution_list);
        emptyView = findViewById(R.id.contribution_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.contribution_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set up before the request below starts, so a reply always has an adapter
        // to notify.
        adapter = new MultiItemTypeAdapter<>(this, list);
        adapter.addItemViewDelegate(new ContributionItemDelegate(getIntent().getStringExtra("topic_owner_id")));
        recyclerView.setAdapter(adapter);
        presenter = new TopicContributionListPresenter(this);
        presenter.getContributionList(getIntent().getStringExtra("talkId"));
    }

    @Override
    public void getContributionScuess(List<ContributionBean> datas) {
        // A success replaces all rows; a null list counts as empty.
        list.clear();
        if (datas != null) {
            list.addAll(datas);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(ListUtils.isEmpty(list) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getContributionError(String errorMsg) {
        alertWarn(errorMsg);
        // An error keeps rows already loaded, so the empty view appears only if nothing was loaded
        // before.
        emptyView.setVisibility(ListUtils.isEmpty(list) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter's link to this view once the screen is destroyed.
        presenter.detachView();
    }
}
