/*
 * Shows discussion topics in two sections: up to three followed topics at the top and a paged list
 * of other topics below, with an empty view when both are empty. onViewCreated reads the arguments
 * that newInstance stored, sets up the views, and asks TopicPresenter for the first combined
 * payload, which arrives in showTalkBean. Later pages arrive through showTalkList, and follow or
 * unfollow events reload the followed section. In select mode, tapping a topic posts it on
 * EventBus and closes the host activity; otherwise the topic's detail page opens. Each resume
 * refetches the topic-creation apply status, which decides where the title bar's right action
 * leads.
 */
package com.belnevia.wisedu.user.classmate.topic.follow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.FollowTalkBean;
import com.belnevia.wisedu.plus.model.FollowTalkEvent;
import com.belnevia.wisedu.plus.model.UnFollowTalkEvent;
import com.belnevia.wisedu.plus.widget.TitleBar;
import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.user.bean.TopicApplyStatusBean;
import com.belnevia.wisedu.user.classmate.topic.CreateTopicActivity;
import com.belnevia.wisedu.user.classmate.topic.CreateTopicStausActivity;
import com.belnevia.wisedu.user.classmate.topic.adapter.FollowTalkAdapter;
import com.belnevia.wisedu.user.classmate.topic.adapter.TopicAdapter;
import com.belnevia.wisedu.utils.TwinklingRefreshWrapper;
import com.belnevia.wisedu.widget.CustomRecyclerView;
import com.belnevia.wisedu.widget.DividerDecoration;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.H5LinkHandler;
import unnamed.ListUtils;
import unnamed.RequestManager;
import unnamed.TopicPresenter;

/**
 * 话题列表
 */
