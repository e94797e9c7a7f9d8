/*
 * Shows one discussion topic: a header with the topic's name, stats, creator, follow button,
 * contributor avatars and chat-room entry, above a paged list of posts that belong to the topic.
 * Pull-to-refresh first loads the topic detail, which then requests the chat-room state and the
 * first page of posts, while the contributor list is requested alongside it; load-more pages use
 * the last post's timeValue as a cursor. The presenters' results come back through the view
 * callbacks here, and setData merges each page into freshItemList, which the header-and-footer
 * wrapper displays. Post changes made on other screens arrive as EventBus events and a local
 * broadcast, and follow changes made here are posted as events when the fragment is destroyed. The
 * isDestroy flag lets late callbacks in several places return without touching views.
 */
package com.belnevia.wisedu.user.classmate.topic.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.bigkoo.pickerview.actionsheet.ActionSheetDialog;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.module.basis.system.boot.BasisApplication;
import com.module.basis.util.string.StringUtil;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.campus.mvp.model.bean.LikeUser;
import com.belnevia.wisedu.campus.mvp.model.bean.RewardUser;
import com.belnevia.wisedu.campus.mvp.model.bean.UserSimple;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.FollowTalkEvent;
import com.belnevia.wisedu.plus.model.UnFollowTalkEvent;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.plus.ui.welcomenew.OnInviteListener;
import com.belnevia.wisedu.plus.utils.ShareUtils;
import com.belnevia.wisedu.plus.widget.TitleBar;
import com.belnevia.wisedu.user.bean.ChatRoom;
import com.belnevia.wisedu.user.bean.ChatRoomStatics;
import com.belnevia.wisedu.user.bean.ClassmateCircleBean;
import com.belnevia.wisedu.user.bean.ContributionBean;
import com.belnevia.wisedu.user.bean.PublishResult;
import com.belnevia.wisedu.user.bean.ReplyMsgBean;
import com.belnevia.wisedu.user.bean.TalkBean;
import com.belnevia.wisedu.user.bean.UserHotListVo;
import com.belnevia.wisedu.user.bean.event.QuestionCommentEvent;
import com.belnevia.wisedu.user.classmate.ClassmateCircleContract;
import com.belnevia.wisedu.user.classmate.adapter.ClassmateCircleAdapter;
import com.belnevia.wisedu.user.classmate.topic.TopicContributionListActivity;
import com.belnevia.wisedu.user.classmate.topic.TopicContributionListContract;
import com.belnevia.wisedu.user.listener.OnChatClickListener;
import com.belnevia.wisedu.user.listener.OnClassmateListener;
import com.belnevia.wisedu.utils.TwinklingRefreshWrapper;
import com.belnevia.wisedu.widget.DividerDecoration;
import com.belnevia.wisedu.widget.HeadLayout;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.wrapper.HeaderAndFooterWrapper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ListUtils;
import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.CommonAlertDialog;
import unnamed.CountFormatter;
import unnamed.RequestManager;
import unnamed.ClassmateCirclePresenter;
import unnamed.TopicContributionListPresenter;
import unnamed.TopicDetailPresenter;
import unnamed.ArticleNavigator;
import unnamed.ImageLoaderHelper;
import unnamed.ClipboardUtils;
import unnamed.DialogUtils;
import unnamed.GoldToastHelper;

/**
 * 话题详情页
 */
