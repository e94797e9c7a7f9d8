/*
 * Hosts the home screen's bottom tabs and a timed launch ad. The tab constants index both mTabs
 * and mFragments. selectTab creates each tab's fragment on its first visit and afterwards only
 * hides and shows fragments, so their state is kept. Selecting the circle tab posts refresh
 * events, and tapping it again also triggers server requests. showAd starts a one-second countdown
 * on the shared UI handler, which closeAd, the skip button, a linked ad tap and onDestroy all
 * cancel.
 */
package com.belnevia.wisedu.plus.ui.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.campus.manager.SystemBootManager;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.AdItem;
import com.belnevia.wisedu.consult.feature.FeatureFragment;
import com.belnevia.wisedu.plus.model.OssAppConfig;
import com.belnevia.wisedu.plus.ui.rongcloud.rongconlist.RongConListFragment;
import com.belnevia.wisedu.plus.ui.teacher.work.TeacherWorkFragment;
import com.belnevia.wisedu.user.bean.ReplyBean;
import com.belnevia.wisedu.user.bean.ReplyMsgBean;
import com.belnevia.wisedu.user.bean.event.MsgRefreshEvent;
import com.belnevia.wisedu.user.classmate.ClassmateCircleFragment;
import com.bumptech.glide.Glide;
import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.util.ui.UIUtils;

import org.greenrobot.eventbus.EventBus;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.ListUtils;
import unnamed.RequestManager;

/**
 * 首页框架：底部标签（首页、同学圈、消息，教师另有工作）与启动页广告
 */
public class HomeActivity extends BaseActivity implements HomeContract.View {

    /** 应用的远程配置，启动后加载 */
    public static OssAppConfig mGlobalOssAppConfig;

    /**
     * These values index both mTabs and mFragments, so their order must match the order of the
     * views in the tab array built in onCreate.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_CIRCLE = 1;
    private static final int TAB_MESSAGE = 2;
    private static final int TAB_WORK = 3;

    /**
     * One slot per tab, filled by selectTab on first use; a null slot means that tab has never
     * been shown.
     */
    private final Fragment[] mFragments = new Fragment[4];
    private TextView[] mTabs;
    private TextView mWorkBadge;
    private View mAdView;
    private TextView mAdSkip;
    /**
     * -1 means no tab is shown yet, so the first selectTab has nothing to hide or recolour.
     */
    private int mCurrentTab = -1;
    private int mAdSecondsLeft;