public class TopicFragment extends MvpFragment implements TopicContract.View {
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.talk_more)
    ImageView talkMore;
    @BindView(R.id.talk_more_txt)
    TextView talkMoreTxt;
    @BindView(R.id.relative_follow_talk)
    RelativeLayout relativeFollowTalk;//关注话题布局
    @BindView(R.id.recycler_follow_talk)
    CustomRecyclerView recyclerFollowTalk;//关注话题列表
    @BindView(R.id.empty_view)
    LinearLayout emptyView;//空视图

    /**
     * Created in inject and also handed to MvpFragment as mBasePresenter, so both refer to the
     * same presenter instance.
     */
    TopicPresenter presenter;
    public final static String IS_SELECT = "is_select";//是否是选择话题
    public final static String TALK_ID = "talk_id";//话题ID
    public final static String IS_LISTEN = "is_listen";//是否是收听话题
    /**
     * Read from the arguments in onViewCreated; stays false when the fragment has no arguments.
     */
    boolean isSelect;//是否是选择话题
    boolean isListen;//是否是收听话题
    /**
     * A tapped topic counts as already chosen when its wid occurs anywhere inside this string,
     * because the check is String.contains rather than equality.
     */
    String talkId;//话题ID
    HeaderAndFooterWrapper wrapper;
    TopicAdapter adapter;//话题列表adapter
    /**
     * Grows as each page is appended by setData; its size is the offset sent with the next
     * load-more request.
     */
    List<TalkBean> list;
    TwinklingRefreshWrapper refreshWrapper;

    /**
     * The same list instance FollowTalkAdapter was built with, so it is cleared and refilled in
     * place rather than replaced.
     */
    List<TalkBean> followList;
    FollowTalkAdapter followTalkAdapter;

    /**
     * Packs the three values into the arguments bundle so that they survive fragment recreation;
     * onViewCreated reads them back.
     */
    public static TopicFragment newInstance(boolean isSelect, boolean isListen, String talkId) {
        TopicFragment fragment = new TopicFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SELECT, isSelect);
        bundle.putBoolean(IS_LISTEN, isListen);
        bundle.putString(TALK_ID, talkId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void inject() {
        presenter = new TopicPresenter(this);
        mBasePresenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            isSelect = getArguments().getBoolean(IS_SELECT);
            talkId = getArguments().getString(TALK_ID);
            isListen = getArguments().getBoolean(IS_LISTEN);
        }
        // initView attaches the click listeners and layout managers; initData then builds the
        // adapters and fires the first presenter request.
        initView();
        initData();
    }

    @Override
    public boolean isNeedEventBus() {
        return true;
    }

    private void initView() {
        titleBar.setRightActionClickListener(new TitleBar.RightActionClickListener() {
            @Override
            public void onClick(View view) {
                String userLevel = SystemManager.getInstance().getLoginUserInfo().userLevel;
                // Only getApplyStatus fills applyStatusBean, after onResume. While it is null, the
                // tap opens the creation screen directly. Otherwise APPLY or ALTERNATIVE maps to
                // "wait", PASS to "pass" plus the created topic id, and REJECT to "reject" plus
                // the reason. Any other status opens the status screen with no applyStatus extra.
                if (applyStatusBean==null){
                    startActivity(new Intent(mActivity, CreateTopicActivity.class));
                }else {
                    Intent intent=new Intent(mActivity,CreateTopicStausActivity.class);
                    if (TextUtils.equals("APPLY",applyStatusBean.getApplyStatus())||TextUtils.equals("ALTERNATIVE",applyStatusBean.getApplyStatus())){
                        intent.putExtra("applyStatus","wait");
                    }else if (TextUtils.equals("PASS",applyStatusBean.getApplyStatus())){
                        intent.putExtra("applyStatus","pass");
                        intent.putExtra("talkId",applyStatusBean.getCrossTalkId());
                    }else if (TextUtils.equals("REJECT",applyStatusBean.getApplyStatus())){
                        intent.putExtra("applyStatus","reject");
                        intent.putExtra("rejectReason",applyStatusBean.getRejectReason());
                    }

                    startActivity(intent);
                }
            }
        });

        // The icon and the text beside it open the same more-topics page, passing the current
        // selection mode and flags.
        talkMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                H5LinkHandler.openMoreTopics(mActivity, talkId, isSelect, isListen);
            }
        });

        talkMoreTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                H5LinkHandler.openMoreTopics(mActivity, talkId, isSelect, isListen);
            }
        });

        LinearLayoutManager followLayoutManager = new LinearLayoutManager(mActivity);
        followLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerFollowTalk.setLayoutManager(followLayoutManager);
        recyclerFollowTalk.addItemDecoration(new DividerDecoration());
        // Nested scrolling is off for both lists, so they move with the enclosing scroll container
        // instead of scrolling on their own.
        recyclerFollowTalk.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration());
        recyclerView.setNestedScrollingEnabled(false);

    }

    private void initData() {
        followList = new ArrayList<>();
        followTalkAdapter = new FollowTalkAdapter(mActivity, followList);
        followTalkAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The follow adapter is set directly on its RecyclerView with no header wrapper,
                // so the click position is used as the index into followList.
                TalkBean talkBean = followList.get(position);
                if (isSelect) {//数据返回并且关闭页面
                    // A match only shows the already-selected warning; nothing is posted and the
                    // page stays open.
                    if (talkId.contains(talkBean.wid)) {
                        alertWarn("话题已选择");
                    } else {
                        // The listen flag is stamped onto the bean before posting so that the
                        // receiver learns which mode picked it.
                        talkBean.isListen = isListen;
                        // The posted TalkBean also reaches this fragment's own onTalkSelectEvent,
                        // which finishes the activity as well.
                        EventBus.getDefault().post(talkBean);
                        mActivity.finish();
                    }
                } else {
                    H5LinkHandler.openTopicDetail(mActivity,talkBean.wid);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerFollowTalk.setAdapter(followTalkAdapter);

        list = new ArrayList<>();
        adapter = new TopicAdapter(mActivity, list);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                TalkBean talkBean = list.get(position);
                if (isSelect) {//数据返回并且关闭页面
                    if (talkId.contains(talkBean.wid)) {
                        alertWarn("话题已选择");
                    } else {
                        talkBean.isListen = isListen;
                        EventBus.getDefault().post(talkBean);
                        mActivity.finish();
                    }
                } else {
                    H5LinkHandler.openTopicDetail(mActivity,talkBean.wid);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The wrapper lets setData append a no-more-data footer without changing TopicAdapter.
        wrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setAdapter(wrapper);
        //设置刷新监听
        refreshWrapper = new TwinklingRefreshWrapper(refreshLayout, new TwinklingRefreshWrapper.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                presenter.getTalkList(list.size());
            }
        });
        // The first request; its response is delivered to showTalkBean.
        presenter.getTalkBean();
        refreshLayout.setEnableRefresh(false);
    }

    /**
     * 显示跟踪话题列表
     */
    @Override
    public void showFollowList(List<TalkBean> datas) {
        // Only the followed section is replaced; the paged list is kept, and the empty-view check
        // then looks at both lists.
        setFollowData(datas);
        if (ListUtils.isEmpty(list) && ListUtils.isEmpty(followList)) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示话题数据
     */
    @Override
    public void showTalkBean(FollowTalkBean bean) {
        // A null payload only shows the interface-error warning, leaving both lists and the
        // visibility as they were.
        if (bean == null) {
            alertWarn("接口异常");
            return;
        } else {
            // Missing sub-lists become empty lists so that setFollowData hides the followed
            // section and setData still runs its empty-view check.
            List<TalkBean> followList = bean.followList == null ? new ArrayList<TalkBean>() : bean.followList;
            List<TalkBean> dataList = bean.list == null ? new ArrayList<TalkBean>() : bean.list;
            setFollowData(followList);
            setData(dataList);
        }
    }

    /**
     * 设置关注话题数据
     */
    private void setFollowData(List<TalkBean> data) {
        // Clearing first makes each call replace the section's contents rather than add to them.
        followList.clear();
        if (ListUtils.isEmpty(data)) {
            relativeFollowTalk.setVisibility(View.GONE);
            recyclerFollowTalk.setVisibility(View.GONE);
        } else {
            relativeFollowTalk.setVisibility(View.VISIBLE);
            recyclerFollowTalk.setVisibility(View.VISIBLE);
            // Caps the section at three entries: five followed topics show the first three.
            if (data.size() > 3) {
                data = data.subList(0, 3);
            }
        }
        followList.addAll(data);
        followTalkAdapter.notifyDataSetChanged();
    }


    @Override
    public void showTalkList(List<TalkBean> datas) {
        setData(datas);
    }

    private void setData(List<TalkBean> datas) {
        // The load-more indicator is stopped even for a null page; a null page then returns
        // without touching the list or the visibility.
        refreshWrapper.setLoading(false);
        if (datas==null){
            return;
        }
        refreshWrapper.checkLoadMore(datas.size());
        list.addAll(datas);
        //大于5条数据并且小于一页
        if (datas.size() < 20 && list.size() > 5) {
            View view = LinearLayout.inflate(getContext(), R.layout.no_more_data, null);
            TextView tv_no_more = view.findViewById(R.id.tv_no_more);
            tv_no_more.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.getScreenWidth(), LinearLayout.LayoutParams.WRAP_CONTENT));
            wrapper.addFooterView(view, 0);
        }

        wrapper.notifyDataSetChanged();

        // The empty view appears only when both the paged list and the followed list are empty,
        // and the refresh layout is hidden in that case.
        if (ListUtils.isEmpty(list) && ListUtils.isEmpty(followList)) {
            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the last status that parsed successfully; failed or unparsable responses leave the
     * earlier value in place.
     */
    TopicApplyStatusBean applyStatusBean;

    /**
     * 获取申请状态进入不同的页面
     */
    private void getApplyStatus() {
        // The result arrives asynchronously, so a tap on the right action just after resume can
        // still see the earlier or null status.
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getopicApplyStatus(), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object o) {
                TopicApplyStatusBean result = RequestManager.parseObject(o, TopicApplyStatusBean.class);
                if (result != null) {
                    applyStatusBean = result;

                }

            }

            @Override
            public void onError(Throwable e) {
                // Errors go only to the base callback; applyStatusBean keeps its previous value.
                super.onError(e);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetched on each resume so that the status is current after returning from the creation
        // or status screens.
        getApplyStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTalkSelectEvent(TalkBean talkBean) {
        mActivity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnFollowTalk(UnFollowTalkEvent unFollowTalkEvent) {
        presenter.getMyFollowList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowTalk(FollowTalkEvent followTalkEvent) {
        presenter.getMyFollowList();
    }
}
