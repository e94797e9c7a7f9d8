package com.belnevia.wisedu.plus.ui.rongcloud.rongconlist;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.im.IMHelper;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ClickMsgEventProperty;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeEvent;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeHelper;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.Discover;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.ui.contact.contact.ContactFragment;
import com.belnevia.wisedu.plus.ui.contact.search.SearchFragment;
import com.belnevia.wisedu.plus.ui.rongcloud.rongcustom.CustomConListFragment;
import com.belnevia.wisedu.user.bean.event.RefreshCustomConversationListEvent;
import com.belnevia.wisedu.widget.RefreshLayout;

import io.rong.imlib.model.Conversation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.LoginV6Helper;
import unnamed.QuitGroupEvent;
import unnamed.RongConListPresenter;
import unnamed.RongCloudLogger;

public class RongConListFragment extends MvpFragment
        implements RongConListContract.View {
    /**
     * Created in inject and also stored as mBasePresenter; onViewCreated and the refresh paths use
     * it without a null check.
     */
    RongConListPresenter presenter;
    @BindView(R.id.message_title)
    TextView messageTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.rl_head)
    RelativeLayout rlHead;
    @BindView(R.id.refresh)
    RefreshLayout refreshLayout;

    View mRootView;
    /**
     * Read once in onViewCreated; when true, the right button is hidden, no search header is added
     * and initDiscover skips the search hints.
     */
    boolean isTodayCampus;
    String mUserId;
    /**
     * Chooses the right button's label and, together with isTodayCampus being false, whether the
     * search header is added.
     */
    private boolean isEnter;
    /**
     * Null until initDiscover runs; the search actions fall back to refetching it.
     */
    Discover mDiscover;
    TextView tvSearch;
    ListView conversationListView;
    /**
     * Null until initRefreshLayout fetches it, so the refresh event handler checks for null.
     */
    CustomConListFragment customConListFragment;

    /**
     * Lets code without a fragment reference trigger refreshCustomConversationListEvent, which
     * runs on the main thread.
     */
    public static void postRefreshCustomConListEvent() {
        EventBus.getDefault().post(new RefreshCustomConversationListEvent());
    }

    public static RongConListFragment newInstance() {
        return new RongConListFragment();
    }

    @Override
    public void inject() {
        // The presenter has to exist before the view is created, because onViewCreated calls it
        // directly.
        presenter = new RongConListPresenter(this);
        mBasePresenter = presenter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rong_cloud;
    }

    @Override
    public boolean isNeedEventBus() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RongCloudLogger.d("RongCloudUtils", "RongConListFragment onViewCreated");
        mRootView = view;
        mUserId = SystemManager.getInstance().getUserId();
        isEnter = SystemManager.getInstance().isEnter();
        // The flag is read only here, so hideHeader() must be called before the view is created.
        if (hideHeader) {
            rlHead.setVisibility(View.GONE);
        }
        isTodayCampus = SystemManager.getInstance().isTodayCampus();
        // Example: isTodayCampus false and isEnter true shows the button with the contacts label;
        // isEnter false gives the follow-list label instead.
        tvRight.setVisibility(isTodayCampus ? View.GONE : View.VISIBLE);
        tvRight.setText(isEnter ? "通讯录" : "我的关注");
        IMHelper.restoreAppMsgConversation();
        // These loads start before initRefreshLayout, so initDiscover can arrive while tvSearch
        // and conversationListView are still null; showSearchHint guards for this and is called
        // again once the header exists.
        presenter.initData();
        presenter.initExtraData();
        presenter.getDiscover();
        LoginV6Helper.validate();
        initRefreshLayout();
    }

    /**
     * 初始化主会话列表
     */
    private void initRefreshLayout() {
        if (refreshLayout == null) {
            refreshLayout = mRootView.findViewById(R.id.refresh);
        }
        refreshLayout.setOverScrollBottomShow(true);
        refreshLayout.setEnableOverScroll(true);
        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is enabled, and it reloads the IM conversation list.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                refreshImConversationList();
            }
        });

        // The first child fragment must be the CustomConListFragment; an empty child list makes
        // get(0) throw, and any other type fails the cast.
        customConListFragment =
                (CustomConListFragment) getChildFragmentManager().getFragments().get(0);
        Uri uri = Uri.parse("rong://" + UIUtils.getContext().getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.CHATROOM.getName(), "false") //聊天室
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false") //讨论组
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //单聊
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false") //群组
                .build();
        customConListFragment.setUri(uri);
        presenter.getInnerInfoFromServer();

        conversationListView = customConListFragment.mList;
        // Without the child's list or a context there is nothing to attach the header to, and the
        // refresh layout gets no target view.
        if (null == conversationListView || getContext() == null) {
            return;
        }
        // The search header is added only when isTodayCampus is false and isEnter is true.
        if (!isTodayCampus && isEnter) {
            // 搜索
            View view =
                    LayoutInflater.from(getContext()).inflate(R.layout.wx_header, null);
            tvSearch = view.findViewById(R.id.tv_search);
            // mDiscover may already be set by getDiscover, so the hint is filled now; otherwise
            // initDiscover fills it later.
            showSearchHint();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShenCeHelper.track(ShenCeEvent.CLICK_MSG.getActionName(),
                            new ClickMsgEventProperty("搜索").toJsonObject());
                    // The click is tracked in every case, but a true auth check stops the jump.
                    if (LoginV6Helper.checkAuthOnTopActivity()) {
                        return;
                    }
                    jumpContactSearch();
                }
            });
            conversationListView.addHeaderView(view);
        }
        refreshLayout.setTargetView(conversationListView);
    }

    /**
     * Fills the header hint and the empty-state search text from mDiscover; each part needs both
     * its view and mDiscover, so it can run before or after the header exists.
     */
    private void showSearchHint() {
        if (tvSearch != null && mDiscover != null) {
            tvSearch.setText(mDiscover.getSearchText());
        }
        if (conversationListView != null && mDiscover != null) {
            // Expects the list's parent to be a RelativeLayout; tv_empty_search may be absent, and
            // that case is skipped.
            RelativeLayout contentLayout = (RelativeLayout) conversationListView.getParent();
            TextView tvEmptySearch = contentLayout.findViewById(R.id.tv_empty_search);
            if (tvEmptySearch != null) {
                tvEmptySearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpContactSearch();
                    }
                });
                tvEmptySearch.setText(mDiscover.getSearchText());
            }
        }
    }

    public void jumpContactSearch() {
        // With no Discover yet the user sees a wait message and a refetch starts, so a second tap
        // is needed once it arrives.
        if (mDiscover != null) {
            startActivity(ContainerActivity.getIntent(getContext(), SearchFragment.class)
                    .putExtra("search_discover", mDiscover));
        } else {
            toast("获取通讯录配置，请稍后...");
            presenter.getDiscover();
        }
    }

    /**
     * 刷新消息列表
     */
    public void refreshImConversationList() {
        // When the fragment is not attached, a new presenter with a null view does the refresh
        // instead.
        if (!isAdded()) {
            RongCloudLogger.debug("RongCloudUtils", "new Presenter 刷新");
            RongConListPresenter presenter = new RongConListPresenter(null);
            presenter.refreshConversationList();
        } else {
            RongCloudLogger.debug("RongCloudUtils", "Presenter 刷新");
            presenter.refreshConversationList();
        }
    }

    boolean hideHeader = false;

    /**
     * Returns this so it can be chained after newInstance().
     */
    public RongConListFragment hideHeader() {
        hideHeader = true;
        return this;
    }

    @OnClick(R.id.tv_right)
    public void rightAction() {
        ShenCeHelper.track(ShenCeEvent.CLICK_MSG.getActionName(),
                new ClickMsgEventProperty("通讯录").toJsonObject());

        if (LoginV6Helper.checkAuthOnTopActivity()) {
            return;
        }
        startActivity(ContainerActivity.getIntent(getContext(), ContactFragment.class));
    }

    @Override
    public void initDiscover(Discover discover) {
        mDiscover = discover;
        // Ends any running pull-to-refresh animation when discovery data arrives.
        refreshLayout.finishRefreshing();
        if (!isTodayCampus) {
            showSearchHint();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitEvent(QuitGroupEvent quitGroupEvent) {
        alertWarn("退群成功");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCustomConversationListEvent(RefreshCustomConversationListEvent event) {
        // If the child is unset or detached, the refresh is skipped and only logged.
        if (null != customConListFragment && customConListFragment.isAdded()) {
            customConListFragment.refreshCustomConListWithCheckGroup();
        } else {
            RongCloudLogger.d("RongCloudUtils", "没add，刷新自定义会话列表（所有）被return");
        }
    }
}
