/*
 * Builds a home feed from a RecyclerView whose HeaderAndFooterWrapper holds up to three headers
 * above a list of FreshItem rows: the course view in slot 0, the app grid in slot 1 and the poster
 * banner in slot 2. onViewCreated runs setup in a fixed order, and the card list response then
 * picks which presenter call loads the rows, using the auth, teacher and campus-version flags set
 * in inflateMultiVersion. Presenter callbacks rebuild the shared freshItemList, and setCard or
 * assembleCardData place the configured cards among the articles. Pull-to-refresh repeats the
 * card, poster and app requests, while load-more pages older rows using the last row's timeValue
 * as a cursor.
 */
package com.belnevia.wisedu.consult.feature;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.jzvd.JZVideoPlayer;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.util.sp.SPCacheUtil;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.MenuPopActivity;
import com.belnevia.wisedu.campus.activity.adatper.recyclerview.RecommendAdapter;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ClickHomeClickEventProperty;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ClickSchoolEventProperty;
import com.belnevia.wisedu.campus.mvp.base.track.shence.OutsideAppClickEventProperty;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeEvent;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeHelper;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.campus.mvp.model.bean.HomeDisplayItemInfo;
import com.belnevia.wisedu.campus.mvp.model.bean.Poster;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.consult.video.JZCustomVideoPlayer;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.AppDto;
import com.belnevia.wisedu.plus.model.HomeApp;
import com.belnevia.wisedu.plus.model.TodayTao;
import com.belnevia.wisedu.plus.ui.adapter.ItemClickAdapter;
import com.belnevia.wisedu.plus.ui.myuniversity.MyUniversity;
import com.belnevia.wisedu.plus.utils.BannerImageLoader;
import com.belnevia.wisedu.user.bean.HomeTaoBean;
import com.belnevia.wisedu.user.bean.PosterCard;
import com.belnevia.wisedu.user.bean.RecommendInfo;
import com.belnevia.wisedu.user.bean.TopicBean;
import com.belnevia.wisedu.user.bean.WelfareAgencyBean;
import com.belnevia.wisedu.user.bean.WelfareAgencyInfo;
import com.belnevia.wisedu.user.bean.event.RefreshHomeTaoEvent;
import com.belnevia.wisedu.utils.TwinklingRefreshWrapper;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.decoration.DividerNoHeadDecoration;
import com.belnevia.wisedu.widget.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.jzvd.JZMediaManager;
import unnamed.ListUtils;
import unnamed.ActivityStack;
import unnamed.RecommendPresenter;
import cn.jzvd.JZUtils;
import cn.jzvd.JZMediaSystem;
import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import cn.jzvd.JZVideoPlayerManager;
import unnamed.CourseLogic;
import unnamed.H5LinkHandler;
import unnamed.LoginV6Helper;
import unnamed.RequestManager;
import unnamed.ArticleNavigator;
import unnamed.ReadStatusStore;
import unnamed.DialogUtils;
import unnamed.ToastUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import unnamed.ImageOptions;

/**
 * Acts as the view for RecommendPresenter. It listens for child detach to stop a video whose row
 * scrolls away, handles clicks on the tenant title and right icon, and handles taps on feed rows.
 */