    /**
     * Each run takes one second off the count. With 3 seconds, the label goes to 2, then 1, and
     * the third run reaches 0 and closes the ad, so the ad stays up for about the given number of
     * seconds.
     */
    private final Runnable mAdCountDown = new Runnable() {
        @Override
        public void run() {
            mAdSecondsLeft--;
            if (mAdSecondsLeft <= 0) {
                closeAd();
            } else {
                mAdSkip.setText("跳过 " + mAdSecondsLeft);
                UIUtils.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        BaseActivity.mSuccessOpen = true;

        mTabs = new TextView[]{(TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_circle),
                (TextView) findViewById(R.id.tab_message), (TextView) findViewById(R.id.tab_work)};
        mWorkBadge = (TextView) findViewById(R.id.tv_work_badge);
        mAdView = findViewById(R.id.home_ad);
        mAdSkip = (TextView) findViewById(R.id.home_ad_skip);
        mAdSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });

        boolean isTeacher = SystemManager.getInstance().isTeacher();
        // Only the work tab's frame is hidden here. Choosing the work tab as the starting tab
        // below also depends on isTeacher.
        findViewById(R.id.tab_work_frame).setVisibility(isTeacher ? View.VISIBLE : View.GONE);
        for (int i = 0; i < mTabs.length; i++) {
            // Copied into a final local so each listener keeps its own tab index.
            final int tab = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab);
                }
            });
        }
        // Teachers on the local work edition start on the work tab; everyone else starts on the
        // home tab.
        selectTab(isTeacher && SystemManager.getInstance().isTeacherLocalWorkEdition() ? TAB_WORK : TAB_HOME);

        SystemBootManager.getInstance().bootGuide(SystemBootManager.HOME_PAGE_OPEN, this);
    }

    private Fragment createFragment(int tab) {
        switch (tab) {
            case TAB_CIRCLE:
                return ClassmateCircleFragment.newInstance();
            case TAB_MESSAGE:
                return RongConListFragment.newInstance();
            case TAB_WORK:
                return TeacherWorkFragment.newInstance();
            // Any other index, including TAB_HOME, gets the feature page.
            default:
                return FeatureFragment.newInstance();
        }
    }

    private void selectTab(int tab) {
        // This runs before the reselect check, so a repeat tap on the circle tab still reaches
        // circleSelected. The argument says whether the tab was already showing.
        if (tab == TAB_CIRCLE) {
            circleSelected(tab == mCurrentTab);
        }
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A previous tab is hidden and reset to the normal colour only if one exists, which is not
        // the case on the first call.
        if (mCurrentTab >= 0) {
            transaction.hide(mFragments[mCurrentTab]);
            mTabs[mCurrentTab].setTextColor(UIUtils.getColor(R.color.core_tab_normal));
        }
        // On the first visit the fragment is created and added; on later visits the kept fragment
        // is just shown, so its state survives tab switches.
        if (mFragments[tab] == null) {
            mFragments[tab] = createFragment(tab);
            transaction.add(R.id.home_container, mFragments[tab]);
        } else {
            transaction.show(mFragments[tab]);
        }
        // commitAllowingStateLoss does not throw if the activity's state has already been saved.
        transaction.commitAllowingStateLoss();
        mTabs[tab].setTextColor(UIUtils.getColor(R.color.core_tab_selected));
        mCurrentTab = tab;
    }

    /**
     * 同学圈标签被选中；再次点击时同学圈刷新：学校的同学圈配置、未读回复与列表
     */
    private void circleSelected(boolean reselect) {
        // Only a repeat tap refreshes tenant info and asks the server for unread replies.
        if (reselect) {
            SystemBootManager.getInstance().refreshTenantInfo();
            RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getUnreadReply(), new AmpResponseCallback<ReplyMsgBean>() {
                @Override
                public void onNextDo(ReplyMsgBean replyMsgBean) {
                    if (replyMsgBean != null && !ListUtils.isEmpty(replyMsgBean.getNotice())) {
                        // The first notice is posted with its num set to the total size, so
                        // subscribers get one event that carries the count.
                        ReplyBean replyBean = replyMsgBean.getNotice().get(0);
                        replyBean.setNum(replyMsgBean.getSize());
                        EventBus.getDefault().post(replyBean);
                    }
                }
            });
        }
        // Posted on every selection of the circle tab; the flag tells subscribers whether it was a
        // repeat tap.
        EventBus.getDefault().post(new MsgRefreshEvent(reselect));
    }

    /**
     * 工作标签上的待办数
     */
    public void refreshWorkTodoMessageSize(int size) {
        if (size > 0) {
            // The label is capped above 99: 150 shows as 99+ and 7 shows as 7. Zero or a negative
            // count hides the badge.
            mWorkBadge.setText(size > 99 ? "99+" : String.valueOf(size));
            mWorkBadge.setVisibility(View.VISIBLE);
        } else {
            mWorkBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAd(final AdItem adItem) {
        ImageView adImage = (ImageView) findViewById(R.id.home_ad_img);
        Glide.with(this).load(adItem.imgUrl).into(adImage);
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an ad with no link does nothing and leaves the countdown running.
                if (!TextUtils.isEmpty(adItem.linkUrl)) {
                    closeAd();
                    BrowsePageActivity.open(adItem.title, adItem.linkUrl);
                }
            }
        });
        // A showSeconds of zero or less falls back to 3 seconds.
        mAdSecondsLeft = adItem.showSeconds > 0 ? adItem.showSeconds : 3;
        mAdSkip.setText("跳过 " + mAdSecondsLeft);
        mAdView.setVisibility(View.VISIBLE);
        // Removing any pending run first means a second showAd does not leave two countdowns
        // running at once.
        UIUtils.getHandler().removeCallbacks(mAdCountDown);
        UIUtils.postDelayed(mAdCountDown, 1000);
    }

    @Override
    public void closeAd() {
        // The countdown is stopped before the ad is hidden, so it cannot fire afterwards. Calling
        // this more than once has no further effect.
        UIUtils.getHandler().removeCallbacks(mAdCountDown);
        mAdView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the boot guide with the close event, instead of the activity's default
        // back handling.
        SystemBootManager.getInstance().bootGuide(SystemBootManager.HOME_PAGE_CLOSE, this);
    }

    @Override
    protected void onDestroy() {
        // The runnable is posted on a shared UI handler, so it is removed here to stop it from
        // reaching this activity's views after destruction.
        UIUtils.getHandler().removeCallbacks(mAdCountDown);
        super.onDestroy();
    }
}
