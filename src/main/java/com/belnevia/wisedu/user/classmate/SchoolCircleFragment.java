/*
 * Shows a school post feed in a pull-to-refresh list, with up to three optional header slots
 * (hot-user ranking at slot 0, unread-reply notice at slot 1, topic grid at slot 2) and a footer,
 * all held by a HeaderAndFooterWrapper around ClassmateCircleAdapter. onViewCreated reads the
 * tenant config, registers a local broadcast receiver and builds the views. iniData then starts a
 * refresh that asks the presenter for the hot list, topics and the first page of 20 posts.
 * Presenter callbacks merge pending publish tasks, pinned posts and a synthetic circle card into
 * freshItemList, which the adapter, the EventBus handlers and the publish-progress receiver all
 * read and change in place. Every such change is followed by a notify on the wrapper or adapter.
 */
package com.belnevia.wisedu.user.classmate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.actionsheet.ActionSheetDialog;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.module.basis.system.boot.BasisApplication;
import com.module.basis.util.string.StringUtil;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.PublishFreshManager;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ClickCircleEventProperty;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeEvent;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeHelper;
import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.campus.mvp.model.bean.LikeUser;
import com.belnevia.wisedu.campus.mvp.model.bean.RewardUser;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.campus.mvp.model.bean.TopCircle;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.CollectEvent;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.belnevia.wisedu.plus.utils.ShareUtils;
import com.belnevia.wisedu.user.activity.ReplyActivity;
import com.belnevia.wisedu.user.bean.ClassmateCircleBean;
import com.belnevia.wisedu.user.bean.PublishResult;
import com.belnevia.wisedu.user.bean.ReplyBean;
import com.belnevia.wisedu.user.bean.ReplyMsgBean;
import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.user.bean.UserHotListVo;
import com.belnevia.wisedu.user.bean.UserHotVo;
import com.belnevia.wisedu.user.bean.event.BanWordEvent;
import com.belnevia.wisedu.user.bean.event.CircleReplyNumChangeEvent;
import com.belnevia.wisedu.user.bean.event.DelFreshEvent;
import com.belnevia.wisedu.user.bean.event.FreshTipEvent;
import com.belnevia.wisedu.user.bean.event.MsgRefreshEvent;
import com.belnevia.wisedu.user.bean.event.MsgReplyAllReadEvent;
import com.belnevia.wisedu.user.bean.event.QuestionCommentEvent;
import com.belnevia.wisedu.user.bean.event.RefreshTenantAppConfigEvent;
import com.belnevia.wisedu.user.bean.event.ShareOutSuccessEvent;
import com.belnevia.wisedu.user.classmate.adapter.ClassmateCircleAdapter;
import com.belnevia.wisedu.user.classmate.topic.adapter.TopicHeadAdapter;
import com.belnevia.wisedu.user.listener.OnClassmateListener;
import com.belnevia.wisedu.user.redlist.RedListHeadAdapter;
import com.belnevia.wisedu.utils.TwinklingRefreshWrapper;
import com.belnevia.wisedu.widget.CustomRecyclerView;
import com.belnevia.wisedu.widget.DividerDecoration;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ListUtils;
import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.CommonAlertDialog;
import unnamed.H5LinkHandler;
import unnamed.LoginV6Helper;
import unnamed.RequestManager;
import unnamed.ClassmateCirclePresenter;
import unnamed.ArticleNavigator;
import unnamed.ImageLoaderHelper;
import unnamed.ClipboardUtils;
import unnamed.ViewStateUtils;
import unnamed.GoldToastHelper;

/**
 * @desc 同学圈
 */
public class SchoolCircleFragment extends MvpFragment implements View.OnClickListener, ClassmateCircleContract.View, OnClassmateListener {

    /**
     * Hosts the wrapper built in iniData, so its positions count header rows before freshItemList
     * rows.
     */
    @BindView(R.id.rv_list)
    RecyclerView recyclerView;

    @BindView(R.id.refresh)
    TwinklingRefreshLayout refreshLayout;

    @BindView(R.id.release_circle)
    ImageView releaseCircle;

    /**
     * Banner shown only by notifyClassmateList, for users who are not authenticated when the
     * tenant's circleCanSeeOffCampus is "NO". Clicking it opens the default school selection.
     */
    @BindView(R.id.switch_identify)
    RelativeLayout switchIdentify;

    /**
     * Hides the switchIdentify banner for the current view only; the next refresh in limited mode
     * shows it again.
     */
    @BindView(R.id.close_tip)
    ImageView closeTip;

    /**
     * Kept as a field so onRefreshEvent can read the first visible position.
     */
    private LinearLayoutManager layoutManager;
    /**
     * 红人榜
     */
    private View header;
    /**
     * Today's ranking section, made visible by showHotList and hidden by showYesterdayHotList.
     */
    private RelativeLayout rlTodayRank;
    private RelativeLayout rlTodayRankLeft;
    /**
     * Yesterday's ranking entry, the counterpart of rlTodayRank; exactly one of the two is visible
     * once a list has been shown.
     */
    private RelativeLayout rlYerstodayRankImg;
    private ImageView yerstodayRankImg;

    private RecyclerView redListRecyclerView;
    private RedListHeadAdapter headAdapter;
    private TextView countDownView;
    /**
     * Backing list handed to headAdapter, so showHotList clears and refills it rather than
     * replacing it, keeping the adapter's reference valid.
     */
    private List<UserHotVo> hotList;


    /**
     * 回复
     */
    private View replyView;
    private ImageView replyIcon;
    private TextView replyMsgCount;
    private RelativeLayout relativeReply;
    /**
     * Latest unread-reply notice; its num drives the count text and is passed to ReplyActivity.
     * Cleared by onReplyEvent and refreshView.
     */
    private ReplyBean replyBean;

    /**
     * topicHeader
     */
    private View topicHeader;
    /**
     * Built once in setTopicHeader over talkList; later topic responses only refill talkList and
     * notify.
     */
    private TopicHeadAdapter topicHeadAdapter;
    /**
     * Created on the first non-empty topic response. It is refilled in place afterwards because
     * topicHeadAdapter keeps the list it was built with.
     */
    private List<TalkBean> talkList;
    private TextView topicMoreTxt;
    private ImageView topicMoreImg;
    private CustomRecyclerView topicRecycler;