public class TopicDetailFragment extends MvpFragment implements View.OnClickListener, ClassmateCircleContract.View, TopicContributionListContract.View, TopicDetailContract.View, OnClassmateListener {
    /**
     * Argument key: newInstance stores the topic id under it, and onViewCreated reads it back into
     * talkId.
     */
    public static final String TOPIC_ID = "topic_id";
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.release_circle)
    ImageView releaseCircle;  //发布动态的按钮

    /**
     * Sends collect, delete and report requests for single posts; the position it is given is an
     * index into freshItemList, not an adapter position.
     */
    ClassmateCirclePresenter presenter;
    /**
     * Loads the post pages (showAllFreshTalkList for the first page, showFreshTalkList for later
     * ones) and sends follow and unfollow requests for the topic.
     */
    TopicDetailPresenter topicDetailPresenter;
    TopicContributionListPresenter contributionsListPresenter;
    ClassmateCircleAdapter adapter;

    /**
     * Puts the topic header at adapter position 0, so positions from adapter callbacks must have
     * getHeadersCount() subtracted before they can index freshItemList.
     */
    HeaderAndFooterWrapper wrapper;
    View header;

    ImageView topicDetailBg;
    TextView topicName;
    TextView topicIntro; //简介
    TextView topicHotNum; // 热度
    TextView topicFocusNum; //关注人数
    TextView topicFocus; //关注按钮

    ImageView contributionMore; //查看更多的贡献者
    RelativeLayout relativeTopicHot;

    HeadLayout flowLayoutExpand; //聊天室用户头像
    HeadLayout flowLayoutContribution; //贡献者头像
    TextView contributioRank;
    ImageView contributionAvatar;
    TextView contributionName;
    ImageView contributionGender;
    ImageView contributionLabel;

    RelativeLayout relativeContribution;
    //聊天室
    ImageView chatRoomOn;
    TextView hotPeopleNum;
    TextView openTime;
    RelativeLayout relativeJoinChatroom;
    RelativeLayout relativeUnopen; //未开放时间
    TextView unopenTime;

    /**
     * Created in registerBroadcast and unregistered in onDestroy; the null check there covers a
     * fragment whose view was never created.
     */
    RefreshBroadcastReceiver refreshBroadcastReceiver;
    String talkId;
    TalkBean talk;
    /**
     * Paging cursor. 0 asks for the first page; after a load-more it holds the timeValue of the
     * last loaded post. If the list is empty when load-more runs, it keeps its previous value.
     */
    long timeValue;
    ChatRoom chatRoom;
    ChatRoomStatics chatRoomStatics;
    ImageView topicDetailMore;
    /**
     * The scroll distance in pixels, equal to 200dp, over which the title bar moves from its
     * gradient style to the solid white style.
     */
    int totalHeight;
    //标题随着滑动而变化
    String titleName = "";
    /**
     * Running sum of every dy passed to onScrolled since the listener was added; it is the only
     * scroll offset the title-bar fade uses.
     */
    int scrollY; //Y轴滚动的位置
    //是否取消关注或者关注了话题
    boolean isUnfollow, isFollowed;
    /**
     * Hot post from the latest first-page response. showAllFreshTalkList places it in the first
     * page, and setData uses it to drop the same post from later load-more pages.
     */
    FreshItem hotItem;//热门动态
    TwinklingRefreshWrapper refreshWrapper;
    /**
     * Set in onDestroy. Request callbacks and the delayed refresh check it and return early, so
     * they do not touch views of a destroyed fragment.
     */
    boolean isDestroy; //页面是否被销毁

    /**
     * Backing list shared with the adapter. It is changed in place (clear, addAll, remove, edits
     * to item fields), and the wrapper is notified afterwards.
     */
    List<FreshItem> freshItemList;
    Button releaseDynamic; //发布按钮
    ViewStub emptyStub;  //话题不存在
    View noData;
    /**
     * True while the awaited page comes from pull-to-refresh, which replaces the list; false for
     * load-more, which appends to it.
     */
    boolean isFresh;
    /**
     * Filled from the topic detail only when it has a creator, so it stays null until then. It is
     * passed to the adapter, to the post detail screen and to the contributor list screen.
     */
    private String talkUserId; //话题创建者的用户id

    @Override
    public int getLayoutId() {
        return R.layout.fragment_topic_detail;
    }

    @Override
    public boolean isNeedEventBus() {
        return true;
    }

    /**
     * Stores topicId in the fragment arguments, which Android keeps across fragment re-creation,
     * instead of a constructor parameter.
     */
    public static TopicDetailFragment newInstance(String topicId) {
        TopicDetailFragment fragment = new TopicDetailFragment();
        Bundle args = new Bundle();
        args.putString(TOPIC_ID, topicId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void inject() {
        presenter = new ClassmateCirclePresenter(this);
        topicDetailPresenter = new TopicDetailPresenter(this);
        contributionsListPresenter = new TopicContributionListPresenter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            talkId = getArguments().getString(TOPIC_ID);
        }
        registerBroadcast();
        initView();
        initData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
        if (isUnfollow) {
            UnFollowTalkEvent unFollowEvent = new UnFollowTalkEvent();
            unFollowEvent.talkId = talkId;
            EventBus.getDefault().post(unFollowEvent);
        }
        if (isFollowed) {
            FollowTalkEvent followEvent = new FollowTalkEvent();
            EventBus.getDefault().post(followEvent);
        }
        if (null != refreshBroadcastReceiver) {
            LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(refreshBroadcastReceiver);

        }

    }

    private void initView() {
        // Inflated with no parent, then added as the wrapper's header in initData. All header
        // fields are looked up in it, while releaseCircle and the other fields bound with
        // @BindView come from the fragment layout.
        header = LayoutInflater.from(mActivity).inflate(R.layout.layout_topic_detail_header, null);
        topicDetailBg = (ImageView) header.findViewById(R.id.topic_detail_bg);
        topicName = (TextView) header.findViewById(R.id.topic_name);
        topicHotNum = (TextView) header.findViewById(R.id.topic_hot_num);
        topicFocusNum = (TextView) header.findViewById(R.id.topic_focus_num);
        topicFocus = (TextView) header.findViewById(R.id.topic_focus);
        topicFocus.setOnClickListener(this);
        relativeTopicHot = (RelativeLayout) header.findViewById(R.id.relative_topic_hot);
        topicIntro = (TextView) header.findViewById(R.id.topic_intro);
        hotPeopleNum = (TextView) header.findViewById(R.id.hot_people_num);
        openTime = (TextView) header.findViewById(R.id.open_time);
        hotPeopleNum = (TextView) header.findViewById(R.id.hot_people_num);
        relativeJoinChatroom = (RelativeLayout) header.findViewById(R.id.relative_join_chatroom);
        relativeJoinChatroom.setOnClickListener(this);
        unopenTime = (TextView) header.findViewById(R.id.unopen_time);
        relativeUnopen = (RelativeLayout) header.findViewById(R.id.relative_unopen);
        chatRoomOn = (ImageView) header.findViewById(R.id.chat_room_on);
        flowLayoutExpand = (HeadLayout) header.findViewById(R.id.flow_layout_expand);
        topicDetailMore = (ImageView) header.findViewById(R.id.topic_detail_more);
        relativeContribution = (RelativeLayout) header.findViewById(R.id.relative_contribution);
        contributionAvatar = (ImageView) header.findViewById(R.id.contribution_avatar);
        contributionAvatar.setOnClickListener(this);
        contributionName = (TextView) header.findViewById(R.id.contribution_name);
        contributionName.setOnClickListener(this);
        contributionGender = (ImageView) header.findViewById(R.id.contribution_gender);
        contributionLabel = (ImageView) header.findViewById(R.id.contribution_label);
        contributioRank = (TextView) header.findViewById(R.id.contribution_rank);
        contributioRank.setOnClickListener(this);
        flowLayoutContribution = (HeadLayout) header.findViewById(R.id.flow_layout_contribution);
        contributionMore = (ImageView) header.findViewById(R.id.topic_contribution_more);
        contributionMore.setOnClickListener(this);
        noData = header.findViewById(R.id.no_dynamic);
        releaseDynamic = (Button) header.findViewById(R.id.release_dynamic);
        // The header's own publish button stays hidden. Posting goes through releaseCircle, which
        // is wired up on the next line.
        releaseDynamic.setVisibility(View.GONE);
        releaseCircle.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // DividerDecoration separates rows. Nested scrolling is turned off so that scrolling stays
        // inside this RecyclerView within the refresh layout.
        recyclerView.addItemDecoration(new DividerDecoration());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setScrollContainer(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        titleBar.setDividerVisible(View.GONE);
        //滑动距离达到200dp时标题栏样式发生变化
        totalHeight = UIUtils.dip2px(200);
        // Drives the title bar style from the accumulated scroll offset rather than from the first
        // visible item.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                // Worked example: if 200dp is 600px, then after a scroll of 300px the scale is 0.5
                // and the alpha is 127. From 600px on, the scale is clamped to 1. Negative dy from
                // scrolling back lowers scrollY again.
                float scale = (float) scrollY / totalHeight;
                if (scale > 1.0) {
                    scale = 1;
                }
                int alpha = (int) (255 * scale);
                titleBar.setTitleColor(Color.argb(alpha, 255, 255, 255));
                // This runs on every scroll event. At full scale the bar turns white, with a black
                // title, a dark back icon, a divider and the topic name. Below full scale it uses
                // the gradient background, a white back icon, no divider and an empty title.
                // titleName is empty until the topic detail has loaded.
                if (scale == 1.0f) {
                    titleBar.setBackgroundColor(UIUtils.getColor(R.color.white));
                    titleBar.setTitleColor(UIUtils.getColor(R.color.black));
                    titleBar.setLeftImgIcon(R.drawable.black_back_icon);
                    titleBar.setTitleName("" + titleName);
                    titleBar.setDividerVisible(View.VISIBLE);
                } else {
                    titleBar.setTitleColor(UIUtils.getColor(R.color.white));
                    titleBar.setBackground(UIUtils.getDrawable(R.drawable.shape_home_page_gradient));
                    titleBar.setLeftImgIcon(R.drawable.white_back_icon);
                    titleBar.setTitleName("");
                    titleBar.setDividerVisible(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the list stack: the adapter over freshItemList, the header wrapper on top of it, and
     * the refresh wrapper that turns pull and load-more gestures into requests. startRefresh at
     * the end starts the first load.
     */
    private void initData() {
        freshItemList = new ArrayList<>();
        adapter = new ClassmateCircleAdapter(mActivity, freshItemList, this);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // For example, with one header, adapter position 3 maps to freshItemList index 2.
                // A tap on the header gives -1 and is ignored.
                int mPosition = position - wrapper.getHeadersCount();
                if (mPosition < 0 || mPosition >= freshItemList.size()) {
                    return;
                }
                FreshItem freshItem = freshItemList.get(mPosition);
                if (freshItem != null) {
                    if (freshItem.isLocalImageFlag) { //该条动态发送中
                        return;
                    } else {
                        // Opens the post's comment page and passes the topic creator's id, which
                        // is null if the detail has not loaded yet.
                        ArticleNavigator.openFreshComment(mActivity, freshItem.freshId, talkUserId, false);
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        wrapper = new HeaderAndFooterWrapper(adapter);
        wrapper.addHeaderView(header);
        recyclerView.setAdapter(wrapper);
        refreshWrapper = new TwinklingRefreshWrapper(refreshLayout, new TwinklingRefreshWrapper.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor and marks the next page as a replacement. getTalkDetail chains
                // the first post page itself, on success or on any error other than the not-found
                // case, while contributors load in parallel.
                timeValue = 0;
                isFresh =true;
                getTalkDetail();
                contributionsListPresenter.getContributionList(talkId);
            }

            @Override
            public void onLoadMore() {
                isFresh =false;
                // The last post's timeValue is the cursor for the next page. If that post is null,
                // paging restarts from 0.
                if (!ListUtils.isEmpty(freshItemList)) {
                    FreshItem freshItem = freshItemList.get(freshItemList.size() - 1);
                    timeValue = freshItem == null ? 0 : freshItem.timeValue;
                }
                // Requests pages of 20; setData compares the returned size with 20 to decide
                // whether to add the end-of-list footer.
                topicDetailPresenter.getFreshTalkList(talkId, timeValue, 20);

            }
        });
        refreshLayout.startRefresh();


    }

    //根据话题id:获取单个话题
    private void getTalkDetail() {
        // Loads the topic detail. On success it fills the header and then requests the first post
        // page, so the adapter already has talkUserId when the posts arrive.
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getCrossTalkDetail(talkId),
                new AmpResponseCallback() {
                    @Override
                    public void onNextDo(Object talkBean) {
                        handleTalkDetail((TalkBean) talkBean);
                    }

                    public void handleTalkDetail(TalkBean talkBean) {
                        // The response can arrive after the fragment is gone; the check returns
                        // before any view is touched.
                        if (isDestroy) {
                            return;
                        }
                        refreshLayout.setVisibility(View.VISIBLE);
                        releaseCircle.setVisibility(View.VISIBLE);
                        // The chat room is stored in a field because getChatRoomDetail and
                        // createChatRoom both read its id, name, status and hours later.
                        chatRoom = talkBean.chatroom;
                        talk = talkBean;
                        // Only a DAILY room triggers the chat-room state request. Any other status
                        // hides both the join row and the closed-hours row, so the header shows no
                        // chat entry.
                        if (TextUtils.equals(chatRoom.status, "DAILY")) {//天天开放
                            getChatRoomDetail();
                        } else { //不天天开放
                            relativeJoinChatroom.setVisibility(View.GONE);
                            relativeUnopen.setVisibility(View.GONE);
                        }

                        titleName = talkBean.name;
                        topicName.setText("#" + talkBean.name + "#");
                        // The heat count is formatted by CountFormatter, the same formatting used
                        // for the follower count.
                        String hotNum = CountFormatter.formatCount(talkBean.hot);
                        topicHotNum.setText(hotNum);
                        topicIntro.setText("" + talkBean.descr);
                        ImageLoaderHelper.loadImage(ImageLoaderHelper.getDisplayUrl(talkBean.backgroundImg), topicDetailBg, 0);
                        //关注人数
                        if (talkBean.followCount <= 0) {
                            topicFocusNum.setVisibility(View.GONE);
                        } else {
                            topicFocusNum.setVisibility(View.VISIBLE);
                            String followCount = CountFormatter.formatCount(talkBean.followCount);
                            topicFocusNum.setText(followCount + "人关注");
                        }

                        //话题创建者
                        UserComplete userComplete = talkBean.createUser;
                        if (userComplete != null) {
                            ImageLoaderHelper.loadAvatar(userComplete.getImg(), contributionAvatar, "");
                            contributionName.setText(userComplete.getAliasThenName());
                            if (TextUtils.equals(userComplete.getGender(), "FEMALE")) {
                                contributionGender.setImageResource(R.drawable.woman_logo);
                            } else {
                                contributionGender.setImageResource(R.drawable.man_logo);
                            }
                            // The creator id is stored here and also passed to the adapter before
                            // the post page is requested below.
                            talkUserId = userComplete.getId();
                            adapter.setTalkUserId(talkUserId);
                            //如果是自己就隐藏关注按钮
                            if (TextUtils.equals(SystemManager.getInstance().getUserId(), userComplete.getId())) {
                                topicFocus.setVisibility(View.GONE);
                            } else {
                                topicFocus.setVisibility(View.VISIBLE);
                                // Follow state comes as the string "YES"; any other value,
                                // including null, shows the unfollowed style.
                                if (TextUtils.equals(talkBean.isFollow, "YES")) {
                                    topicFocus.setBackgroundResource(R.drawable.shape_topic_focused_bg);
                                    topicFocus.setText("已关注");
                                } else {
                                    topicFocus.setBackgroundResource(R.drawable.shape_topic_focus_bg);
                                    topicFocus.setText("关注");
                                }

                            }
                        }
                        // Uses the current cursor, which onRefresh has just reset to 0, and a page
                        // size of 20, the same size as load-more.
                        topicDetailPresenter.getAllFreshTalkList(talkId, timeValue, 20);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The existing comment marks this code as topic-not-found. In that case
                        // the empty-state stub is inflated and the title bar is forced to the
                        // white style, and no post page is requested.
                        if (TextUtils.equals(e.getMessage(), "2702")) { //话题不存在
                            emptyStub = mBaseRootView.findViewById(R.id.talk_is_not_exist);
                            emptyStub.inflate();
                            titleBar.setTitleName("话题详情");
                            titleBar.setLeftImgIcon(R.drawable.black_back_icon);
                            titleBar.setTitleColor(UIUtils.getColor(R.color.black));
                            titleBar.setCustomBackground(UIUtils.getColor(R.color.white));
                            ImageView emptyImg = mBaseRootView.findViewById(R.id.empty_img);
                            emptyImg.setImageResource(R.drawable.content_is_empty);
                            TextView emptyTip = mBaseRootView.findViewById(R.id.empty_tip);
                            emptyTip.setText(UIUtils.getString(R.string.talk_is_deleted));
                        } else {
                            // For other errors the post list is still requested, so the page can
                            // show posts even when the header details failed to load.
                            topicDetailPresenter.getAllFreshTalkList(talkId, timeValue, 20);
                        }

                    }
                });
    }


    //获取贡献者列表失败
    @Override
    public void getContributionError(String errorMsg) {
        List<String> contributionList = new ArrayList<>();
        flowLayoutContribution.setAvatarListListener(contributionList, new OnChatClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(mActivity, TopicContributionListActivity.class);
                intent.putExtra("talkId", talkId);
                intent.putExtra("topic_owner_id", talkUserId);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void getContributionScuess(List<ContributionBean> list) {
        List<String> mList = new ArrayList<>();
        if (!ListUtils.isEmpty(list)) {
            for (ContributionBean contributionBean : list) {
                ContributionBean.CreateUser user = contributionBean.getCreateUser();
                if (user != null) {
                    mList.add(user.getImg());
                }
            }
            // The rank label, the avatar row and the more arrow become visible only for a
            // non-empty result; an empty result leaves their visibility as it was.
            contributioRank.setVisibility(View.VISIBLE);
            flowLayoutContribution.setVisibility(View.VISIBLE);
            contributionMore.setVisibility(View.VISIBLE);
        }

        //最多只显示三个头像
        if (mList.size() > 3) {
            mList = mList.subList(0, 3);
        }

        //计算话题创建者名字的最大宽度
        int avatarHeadWidth = (UIUtils.getScreenWidth() - UIUtils.dip2px(20) * 2 - UIUtils.dip2px(30) - UIUtils.dip2px(10) - UIUtils.dip2px(43) - UIUtils.dip2px(24) - (UIUtils.dip2px(24) * mList.size()) + (UIUtils.dip2px(7) * mList.size())) - 72 - UIUtils.dip2px(50);
        contributionName.setMaxWidth(avatarHeadWidth);
        // Tapping the avatar row opens the contributor list with the same extras as the rank label
        // and the more arrow in onClick.
        flowLayoutContribution.setAvatarListListener(mList, new OnChatClickListener() {
            @Override
            public void onClick() {

                Intent intent = new Intent(mActivity, TopicContributionListActivity.class);
                intent.putExtra("talkId", talkId);
                intent.putExtra("topic_owner_id", talkUserId);
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    public void showAllFreshTalkList(ClassmateCircleBean classmateCircleBean) {
        int pos = 0;
        boolean isAdd = true;
        hotItem = classmateCircleBean.getHotFreshItem();
        List<FreshItem> freshItems = classmateCircleBean.getFreshItemList();

        // Worked example: with the list [A pinned, B pinned, C, H, D] and hot post H, pos counts
        // to 2 at A and B, H is found unpinned and removed, and then it is inserted at index 2,
        // which gives [A, B, H, C, D].
        if (!ListUtils.isEmpty(freshItems) && hotItem != null) {
            for (FreshItem freshItem : freshItems) {
                if (TextUtils.equals(freshItem.freshId, hotItem.freshId)) {
                    if (freshItem.crossTalkTop) { //置顶帖子
                        isAdd = false;
                    } else { //删除这条动态
                        // The loop breaks right after remove, so the for-each iterator does not
                        // move on after the list has changed.
                        freshItems.remove(freshItem);
                    }
                    break;
                } else {
                    if (freshItem.crossTalkTop) {   //置顶帖子 //就找到它在第几个位置
                        pos = pos + 1;
                    }
                }
            }
        }

        // isAdd is false only when the hot post was found and is pinned; in every other case with
        // a hot post, it is inserted at pos.
        if (isAdd && hotItem != null) {// 说明是新增
            freshItems.add(pos, hotItem); //这条动态
        }

        setData(freshItems);
    }


    @Override
    public void showFreshTalkList(List<FreshItem> freshList) {
        setData(freshList);


    }

    /**
     * Applies a page to freshItemList. A refresh replaces the list and drops the footer; load-more
     * appends and skips a repeated hot post. It then decides on the footer and the no-data view.
     */
    private void setData(List<FreshItem> freshList) {
        if (isDestroy) {
            return;
        }
        // Both the load-finish call and the more-pages check get the raw page size, counted before
        // a repeated hot post is removed.
        refreshWrapper.finishLoad(isFresh);
        int freshListSize = freshList.size();
        refreshWrapper.checkLoadMore(freshListSize);
        if (isFresh) {
            // A refresh removes footer slot 0 so the footer can be added again if the new list is
            // also short.
            if (wrapper.footIsAdded(0)) {
                wrapper.removeFootView(0);
            }
            freshItemList.clear();
        } else {

            // Load-more pages can contain the hot post that showAllFreshTalkList already placed in
            // the first page; the first match is removed and the loop stops.
            if (!ListUtils.isEmpty(freshList) && hotItem != null) {
                for (FreshItem p : freshList) {
                    if (TextUtils.equals(p.freshId, hotItem.freshId)) {
                        freshList.remove(p);
                        break;
                    }
                }
            }
        }
        freshItemList.addAll(freshList);
        // The footer is added only for a short page (fewer than 20), when no footer exists, and
        // when the list holds more than 5 posts. For example, a 12-post page that brings the list
        // to 18 posts gets the footer; a 4-post first page does not.
        if (freshListSize < 20 && wrapper.getFootersCount() == 0) {
            if (freshItemList.size() > 5) {
                View bottomView = LayoutInflater.from(mActivity).inflate(R.layout.layout_bottom_view, null);
                // Sizes the footer's root layout to the full screen width before it is added,
                // because the view was inflated without a parent.
                LinearLayout.LayoutParams bottomParam = new LinearLayout.LayoutParams(UIUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout rootLayout = bottomView.findViewById(R.id.bottom_root_ll);
                rootLayout.setLayoutParams(bottomParam);
                wrapper.addFooterView(bottomView, 0);
            }
        }
        wrapper.notifyDataSetChanged();
        // noData sits inside the header, so it shows within the list when freshItemList is empty
        // after the merge.
        if (ListUtils.isEmpty(freshItemList)) {
            noData.setVisibility(View.VISIBLE);
        } else {
            noData.setVisibility(View.GONE);
        }
    }


    /**
     * 聊天室信息查询
     */
    private void getChatRoomDetail() {
        // The room id has every dash removed, so "a1-b2-c3" becomes "a1b2c3". createChatRoom
        // applies the same change, so both requests use the same id.
        final String chatroomId = chatRoom.id.replace("-", "");
        RequestManager.getInstance().makeRequest(ApiHolder.mRongImApi.getChatRoom(chatroomId), new AmpResponseCallback<Object>() {

            @Override
            public void onNextDo(Object object) {
                if (isDestroy) {
                    return;
                }
                chatRoomStatics = RequestManager.parseObject(object, ChatRoomStatics.class);
                // If the response cannot be parsed, an empty result with a total of 0 and no users
                // is used, so the header still renders.
                if (chatRoomStatics == null) {
                    chatRoomStatics = new ChatRoomStatics();
                    chatRoomStatics.total = 0;
                    chatRoomStatics.imUserDTOList = new ArrayList<>();
                }

                if (chatRoom != null) {
                    // An open room shows the join row with the current user count against the 200
                    // cap, which onClick also checks. A closed room shows its daily hours instead.
                    if (chatRoom.isOpen()) {
                        ImageLoaderHelper.setResource(chatRoomOn, R.drawable.chatroom_on);
                        relativeUnopen.setVisibility(View.GONE);
                        relativeJoinChatroom.setVisibility(View.VISIBLE);
                        hotPeopleNum.setText("正在热聊的人(" + chatRoomStatics.total + "/200" + ")");
                    } else { //未开放
                        relativeUnopen.setVisibility(View.VISIBLE);
                        relativeJoinChatroom.setVisibility(View.GONE);
                        unopenTime.setText("每天" + chatRoom.startTime + "~" + chatRoom.endTime + "开放");
                    }
                    // Avatars are refreshed whether the room is open or closed.
                    initChatUser(chatRoomStatics);

                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 初始化聊天室用户头像
     */
    private void initChatUser(ChatRoomStatics chatRoomDetail) {
        // Shows up to four chat-room member avatars. Tapping them calls createChatRoom, unless the
        // list is empty, in which case the click does nothing.
        List<UserSimple> mUserList = chatRoomDetail.imUserDTOList;
        if (ListUtils.isEmpty(mUserList)) {
            List<String> avatars = new ArrayList<>();
            flowLayoutExpand.setAvatarListListener(avatars, new OnChatClickListener() {
                @Override
                public void onClick() {


                }
            });
            return;

        }

        List<UserSimple> list = new ArrayList<>();

        // Only the first four members are shown; a null image becomes an empty string before it is
        // passed to the avatar row.
        if (mUserList.size() > 4) {
            list = mUserList.subList(0, 4);
        } else {
            list = mUserList;
        }

        List<String> avatars = new ArrayList<>();
        for (UserSimple userBean : list) {
            String img = userBean.img == null ? "" : userBean.img;
            avatars.add(img);
        }
        flowLayoutExpand.setAvatarListListener(avatars, new OnChatClickListener() {
            @Override
            public void onClick() {
                createChatRoom();

            }
        });

    }

    /**
     * 创建聊天室
     */
    private void createChatRoom() {
        // Returns without a request when the topic detail has not supplied a room yet. Otherwise
        // it asks the server to create or join the room with the dash-free id, the topic id and
        // the room name.
        if (chatRoom == null || chatRoom.id == null) {
            return;
        }
        final String chatroomId = chatRoom.id.replace("-", "");
        RequestManager.getInstance().makeRequest(ApiHolder.mRongImApi.createChatRoom(chatroomId, talkId, chatRoom.name), new AmpResponseCallback<Object>() {

            @Override
            public void onNextDo(Object object) {

                //直接进入聊天室
                RongIM.getInstance().startConversation(mActivity, Conversation.ConversationType.CHATROOM, chatroomId, titleName);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e != null) {
                    CharSequence errMsg = e.getMessage();
                    // When the error text contains 2006, every occurrence of those digits is
                    // removed and the rest is shown; for example "2006xyz" shows "xyz". The header
                    // then switches to the closed-hours row.
                    if (!TextUtils.isEmpty(errMsg) && errMsg.toString().contains("2006")) {
                        errMsg = errMsg.toString().replace("2006", "");
                        alertWarn(errMsg.toString());
                        relativeUnopen.setVisibility(View.VISIBLE);
                        relativeJoinChatroom.setVisibility(View.GONE);
                        unopenTime.setText("每天" + chatRoom.startTime + "~" + chatRoom.endTime + "开放");
                        return;
                    }
                }
                // Any other error shows the general API error message.
                alertWarn(getApiErrorMsg(e));
            }
        });
    }


    @Override
    public void showFollowResult(boolean isFollow) {
        if (isFollow) {  //关注成功
            talk.isFollow = "YES";
            talk.followCount = talk.followCount + 1;
            alertSuccess("关注成功");
            isUnfollow = false;
            isFollowed = true;
        } else {  //取消关注成功
            talk.isFollow = "NO";
            talk.followCount = talk.followCount - 1;
            alertSuccess("取消关注成功");
            isUnfollow = true;
            isFollowed = false;
        }

        if (talk.followCount <= 0) {
            topicFocusNum.setVisibility(View.GONE);
        } else {
            topicFocusNum.setVisibility(View.VISIBLE);
            topicFocusNum.setText(CountFormatter.formatCount(talk.followCount) + "人关注");
        }
        // Redraws the follow button from the updated isFollow string, using the same styles as
        // handleTalkDetail.
        if (TextUtils.equals(talk.isFollow, "YES")) {
            topicFocus.setBackgroundResource(R.drawable.shape_topic_focused_bg);
            topicFocus.setText("已关注");
        } else {
            topicFocus.setBackgroundResource(R.drawable.shape_topic_focus_bg);
            topicFocus.setText("关注");
        }

    }


    @Override
    public void showFreshList(List<FreshItem> freshList) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshByFreshId(QuestionCommentEvent questionCommentEvent) {
        if (!ListUtils.isEmpty(freshItemList)) {
            for (FreshItem freshItem : freshItemList) {
                if (freshItem != null && TextUtils.equals(freshItem.freshId, questionCommentEvent.getFreshId())) {
                    //更新回复评论,点赞,打赏数据
                    if (questionCommentEvent.getComment() != null) {
                        refreshComment(freshItem, questionCommentEvent);
                    } else if (questionCommentEvent.getLikeUser() != null) {
                        refreshPraise(freshItem, questionCommentEvent);
                    } else if (questionCommentEvent.getRewardUser() != null) {
                        refreshReward(freshItem, questionCommentEvent);
                    }
                    wrapper.notifyDataSetChanged();
                    break;
                }

            }
        }

    }

    //刷新打赏数据
    private void refreshReward(FreshItem freshItem, QuestionCommentEvent questionCommentEvent) {
        // Copies the rewarding user's profile fields into a RewardUser and places it first. An
        // empty or missing list is replaced with a one-entry list and a count of 1; otherwise the
        // existing count goes up by 1.
        List<RewardUser> localRewards = freshItem.rewardUsers ;
        UserComplete user = questionCommentEvent.getRewardUser();
        if (user == null) {
            return;
        }
        RewardUser rewardUser = new RewardUser();
        rewardUser.setId(user.getId());
        rewardUser.setAlias(user.getAlias());
        rewardUser.setName(user.getName());
        rewardUser.setImg(user.getImg());
        rewardUser.setBackgroundImg(user.getBackgroundImg());
        rewardUser.setGender(user.getGender());
        rewardUser.setUserRole(user.getUserRole());

        if (localRewards == null || localRewards.size() == 0) {
            List<RewardUser> rewardUsers = new ArrayList<>();
            rewardUsers.add(rewardUser);
            freshItem.rewardUsers = rewardUsers;
            freshItem.rewardNum = rewardUsers.size();
            freshItem.isReward = true;
        } else {
            localRewards.add(0, rewardUser);
            freshItem.rewardNum = freshItem.rewardNum + 1;
            freshItem.isReward = true;
        }


    }

    //刷新点赞数据: 只有点赞者列表
    private void refreshPraise(FreshItem freshItem, QuestionCommentEvent questionCommentEvent) {
        // Likes only add to or start the liker list. An unlike on a post with no likers changes
        // nothing.
        List<LikeUser> localLikes = freshItem.likeUsers;
        UserComplete user = questionCommentEvent.getLikeUser();
        if (user == null) {
            return;
        }
        LikeUser likeUser = new LikeUser();
        likeUser.id = user.getId();
        likeUser.name = user.getName();
        likeUser.alias = user.getAlias();
        likeUser.img = user.getImg();
        likeUser.backgroundImg = user.getBackgroundImg();
        likeUser.gender = user.getGender();
        likeUser.userRole = user.getUserRole();

        if (localLikes == null || localLikes.size() == 0) {
            if (questionCommentEvent.isLike()) {
                List<LikeUser> likeUsers = new ArrayList<>();
                likeUsers.add(likeUser);
                freshItem.likeUsers = likeUsers;
                freshItem.likeNum = likeUsers.size();
                freshItem.isLike = true;
            }
        } else {
            if (questionCommentEvent.isLike()) {
                localLikes.add(0, likeUser);//新增
                freshItem.likeNum = freshItem.likeNum + 1;
            } else {
                // An unlike removes an entry only if the first liker is the same user; otherwise
                // the list and the count stay as they are, but isLike still becomes false below.
                LikeUser localUser = localLikes.get(0);
                if (localUser != null && TextUtils.equals(localUser.id, user.getId())) {
                    localLikes.remove(localUser);
                    freshItem.likeNum = freshItem.likeNum - 1;
                }

            }

            freshItem.isLike = questionCommentEvent.isLike();
        }

    }


    //具体问一问回答
    private void refreshComment(FreshItem freshItem, QuestionCommentEvent questionCommentEvent) {

        List<Comment> localComments = freshItem.comments;
        if (localComments != null && localComments.size() != 0) {
            if (questionCommentEvent.isDel()) { //删除
                // For posts where isAskedToday() is true, a delete skips comments whose own
                // isAskedToday() is true and removes the first other comment with the same id.
                // Otherwise the first comment with that id is removed. Each removal lowers
                // commentNum by 1.
                if (freshItem.isAskedToday()) { //删除今日数据
                    for (Comment comment : localComments) {
                        if (comment != null && TextUtils.equals(comment.id, questionCommentEvent.getComment().id)
                                && !comment.isAskedToday()) {
                            localComments.remove(comment);
                            freshItem.commentNum = freshItem.commentNum - 1;
                            break;
                        }
                    }

                } else {
                    for (Comment comment : localComments) {
                        if (comment != null && TextUtils.equals(comment.id, questionCommentEvent.getComment().id)) {
                            localComments.remove(comment);
                            freshItem.commentNum = freshItem.commentNum - 1;
                            break;
                        }
                    }
                }
            } else {//更新或者新增
                if (freshItem.isAskedToday()) { //今日帖子添加
                    // For these posts only the first comment is checked. If it is non-null and its
                    // isAskedToday() is false, a comment with the same id is replaced in place at
                    // the front; otherwise the new comment is put first. commentNum does not
                    // change in this branch.
                    Comment comment = localComments.get(0);
                    if (comment != null && !comment.isAskedToday()) {
                        if (TextUtils.equals(comment.id, questionCommentEvent.getComment().id)) {
                            localComments.remove(comment);
                            localComments.add(0, questionCommentEvent.getComment());
                        } else {
                            localComments.add(0, questionCommentEvent.getComment());
                        }
                    }

                } else {//最多只显示5条数据
                    // The preview is appended only while the count is below 5, but the count
                    // always rises. For example, at commentNum 5 the comment is not appended and
                    // the count becomes 6.
                    if (freshItem.commentNum < 5) {
                        localComments.add(questionCommentEvent.getComment());
                    }
                    freshItem.commentNum = freshItem.commentNum + 1;
                }
            }

        } else {
            // With no preview list, only an add creates one, holding the single comment with a
            // count of 1; a delete does nothing.
            if (!questionCommentEvent.isDel()) {
                List<Comment> comments = new ArrayList<>();
                comments.add(questionCommentEvent.getComment());
                freshItem.comments = comments;
                freshItem.commentNum = comments.size();
            }
        }

    }

    @Override
    public void onUIAction(int action, int position) {
        // Action 100 is the more button per the comment; every other action code is ignored here.
        if (action == 100) { //点击更多操作
            showSheetDialog(position);
        }
    }

    //  点击显示更多
    private void showSheetDialog(final int position) {
        // mPosition is the freshItemList index. The sheet handlers pass it to the presenter, and
        // showCollect and showDelFresh later use it on freshItemList directly.
        final int mPosition = position - wrapper.getHeadersCount();
        if (mPosition < 0 || mPosition >= freshItemList.size()) {
            return;
        }
        final FreshItem freshItem = freshItemList.get(mPosition);
        if (freshItem == null) {
            return;
        }
        LoginUserInfo loginUser = SystemManager.getInstance().getLoginUserInfo();
        // Without a logged-in user no sheet is shown, because the owner check further down needs
        // the current user id.
        if (loginUser == null) {
            return;
        }
        UserComplete user = freshItem.user;
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(mActivity).builder();
        actionSheetDialog.setTitle("动态操作");
        actionSheetDialog.addSheetItem("分享", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                ShareUtils.shareFresh(mActivity, freshItem, false);

            }
        });
        // Collecting and uncollecting send "DO" and "UNDO"; showCollect receives the same action
        // string back.
        if (freshItem.isCollect) { //已收藏
            actionSheetDialog.addSheetItem("取消收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    presenter.getCollect(mPosition, freshItem.freshId, "UNDO"); //取消收藏
                }
            });
        } else {
            actionSheetDialog.addSheetItem("收藏", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    presenter.getCollect(mPosition, freshItem.freshId, "DO"); //添加收藏

                }
            });
        }

        final String freshContent = freshItem.content;
        // The copy option appears only when the post has text.
        if (StringUtil.isNotEmpty(freshContent)) { //有文字内容
            actionSheetDialog.addSheetItem("复制动态文字", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    ClipboardUtils.copyText(mActivity, freshContent);
                    Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();

                }
            });
        }

        // The owner sees Delete in red, which asks for confirmation first; everyone else sees
        // Report.
        if (loginUser.id.equals(user.getId())) {  //当前用户是该动态的所有者

            actionSheetDialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    editAlertDialog(mPosition, freshItem.freshId);
                }
            });
        } else { //对方动态
            actionSheetDialog.addSheetItem("举报", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    initReport(freshItem.freshId);
                }
            });
        }
        actionSheetDialog.show();
    }


    //删除的时候弹出框
    private void editAlertDialog(final int position, final String freshId) {

        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(mActivity);
        commonAlertDialog.builder();
        commonAlertDialog.setMsg("删除此条动态？");
        commonAlertDialog.setPositiveButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.delFresh(position, freshId);

            }
        });
        commonAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        commonAlertDialog.setCancelable(false);
        commonAlertDialog.show();

    }

    //举报
    private void initReport(final String freshId) {

        // Offers six report reasons; each handler sends its label text as the reason. The color
        // argument is null for all of them.
        ActionSheetDialog dialog = new ActionSheetDialog(mActivity).builder();
        dialog.setTitle("举报原因");
        String sexInad = "色情低俗";
        String politics = "政治敏感";
        String illegal = "违法";
        String ad = "广告";
        String disease = "病毒木马";
        String other = "其他";

        dialog.addSheetItem(sexInad, null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                presenter.reportFresh(freshId, "色情低俗");

            }
        });

        dialog.addSheetItem(politics, null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                presenter.reportFresh(freshId, "政治敏感");
            }
        });

        dialog.addSheetItem(illegal, null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                presenter.reportFresh(freshId, "违法");
            }
        });

        dialog.addSheetItem(ad, null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                presenter.reportFresh(freshId, "广告");
            }
        });

        dialog.addSheetItem(disease, null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                presenter.reportFresh(freshId, "病毒木马");
            }
        });

        dialog.addSheetItem(other, null, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {

                presenter.reportFresh(freshId, "其他");
            }
        });
        // setSheetItems and showDialog are used here, unlike the post sheet, which calls show.
        dialog.setSheetItems();
        dialog.showDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSucess(PublishResult publishResult) {
        if (publishResult != null && publishResult.getScore() != 0) {
            GoldToastHelper.showGoldToast(mActivity, publishResult.getScore(), UIUtils.getString(R.string.publish_comment_gold));
        }

    }

    @Override
    public void showCollect(int select, String action) {
        // select is a freshItemList index; values outside 0..size-1 are ignored, for example when
        // the list was refreshed while the request was pending.
        if (select < 0 || select > freshItemList.size() - 1) {
            return;
        }
        FreshItem freshItem = freshItemList.get(select);
        if (freshItem == null) {
            return;
        }

        // Only "DO" counts as collected; any other action string marks the post as not collected.
        if ("DO".equals(action)) {//收藏
            freshItem.isCollect = true;
            Toast.makeText(mActivity, "收藏成功", Toast.LENGTH_SHORT).show();
        } else {//取消收藏
            freshItem.isCollect = false;
            Toast.makeText(mActivity, "取消收藏成功", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showDelFresh(int position) {
        if (position < 0 || position > freshItemList.size() - 1) {
            return;
        }
        freshItemList.remove(position);
        wrapper.notifyDataSetChanged();
    }


    @Override
    public void showReportFresh() {
        Toast.makeText(mActivity, "举报成功", Toast.LENGTH_SHORT).show();
    }


    @Override
    public void showFreshReply(ReplyMsgBean replyMsgBean) {

    }

    @Override
    public void showClassmateCircleData(ClassmateCircleBean classmateCircleBean) {

    }

    @Override
    public void showHotList(UserHotListVo userHotListVo) {

    }

    @Override
    public void showYesterdayHotList(UserHotListVo yesterdayHotList) {

    }


    //刷新通知发布后页面更新
    class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null && "action.refresh.classmate.circle".equals(intent.getAction())) {
                //获取话题详情
                int publishState = intent.getIntExtra("publish_state", 0); // 发布状态 2为发布成功
                if (publishState == 2) {
                    UIUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isDestroy) {
                                return;
                            }
                            refreshLayout.startRefresh();

                        }
                    }, 1000);
                }


            }
        }
    }

    /**
     * Any earlier receiver is unregistered first, so a repeated call leaves exactly one
     * registered. The application context is used both here and in onDestroy.
     */
    private void registerBroadcast() {
        if (refreshBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(UIUtils.getContext()).unregisterReceiver(refreshBroadcastReceiver);
        }
        refreshBroadcastReceiver = new RefreshBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.refresh.classmate.circle");
        LocalBroadcastManager.getInstance(UIUtils.getContext()).registerReceiver(refreshBroadcastReceiver, intentFilter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.release_circle: //发布动态
                // Without a network connection, only a toast is shown and nothing opens.
                if (!BasisApplication.isNet()) {
                    Toast.makeText(mActivity, "网络错误", Toast.LENGTH_SHORT).show();
                } else {
                    if (SystemManager.getInstance().isTodayCampus()) { //是当日校园
                        LoginUserInfo loginUserInfo = SystemManager.getInstance().getLoginUserInfo();
                        // In that mode, a logged-in user whose displayed role is not "校园号" gets a
                        // confirmation message and cannot post; if no user info exists, the check
                        // is skipped.
                        if (loginUserInfo != null && !TextUtils.equals(loginUserInfo.getDisplayRoleInfo(), "校园号")) {
                            DialogUtils.showConfirmMessageDialog(mActivity, UIUtils.getString(R.string.confirm_consult_tip));
                            return;
                        }
                    }
                    // Opening the publish screen needs the topic's wid and name, so it does
                    // nothing until the detail has loaded.
                    if (talk != null) {
                        ArticleNavigator.openPublishFresh(mActivity, talk.wid, talk.name);
                    }
                }
                break;

            case R.id.contribution_avatar:
            case R.id.contribution_name:
                if (talk != null) {
                    UserComplete userComplete = talk.createUser;
                    if (userComplete != null) { //打开用户详情
                        // Tapping the creator's avatar or name opens that user's home page with
                        // their role.
                        ArticleNavigator.openUserHome(mActivity, userComplete.getId(), userComplete.getUserRole());
                    }
                }
                break;
            case R.id.relative_join_chatroom: //加入聊天室
                // A room already at 200 users shows a full-room notice. If the room state has not
                // loaded yet, the join goes ahead.
                if (chatRoomStatics != null && chatRoomStatics.total >= 200) { //聊天室已满
                    DialogUtils.showIKnowTip(mActivity, "聊天室已满", "聊天室挤爆了，下次早点来哦～").show();
                } else {
                    createChatRoom();
                }
                break;
            case R.id.topic_focus: //关注按钮
                // Unfollowing asks for confirmation first; following is sent at once. Both results
                // come back through showFollowResult.
                if (TextUtils.equals(talk.isFollow, "YES")) {
                    DialogUtils.showInviteDialog(mActivity, "确定", "取消", "确定不再关注吗？", new OnInviteListener() {
                        @Override
                        public void onInvite(boolean isInvite) {
                            if (isInvite) {
                                topicDetailPresenter.unfollowCrossTalk(talkId);
                            }
                        }
                    });
                } else {
                    topicDetailPresenter.followCrossTalk(talkId);
                }
                break;
            case R.id.contribution_rank: //多媒体贡献者排行或者更多
            case R.id.topic_contribution_more:
                // The rank label and the more arrow open the same contributor list as the avatar
                // row, with the topic id and the creator id.
                Intent intent = new Intent(mActivity, TopicContributionListActivity.class);
                intent.putExtra("talkId", talkId);
                intent.putExtra("topic_owner_id", talkUserId);
                mActivity.startActivity(intent);
                break;
        }
    }
}