public class FeatureFragment extends MvpFragment
        implements RecyclerView.OnChildAttachStateChangeListener, View.OnClickListener
        , RecommendContract.View, MultiItemTypeAdapter.OnItemClickListener {

    /**
     * Bound by ButterKnife in onCreateView; unbind in onDestroyView clears these fields, so async
     * callbacks must check them for null.
     */
    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refreshLayout;
    /**
     * Holds the animated first-time notice. It is shown only while the stored
     * "app_transfer_anim_is_showed" flag is false, and hidden for good once the tenant title is
     * clicked.
     */
    @BindView(R.id.first_reward_notice_iv)
    RelativeLayout firstRewardNoticeIv;
    @BindView(R.id.tenant_title)
    TextView tenantTitle;
    @BindView(R.id.platform_title)
    TextView platformTitle;
    @BindView(R.id.right_icon)
    ImageView rightIcon;
    @BindView(R.id.reward_notice_left_iv)
    ImageView rewardNoticeLeftIv;
    @BindView(R.id.reward_notice_middle_iv)
    ImageView rewardNoticeMiddleIv;
    @BindView(R.id.reward_notice_right_iv)
    ImageView rewardNoticeRightIv;
    @BindView(R.id.reward_notice_bottom_iv)
    ImageView rewardNoticeBottomIv;
    @BindView(R.id.iv_boya)
    ImageView ivBoya;

    TenantInfo tenantInfo;
    //首页轮播
    List<Poster> posterList;
    /**
     * Handed to FeatureAppAdapter when the grid is first built; showAppList refills this same
     * instance rather than assigning a new list.
     */
    List<HomeApp> featureAppList;
    /**
     * Course header placed in wrapper slot 0; it stays null when CourseLogic returns no view.
     */
    View classHeadView;
    /**
     * Poster banner header for wrapper slot 2. It is inflated once and then only added to or
     * removed from the wrapper.
     */
    View posterView;
    /**
     * App grid header for wrapper slot 1, inflated on the first non-empty app list.
     */
    View featureAppView;
    /**
     * Set as the RecyclerView adapter. All headers, the end-of-list footer and every data change
     * go through it, which is why callbacks call wrapper.notifyDataSetChanged rather than only the
     * inner adapter.
     */
    HeaderAndFooterWrapper wrapper;

    Unbinder unbinder;
    /**
     * The single row list the RecommendAdapter renders; every show* callback changes this list in
     * place and then notifies the wrapper.
     */
    List<FreshItem> freshItemList;
    List<FreshItem> cpdailyFreshList;
    List<FreshItem> tenantFreshList;
    /**
     * Cards kept by showCardList after duplicates are dropped; setCard sorts this list in place by
     * position.
     */
    List<com.belnevia.wisedu.user.bean.CardBean> cardList;

    RecommendPresenter presenter;

    RecommendAdapter adapter;

    Banner banner;
    LayoutInflater inflater;
    /**
     * True after a pull-to-refresh and false after a load-more; setRecommendData clears the rows
     * only while it is true.
     */
    boolean isFresh = true;
    TwinklingRefreshWrapper refreshWrapper;

    /**
     * Paging cursor. It is 0 for a fresh load and the last row's timeValue for load-more.
     */
    long timeValue;
    CourseLogic courseLogic;
    TopicBean topicBean;
    WelfareAgencyInfo welfareAgencyInfo;
    FeatureAppAdapter featureAppAdapter;
    RecyclerView featureAppRecycler;
    /**
     * Filled from the consultTopic card's query parameter and passed to the recommend requests; it
     * stays "" when no such card exists.
     */
    String topicId = "";
    /**
     * Base URL taken from the storeCard link; it builds the product category URLs and is copied
     * into welfareAgencyInfo.
     */
    String storeServerUrl = "";
    HomeTaoBean homeTaoBean;
    boolean isAuth;
    boolean isCpdailyVersion;
    boolean isTeacher;

    /**
     * Reused by setCard to sort cardList by ascending position.
     */
    PositionComparator comparatorCard;
    RecommendInfo recommendInfo;

    public static FeatureFragment newInstance() {
        return new FeatureFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_feature;
    }

    @Override
    public void inject() {

    }

    @Override
    public boolean isNeedEventBus() {
        return true;
    }

    /**
     * Order matters here. initData must create the presenter, adapter and wrapper before any other
     * step uses them. inflateMultiVersion must set isAuth, isTeacher and isCpdailyVersion before
     * the card list response reaches loadDataList. The course header is added before the poster
     * and app requests so it takes slot 0.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        inflateMultiVersion();
        getCardList();
        inflateCourseHeader();
        initFeatureHeader();
        initRecyclerView();
        initRefreshLayout();
        initMenus();
    }

    /**
     * Clears any earlier animations so a repeated call does not stack them. All four icons then
     * bob 8dp up and back over one second, endlessly. The left, middle and right icons also pulse
     * in scale through setMultiAnim, so those three run a view animation and a property animation
     * together.
     */
    private void startAppTransferAnim() {
        rewardNoticeLeftIv.clearAnimation();
        rewardNoticeMiddleIv.clearAnimation();
        rewardNoticeRightIv.clearAnimation();
        rewardNoticeBottomIv.clearAnimation();
        //动画
        TranslateAnimation bottomAnim = new TranslateAnimation(0f, 0f, 0f, -UIUtils.dip2px(8));
        //设置动画执行的时间
        bottomAnim.setDuration(1000);
        bottomAnim.setRepeatCount(ValueAnimator.INFINITE);
        //设置动画重复模式
        bottomAnim.setRepeatMode(ValueAnimator.REVERSE);

        TranslateAnimation leftAnim = new TranslateAnimation(0f, 0f, 0f, -UIUtils.dip2px(8));
        //设置动画执行的时间
        leftAnim.setDuration(1000);
        leftAnim.setRepeatCount(ValueAnimator.INFINITE);
        //设置动画重复模式
        leftAnim.setRepeatMode(ValueAnimator.REVERSE);

        TranslateAnimation middleAnim = new TranslateAnimation(0f, 0f, 0f, -UIUtils.dip2px(8));
        //设置动画执行的时间
        middleAnim.setDuration(1000);
        middleAnim.setRepeatCount(ValueAnimator.INFINITE);
        //设置动画重复模式
        middleAnim.setRepeatMode(ValueAnimator.REVERSE);
        TranslateAnimation rightAnim = new TranslateAnimation(0f, 0f, 0f, -UIUtils.dip2px(8));
        //设置动画执行的时间
        rightAnim.setDuration(1000);
        rightAnim.setRepeatCount(ValueAnimator.INFINITE);
        //设置动画重复模式
        rightAnim.setRepeatMode(ValueAnimator.REVERSE);

        // These sets are only built here; the start calls below launch them alongside the
        // translate animations.
        AnimatorSet leftAnimSet = setMultiAnim(rewardNoticeLeftIv);
        AnimatorSet middleAnimSet = setMultiAnim(rewardNoticeMiddleIv);
        AnimatorSet rightAnimSet = setMultiAnim(rewardNoticeRightIv);

        leftAnimSet.start();
        middleAnimSet.start();
        rightAnimSet.start();
        //启动动画
        rewardNoticeBottomIv.startAnimation(bottomAnim);
        rewardNoticeLeftIv.startAnimation(leftAnim);
        rewardNoticeMiddleIv.startAnimation(middleAnim);
        rewardNoticeRightIv.startAnimation(rightAnim);
    }

    /**
     * Returns an unstarted set in which scaleX and scaleY each go from 0 to full size in 1000ms
     * and repeat in reverse without end, so the view keeps shrinking to nothing and growing back.
     */
    public AnimatorSet setMultiAnim(View animView) {
        AnimatorSet animSet = new AnimatorSet();//动画集合
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(animView, "scaleX", 0, 1f);
        scaleX.setDuration(1000);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(animView, "scaleY", 0, 1f);
        scaleY.setDuration(1000);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);

        // The set's interpolator is applied to both child animators, so the scale dips slightly
        // below 0 and overshoots past 1 before settling on each pass.
        animSet.setInterpolator(new AnticipateOvershootInterpolator());
        animSet.play(scaleX).with(scaleY);
        return animSet;
    }

    /**
     * Reads the role and version flags once and sets the header title. An authenticated teacher,
     * or an authenticated user outside the campus version, gets the tenant name with the tenant
     * title hidden. An authenticated campus-version student, or an unauthenticated user, gets the
     * fixed platform title with the tenant title shown.
     */
    private void inflateMultiVersion() {
        tenantInfo = SystemManager.getInstance().getTenantInfo();
        isAuth = LoginV6Helper.isAuth();
        isCpdailyVersion = SystemManager.getInstance().isCpdailyCampusVersion();
        isTeacher = SystemManager.getInstance().isTeacher();
        if (isAuth) {
            if (isTeacher) {
                tenantTitle.setVisibility(View.GONE);
                platformTitle.getPaint().setFakeBoldText(true);
                platformTitle.setText(tenantInfo.name);
            } else if (isCpdailyVersion) {
                tenantTitle.setVisibility(View.VISIBLE);
                platformTitle.getPaint().setFakeBoldText(true);
                platformTitle.setText("今日校园");
                // The transfer notice and its animation appear only until the tenant title click
                // stores this flag as true.
                boolean isShow = SPCacheUtil.getBoolean("app_transfer_anim_is_showed", false);
                if (!isShow) {
                    firstRewardNoticeIv.setVisibility(View.VISIBLE);
                    startAppTransferAnim();
                }
            } else {
                tenantTitle.setVisibility(View.GONE);
                platformTitle.getPaint().setFakeBoldText(true);
                platformTitle.setText(tenantInfo.name);
            }
        } else {
            // Unauthenticated users get a notice and otherwise take the same title path as the
            // campus-version branch.
            alertSuccess("未认证");
            tenantTitle.setVisibility(View.VISIBLE);
            platformTitle.getPaint().setFakeBoldText(true);
            platformTitle.setText("今日校园");
        }
    }

    /**
     * Picks the recommend request by the same flags as inflateMultiVersion. A teacher calls the
     * teacher-version call, a campus-version student or unauthenticated user calls
     * getRecommendInfo with the timeValue cursor, and any other student calls the student-version
     * call. All of them request page 0 and pass the two store category URLs.
     */
    private void loadDataList(String category3, String category4) {
        if (isAuth) {
            if (isTeacher) {
                presenter.getTeacherVersionRecommendInfo(topicId, 0, category3, category4);
            } else {
                if (isCpdailyVersion) {
                    presenter.getRecommendInfo(topicId, 0, timeValue, category3, category4);
                } else {
                    presenter.getStudentVersionRecommendInfo(topicId, 0, category3, category4);
                }
            }
        } else {
            presenter.getRecommendInfo(topicId, 0, timeValue, category3, category4);
        }
    }

    /**
     * Used when no card survives filtering. A teacher calls getConsultCard(true), and
     * showConsultCard then skips the cpdaily list for that flag. A non-campus student calls
     * getConsultCard(false). The campus-version and unauthenticated paths load the plain recommend
     * list by cursor.
     */
    private void loadDataListNoCard() {
        if (isAuth) {
            if (isTeacher) {
                presenter.getConsultCard(true);
            } else {
                if (isCpdailyVersion) {
                    presenter.getRecommendList(timeValue);
                } else {
                    presenter.getConsultCard(false);
                }
            }
        } else {
            presenter.getRecommendList(timeValue);
        }
    }

    /**
     * Both views route to onClick, which switches on the view id.
     */
    private void initView() {
        tenantTitle.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
    }

    /**
     * Creates every shared object that later setup steps and presenter callbacks rely on.
     */
    private void initData() {
        platformTitle.getPaint().setFakeBoldText(true);
        presenter = new RecommendPresenter(this);
        freshItemList = new ArrayList<>();
        // The adapter receives freshItemList itself, so later changes to that list show up after a
        // notify, with no need to pass a new list.
        adapter = new RecommendAdapter(mActivity, freshItemList, true, recyclerView);
        adapter.setOnItemClickListener(this);
        wrapper = new HeaderAndFooterWrapper(adapter);
        inflater = LayoutInflater.from(mActivity);
        comparatorCard = new PositionComparator();
    }


    /**
     * The single-column grid acts as a vertical list. The attach-state listener lets playing
     * videos stop once their row leaves the screen.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setScrollContainer(false);
        recyclerView.addOnChildAttachStateChangeListener(this);
        recyclerView.setAdapter(wrapper);
    }

    /**
     * A refresh restarts the paged feed from scratch, and a load-more asks for rows older than the
     * last one shown.
     */
    private void initRefreshLayout() {
        //上下拉框架
        refreshWrapper = new TwinklingRefreshWrapper(refreshLayout, new TwinklingRefreshWrapper.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A zero cursor together with isFresh makes the next recommend response replace
                // the rows instead of appending.
                timeValue = 0;
                isFresh = true;
                refreshLayout.setEnableLoadmore(true);
                refreshLayout.setAutoLoadMore(true);
                // Removes the end-of-list footer from an earlier short page so paging can
                // continue.
                if (wrapper.footIsAdded(0)) {
                    wrapper.removeFootView(0);
                    wrapper.notifyDataSetChanged();
                }
                // The card list response then drives loadDataList or loadDataListNoCard, so the
                // feed reload happens through showCardList.
                getCardList();
                courseLogic.refresh();
                presenter.getPosterList("HOME");
                presenter.getHomeAppList();
            }

            @Override
            public void onLoadMore() {
                // Uses the oldest row's timeValue as the cursor; with no rows it keeps the current
                // value, which is 0 after a refresh.
                if (!ListUtils.isEmpty(freshItemList)) {
                    timeValue = freshItemList.get(freshItemList.size() - 1).timeValue;
                }
                // Results arrive in showRecommendListByLoad, which always appends whatever isFresh
                // says.
                isFresh = false;
                presenter.getRecommendListByLoad(timeValue);
            }
        });
    }


    /**
     * Adds the course view at header slot 0 only when CourseLogic supplies one.
     */
    private void inflateCourseHeader() {
        courseLogic = new CourseLogic();
        classHeadView = courseLogic.getHeaderView(mActivity);

        if (classHeadView != null) {
            wrapper.addHeaderView(classHeadView, 0);
        }
    }

    /**
     * Restarts banner paging that stops when the fragment is destroyed. It also fetches course
     * data once when CourseLogic flags it, clearing the flag so later resumes skip the fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.startAutoPlay();
        }

        if (courseLogic != null && courseLogic.isNeedCrawl()) {
            courseLogic.getAllCourseInfo();
            courseLogic.setNeedCrawl(false);
        }

        // Installs the system media backend each time the screen becomes active again.
        JZCustomVideoPlayer.setMediaInterface(new JZMediaSystem());
    }

    /**
     * Stops any video that has not finished. A finished video is left for onDestroy to release, so
     * together the two calls release every current video.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentState != JZCustomVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
            JZCustomVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Stops the banner's timer, and releases a video only when it has finished, which is the case
     * onPause skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.stopAutoPlay();
        }
        if (JZVideoPlayerManager.getCurrentJzvd() != null && JZVideoPlayerManager.getCurrentJzvd().currentState == JZCustomVideoPlayer.CURRENT_STATE_AUTO_COMPLETE) {
            JZCustomVideoPlayer.releaseAllVideos();
        }
    }

    /**
     * Responses arrive in showPoster and showAppList, which add or remove header slots 2 and 1.
     */
    private void initFeatureHeader() {
        presenter.getPosterList("HOME");
        presenter.getHomeAppList();
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }

    /**
     * Compares the detached row's player sources with the media manager's current source. The
     * video is stopped only when this row owns the playback, so scrolling other rows away leaves
     * it playing.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
        if (view == null) {
            return;
        }
        JZCustomVideoPlayer jzCustomVideoPlayer = view.findViewById(R.id.video_player_list);
        if (jzCustomVideoPlayer != null && jzCustomVideoPlayer.dataSourceObjects != null && JZUtils.dataSourceObjectsContainsUri(jzCustomVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
            // the item holding the playing video left the screen: stop playback
            JZVideoPlayer.releaseAllVideos();
            // Shows the duration label again now that the row is back in its idle state.
            jzCustomVideoPlayer.duration.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTopicBean(@Nullable TopicBean topicBean) {

    }

    /**
     * Replaces the contents of the shared list and then rebuilds or refreshes the app grid header.
     */
    @Override
    public void showAppList(List<HomeApp> list) {
        if (featureAppList == null) {
            featureAppList = new ArrayList<>();
        }
        featureAppList.clear();
        featureAppList.addAll(list);
        getHomeApp();
    }

    /**
     * Keeps header slot 2 in step with posterList: it is removed when the list is empty, and added
     * when it has posters and is not already present. The header view and banner are created only
     * once.
     */
    private void initPoster() {
        if (ListUtils.isEmpty(posterList)) {
            if (posterView != null && wrapper.headIsAdded(2)) {
                wrapper.removeHeadView(2);
                wrapper.notifyDataSetChanged();
            }
        } else {
            if (posterView == null) {
                // Sets the banner field for initPosterData and for the resume and destroy autoplay
                // calls.
                posterView = inflater.inflate(R.layout.recommend_poster, null);
                banner = posterView.findViewById(R.id.recommend_banner);
            }
            if (!wrapper.headIsAdded(2)) {
                wrapper.addHeaderView(posterView, 2);
                wrapper.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts the chain that fills the feed; showCardList receives the result.
     */
    private void getCardList() {
        presenter.getCardList();
    }

    /**
     * Stores the list before initPoster and initPosterData, since both read the field rather than
     * the argument.
     */
    @Override
    public void showPoster(List<Poster> posterList) {
        this.posterList = posterList;

        initPoster();
        initPosterData();
    }

    /**
     * Returns early on an empty list, the same case in which initPoster never inflates the banner.
     * Otherwise it gives the pager 20dp side margins and a 10dp page gap, with 12px rounded
     * images. Circle indicators and autoplay every 3000ms are then set before start.
     */
    private void initPosterData() {
        if (ListUtils.isEmpty(posterList)) return;
        BannerViewPager mViewPager = banner.findViewById(R.id.bannerViewPager);
        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        //控制item的左右间隙
        pagerParams.leftMargin = UIUtils.dip2px(20);// 单位dip
        pagerParams.rightMargin = UIUtils.dip2px(20);// 单位dip
        mViewPager.setPageMargin(UIUtils.dip2px(10));
        mViewPager.setClipChildren(true);

        // apply() and transform() return options objects, so each result is assigned back before
        // the loader gets it.
        ImageOptions options = new ImageOptions();
        options = options.apply();
        options = options.transform(new RoundedCorners(12));
        //自定义的图片加载器
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                .setImageLoader(new BannerImageLoader(options))
                .setImages(posterList)
                .isAutoPlay(true)
                .setDelayTime(3000)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // When the auth check returns true, the tap stops here and no link opens.
                        if (LoginV6Helper.checkAuthOnTopActivity()) {
                            return;
                        }
                        // Guards against a click index past a list that showPoster may have
                        // replaced since the banner started.
                        if (position >= posterList.size())
                            return;
                        Poster poster = posterList.get(position);
                        if (poster == null)
                            return;
                        H5LinkHandler.openLink(mActivity, poster.getLinkUrl(), poster.getDescr(), "");
                    }
                })
                .start();
    }

    /**
     * Triggered by the refresh event. An empty tao list gets one "empty_tao" placeholder and a
     * single-entry list gets a "single_tao" placeholder, so the list always has at least two
     * entries. It mutates the received list in place.
     */
    @Override
    public void showTaoList(List<TodayTao> todayTaoList) {
        if (todayTaoList != null) {
            if (todayTaoList.size() == 0) {
                TodayTao todayTao = new TodayTao();
                todayTao.setItemtype("empty_tao");
                todayTaoList.add(todayTao);
            } else if (todayTaoList.size() == 1) {
                TodayTao todayTao = new TodayTao();
                todayTao.setItemtype("single_tao");
                todayTaoList.add(todayTao);
            }
            homeTaoBean = new HomeTaoBean();
            homeTaoBean.setList(todayTaoList);

            // Only the first row that already holds a tao bean is updated and marked first. If no
            // such row exists, no tao row is added and the notify just redraws.
            for (int i = 0; i < freshItemList.size(); i++) {
                FreshItem freshItem = freshItemList.get(i);
                if (freshItem != null && freshItem.getHomeTaoBean() != null) {
                    freshItem.setFirst(true);
                    freshItem.setHomeTaoBean(homeTaoBean);
                    break;
                }
            }
            wrapper.notifyDataSetChanged();
        }
    }

    /**
     * Keeps only the first card for each of the tao, consultTopic and storeCard link types, and
     * drops null cards and cards with empty links. Other link types, such as showAdCard, are all
     * kept. It then reads the topic id and store server URL from the kept links and starts the
     * matching feed request.
     */
    @Override
    public void showCardList(List<com.belnevia.wisedu.user.bean.CardBean> cardList) {
        List<com.belnevia.wisedu.user.bean.CardBean> filteredCardList = new ArrayList<>();
        boolean isConsult = false;
        boolean isTao = false;
        boolean isStoreCard = false;
        // Example: links tao, tao, showAdCard, showAdCard, consultTopic become tao, showAdCard,
        // showAdCard, consultTopic.
        for (com.belnevia.wisedu.user.bean.CardBean cardBean : cardList) {
            if (cardBean == null)
                continue;
            String linkUrl = cardBean.getLinkUrl();
            if (TextUtils.isEmpty(linkUrl))
                continue;
            if (linkUrl.startsWith("mamp://tao")) {
                if (isTao) {
                    continue;
                }
                isTao = true;
            }
            if (linkUrl.startsWith("mamp://consultTopic?topicId")) {
                if (isConsult) {
                    continue;
                }
                isConsult = true;
            }
            if (linkUrl.startsWith("mamp://storeCard?serverUrl")) {
                if (isStoreCard) {
                    continue;
                }
                isStoreCard = true;
            }

            filteredCardList.add(cardBean);
        }
        // setCard later reads this filtered list, so the dropped duplicates never reach the feed.
        this.cardList = filteredCardList;
        if (ListUtils.isEmpty(filteredCardList)) {
            loadDataListNoCard();
        } else {
            // After filtering there is at most one consultTopic and one storeCard link, so each
            // field is set at most once per call. A missing query parameter sets it to null.
            for (int i = 0; i < filteredCardList.size(); i++) {
                com.belnevia.wisedu.user.bean.CardBean bean = filteredCardList.get(i);
                if (bean == null)
                    continue;
                String linkUrl = bean.getLinkUrl();
                if (TextUtils.isEmpty(linkUrl))
                    continue;
                if (linkUrl.startsWith("mamp://consultTopic?topicId")) {
                    Uri uri = Uri.parse(linkUrl);
                    if (uri != null) {
                        topicId = uri.getQueryParameter("topicId");
                    }
                } else if (linkUrl.startsWith("mamp://storeCard?serverUrl")) {
                    Uri uri = Uri.parse(linkUrl);
                    if (uri != null) {
                        storeServerUrl = uri.getQueryParameter("serverUrl");
                    }
                }
            }
            // With no store server URL both category strings are empty. Otherwise each one is the
            // server URL plus a fixed product path with category 3 or 4.
            String category3 = TextUtils.isEmpty(storeServerUrl) ? "" : storeServerUrl + "/wec-coin-mall-apps/shop/products?category=3&available=1&current_school=1";
            String category4 = TextUtils.isEmpty(storeServerUrl) ? "" : storeServerUrl + "/wec-coin-mall-apps/shop/products?category=4&available=1&current_school=1";
            loadDataList(category3, category4);
        }
        // Replaces the divider added by an earlier call, so repeated card loads do not stack
        // decorations.
        if (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        // Gives the divider the current header count so that, by the class's name, header rows get
        // no divider; the count can change as headers are added or removed.
        if (wrapper.getHeadersCount() > 0) {
            recyclerView.addItemDecoration(new DividerNoHeadDecoration(wrapper.getHeadersCount()));
        } else {
            recyclerView.addItemDecoration(new DividerNoHeadDecoration());
        }
        wrapper.notifyDataSetChanged();
    }


    @Override
    public void showRecommendListByLoad(List<FreshItem> list) {
        refreshWrapper.finishLoad(true);
        if (list == null) {
            return;
        }
        // Rows are always appended here, whatever isFresh is, because this is only reached through
        // load-more.
        refreshWrapper.checkLoadMore(list.size());
        freshItemList.addAll(list);
        // A page shorter than 10 is taken as the end. Example: 7 rows adds the bottom footer at
        // footer slot 0, sized to the screen width; a later refresh removes it.
        if (list.size() < 10 && !wrapper.footIsAdded(0)) {
            View footerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_bottom_view, null);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout llRoot = footerView.findViewById(R.id.bottom_root_ll);
            llRoot.setLayoutParams(params);

            wrapper.addFooterView(footerView, 0);
        }
        wrapper.notifyDataSetChanged();
    }

    /**
     * Turns paging off because this data comes in one response. It rebuilds the rows as at most
     * two grouped items: the cpdaily list unless onlyTenant, then the tenant list. Empty groups
     * are left out.
     */
    @Override
    public void showConsultCard(boolean onlyTenant, RecommendInfo recommendInfo) {
        refreshWrapper.finishLoad(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);
        if (recommendInfo == null) {
            return;
        }
        freshItemList.clear();

        this.recommendInfo = recommendInfo;

        if (!onlyTenant) {
            cpdailyFreshList = recommendInfo.getCpdailyList();
            if (!ListUtils.isEmpty(cpdailyFreshList)) {
                FreshItem freshItem = new FreshItem();
                freshItem.cpdailyList = cpdailyFreshList;
                freshItemList.add(freshItem);
            }
        }
        tenantFreshList = recommendInfo.getTenantList();
        if (!ListUtils.isEmpty(tenantFreshList)) {
            FreshItem freshItem = new FreshItem();
            freshItem.tenantList = tenantFreshList;
            freshItemList.add(freshItem);
        }
        wrapper.notifyDataSetChanged();
    }

    /**
     * Like showConsultCard, but the cards are placed first. setCard runs on the cleared list, so
     * every card lands before the grouped rows.
     */
    @Override
    public void showRecommendListByRole(String role, RecommendInfo recommendInfo) {
        refreshWrapper.finishLoad(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setAutoLoadMore(false);
        if (recommendInfo == null) {
            return;
        }
        freshItemList.clear();
        this.recommendInfo = recommendInfo;
        // Prepares the tao, welfare and topic beans that setCard needs for its card rows.
        showHomeCardInfo();
        setCard();
        // Teachers never get the cpdaily group, whatever the response holds.
        if (!isTeacher) {
            cpdailyFreshList = recommendInfo.getCpdailyList();
            if (!ListUtils.isEmpty(cpdailyFreshList)) {
                FreshItem freshItem = new FreshItem();
                freshItem.cpdailyList = cpdailyFreshList;
                freshItemList.add(freshItem);
            }
        }
        tenantFreshList = recommendInfo.getTenantList();
        if (!ListUtils.isEmpty(tenantFreshList)) {
            FreshItem freshItem = new FreshItem();
            freshItem.tenantList = tenantFreshList;
            freshItemList.add(freshItem);
        }
        wrapper.notifyDataSetChanged();
    }

    /**
     * Adds plain rows with no cards; whether they replace or extend the list depends on isFresh.
     */
    @Override
    public void showRecommendList(List<FreshItem> recommendList) {
        refreshWrapper.finishLoad(true);
        if (recommendList == null) {
            return;
        }
        setRecommendData(recommendList, false);
    }

    /**
     * Prepares the card beans before the rows so setCard can insert the cards among the new
     * articles.
     */
    @Override
    public void showRecommendInfo(RecommendInfo recommendInfo) {
        refreshWrapper.finishLoad(true);
        if (recommendInfo == null) {
            return;
        }
        this.recommendInfo = recommendInfo;
        showHomeCardInfo();
        setRecommendData(recommendInfo.getFreshItemList(), true);
    }

    /**
     * The cards are inserted after the rows are added, because setCard counts articles in the
     * final list to find each card's position.
     */
    private void setRecommendData(List<FreshItem> recommendList, boolean needSetCard) {
        if (recommendList == null) {
            return;
        }
        // A refresh replaces the rows. Otherwise the new rows follow the current ones.
        if (isFresh) {
            freshItemList.clear();
        }
        freshItemList.addAll(recommendList);
        if (needSetCard) {
            setCard();
        }
        wrapper.notifyDataSetChanged();
    }

    /**
     * Derives the card beans from the latest response. The tao list is padded as in showTaoList.
     * The welfare bean takes the store server URL found in showCardList. topicBean is overwritten
     * even when the response has none.
     */
    private void showHomeCardInfo() {
        if (recommendInfo == null)
            return;
        List<TodayTao> todayTaoList = recommendInfo.getTaoList();
        if (todayTaoList != null) {
            if (todayTaoList.size() == 0) {
                TodayTao todayTao = new TodayTao();
                todayTao.setItemtype("empty_tao");
                todayTaoList.add(todayTao);
            } else if (todayTaoList.size() == 1) {
                TodayTao todayTao = new TodayTao();
                todayTao.setItemtype("single_tao");
                todayTaoList.add(todayTao);
            }
            homeTaoBean = new HomeTaoBean();
            homeTaoBean.setList(todayTaoList);
        }

        List<WelfareAgencyBean> welfareAgencyBeanList = recommendInfo.getWelfareList();
        if (welfareAgencyBeanList != null) {
            welfareAgencyInfo = new WelfareAgencyInfo();
            welfareAgencyInfo.results = welfareAgencyBeanList;
            // storeServerUrl comes from the last showCardList, so this relies on the card list
            // having been handled before the recommend response.
            welfareAgencyInfo.serverUrl = storeServerUrl;
        }
        topicBean = recommendInfo.getTopicBean();
    }

    /**
     * Orders cards by ascending position.
     */
    class PositionComparator implements Comparator<com.belnevia.wisedu.user.bean.CardBean> {
        /**
         * Ties return 0, and Collections.sort is stable, so cards with equal positions keep their
         * order from showCardList.
         */
        @Override
        public int compare(com.belnevia.wisedu.user.bean.CardBean o1, com.belnevia.wisedu.user.bean.CardBean o2) {
            if (o1.getPosition() > o2.getPosition()) {
                return 1;
            } else if (o1.getPosition() < o2.getPosition()) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Sorts the cards and places each one. For a teacher, or outside the campus version, cards are
     * appended at the end in position order. Otherwise each card goes just before the article with
     * the same zero-based index, counting only rows with a non-empty freshId. A negative position
     * counts as 0.
     */
    private void setCard() {
        Collections.sort(cardList, comparatorCard);
        for (int i = 0; i < cardList.size(); i++) {
            com.belnevia.wisedu.user.bean.CardBean bean = cardList.get(i);
            if (bean == null)
                continue;
            // Example: position -3 becomes 0, so the card goes before the first article.
            int position = bean.getPosition() < 0 ? 0 : bean.getPosition();

            String linkUrl = bean.getLinkUrl();
            if (TextUtils.isEmpty(linkUrl))
                continue;

            int k = -1;
            // k stays -1 on this path, so the fallback check below is never reached for it.
            if (isTeacher || !isCpdailyVersion) {
                assembleCardData(linkUrl);
            } else {
                // Inserting at j shifts the matched article to j+1. The loop then counts it again,
                // k moves past position, and the same card is not inserted a second time.
                for (int j = 0; j < freshItemList.size(); j++) {
                    FreshItem freshItem = freshItemList.get(j);
                    if (freshItem == null)
                        continue;
                    // Only rows with a freshId count as articles, so grouped rows and other cards
                    // leave k unchanged.
                    if (!TextUtils.isEmpty(freshItem.freshId)) {
                        k = k + 1;
                        // Example: with articles A, B, C and a card at position 1, k reaches 1 at
                        // B, and the card ends up between A and B.
                        if (k == position) {
                            if (linkUrl.startsWith("mamp://tao")) {
                                Uri uri = Uri.parse(linkUrl);
                                String h5OpenUrl = uri.getQueryParameter("h5OpenUrl");

                                FreshItem freshItem1 = new FreshItem();
                                homeTaoBean.setH5OpenUrl(h5OpenUrl);
                                freshItem1.setHomeTaoBean(homeTaoBean);
                                // The shared homeTaoBean gets this card's open URL; it is assumed
                                // to be set, which showHomeCardInfo does when the response has a
                                // tao list.
                                freshItemList.add(j, freshItem1);
                            } else if (linkUrl.startsWith("mamp://consultTopic?topicId")) {
                                if (topicBean != null && !ListUtils.isEmpty(topicBean.getFreshList())) {
                                    FreshItem freshItem1 = new FreshItem();
                                    freshItem1.setTopicBean(topicBean);
                                    freshItemList.add(j, freshItem1);
                                }
                            } else if (linkUrl.startsWith("mamp://storeCard?serverUrl")) {
                                if (welfareAgencyInfo != null && !ListUtils.isEmpty(welfareAgencyInfo.results)) {
                                    FreshItem freshItem1 = new FreshItem();
                                    freshItem1.setWelfareAgencyBean(welfareAgencyInfo);
                                    freshItemList.add(j, freshItem1);
                                }
                            } else if (linkUrl.startsWith("mamp://showAdCard")) {
                                FreshItem freshItem1 = new FreshItem();
                                Uri uri = Uri.parse(linkUrl);
                                if (uri != null) {
                                    String showType = uri.getQueryParameter("showType");
                                    String openUrl = uri.getQueryParameter("openUrl");
                                    String mark = uri.getQueryParameter("mark");
                                    String title = uri.getQueryParameter("title");
                                    String img = uri.getQueryParameter("img");
                                    PosterCard posterCard = new PosterCard(showType, openUrl,
                                            mark, title, img);
                                    freshItem1.setPosterCard(posterCard);
                                    freshItemList.add(j, freshItem1);
                                }
                            }
                        }
                    }
                }
                // Fewer articles than the position: the card goes after the last one.
                if (k < position) {
                    assembleCardData(linkUrl);
                }
            }
        }
    }

    /**
     * Appends one card row at the end of the list according to the link's type. Topic and store
     * cards are added only when their beans hold entries. Unknown link types add nothing.
     */
    private void assembleCardData(String linkUrl) {
        // This match uses contains while the other types match on prefix, so a tao link is
        // recognised anywhere in the string.
        if (linkUrl.contains("mamp://tao")) {
            Uri uri = Uri.parse(linkUrl);
            String h5OpenUrl = uri.getQueryParameter("h5OpenUrl");
            FreshItem freshItem1 = new FreshItem();
            homeTaoBean.setH5OpenUrl(h5OpenUrl);
            freshItem1.setHomeTaoBean(homeTaoBean);
            freshItemList.add(freshItem1);
        } else if (linkUrl.startsWith("mamp://consultTopic?topicId")) {
            if (topicBean != null && !ListUtils.isEmpty(topicBean.getFreshList())) {
                FreshItem freshItem1 = new FreshItem();
                freshItem1.setTopicBean(topicBean);
                freshItemList.add(freshItem1);
            }
        } else if (linkUrl.startsWith("mamp://storeCard?serverUrl")) {
            if (welfareAgencyInfo != null && !ListUtils.isEmpty(welfareAgencyInfo.results)) {
                FreshItem freshItem1 = new FreshItem();
                freshItem1.setWelfareAgencyBean(welfareAgencyInfo);
                freshItemList.add(freshItem1);
            }
        } else if (linkUrl.startsWith("mamp://showAdCard")) {
            FreshItem freshItem1 = new FreshItem();
            Uri uri = Uri.parse(linkUrl);
            if (uri != null) {
                String showType = uri.getQueryParameter("showType");
                String openUrl = uri.getQueryParameter("openUrl");
                String mark = uri.getQueryParameter("mark");
                String title = uri.getQueryParameter("title");
                String img = uri.getQueryParameter("img");
                PosterCard posterCard = new PosterCard(showType, openUrl,
                        mark, title, img);
                freshItem1.setPosterCard(posterCard);
                freshItemList.add(freshItem1);
            }
        }
    }

    /**
     * The assistant icon appears only when one of the two SystemManager switches is on. The menu
     * request then decides how the right icon looks.
     */
    private void initMenus() {
        if (SystemManager.getInstance().isStudentRobotEnable() || SystemManager.getInstance().isTeacherVersionInfoEdition()) {
            ivBoya.setVisibility(View.VISIBLE);
            ivBoya.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    H5LinkHandler.openRobot(getNotNullActivity());
                }
            });
        } else {
            ivBoya.setVisibility(View.GONE);
        }
        getDisplayItems();
    }

    ArrayList<HomeDisplayItemInfo> mDisplayItems;

    /**
     * Fetches the menu items asynchronously; onClick relies on mDisplayItems staying null until
     * this response arrives.
     */
    private void getDisplayItems() {
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getFeatureAppItem(), new AmpResponseCallback<List<HomeDisplayItemInfo>>() {
            @Override
            public void onNextDo(List<HomeDisplayItemInfo> result) {
                // The response can arrive after onDestroyView has unbound the views, which leaves
                // rightIcon null; in that case the items are not stored either.
                if (rightIcon != null) {
                    mDisplayItems = SystemManager.getInstance().getDisplayItems(result);
                    rightIcon.setVisibility(View.VISIBLE);
                    rightIcon.setClickable(true);
                    // With exactly one item the icon becomes a scan shortcut that onClick opens
                    // directly; with any other count a menu screen is opened instead.
                    if (mDisplayItems.size() == 1) {
                        rightIcon.setImageResource(R.drawable.scan_icon);
                    } else {
                        rightIcon.setImageResource(R.drawable.action_more);
                    }
                }
            }
        });
    }


    /**
     * Delivered on the main thread, so the showTaoList that follows can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHomeTao(RefreshHomeTaoEvent event) {
        presenter.getTaoList();
    }

    /**
     * Keeps header slot 1 in step with featureAppList. It builds the five-column grid and its
     * click handler on the first non-empty list, and only notifies the adapter on later lists.
     */
    private void getHomeApp() {
        if (ListUtils.isEmpty(featureAppList)) {
            if (featureAppView != null && wrapper.headIsAdded(1)) {
                wrapper.removeHeadView(1);
                wrapper.notifyDataSetChanged();
            }
        } else {
            if (featureAppView == null) {
                featureAppView = inflater.inflate(R.layout.recommend_appservice, null);
                featureAppRecycler = featureAppView.findViewById(R.id.rv_my_app_service);
                featureAppRecycler.setNestedScrollingEnabled(false);
                featureAppRecycler.setLayoutManager(new GridLayoutManager(mActivity, 5, LinearLayoutManager.VERTICAL, false));
                featureAppAdapter = new FeatureAppAdapter(featureAppList);
                featureAppRecycler.setAdapter(featureAppAdapter);
                featureAppAdapter.setOnItemClickListener(new ItemClickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Reads the shared list at click time, so it sees the latest contents from
                        // showAppList.
                        if (featureAppList.isEmpty()) {
                            return;
                        }
                        HomeApp app = featureAppList.get(position);

                        if (app == null)
                            return;
                        ShenCeHelper.track(ShenCeEvent.CLICK_HOME.getActionName(),
                                new ClickHomeClickEventProperty("校外应用").toJsonObject());
                        // Apps flagged "YES" need authentication. A true result from the check
                        // stops the launch, and the click event is still recorded.
                        if (TextUtils.equals(app.getNeedAuthentication(), "YES")) {
                            if (LoginV6Helper.checkAuthOnTopActivity()) {
                                return;
                            }
                        }

                        AppDto appDto = app.getAppDto();
                        if (appDto != null) {
                            ShenCeHelper.track(ShenCeEvent.OUTSIDE_APP.getActionName(),
                                    new OutsideAppClickEventProperty(appDto.getWid(),
                                            appDto.getName()).toJsonObject());
                            H5LinkHandler.openLink(mActivity, appDto.getAppUrl());
                        }
                    }
                });
            } else {
                featureAppAdapter.notifyDataSetChanged();
            }
            // Re-adds the grid if an earlier empty list removed it.
            if (!wrapper.headIsAdded(1)) {
                wrapper.addHeaderView(featureAppView, 1);
                wrapper.notifyDataSetChanged();
            }

        }
    }

    /**
     * Adapter positions count the headers, so the header count is subtracted to get the row index.
     * Example: with 3 headers a tap at position 5 opens row 2, and taps on headers fall below 0
     * and are ignored.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        position = position - wrapper.getHeadersCount();
        if (position < 0 || position >= freshItemList.size()) {
            return;
        }
        FreshItem freshItem = freshItemList.get(position);
        if (freshItem != null) {
            if (freshItem.reference != null) {
                ShenCeHelper.track(ShenCeEvent.CLICK_HOME.getActionName(),
                        new ClickHomeClickEventProperty("资讯").toJsonObject());
                ArticleNavigator.openArticle(mActivity, freshItem.freshId);
                // The read count and redraw happen only when markRead returns true. That keeps
                // repeat taps from incrementing readNum again, assuming true marks a first read.
                if (ReadStatusStore.markRead(freshItem.freshId, true)) {
                    freshItem.readNum++;
                    adapter.notifyItemChanged(position);
                    wrapper.notifyDataSetChanged();
                }

            } else if (freshItem.getTopicBean() != null) {
                ArticleNavigator.openTopic(mActivity, freshItem.getTopicBean().getId(), freshItem.getTopicBean().getPosterId());
            }

        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * Dispatches on the view id for the two views registered in initView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tenant_title:
                // Stores the flag before anything else, so inflateMultiVersion never shows the
                // notice again, whichever branch runs next.
                SPCacheUtil.putBoolean("app_transfer_anim_is_showed", true);
                firstRewardNoticeIv.setVisibility(View.GONE);
                ShenCeHelper.track(ShenCeEvent.CLICK_SCHOOL.getActionName(),
                        new ClickSchoolEventProperty("首页").toJsonObject());
                // Users who have not entered a school get the apply dialog. Others open
                // MyUniversity only when the auth check returns false.
                if (!SystemManager.getInstance().isEnter()) {
                    DialogUtils.showApplyDialog(ActivityStack.getTopActivity());
                } else {
                    if (!LoginV6Helper.checkAuthOnTopActivity()) {
                        Intent intent = new Intent(mActivity, MyUniversity.class);
                        mActivity.startActivity(intent);
                    }
                }
                break;
            case R.id.right_icon:
                // Tapping before the menu response arrives shows a wait toast and asks again,
                // rather than opening an empty menu.
                if (mDisplayItems == null) {
                    ToastUtils.showToast("获取菜单配置，请稍后...");
                    getDisplayItems();
                } else {
                    // A single item runs directly. More than one item is passed as a parcelable
                    // list to MenuPopActivity, started from the current foreground activity.
                    if (mDisplayItems.size() == 1) {
                        MenuPopActivity.handleItemClick(getNotNullActivity(),
                                mDisplayItems.get(0).name, mDisplayItems.get(0).openUrl);
                    } else {
                        BaseActivity activity = BaseActivity.getForegroundActivity();
                        Intent intent = new Intent(activity, MenuPopActivity.class);
                        intent.putParcelableArrayListExtra("HomeDisplayItemInfo",
                                mDisplayItems);
                        activity.startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds the fields to the view the base class inflated, before onViewCreated uses any of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unbinding clears the bound fields, which is why getDisplayItems checks rightIcon for null.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

}