    /**
     * When it has circles, notifyClassmateList wraps it in a synthetic FreshItem whose topCircle
     * field is set, and inserts that card into the feed.
     */
    private TopCircle topCircle;//置顶圈子
    /**
     * The hot post from the first page; its freshId is removed from each incoming page so it does
     * not show twice.
     */
    private FreshItem hotItem;
    /**
     * Only the exact value "YES" enables loading and showing the hot-user header.
     */
    private String isShowHotList;
    /**
     * Paging cursor: 0 on refresh, otherwise the timeValue of the last real post in freshItemList.
     */
    private long timeValue;
    /**
     * True for pull-to-refresh, false for load-more. notifyClassmateList uses it to choose between
     * rebuilding and appending.
     */
    private boolean isFresh = true;
    /**
     * Lets the very first automatic refresh skip the all-read reply broadcast in onRefresh.
     */
    private boolean isFirst = true;

    private HeaderAndFooterWrapper wrapper;
    private ClassmateCircleAdapter adapter;
    /**
     * Rows the adapter draws, below the headers; wrapper position minus getHeadersCount() gives an
     * index into it.
     */
    private List<FreshItem> freshItemList;
    private ClassmateCirclePresenter presenter;
    /**
     * Pending publish tasks from PublishFreshManager. They go to the top of the feed on each
     * refresh, and the receiver updates their publishState.
     */
    private List<FreshItem> publishItemList;//发布任务
    private List<FreshItem> topCircleList;//置顶列表
    private TwinklingRefreshWrapper refreshWrapper;
    /**
     * Set from outside through setHasNewFresh and cleared on every refresh. While true, a
     * non-reselect MsgRefreshEvent near the top of the list triggers a refresh.
     */
    private boolean hasNewFresh;
    /**
     * At most one timer runs: showHotList cancels the old one before starting another, and
     * onDestroy cancels it.
     */
    private HotListCountDownTimer downTimer;
    /**
     * Tracks whether header sits in wrapper head slot 0. It is reset in initView because a new
     * wrapper starts with no headers.
     */
    private boolean hasHead;
    private LayoutInflater inflater;
    /**
     * Read once in onViewCreated. When false, notifyClassmateList may limit the feed to three
     * posts.
     */
    boolean isAuth;

    /**
     * True between onResume and onStop; the gold and tip toasts are shown only while it is true.
     */
    private boolean isForeground = true;//前后台切换的标志
    private RefreshBroadcastReceiver refreshBroadcastReceiver;

    public static final String IS_APP = "is_app";
    private boolean isApp;
    /**
     * Snapshot taken in onViewCreated. refreshView reads the config into a local variable, so this
     * field keeps the earlier value.
     */
    TenantInfo tenantInfo;

    /**
     * Leaves the arguments unset, so onViewCreated keeps isApp at false.
     */
    public static SchoolCircleFragment newInstance() {
        return new SchoolCircleFragment();
    }

    /**
     * Stores the flag in the arguments Bundle, which the framework restores with the fragment,
     * rather than in a field.
     */
    public static SchoolCircleFragment newInstance(boolean isApp) {
        SchoolCircleFragment schoolCircleFragment = new SchoolCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_APP, isApp);
        schoolCircleFragment.setArguments(bundle);
        return schoolCircleFragment;
    }

    @Override
    public void inject() {
        // The presenter gets this view and calls back the ClassmateCircleContract.View methods
        // below (showHotList, showClassmateCircleData, showCollect and others).
        presenter = new ClassmateCirclePresenter(this);
        this.mBasePresenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_school_circle;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Config is read before initView because the first refresh that initView starts reads
        // isAuth, tenantInfo and isShowHotList.
        if (getArguments() != null) {
            isApp = getArguments().getBoolean(IS_APP);
        }
        isAuth = LoginV6Helper.isAuth();
        tenantInfo = SystemManager.getInstance().getTenantInfo();
        if (tenantInfo != null) {
            isShowHotList = tenantInfo.isShowHotList;
        }
        // Registered here (the receiver of an earlier view first unregistered) and unregistered in
        // onDestroy. Broadcasts use action "action.refresh.classmate.circle".
        registerBroadcast();
        // Must be set before initView, since initLoginView and setTopicHeader inflate the header
        // layouts with it.
        inflater = LayoutInflater.from(UIUtils.getContext());
        initView();
    }

    @Override
    public boolean isNeedEventBus() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onStop; only the EventBus toast handlers read the flag.
        isForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isForeground = false;
    }

    /**
     * Runs on RefreshTenantAppConfigEvent. It picks up the new isShowHotList, drops the new-post
     * and reply state, and rebuilds every header, adapter and wrapper, but only when
     * ViewStateUtils.canRefresh() allows it.
     */
    private void refreshView() {
        TenantInfo tenantInfo = SystemManager.getInstance().getTenantInfo();
        if (tenantInfo != null) {
            isShowHotList = tenantInfo.isShowHotList;
        }
        hasNewFresh = false;
        replyBean = null;
        if (ViewStateUtils.canRefresh()) {
            initView();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering the receiver and cancelling the timer stops broadcasts and ticks from
        // touching this fragment's views after it is gone.
        super.onDestroy();
        if (refreshBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(refreshBroadcastReceiver);
        }
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    /**
     * initLoginView must run first: iniData installs a new wrapper and starts the refresh that
     * adds headers built there.
     */
    private void initView() {
        hasHead = false;
        initLoginView();
        iniData();
    }

    private void initLoginView() {
        // Re-inflated on every initView, so all header view fields point at the new layout, not
        // one left in an older wrapper.
        header = inflater.inflate(R.layout.layout_red_list_stub, null);
        rlTodayRank = header.findViewById(R.id.rl_today_rank);
        rlTodayRankLeft = header.findViewById(R.id.rl_today_rank_left);
        rlTodayRankLeft.setOnClickListener(this);

        rlYerstodayRankImg = header.findViewById(R.id.rl_yerstoday_rank_img);
        yerstodayRankImg = header.findViewById(R.id.yerstoday_rank_img);
        yerstodayRankImg.setOnClickListener(this);

        //热榜
        redListRecyclerView = header.findViewById(R.id.red_list_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        redListRecyclerView.setLayoutManager(manager);
        // Nested scrolling and focus are turned off so the horizontal ranking strip inside the
        // vertical feed does not take the outer list's scroll or focus.
        redListRecyclerView.setNestedScrollingEnabled(false);
        redListRecyclerView.setFocusableInTouchMode(false);
        redListRecyclerView.requestFocus();

        hotList = new ArrayList<>();
        headAdapter = new RedListHeadAdapter(mActivity, hotList);
        headAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Guards against a click arriving after hotList was shortened by a later
                // showHotList.
                if (position >= hotList.size()) {
                    return;
                }
                UserHotVo hotVo = hotList.get(position);
                if (hotVo != null) {
                    ShenCeHelper.track(ShenCeEvent.CLICK_CIRCLE.getActionName(),
                            new ClickCircleEventProperty("红人榜").toJsonObject());
                    // The "more" entry is the extra UserHotVo appended by showHotList. It opens
                    // the ranking with the same "NO" argument as the today-rank click, while other
                    // entries open that user's home page.
                    if (hotVo.isMore()) {
                        // A true result from checkLoginState stops the navigation; the same check
                        // comes before every protected action in this file.
                        if (LoginV5Helper.checkLoginState()) {
                            return;
                        }
                        ArticleNavigator.openRedList(mActivity, "NO");
                    } else {
                        UserComplete user = hotVo.getUser();
                        if (user != null) {
                            ArticleNavigator.openUserHome(mActivity,user.getId(),user.getUserRole());
                        }
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        redListRecyclerView.setAdapter(headAdapter);
        countDownView = header.findViewById(R.id.red_list_count_downer);


        //回复
        replyView = inflater.inflate(R.layout.layout_classmate_circle_reply, null);
        relativeReply = replyView.findViewById(R.id.relative_reply);
        relativeReply.setOnClickListener(this);
        replyIcon = replyView.findViewById(R.id.reply_user_icon);
        replyMsgCount = replyView.findViewById(R.id.reply_msg_count);

        layoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(layoutManager);
        // initView can run several times on the same RecyclerView, and this guard keeps the
        // dividers from stacking up.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerDecoration());
        }
        recyclerView.setNestedScrollingEnabled(false);

        switchIdentify.setOnClickListener(this);
        closeTip.setOnClickListener(this);
        releaseCircle.setOnClickListener(this);
    }

    public boolean isHasNewFresh() {
        return hasNewFresh;
    }

    public void setHasNewFresh(boolean hasNewFresh) {
        this.hasNewFresh = hasNewFresh;
    }

    /**
     * Builds a new freshItemList, adapter and wrapper, then startRefresh runs onRefresh for the
     * first load. Reply messages are requested separately through getReplyMsg.
     */
    private void iniData() {
        freshItemList = new ArrayList<>();
        publishItemList = PublishFreshManager.getInstance().getPublishFreshList();
        if (ListUtils.isEmpty(publishItemList)) {
            PublishFreshManager.getInstance().buildErrorPublishTask();
        }
        adapter = new ClassmateCircleAdapter(mActivity, freshItemList, this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (LoginV5Helper.checkLoginState()) {
                    return;
                }
                // Example: with the ranking and reply headers added, getHeadersCount() is 2, so
                // wrapper position 2 maps to freshItemList index 0. Clicks on headers or the
                // footer fall outside the range and are ignored.
                int itemPostion = position - wrapper.getHeadersCount();
                if (itemPostion >= 0 && itemPostion < freshItemList.size()) {
                    FreshItem freshItem = freshItemList.get(itemPostion);
                    if (freshItem != null) {
                        // Locally built posts still being uploaded have no server detail page, so
                        // clicks on them do nothing.
                        if (freshItem.isLocalImageFlag) {
                            return;
                        }
                        ArticleNavigator.openFreshDetail(mActivity, freshItem.freshId);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        wrapper = new HeaderAndFooterWrapper(adapter);
        recyclerView.setAdapter(wrapper);
        refreshWrapper = new TwinklingRefreshWrapper(refreshLayout, new TwinklingRefreshWrapper.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh resets the cursor and switches to rebuild mode, then reloads the hot
                // list (when enabled), the topics and the first page of 20 posts.
                timeValue = 0;
                isFresh = true;
                if ("YES".equals(isShowHotList)) {
                    presenter.getHotList();
                }
                inflateTopicHeader();
                presenter.getClassmateList(20, timeValue);
                hasNewFresh = false;
                // After the first refresh, when there is no unread count or the reply header is
                // absent, this posts MsgReplyAllReadEvent. This fragment's own onReplyEvent then
                // clears replyBean and slot 1.
                if (!isFirst) {
                    if (replyBean == null || replyBean.getNum() == 0 || !wrapper.headIsAdded(1)) {
                        EventBus.getDefault().post(new MsgReplyAllReadEvent());
                    }
                }
                isFirst = false;
            }

            @Override
            public void onLoadMore() {
                // Load-more appends. The cursor is the last post's timeValue, skipping one row
                // back when the last row is the synthetic circle card, which carries no timeValue
                // of its own.
                isFresh = false;
                if (!ListUtils.isEmpty(freshItemList)) {
                    FreshItem freshItem = freshItemList.get(freshItemList.size() - 1);
                    // The card is the last row only when the refreshed list had fewer than four
                    // rows, because notifyClassmateList appends it in that case instead of
                    // inserting it at index 4.
                    if (freshItem != null && freshItem.topCircle != null) {
                        freshItem = freshItemList.get(freshItemList.size() - 2);
                    }
                    // A null row falls back to cursor 0, the same value a refresh uses.
                    timeValue = freshItem == null ? 0 : freshItem.timeValue;
                }
                presenter.getFreshList(20, timeValue);
            }
        });
        // Starting the refresh indicator runs the onRefresh callback above, which performs the
        // first load.
        refreshLayout.startRefresh();
        // The reply notice is fetched once per iniData, not on each pull-to-refresh.
        presenter.getReplyMsg();
    }

    /**
     * 加载话题
     */
    private void inflateTopicHeader() {
        // Fetches the talk list with the arguments ("", 4, 0). An empty result removes head slot
        // 2; otherwise the first four topics are copied into talkList and the header is shown.
        RequestManager.getInstance()
                .makeRequest(ApiHolder.mBaseUserApi.getTalkList("", 4, 0), new AmpResponseCallback<List<TalkBean>>() {
                    @Override
                    public void onNextDo(List<TalkBean> talkBeans) {
                        if (ListUtils.isEmpty(talkBeans)) {
                            if (wrapper.headIsAdded(2)) {
                                wrapper.removeHeadView(2);
                                wrapper.notifyDataSetChanged();
                            }
                        } else {
                            // Capped at four, which fills two rows of the two-column grid built in
                            // setTopicHeader.
                            if (talkBeans.size() > 4) {
                                talkBeans = talkBeans.subList(0, 4);
                            }
                            // Filled in place rather than reassigned, because topicHeadAdapter
                            // holds the list it was created with.
                            if (SchoolCircleFragment.this.talkList == null) {
                                SchoolCircleFragment.this.talkList = new ArrayList<>();
                            }
                            SchoolCircleFragment.this.talkList.clear();
                            SchoolCircleFragment.this.talkList.addAll(talkBeans);
                            setTopicHeader();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure, the current topic header and talkList stay as they were.
                        super.onError(throwable);
                    }
                });
    }

    /**
     * 话题headview
     */
    private void setTopicHeader() {
        // The header, its two-column grid and the adapter are built only on the first call; later
        // calls reuse them.
        if (topicHeader == null) {
            topicHeader = inflater.inflate(R.layout.layout_topic_header, null);
            topicMoreTxt = topicHeader.findViewById(R.id.topic_more_txt);
            topicMoreImg = topicHeader.findViewById(R.id.topic_more);
            topicRecycler = topicHeader.findViewById(R.id.recycler_topic);
            GridLayoutManager manager = new GridLayoutManager(mActivity, 2);
            topicRecycler.setLayoutManager(manager);
            topicRecycler.setNestedScrollingEnabled(false);
            topicRecycler.setScrollContainer(false);
            topicRecycler.setFocusableInTouchMode(false);
            topicRecycler.requestFocus();

            topicHeadAdapter = new TopicHeadAdapter(mActivity, talkList);
            topicRecycler.setAdapter(topicHeadAdapter);

            topicMoreImg.setOnClickListener(this);
            topicMoreTxt.setOnClickListener(this);
        }
        // Re-adds slot 2 only when missing. The header can be absent after an empty response or
        // after a rebuild that made a new wrapper.
        if (!wrapper.headIsAdded(2)) {
            wrapper.addHeaderView(topicHeader, 2);
        }
        topicHeadAdapter.notifyDataSetChanged();
        wrapper.notifyDataSetChanged();
    }

    //刷新热门排行
    @Override
    public void showHotList(UserHotListVo hotListVo) {
        if (hotListVo == null) {
            return;
        }
        List<UserHotVo> userHotVoList = hotListVo.getUserHots();
        if (userHotVoList == null || userHotVoList.size() < 4) {
            presenter.getYesterdayHotList();
        } else {
            // hasHead stops the same header from being added to slot 0 twice across refreshes.
            if (!hasHead && "YES".equals(isShowHotList)) {
                hasHead = true;
                wrapper.addHeaderView(header, 0);
                wrapper.notifyDataSetChanged();
            }
            rlTodayRank.setVisibility(View.VISIBLE);
            rlYerstodayRankImg.setVisibility(View.GONE);
            if (userHotVoList.size() > 10) {
                userHotVoList = userHotVoList.subList(0, 10);
            }
            // Only the first three entries get a rank here; entries four to ten keep whatever rank
            // they arrived with.
            for (int i = 0; i < userHotVoList.size(); i++) {
                UserHotVo hotVo = userHotVoList.get(i);
                if (hotVo != null) {
                    if (i == 0) {
                        hotVo.setRank(1);
                    }
                    if (i == 1) {
                        hotVo.setRank(2);
                    }
                    if (i == 2) {
                        hotVo.setRank(3);
                    }
                }
            }
            // An empty UserHotVo flagged as "more", which the item click handler routes to the
            // full ranking page.
            UserHotVo hotVo = new UserHotVo();
            hotVo.setMore(true);
            userHotVoList.add(hotVo);
            hotList.clear();
            hotList.addAll(userHotVoList);
            headAdapter.notifyDataSetChanged();
            if (downTimer != null) {
                downTimer.cancel();
            }
            // Example: getNextFlushSeconds() of 125 gives a 125000 ms timer ticking each second,
            // shown as "02:05" on the first tick.
            downTimer = new HotListCountDownTimer(hotListVo.getNextFlushSeconds() * 1000, 1000);
            downTimer.start();
        }
    }

    @Override
    public void showYesterdayHotList(UserHotListVo hotListVo) {
        if (hotListVo != null) {
            List<UserHotVo> userHotVoList = hotListVo.getUserHots();
            if (userHotVoList == null || userHotVoList.size() < 4) {
                if (hasHead) {
                    wrapper.removeHeadView(0);
                    wrapper.notifyDataSetChanged();
                    hasHead = false;
                }
            } else {
                if (!hasHead && "YES".equals(isShowHotList)) {
                    hasHead = true;
                    wrapper.addHeaderView(header, 0);
                    wrapper.notifyDataSetChanged();
                }
                rlTodayRank.setVisibility(View.GONE);
                rlYerstodayRankImg.setVisibility(View.VISIBLE);
            }
        } else {
            if (hasHead) {
                wrapper.removeHeadView(0);
                wrapper.notifyDataSetChanged();
                hasHead = false;
            }
        }
    }

    @Override
    public void showFreshReply(ReplyMsgBean replyMsgBean) {
        if (replyMsgBean != null) {
            List<ReplyBean> notice = replyMsgBean.getNotice();
            if (!ListUtils.isEmpty(notice)) {
                replyBean = notice.get(0);
                if (replyBean == null) {
                    return;
                }
                replyBean.setNum(replyMsgBean.getSize());
                notifyReplyMsg();
            }
        } else {
            EventBus.getDefault().post(new MsgReplyAllReadEvent());
        }
    }

    /**
     * Adds head slot 1 if missing, shows the notice author's avatar and the unread count, and
     * posts CircleReplyNumChangeEvent so other screens can show the same number.
     */
    private void notifyReplyMsg() {
        if (!wrapper.headIsAdded(1)) {
            wrapper.addHeaderView(replyView, 1);
        }
        if (replyBean != null) {
            UserComplete opUser = replyBean.opUser;
            if (opUser != null) {
                ImageLoaderHelper.loadAvatar(opUser.getImg(), replyIcon,opUser.getUserRole());
            }
            // Counts above 99 show as 99+, so 150 unread becomes the 99+ text while 42 shows 42.
            if (replyBean.getNum() > 99) {
                replyMsgCount.setText("99+" + "条新消息");
            } else {
                replyMsgCount.setText(replyBean.getNum() + "条新消息");
            }
            EventBus.getDefault().post(new CircleReplyNumChangeEvent(replyBean.getNum()));
        }
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void showClassmateCircleData(ClassmateCircleBean classmateCircleBean) {
        if (classmateCircleBean == null) {
            return;
        }
        topCircle = classmateCircleBean.getTopCircle();
        hotItem = classmateCircleBean.getHotFreshItem();
        topCircleList = classmateCircleBean.getTopCircleList();
        notifyClassmateList(classmateCircleBean.getFreshItemList());
    }

    @Override
    public void showFreshList(List<FreshItem> freshItems) {
        notifyClassmateList(freshItems);
    }

    /**
     * size is taken before the hot post is removed, so the load-more and footer checks see the
     * server's count. Example: 20 rows including the hot post leave 19 in the list, but size stays
     * 20, so no end footer is added.
     */
    private void notifyClassmateList(List<FreshItem> list) {
        refreshWrapper.finishLoad(isFresh);
        int size = list.size();
        refreshWrapper.checkLoadMore(size);
        //去掉最热列表的item
        if (!ListUtils.isEmpty(list) && hotItem != null) {
            // The loop breaks right after removing, which keeps the for-each from hitting a
            // ConcurrentModificationException. Only the first match is removed.
            for (FreshItem temp : list) {
                if (TextUtils.equals(temp.freshId, hotItem.freshId)) {
                    list.remove(temp);
                    break;
                }
            }
        }
        // Rebuild order on refresh: pending publish tasks, pinned posts, the new page, then the
        // circle card.
        if (isFresh) {
            freshItemList.clear();
            if (wrapper.footIsAdded(0)) {
                wrapper.removeFootView(0);
            }
            if (!ListUtils.isEmpty(publishItemList)) {
                freshItemList.addAll(publishItemList);
            }
            if (!ListUtils.isEmpty(topCircleList)) {
                freshItemList.addAll(topCircleList);
            }
            freshItemList.addAll(list);
            if (topCircle != null && !ListUtils.isEmpty(topCircle.circles)) {
                FreshItem topItem = new FreshItem();
                topItem.topCircle = topCircle;
                // Example: 1 task, 1 pinned post and 20 posts make 22 rows, so the card goes in at
                // index 4, the fifth row. With only 3 rows it is appended at the end.
                if (freshItemList.size() >= 4) {
                    freshItemList.add(4, topItem);
                } else {
                    freshItemList.add(topItem);
                }
            }

            //管理后台状态为否,对于不是认证的用户才显示以下
            if (!isAuth && tenantInfo != null && TextUtils.equals(tenantInfo.circleCanSeeOffCampus, "NO")) {
                switchIdentify.setVisibility(View.VISIBLE);
                if (freshItemList.size() > 3) {
                    List<FreshItem> freshItems = new ArrayList<>();
                    for (int i = 0; i < freshItemList.size(); i++) {
                        freshItems.add(freshItemList.get(i));
                        // Stops after copying index 2, keeping exactly three rows.
                        if (i == 2) {
                            break;
                        }
                    }
                    freshItemList.clear();
                    freshItemList.addAll(freshItems);
                }
                // The footer is added only when none exists, since the wrapper keeps footers
                // across refreshes until the removal above.
                if (wrapper.getFootersCount() == 0) {
                    View footerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_bottom_view, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    LinearLayout linearLayout = footerView.findViewById(R.id.bottom_root_ll);
                    linearLayout.setLayoutParams(params);
                    wrapper.addFooterView(footerView, 0);
                }
                wrapper.notifyDataSetChanged();
                refreshLayout.setAutoLoadMore(false);
                refreshLayout.setEnableLoadmore(false);
            } else {
                switchIdentify.setVisibility(View.GONE);
            }
        } else {
            freshItemList.addAll(list);
        }

        // A page shorter than 20 means no more data, so the end footer is shown. Example: 12 rows
        // from a load-more add the footer once.
        if (size < 20 && wrapper.getFootersCount() == 0) {
            View footerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_bottom_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout linearLayout = footerView.findViewById(R.id.bottom_root_ll);
            linearLayout.setLayoutParams(params);
            wrapper.addFooterView(footerView, 0);
        }
        wrapper.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshByFreshId(QuestionCommentEvent event) {
        if (ListUtils.isEmpty(freshItemList)) {
            return;
        }
        for (FreshItem freshItem : freshItemList) {
            if (freshItem != null && TextUtils.equals(freshItem.freshId, event.getFreshId())) {
                if (event.getComment() != null) {//收到评论事件并更新
                    refreshComment(freshItem, event);
                } else if (event.getLikeUser() != null) {//收到赞事件并更新
                    refreshPraise(freshItem, event);
                } else if (event.getRewardUser() != null) {//收到打赏事件并更新
                    refreshReward(freshItem, event);
                }
                wrapper.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Copies the rewarding user's profile fields into a RewardUser and puts it first. The first
     * reward creates the list with rewardNum 1; later rewards increment rewardNum. Both paths mark
     * the post as rewarded.
     */
    private void refreshReward(FreshItem freshItem, QuestionCommentEvent event) {
        List<RewardUser> rewardUsers = freshItem.rewardUsers;
        UserComplete data = event.getRewardUser();
        if (data == null) {
            return;
        }
        RewardUser rewardUser = new RewardUser();
        rewardUser.setId(data.getId());
        rewardUser.setAlias(data.getAlias());
        rewardUser.setName(data.getName());
        rewardUser.setImg(data.getImg());
        rewardUser.setBackgroundImg(data.getBackgroundImg());
        rewardUser.setGender(data.getGender());
        rewardUser.setUserRole(data.getUserRole());
        if (rewardUsers == null || rewardUsers.size() == 0) {
            List<RewardUser> list = new ArrayList<>();
            list.add(rewardUser);
            freshItem.rewardUsers = list;
            freshItem.rewardNum = list.size();
            freshItem.isReward = true;
        } else {
            rewardUsers.add(0, rewardUser);
            freshItem.rewardNum++;
            freshItem.isReward = true;
        }
    }

    /**
     * A like on a post with no likers creates the list with likeNum 1, and an unlike there changes
     * nothing. With likers, a like puts the user first and increments likeNum. An unlike removes
     * only the first liker, and only if it is this user, the spot a like from this screen fills.
     */
    private void refreshPraise(FreshItem freshItem, QuestionCommentEvent event) {
        List<LikeUser> likeUsers = freshItem.likeUsers;
        UserComplete data = event.getLikeUser();
        if (data == null) {
            return;
        }
        LikeUser likeUser = new LikeUser();
        likeUser.id = data.getId();
        likeUser.name = data.getName();
        likeUser.alias = data.getAlias();
        likeUser.img = data.getImg();
        likeUser.backgroundImg = data.getBackgroundImg();
        likeUser.gender = data.getGender();
        likeUser.userRole = data.getUserRole();
        if (likeUsers == null || likeUsers.size() == 0) {
            if (event.isLike()) {
                List<LikeUser> list = new ArrayList<>();
                list.add(likeUser);
                freshItem.likeUsers = list;
                freshItem.likeNum = list.size();
                freshItem.isLike = true;
            }
        } else {
            if (event.isLike()) {
                likeUsers.add(0, likeUser);
                freshItem.likeNum++;
            } else {
                LikeUser like = likeUsers.get(0);
                if (like != null && TextUtils.equals(like.id, data.getId())) {
                    likeUsers.remove(like);
                    freshItem.likeNum--;
                }
            }
            // Set for both like and unlike once the list exists; the empty-list branch only sets
            // it on a like.
            freshItem.isLike = event.isLike();
        }
    }

    /**
     * Keeps the post's preview comments and commentNum in step with a comment add or delete from
     * elsewhere.
     */
    private void refreshComment(FreshItem freshItem, QuestionCommentEvent event) {
        List<Comment> comments = freshItem.comments;
        // With no preview comments, an add creates a one-item list with commentNum 1, and a delete
        // is ignored.
        if (comments == null || comments.size() == 0) {
            if (!event.isDel()) {
                List<Comment> list = new ArrayList<>();
                list.add(event.getComment());
                freshItem.comments = list;
                freshItem.commentNum = list.size();
            }
        } else {
            if (event.isDel()) {
                // On posts where isAskedToday is true, a delete skips comments that are themselves
                // isAskedToday. Other posts delete the first comment with the same id. Each path
                // decrements commentNum once and breaks at once to avoid a
                // ConcurrentModificationException.
                if (freshItem.isAskedToday()) {
                    for (Comment comment : comments) {
                        if (comment != null &&
                                TextUtils.equals(comment.id, event.getComment().id) &&
                                !comment.isAskedToday()) {
                            comments.remove(comment);
                            freshItem.commentNum--;
                            break;
                        }
                    }
                } else {
                    for (Comment comment : comments) {
                        if (comment != null && TextUtils.equals(comment.id, event.getComment().id)) {
                            comments.remove(comment);
                            freshItem.commentNum--;
                            break;
                        }
                    }
                }
            } else {
                if (freshItem.isAskedToday()) {//如果是问答,就只能保持一条评论
                    // Acts only when the first comment is not isAskedToday. A new comment with the
                    // same id replaces it at the front; any other comment is put in front of it.
                    // commentNum is left unchanged in this branch.
                    Comment comment = comments.get(0);
                    if (comment != null && !comment.isAskedToday()) {
                        if (TextUtils.equals(comment.id, event.getComment().id)) {
                            comments.remove(comment);
                            comments.add(0, event.getComment());
                        } else {
                            comments.add(0, event.getComment());
                        }
                    }
                } else {
                    // Only the first five comments are kept as a preview, but the count always
                    // grows. Example: at commentNum 5, the new comment is not added and commentNum
                    // becomes 6.
                    if (freshItem.commentNum < 5) {
                        comments.add(event.getComment());
                    }
                    freshItem.commentNum++;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshTabByConfig(RefreshTenantAppConfigEvent event) {
        refreshView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void delFreshById(DelFreshEvent event) {
        if (event != null && !ListUtils.isEmpty(freshItemList)) {
            for (FreshItem freshItem : freshItemList) {
                if (freshItem != null && TextUtils.equals(event.freshId, freshItem.freshId)) {
                    freshItemList.remove(freshItem);
                    wrapper.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishFreshTip(FreshTipEvent event) {
        // Shows the tip text and the gold reward toast only while the fragment is in the
        // foreground; a score of 0 shows no gold toast.
        if (isForeground && event != null) {
            if (!TextUtils.isEmpty(event.getTip())) {
                toast(event.getTip());
            }
            if (event.getScore() != 0) {
                GoldToastHelper.showGoldToast(mActivity, event.getScore(), UIUtils.getString(R.string.publish_fresh_gold));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSucess(PublishResult publishResult) {
        // Gold toast for a successful comment, shown only in the foreground and only for a
        // non-zero score.
        if (isForeground && publishResult != null && publishResult.getScore() != 0) {
            GoldToastHelper.showGoldToast(mActivity, publishResult.getScore(), UIUtils.getString(R.string.publish_comment_gold));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSucess(ShareOutSuccessEvent event) {
        // Acts only when the share came from this fragment's activity, completing the "SHARE" task
        // once rather than once per listening screen.
        if (event.getActivity() == mActivity) {
            RequestManager.getInstance().completeTask(getActivity(), "SHARE", true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(MsgRefreshEvent event) {
        if (event.isReselcet()) {
            UIUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callRefresh();
                }
            }, 100);
        }
        if (hasNewFresh && !event.isReselcet()) {
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            if (firstItem <= 2) {
                recyclerView.scrollToPosition(0);
                UIUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callRefresh();
                    }
                }, 100);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyEvent(MsgReplyAllReadEvent event) {
        replyBean = null;
        if (wrapper.headIsAdded(1)) {
            wrapper.removeHeadView(1);
            wrapper.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyBean(ReplyBean replyBean) {
        if (replyBean != null) {
            this.replyBean = replyBean;
            notifyReplyMsg();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBanWord(BanWordEvent event) {
        if (event != null) {
            alertWarn(event.getErrMsg());
        }
    }

    @Override
    public void showCollect(int pos, String collect) {
        if (pos < 0 || pos > freshItemList.size() - 1) {
            return;
        }
        FreshItem item = freshItemList.get(pos);
        if (item == null) {
            return;
        }
        if ("DO".equals(collect)) {
            item.isCollect = true;
            alertSuccess("收藏成功");
        } else {
            item.isCollect = false;
            alertSuccess("取消收藏成功");
        }
    }

    @Override
    public void showDelFresh(int pos) {
        if (pos < 0 || pos > freshItemList.size() - 1) {
            return;
        }
        freshItemList.remove(pos);
        wrapper.notifyDataSetChanged();
    }

    @Override
    public void showReportFresh() {
        Toast.makeText(mActivity, "举报成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * The null check covers calls made before the views are bound, such as the delayed runnables.
     */
    public void callRefresh() {
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.startRefresh();
        }
    }

    private void registerBroadcast() {
        // Unregistering first keeps a single live receiver if onViewCreated runs again for a new
        // view.
        if (refreshBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(refreshBroadcastReceiver);
        }
        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("action.refresh.classmate.circle");
        LocalBroadcastManager.getInstance(UIUtils.getContext()).registerReceiver(refreshBroadcastReceiver, refreshFilter);
    }

    /**
     * Tracks publish progress from local broadcasts. State 0 builds an optimistic post from the
     * "fresh_data" JSON and puts it first, marked local with publishState 1. State 2 refreshes the
     * feed after one second. States 3 and 4 update the matching pending task and the feed row; any
     * other state is ignored.
     */
    class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "action.refresh.classmate.circle".equals(intent.getAction())) {
                String data = intent.getStringExtra("fresh_data");
                String taskId = intent.getStringExtra("task_id");
                int state = intent.getIntExtra("publish_state", 0);
                if (state == 0) {
                    FreshItem freshItem = buildFreshItem(data, taskId);
                    freshItem.isLocalImageFlag = true;
                    freshItem.publishState = 1;
                    freshItemList.add(0, freshItem);
                    wrapper.notifyDataSetChanged();
                } else {
                    // A scratch item carrying only taskId and state; it is never added to a list.
                    FreshItem freshItem = new FreshItem();
                    freshItem.taskId = taskId;
                    freshItem.publishState = state;
                    if (freshItem.publishState == 2) {
                        UIUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callRefresh();
                            }
                        }, 1000);
                    } else if (freshItem.publishState == 3 || freshItem.publishState == 4) {
                        // Without a task id no row can be matched, so states 3 and 4 are dropped.
                        if (TextUtils.isEmpty(freshItem.taskId)) {
                            return;
                        }
                        if (!ListUtils.isEmpty(publishItemList)) {
                            for (FreshItem item : publishItemList) {
                                // Updates the pending task too, so the next refresh, which re-adds
                                // publishItemList, shows the same state.
                                if (item != null && freshItem.taskId.equals(item.taskId)) {
                                    item.publishState = freshItem.publishState;
                                    break;
                                }
                            }
                        }
                        notifyAdapter(freshItem.taskId, state);
                        wrapper.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Shows the time left until the hot list refreshes as mm:ss, then a tap-to-refresh prompt when
     * it ends.
     */
    class HotListCountDownTimer extends CountDownTimer {

        public HotListCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (countDownView == null) {
                return;
            }
            // Example: 125000 ms gives minute 2 and second 125 % 60 = 5, shown as "02:05" followed
            // by the update suffix.
            long minute = millisUntilFinished / 60000;
            long second = millisUntilFinished / 1000 % 60;
            String minuteTxt = minute < 10 ? "0" + minute : "" + minute;
            String secondTxt = second < 10 ? "0" + second : "" + second;
            countDownView.setText(minuteTxt + ":" + secondTxt + "后更新");
        }

        @Override
        public void onFinish() {
            if (countDownView == null) {
                return;
            }
            countDownView.setText("点击可刷新");
        }
    }

    /**
     * Parses the published JSON into a FreshItem, stamps the task id, a display time and the
     * current millis as timeValue, and fills the author from the logged-in user. Any parse or
     * field error is printed, and whatever was built so far, possibly null, is returned.
     */
    private FreshItem buildFreshItem(String data, String taskId) {
        FreshItem freshItem = null;
        try {
            freshItem = JSON.parseObject(data, FreshItem.class);
            freshItem.taskId = taskId;
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
            freshItem.publishTime = dateFormat.format(new Date());
            // The timeValue makes the local post usable as a paging cursor like server posts,
            // should it end up last.
            freshItem.timeValue = System.currentTimeMillis();
            UserComplete userComplete = new UserComplete();
            freshItem.user = userComplete;
            LoginUserInfo loginUserInfo = SystemManager.getInstance().getLoginUserInfo();
            if (loginUserInfo != null) {
                userComplete.setTenant(loginUserInfo.tenant);
                userComplete.setTenantShortName(loginUserInfo.tenantShortName);
                userComplete.setSignature(loginUserInfo.signature);
                userComplete.setId(loginUserInfo.id);
                userComplete.setName(loginUserInfo.name);
                userComplete.setAlias(loginUserInfo.alias);
                userComplete.setImg(loginUserInfo.img);
                userComplete.setBackgroundImg(loginUserInfo.backgroundImg);
                userComplete.setGender(loginUserInfo.gender);
                userComplete.setUserRole(loginUserInfo.userRole);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return freshItem;
    }

    /**
     * Finds the first feed row with this taskId. State 3 marks it and redraws that row; state 4
     * removes it. Positions here are freshItemList indexes passed to the inner adapter, and the
     * caller then redraws the whole wrapper.
     */
    private void notifyAdapter(String taskId, int state) {
        for (int i = 0; i < freshItemList.size(); i++) {
            FreshItem freshItem = freshItemList.get(i);
            if (freshItem == null) {
                continue;
            }
            if (taskId.equals(freshItem.taskId)) {
                if (state == 3) {
                    freshItem.publishState = 3;
                    adapter.notifyItemChanged(i);
                } else if (state == 4) {
                    freshItemList.remove(i);
                    adapter.notifyItemRemoved(i);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.release_circle) {
            ShenCeHelper.track(ShenCeEvent.CLICK_CIRCLE.getActionName(),
                    new ClickCircleEventProperty("发布页").toJsonObject());
            if (LoginV5Helper.checkLoginState()) {
                return;
            }
            // Publishing is refused with a toast when BasisApplication reports no network.
            if (!BasisApplication.isNet()) {
                Toast.makeText(mActivity, "网络错误", Toast.LENGTH_SHORT).show();
            } else {
                ArticleNavigator.openPublishFresh(mActivity, "", "");
            }
        } else if (v.getId() == R.id.rl_today_rank_left) {
            ShenCeHelper.track(ShenCeEvent.CLICK_CIRCLE.getActionName(),
                    new ClickCircleEventProperty("红人榜").toJsonObject());
            if (LoginV5Helper.checkLoginState()) {
                return;
            }
            // Today's ranking uses "NO" and yesterday's entry below uses "YES".
            ArticleNavigator.openRedList(mActivity, "NO");
        } else if (v.getId() == R.id.yerstoday_rank_img) {
            if (LoginV5Helper.checkLoginState()) {
                return;
            }
            ArticleNavigator.openRedList(mActivity, "YES");
        } else if (v.getId() == R.id.relative_reply) {
            if (LoginV5Helper.checkLoginState()) {
                return;
            }
            Intent intent = new Intent(mActivity, ReplyActivity.class);
            // Passes the current unread count from replyBean to ReplyActivity.
            intent.putExtra("reply_new_num", replyBean.getNum());
            mActivity.startActivity(intent);
        } else if (v.getId() == R.id.topic_more || v.getId() == R.id.topic_more_txt) {
            if (LoginV5Helper.checkLoginState()) {
                return;
            }
            H5LinkHandler.openMoreTopics(mActivity, "", false,false);
        } else if (v.getId() == R.id.close_tip) {
            // Hides the banner only; the next limited-mode refresh shows it again.
            switchIdentify.setVisibility(View.GONE);
        } else if (v.getId() == R.id.switch_identify) {
            LoginV6Helper.openDefaultSchoolSelect(mActivity);
        }
    }

    @Override
    public void onUIAction(int type, int position) {
        // Type 100 is the adapter's "more" button; position is a wrapper position, header-adjusted
        // in showSheetDialog.
        if (type == 100) {//更多按钮
            showSheetDialog(position);
        }
    }

    /**
     * Builds the action sheet for one post: share, collect or uncollect by its current flag, copy
     * when it has text, and delete for the author or report for anyone else. Nothing is shown when
     * the index is out of range or nobody is logged in.
     */
    private void showSheetDialog(final int position) {
        // Captured as final so the sheet callbacks and the presenter results refer to the row
        // index at the time the sheet opened.
        final int itemPostion = position - wrapper.getHeadersCount();
        if (itemPostion >= 0 && itemPostion < freshItemList.size()) {
            final FreshItem freshItem = freshItemList.get(itemPostion);
            if (freshItem == null) {
                return;
            }
            final LoginUserInfo userInfo = SystemManager.getInstance().getLoginUserInfo();
            if (userInfo == null) {
                return;
            }
            UserComplete userComplete = freshItem.user;
            ActionSheetDialog dialog = new ActionSheetDialog(mActivity).builder();
            dialog.setTitle("动态操作");
            dialog.addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    ShareUtils.shareFresh(mActivity, freshItem, false);
                }
            });
            if (freshItem.isCollect) {
                dialog.addSheetItem("取消收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        presenter.getCollect(itemPostion, freshItem.freshId, "UNDO");
                    }
                });
            } else {
                dialog.addSheetItem("收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        presenter.getCollect(itemPostion, freshItem.freshId, "DO");
                    }
                });
            }
            if (StringUtil.isNotEmpty(freshItem.content)) {
                dialog.addSheetItem("复制动态文字", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        ClipboardUtils.copyText(mActivity, freshItem.content);
                        Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // Ownership is decided by comparing the logged-in user's id with the post author's id.
            if (userInfo.id.equals(userComplete.getId())) {
                dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        editAlertDialog(itemPostion, freshItem.freshId);
                    }
                });
            } else {
                dialog.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        initReport(freshItem.freshId);
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * Asks for confirmation before presenter.delFresh; the result comes back through showDelFresh
     * with the same index. The dialog cannot be dismissed by cancel, so the user must pick a
     * button.
     */
    private void editAlertDialog(final int position, final String freshId) {
        CommonAlertDialog dialog = new CommonAlertDialog(mActivity);
        dialog.builder();
        dialog.setMsg("删除此条动态？");
        dialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.delFresh(position, freshId);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Offers six report reasons; each item sends its own label text as the reason to
     * presenter.reportFresh, and success shows a toast in showReportFresh.
     */
    private void initReport(final String freshId) {
        final ActionSheetDialog dialog = new ActionSheetDialog(getContext()).builder();
        dialog.setTitle("举报原因");
        dialog.addSheetItem("色情低俗", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.reportFresh(freshId, "色情低俗");
            }
        });
        dialog.addSheetItem("政治敏感", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.reportFresh(freshId, "政治敏感");
            }
        });
        dialog.addSheetItem("违法", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.reportFresh(freshId, "违法");
            }
        });
        dialog.addSheetItem("广告", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.reportFresh(freshId, "广告");
            }
        });
        dialog.addSheetItem("病毒木马", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.reportFresh(freshId, "病毒木马");
            }
        });
        dialog.addSheetItem("其他", null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.reportFresh(freshId, "其他");
            }
        });
        // This dialog type is shown with setSheetItems then showDialog, unlike the show() call
        // used for the post action sheet.
        dialog.setSheetItems();
        dialog.showDialog();
    }

    /**
     * Jumps without animation or refresh, unlike callRefresh.
     */
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectEvent(CollectEvent event) {
        for (FreshItem item : freshItemList) {
            if (TextUtils.equals(item.freshId, event.freshId)) {
                item.isCollect = event.isCollect;
            }
        }
    }
}
