/*
 * Fragment that lists the app services a user can open: a guest grid when logged out, and when
 * logged in a drag-sortable favourites grid above one grid per category, plus an in-memory search
 * panel and, in one variant, a poster banner. onViewCreated first shows cached data and then asks
 * AppServicePresenter for fresh data; the presenter answers through the AppServiceContract.View
 * callbacks below. For a logged-in user outside the TodayCampus variant, the calls chain:
 * favourites, then categories, then recommended apps, and only the last callback renders and
 * caches everything. myFavAppServiceList, mAppGroupByCategoryList, isAppEditing, isRefreshing and
 * innerAppUrl are shared by the view callbacks, the click handlers and the search watcher.
 */
package com.belnevia.wisedu.plus.ui.appservice;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.BrowsePageActivity;
import com.belnevia.wisedu.campus.activity.IdsLoginActivity;
import com.belnevia.wisedu.campus.application.ApplicationOpenHelper;
import com.belnevia.wisedu.campus.config.PageHelper;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ClickSchoolEventProperty;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeEvent;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeHelper;
import com.belnevia.wisedu.campus.mvp.model.bean.AppGroupByCategory;
import com.belnevia.wisedu.campus.mvp.model.bean.AppService;
import com.belnevia.wisedu.campus.mvp.model.bean.Poster;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.ui.appservice.adapter.AppDragAdapter;
import com.belnevia.wisedu.plus.ui.appservice.adapter.AppGridViewAdapter;
import com.belnevia.wisedu.plus.utils.BannerImageLoader;
import com.belnevia.wisedu.plus.utils.LoginV5Helper;
import com.belnevia.wisedu.widget.IconCenterEditText;
import com.belnevia.wisedu.widget.draggridview.view.DragCallback;
import com.belnevia.wisedu.widget.draggridview.view.DragGridView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppServicePresenter;
import unnamed.DialogUtils;
import unnamed.H5LinkHandler;
import unnamed.ImageOptions;
import unnamed.LoginV6Helper;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import unnamed.RongCloudLogger;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Handles clicks for the login button, both edit labels and the add-service row, and receives the
 * presenter's results.
 */
public class AppServiceFragment extends MvpFragment implements View.OnClickListener, AppServiceContract.View {
    /**
     * Argument key read by initViews; when true, the title bar gets a close button that finishes
     * the host activity.
     */
    public final static String IS_SINGLE_PAGE = "is_single_page";
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.et_search)
    IconCenterEditText etSearch;
    @BindView(R.id.tv_search_cancel)
    TextView tvSearchCancel;
    @BindView(R.id.ll_service_category_container)
    LinearLayout llServiceCategoryContainer;
    @BindView(R.id.ll_empty_search)
    LinearLayout llEmptySearch;
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.ll_no_app)
    LinearLayout llNoApp;
    @BindView(R.id.tv_guest_service)
    TextView tvGuestService;
    @BindView(R.id.guest_grid_view)
    GridView guestGridView;
    @BindView(R.id.tv_app_edit)
    TextView tvAppEdit;
    @BindView(R.id.my_service_app_edit)
    TextView myServiceAppEdit;
    @BindView(R.id.tv_my_service)
    TextView tvMyService;
    @BindView(R.id.tv_click_to_add_app)
    TextView tvClickToAddApp;
    @BindView(R.id.my_app_drag_grid_view)
    DragGridView favAppDragGridView;
    @BindView(R.id.ll_no_login)
    LinearLayout llNoLogin;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.tv_no_app_trying)
    TextView tvNoAppTrying;
    @BindView(R.id.tv_no_app_coming_soon)
    TextView tvNoAppComingSoon;
    @BindView(R.id.tv_no_app_auth)
    TextView tvNoAppAuth;
    @BindView(R.id.ll_service_add)
    LinearLayout llServiceAdd;
    @BindView(R.id.ll_search_container)
    LinearLayout llSearchContainer;
    @BindView(R.id.ll_search_category_container)
    LinearLayout llSearchCategoryContainer;
    @BindView(R.id.ll_search_show)
    LinearLayout llSearchShow;
    /**
     * Group id that, like "1012", is put in noEditingAdapterGroupIds so its category grid is never
     * switched into editing mode.
     */
    private final String RECENT_USE_SERVICE_LIST = "RecentUseServiceList";
    private AppServicePresenter presenter;
    private AppGridViewAdapter guestAppAdapter;
    private AppDragAdapter favAppDragAdapter;

    /**
     * True while the favourites and category grids show their edit controls; toggled in onClick
     * and reset in showRecommendAppServiceList.
     */
    private boolean isAppEditing = false;
    /**
     * Set by the drag callback when a drag starts, and cleared at drag end or by the next item
     * click.
     */
    private boolean isDragging = false;
    /**
     * App-id string from the last reorder; held until the drag ends, then saved through the
     * presenter and set back to null.
     */
    private String mAppIds;
    /**
     * Favourites shown in the drag grid; filled from the cache, then from the presenter, and
     * searched by the text watcher.
     */
    private List<AppService> myFavAppServiceList = new ArrayList<>();
    /**
     * Result groups for the current search text, rebuilt on every text change.
     */
    private List<AppGroupByCategory> mSearchAppGroupByCategoryList = new ArrayList<>();
    /**
     * Category groups shown below the favourites; also the source for search and for
     * updateFromLocalGroup.
     */
    private List<AppGroupByCategory> mAppGroupByCategoryList = new ArrayList<>();
    /**
     * Adapters of the category grids now on screen; rebuilt by showAppGroupByCategory so edit
     * toggling reaches only current grids.
     */
    private List<AppGridViewAdapter> mAppGridViewAdapterList = new ArrayList<>();
    /**
     * True from a pull-to-refresh until showRecommendAppServiceList; while set, the edit toggle in
     * onClick is ignored.
     */
    private boolean isRefreshing;
    /**
     * Group ids whose adapters are skipped when editing state is pushed to category grids;
     * assigned in initData.
     */
    private List<String> noEditingAdapterGroupIds;
    /**
     * URL opened by the add-service row; set only when showServiceDisplay gets a non-empty result.
     */
    private String innerAppUrl;

    public static AppServiceFragment newInstance(boolean isSinglePage) {
        AppServiceFragment fragment = new AppServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SINGLE_PAGE, isSinglePage);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as newInstance(false).
     */
    public static AppServiceFragment newInstance() {
        AppServiceFragment fragment = new AppServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_SINGLE_PAGE, false);
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean isAppEditing() {
        return isAppEditing;
    }

    /**
     * Must run before initData, which returns early while presenter is null; it also hands the
     * presenter to the base class as mBasePresenter.
     */
    @Override
    public void inject() {
        presenter = new AppServicePresenter(this);
        mBasePresenter = presenter;
    }

    /**
     * The order matters: initListeners creates the guest and favourite adapters that initFromCache
     * fills, so cached data can be shown before initData starts the network calls.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initListeners();
        initFromCache();
        initData();
        // In the Cpdaily campus variant the title bar and search entry are hidden, the in-list
        // edit label is shown instead, and the banner posters are requested.
        if (SystemManager.getInstance().isCpdailyCampusVersion()) {
            rlTitleBar.setVisibility(View.GONE);
            myServiceAppEdit.setVisibility(View.VISIBLE);
            presenter.getServiceBannerPoster();
            llSearchShow.setVisibility(View.GONE);
        } else {
            llSearchShow.setVisibility(View.VISIBLE);
            rlTitleBar.setVisibility(View.VISIBLE);
            myServiceAppEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the search entry everywhere except the Cpdaily campus variant; called whenever
     * containers are shown or hidden so the entry follows the same rule as onViewCreated.
     */
    private void setSearchVisible() {
        if (SystemManager.getInstance().isCpdailyCampusVersion()) {
            llSearchShow.setVisibility(View.GONE);
        } else {
            llSearchShow.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        // Single-page mode resizes the title bar to 48dp with a 24dp top margin, centres the title
        // and adds a close button; the cast assumes the title bar's parent is a LinearLayout.
        if (getArguments() != null && getArguments().getBoolean(IS_SINGLE_PAGE, false)) {
            rlTitleBar.getLayoutParams().height = UIUtils.dip2px(48);
            ((LinearLayout.LayoutParams) rlTitleBar.getLayoutParams()).topMargin = UIUtils.dip2px(24);
            TextView tvTitle = rlTitleBar.findViewById(R.id.tv_title_name);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            tvTitle.setTextSize(18);
            tvTitle.setTypeface(Typeface.DEFAULT);
            ImageView ivClose = rlTitleBar.findViewById(R.id.iv_title_close);
            ivClose.setVisibility(View.VISIBLE);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        } else {
            TextView tvTitle = rlTitleBar.findViewById(R.id.tv_title_name);
            tvTitle.getPaint().setFakeBoldText(true);
        }
        // The header edit label starts hidden and is shown only once there is app data to edit.
        tvAppEdit.setVisibility(View.GONE);
        // Pull-to-refresh only, with no load-more or over-scroll; a refresh sets isRefreshing and
        // reruns initData.
        refresh.setOverScrollBottomShow(false);
        refresh.setEnableOverScroll(false);
        refresh.setEnableRefresh(true);
        refresh.setEnableLoadmore(false);
        refresh.setAutoLoadMore(false);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                isRefreshing = true;
                initData();
            }
        });
    }

    private void initListeners() {
        btnLogin.setOnClickListener(this);
        tvAppEdit.setOnClickListener(this);
        myServiceAppEdit.setOnClickListener(this);
        llServiceAdd.setOnClickListener(this);
        guestAppAdapter = new AppGridViewAdapter(getActivity(), this);
        guestGridView.setAdapter(guestAppAdapter);
        favAppDragAdapter = new AppDragAdapter(getActivity(), this);
        favAppDragGridView.setAdapter(favAppDragAdapter);
        // Cancelling a favourite goes through the presenter, which answers with
        // cancelFavoriteSuccess; a reorder only records the id string, which the drag end
        // persists.
        favAppDragAdapter.setDragAdapterListener(new AppDragAdapter.DragAdapterListener() {
            @Override
            public void onCancelFavourite(AppDragAdapter adapter, AppService appService) {
                presenter.cancelFavoriteAppService(adapter, appService);
            }

            @Override
            public void onReorder(String appIds) {
                RongCloudLogger.debug(TAG, "onReorder=" + appIds);
                mAppIds = appIds;
            }
        });
        // A reorder is saved once per drag, at its end, and only if onReorder recorded ids;
        // clearing mAppIds afterwards stops a later drag with no reorder from saving again.
        favAppDragGridView.setDragCallback(new DragCallback() {
            @Override
            public void startDrag(int position) {
                isDragging = true;
            }

            @Override
            public void endDrag(int position) {
                isDragging = false;
                RongCloudLogger.debug(TAG, "endDrag");
                if (!TextUtils.isEmpty(mAppIds)) {
                    presenter.saveFavAppPosition(favAppDragAdapter.getList(), mAppIds);
                    mAppIds = null;
                }
            }
        });
        // Three cases in order: a click that comes while isDragging is set and no delete view
        // shows only clears the flag, so it opens nothing; with the delete view shown the position
        // is handed to the grid; otherwise the app opens only outside editing mode, so in editing
        // mode without a delete view the click does nothing.
        favAppDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isDragging && !favAppDragGridView.isDeleteViewVisible()) {
                    isDragging = false;
                } else if (favAppDragGridView.isDeleteViewVisible()) {
                    favAppDragGridView.clicked(position);
                } else if (!isAppEditing) {
                    ApplicationOpenHelper.verifyThenOpenApp(favAppDragAdapter.getList().get(position), getActivity());
                }
            }
        });
        // Any long press starts a drag; returning false leaves the event unconsumed.
        favAppDragGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                favAppDragGridView.startDrag(position);
                return false;
            }
        });
        // Opening search hides the header edit label, shows the search panel and raises the
        // keyboard; performSearchShow does the same from outside.
        llSearchShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAppEdit.setVisibility(View.GONE);
                llSearchContainer.setVisibility(View.VISIBLE);
                showKeyboard(etSearch);
            }
        });
        // Cancel restores the edit label, hides the panel and clears the text, which runs the
        // watcher's empty-text branch and empties the results.
        tvSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvAppEdit.setVisibility(View.VISIBLE);
                llSearchContainer.setVisibility(View.GONE);
                etSearch.setText("");
                hideKeyboard();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Matching is a case-sensitive substring test on each app name against the trimmed
            // text. Favourites form the first result group, then one group per category with at
            // least one hit, so an app that is both a favourite and in a category appears twice.
            // Example: "Lib" with favourites [Library, Mail] and a category holding [Library]
            // gives two groups, each holding Library.
            @Override
            public void afterTextChanged(Editable s) {
                String search = s.toString().trim();
                // Blank or all-space text clears the results and hides the empty-result hint
                // instead of searching.
                if (TextUtils.isEmpty(search)) {
                    llEmptySearch.setVisibility(View.GONE);
                    llSearchCategoryContainer.removeAllViews();
                    return;
                }
                mSearchAppGroupByCategoryList.clear();
                if (myFavAppServiceList != null && myFavAppServiceList.size() > 0) {
                    List<AppService> myService = new ArrayList<>();
                    for (AppService favService : myFavAppServiceList) {
                        if (favService.getName().contains(search)) {
                            myService.add(favService);
                        }
                    }
                    if (myService.size() > 0) {
                        mSearchAppGroupByCategoryList.add(new AppGroupByCategory("我的服务", myService));
                    }
                }

                if (mAppGroupByCategoryList != null && mAppGroupByCategoryList.size() > 0) {
                    for (AppGroupByCategory appGroupByCategory : mAppGroupByCategoryList) {
                        if (appGroupByCategory.getApps() == null) continue;
                        List<AppService> appServices = new ArrayList<>();
                        for (AppService appService : appGroupByCategory.getApps()) {
                            if (appService.getName().contains(search)) {
                                appServices.add(appService);
                            }
                        }
                        if (appServices.size() > 0) {
                            mSearchAppGroupByCategoryList.add(new AppGroupByCategory(appGroupByCategory.getCategoryName(), appServices));
                        }
                    }
                }
                showSearchAppGroupByCategory(mSearchAppGroupByCategoryList, search);
            }
        });
    }

    /**
     * Public entry to the same search state the search row's click opens.
     */
    public void performSearchShow() {
        tvAppEdit.setVisibility(View.GONE);
        llSearchContainer.setVisibility(View.VISIBLE);
        showKeyboard(etSearch);
    }

    /**
     * The cached lists replace the fields, so search and editing work on them before fresh data
     * arrives. A logged-in user with no cached favourites and no cached categories sees the no-app
     * view; otherwise both are drawn and the progress is closed at once.
     */
    private void initFromCache() {
        if (SystemManager.getInstance().isLogin()) {
            myFavAppServiceList = presenter.getCachedFavAppService();
            mAppGroupByCategoryList = presenter.getCachedGroupByCategory();
            if (myFavAppServiceList.isEmpty() && mAppGroupByCategoryList.isEmpty()) {
                llNoApp.setVisibility(View.VISIBLE);
                llContainer.setVisibility(View.GONE);
                setSearchVisible();
            } else {
                setFavAppServiceListAndNotify(myFavAppServiceList);
                showAppGroupByCategory(mAppGroupByCategoryList);
                if (!SystemManager.getInstance().isTodayCampus()) {
                    tvAppEdit.setVisibility(View.VISIBLE);
                }
                closeWaveProgress();
            }
        } else {
            // Logged-out users get the cached guest list; if it is empty the main container stays
            // hidden until showGuestAppServiceList runs.
            List<AppService> appServices = presenter.getCachedGuestAppService();
            if (appServices.size() > 0) {
                initGuestAppServiceList(appServices);
            } else {
                llContainer.setVisibility(View.GONE);
                setSearchVisible();
            }
        }
    }

    /**
     * Reruns the whole load: it is called from onViewCreated and on each pull-to-refresh, and sets
     * the edit labels and section visibility for the login state before the presenter answers.
     */
    public void initData() {
        if (presenter == null) {
            return;
        }
        noEditingAdapterGroupIds = Arrays.asList("1012", RECENT_USE_SERVICE_LIST);
        LoginV6Helper.validate();
        presenter.getServiceDisplay();
        // Closes the progress after 5000 ms even if no presenter callback has done so.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeWaveProgress();
            }
        }, 5000);
        if (SystemManager.getInstance().isLogin()) {
            tvAppEdit.setText("编辑");
            llNoLogin.setVisibility(View.GONE);
            tvGuestService.setVisibility(View.GONE);
            guestGridView.setVisibility(View.GONE);
            tvMyService.setVisibility(View.VISIBLE);
            // The TodayCampus variant uses the guest grid in place of favourites and editing, and
            // requests the category list with true; the non-TodayCampus path starts the
            // favourites, categories, recommendations chain.
            if (SystemManager.getInstance().isTodayCampus()) {
                guestGridView.setVisibility(View.VISIBLE);
                tvMyService.setVisibility(View.GONE);
                llNoApp.setVisibility(View.GONE);
                tvAppEdit.setVisibility(View.GONE);
                tvClickToAddApp.setVisibility(View.GONE);
                favAppDragGridView.setVisibility(View.GONE);
                llServiceCategoryContainer.setVisibility(View.GONE);
                presenter.getAppGroupByCategoryList(true);
            } else {
                presenter.getFavouriteAppServiceList();
            }
        } else {
            // Logged out: only the login prompt and the guest grid are shown, and the guest list
            // is requested.
            llNoLogin.setVisibility(View.VISIBLE);
            llNoApp.setVisibility(View.GONE);
            tvGuestService.setVisibility(View.VISIBLE);
            guestGridView.setVisibility(View.VISIBLE);
            tvAppEdit.setVisibility(View.GONE);
            tvClickToAddApp.setVisibility(View.GONE);
            favAppDragGridView.setVisibility(View.GONE);
            tvMyService.setVisibility(View.GONE);
            llServiceCategoryContainer.setVisibility(View.GONE);
            presenter.getGuestAppServiceList();
        }
    }

    /**
     * Keeps the no-app view hidden whenever the fragment returns while logged out.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!SystemManager.getInstance().isLogin()) {
            llNoApp.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                PageHelper.openLoginPage();
                break;
            // Both edit labels share one handler. A logged-out user is sent to login. With campus
            // status 1 the click toggles editing, unless a refresh is running. Status 2 and 3 show
            // dialogs whose confirm button rechecks the login, and with status 2 also opens the ID
            // login page when tenant info exists. Any other status does nothing.
            case R.id.tv_app_edit:
            case R.id.my_service_app_edit:
                ShenCeHelper.track(ShenCeEvent.CLICK_SCHOOL.getActionName(), new ClickSchoolEventProperty("编辑服务").toJsonObject());
                if (!SystemManager.getInstance().isLogin()) {
                    PageHelper.openLoginPage();
                    return;
                }
                int campusStatus = LoginV5Helper.getCampusStatus();
                if (campusStatus == 1) {
                    // Entering editing disables pull-to-refresh and hides the add-service row;
                    // leaving restores refresh and shows the row again only when innerAppUrl is
                    // set.
                    if (!isRefreshing) {
                        if (isAppEditing) {
                            isAppEditing = false;
                            showEditingView(false);
                            tvAppEdit.setText("编辑");
                            myServiceAppEdit.setText("编辑");
                            refresh.setEnableRefresh(true);
                            if (!TextUtils.isEmpty(innerAppUrl)){
                                llServiceAdd.setVisibility(View.VISIBLE);
                            }
                        } else {
                            isAppEditing = true;
                            showEditingView(true);
                            tvAppEdit.setText("完成");
                            myServiceAppEdit.setText("完成");
                            refresh.setEnableRefresh(false);
                            llServiceAdd.setVisibility(View.GONE);
                        }
                    }
                } else if (campusStatus == 2) {
                    DialogUtils.showIKnowDialog(getActivity(), "身份失效", "校内身份已失效，请重新验证",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginV6Helper.validate();
                                    if (SystemManager.getInstance().getTenantInfo() != null) {
                                        getActivity().startActivity(new Intent(getActivity(),
                                                IdsLoginActivity.class).putExtra("hide_register", true));
                                    }
                                }
                            }).show();
                } else if (campusStatus == 3) {
                    DialogUtils.showIKnowDialog(getActivity(), "查看失败", "校内平台服务器故障，请稍后再试",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginV6Helper.validate();
                                }
                            }).show();
                }
                break;
            case R.id.ll_service_add:
                // Opens the URL from showServiceDisplay; ignored while none is known.
                if (!TextUtils.isEmpty(innerAppUrl)) {
                    BrowsePageActivity.open("", innerAppUrl, false, "", false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the container and the guest grid with the given list; the section title is set only
     * outside the TodayCampus variant.
     */
    private void initGuestAppServiceList(List<AppService> appServices) {
        llContainer.setVisibility(View.VISIBLE);
        setSearchVisible();
        if (!SystemManager.getInstance().isTodayCampus()) {
            tvGuestService.setVisibility(View.VISIBLE);
            tvGuestService.setText("游客服务 ");
        }
        guestGridView.setVisibility(View.VISIBLE);
        guestAppAdapter.setListInfo(appServices);
    }

    /**
     * An empty or null list shows the tap-to-add hint, hides the grid and gives the adapter a new
     * empty ArrayList in place of the null or empty one. In the TodayCampus variant the favourites
     * views are only hidden and the adapter is left untouched.
     */
    public void setFavAppServiceListAndNotify(List<AppService> appServices) {
        if (SystemManager.getInstance().isTodayCampus()) {
            tvAppEdit.setVisibility(View.GONE);
            tvClickToAddApp.setVisibility(View.GONE);
            favAppDragGridView.setVisibility(View.GONE);
        } else {
            if (appServices == null || appServices.isEmpty()) {
                tvClickToAddApp.setVisibility(View.VISIBLE);
                favAppDragGridView.setVisibility(View.GONE);
                favAppDragAdapter.setListInfo(new ArrayList<AppService>());
            } else {
                tvClickToAddApp.setVisibility(View.GONE);
                favAppDragGridView.setVisibility(View.VISIBLE);
                favAppDragAdapter.setListInfo(appServices);
            }
            tvMyService.setText("我的服务 ");
        }
    }

    /**
     * A null list leaves the screen as it is. Otherwise every category grid is rebuilt from a copy
     * of the list, categories with no apps are skipped, and each adapter gets its group id so
     * showEditingView can skip the ids in noEditingAdapterGroupIds. Favouriting from a grid goes
     * to the presenter, which answers with favoriteSuccess.
     */
    public void showAppGroupByCategory(List<AppGroupByCategory> appGroupByCategoryList) {
        if (appGroupByCategoryList != null) {
            List<AppGroupByCategory> originAppGroupByCategoryList = new ArrayList<>(appGroupByCategoryList);
            llServiceCategoryContainer.setVisibility(View.VISIBLE);
            llServiceCategoryContainer.removeAllViews();
            mAppGridViewAdapterList.clear();
            for (AppGroupByCategory appGroupByCategory : originAppGroupByCategoryList) {
                if (appGroupByCategory.getApps() == null || appGroupByCategory.getApps().isEmpty()) {
                    continue;
                }
                View layoutView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.app_service_cateroty, null);
                TextView textViewLabel = layoutView.findViewById(R.id.serviceLabel);
                GridView appGridView = layoutView.findViewById(R.id.serviceLabelAppGridView);
                AppGridViewAdapter appGridViewAdapter = new AppGridViewAdapter(getActivity(), this);
                appGridViewAdapter.setOnStoreAppListener(new AppGridViewAdapter.OnStoreAppListener() {
                    @Override
                    public void onFavourite(AppGridViewAdapter adapter, AppService appService) {
                        presenter.favoriteAppService(adapter, appService);
                    }
                });
                appGridView.setAdapter(appGridViewAdapter);
                textViewLabel.setText(appGroupByCategory.getCategoryName());
                appGridViewAdapter.setListInfo(appGroupByCategory.getApps());
                appGridViewAdapter.setGroupId(appGroupByCategory.getCategoryId());
                llServiceCategoryContainer.addView(layoutView);
                mAppGridViewAdapterList.add(appGridViewAdapter);
            }
        }
    }

    /**
     * Search grids are not added to mAppGridViewAdapterList and get no favourite listener or group
     * id, so the edit toggle and favourite changes never reach them; the search text is passed to
     * each adapter with its list.
     */
    public void showSearchAppGroupByCategory(List<AppGroupByCategory> appGroupByCategoryList, String search) {
        llSearchCategoryContainer.removeAllViews();
        if (appGroupByCategoryList == null || appGroupByCategoryList.isEmpty())  {
            llEmptySearch.setVisibility(View.VISIBLE);
            return;
        } else {
            llEmptySearch.setVisibility(View.GONE);
        }

        for (AppGroupByCategory appGroupByCategory : appGroupByCategoryList) {
            if (appGroupByCategory.getApps() == null || appGroupByCategory.getApps().isEmpty()) {
                continue;
            }
            View layoutView = LayoutInflater.from(UIUtils.getContext()).inflate(R.layout.app_service_cateroty, null);
            TextView textViewLabel = layoutView.findViewById(R.id.serviceLabel);
            GridView appGridView = layoutView.findViewById(R.id.serviceLabelAppGridView);
            AppGridViewAdapter appGridViewAdapter = new AppGridViewAdapter(getActivity(), this);
            appGridView.setAdapter(appGridViewAdapter);
            textViewLabel.setText(appGroupByCategory.getCategoryName());
            appGridViewAdapter.setListInfo(appGroupByCategory.getApps(), search);
            llSearchCategoryContainer.addView(layoutView);
        }
    }

    /**
     * Each category adapter gets the current favourites list along with the flag, except the
     * groups in noEditingAdapterGroupIds, which relies on initData having assigned that list.
     */
    private void showEditingView(boolean isAppEditing) {
        favAppDragAdapter.showEditingView(isAppEditing);
        for (AppGridViewAdapter adapter : mAppGridViewAdapterList) {
            if (!noEditingAdapterGroupIds.contains(adapter.getGroupId())) {
                adapter.showEditingView(isAppEditing, favAppDragAdapter.getList());
            }
        }
    }

    /**
     * recommendAppIds holds the recommended app ids collected by the caller.
     */
    private void checkIsRecommendApp(Set<String> recommendAppIds, List<AppService> favAppServices, List<AppGroupByCategory> groupByCategories) {
        // Only sets flags, never clears them. After updateFromLocalGroup a favourite can be the
        // same object as a category entry, so one flag can show in both grids.
        if (favAppServices != null && !favAppServices.isEmpty()) {
            for (AppService favAppService : favAppServices) {
                if (recommendAppIds.contains(favAppService.appId)) {
                    favAppService.isRecommendAppFlag = true;
                }
            }
        }
        if (groupByCategories != null && !groupByCategories.isEmpty()) {
            for (AppGroupByCategory appGroupByCategory : groupByCategories) {
                List<AppService> serviceList = appGroupByCategory.getApps();
                if (serviceList != null && !serviceList.isEmpty()) {
                    for (AppService appService : serviceList) {
                        if (recommendAppIds.contains(appService.appId)) {
                            appService.isRecommendAppFlag = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void showServiceDisplay(String result) {
        if (!TextUtils.isEmpty(result)) {
            this.innerAppUrl = result;
            llServiceAdd.setVisibility(View.VISIBLE);
        } else {
            llServiceAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public void showServiceBanner(@Nullable final List<Poster> posters) {
        if (posters == null || posters.isEmpty()) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        List<String> titles = new ArrayList<>();
        for (Poster poster : posters) {
            titles.add(poster.getAdName());
        }
        BannerViewPager bannerViewPager = banner.findViewById(R.id.bannerViewPager);
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) bannerViewPager.getLayoutParams();
        ImageOptions imageOptions = new ImageOptions().apply()
                .transform(new RoundedCorners(12));
        //设置banner样式
        banner.setBannerStyle(BannerConfig.NUM_INDICATOR_TITLE)
                //设置图片加载器
                .setImageLoader(new BannerImageLoader(imageOptions))
                //设置图片集合
                .setImages(posters)
                .setBannerTitles(titles)
                .setDelayTime(3000)
                .isAutoPlay(true)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        ShenCeHelper.track(ShenCeEvent.CLICK_SCHOOL.getActionName(), new ClickSchoolEventProperty("banner").toJsonObject());
                        Poster poster = posters.get(position);
                        if (poster != null) {
                            H5LinkHandler.openLink(getActivity(), poster.getLinkUrl(), poster.getDescr(), "");
                        }
                    }
                })
                //banner设置方法全部调用完毕时最后调用
                .start();
    }

    @Override
    public void showGuestAppServiceList(List<AppService> appServices) {
        closeWaveProgress();
        refresh.finishRefreshing();
        if (appServices == null || appServices.isEmpty()) {
            llContainer.setVisibility(View.GONE);
            setSearchVisible();
            if (SystemManager.getInstance().isTodayCampus()) {
                llNoApp.setVisibility(View.VISIBLE);
            }
        } else {
            initGuestAppServiceList(appServices);
            presenter.cacheGuestAppService(appServices);
        }
    }

    @Override
    public void favoriteSuccess(AppGridViewAdapter adapter, AppService appService) {
        if (!favAppDragAdapter.getList().contains(appService)) {
            favAppDragAdapter.getList().add(appService);
        }
        setFavAppServiceListAndNotify(favAppDragAdapter.getList());
        if (adapter != null) {
            for (AppGridViewAdapter appGridViewAdapter : mAppGridViewAdapterList) {
                if (!noEditingAdapterGroupIds.contains(appGridViewAdapter.getGroupId())) {
                    appGridViewAdapter.showEditingView(isAppEditing, favAppDragAdapter.getList());
                }
            }
        }
        presenter.cacheFavAppService(favAppDragAdapter.getList());
    }

    @Override
    public void cancelFavoriteSuccess(AppDragAdapter adapter, AppService appService) {
        favAppDragAdapter.getList().remove(appService);
        setFavAppServiceListAndNotify(favAppDragAdapter.getList());
        adapter.notifyDataSetChanged();
        for (AppGridViewAdapter appGridViewAdapter : mAppGridViewAdapterList) {
            if (!noEditingAdapterGroupIds.contains(appGridViewAdapter.getGroupId())) {
                appGridViewAdapter.showEditingView(isAppEditing, favAppDragAdapter.getList());
            }
        }
        // update cache
        presenter.cacheFavAppService(favAppDragAdapter.getList());
    }

    /**
     * A null list counts as zero, and so does a category whose apps list is null.
     */
    private int getAppCountInCategory(List<AppGroupByCategory> groupByCategoryList) {
        // Example: categories with 3 apps, a null apps list and 2 apps give 3 + 0 + 2 = 5.
        int count = 0;
        if (groupByCategoryList == null) return 0;
        for (AppGroupByCategory category : groupByCategoryList) {
            if (category.getApps() == null) continue;
            count += category.getApps().size();
        }
        return count;
    }

    @Override
    public void showFavouriteAppServiceList(List<AppService> favAppServices) {
        myFavAppServiceList = favAppServices;
        presenter.getAppGroupByCategoryList(false);
    }

    @Override
    public void showAppGroupByCategoryList(List<AppGroupByCategory> appGroupByCategories) {
        mAppGroupByCategoryList = appGroupByCategories;
        updateFromLocalGroup();
        presenter.getRecommendAppServiceList();
    }

    /**
     * The size is read once and each matched entry is replaced in place with set, so the size
     * never changes. Favourites with no match keep their own object.
     */
    public void updateFromLocalGroup() {
        int len = myFavAppServiceList.size();
        for (int i = 0; i < len; i++) {
            AppService favService = myFavAppServiceList.get(i);
            AppService appService = getAppServiceFromGroupList(favService.getAppId());
            if (appService != null) {
                myFavAppServiceList.set(i, appService);
            }
        }
    }

    @Nullable
    private AppService getAppServiceFromGroupList(String appId) {
        for (AppGroupByCategory category : mAppGroupByCategoryList) {
            if (category.getApps() == null) continue;
            for (AppService appService : category.getApps()) {
                if (appId.equalsIgnoreCase(appService.getAppId())) {
                    return appService;
                }
            }
        }
        return null;
    }

    @Override
    public void showRecommendAppServiceList(List<AppService> appServices) {
        closeWaveProgress();
        refresh.finishRefreshing();
        presenter.cacheRecommendAppService(appServices);
        isRefreshing = false;
        if (isAppEditing) {
            isAppEditing = false;
            showEditingView(false);
            tvAppEdit.setText("编辑");
            myServiceAppEdit.setText("编辑");
            refresh.setEnableRefresh(true);
            if (!TextUtils.isEmpty(innerAppUrl)){
                llServiceAdd.setVisibility(View.VISIBLE);
            }
        }
        // 首次登录
        if (SystemManager.getInstance().isServiceFirstLogin(true)
                && (myFavAppServiceList == null || myFavAppServiceList.isEmpty())
                && !SystemManager.getInstance().isTodayCampus()) {
            // On first login with no favourites, outside TodayCampus, the recommended apps become
            // the favourites and each is favourited through the presenter with a null adapter.
            myFavAppServiceList = appServices;
            for (AppService appService : appServices) {
                presenter.favoriteAppService(null, appService);
            }
        }
        // The no-app view shows only when there are no favourites and the categories hold no apps,
        // counting a null list, an empty list and categories with only null or empty app lists
        // alike.
        if ((myFavAppServiceList == null || myFavAppServiceList.isEmpty()) &&
                (mAppGroupByCategoryList == null || mAppGroupByCategoryList.isEmpty() || getAppCountInCategory(mAppGroupByCategoryList) == 0)) {
            llNoApp.setVisibility(View.VISIBLE);
            int campusStatus = LoginV5Helper.getCampusStatus();
            // Status 1 shows only the no-services text. Any other status shows the re-auth prompt,
            // whose tap opens the ID login page for status 2 and shows a server-failure tip for
            // status 3.
            if (campusStatus == 1) {
                tvNoAppTrying.setText("暂时还没有服务哦~");
                tvNoAppComingSoon.setVisibility(View.GONE);
                tvNoAppAuth.setVisibility(View.GONE);
            } else {
                tvNoAppTrying.setText("认证失效");
                tvNoAppComingSoon.setVisibility(View.VISIBLE);
                tvNoAppComingSoon.setText("校内身份失效，重新认证才能访问服务");
                tvNoAppAuth.setVisibility(View.VISIBLE);
                tvNoAppAuth.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (campusStatus == 2) {
                            if (SystemManager.getInstance().getTenantInfo() != null) {
                                startActivity(new Intent(getActivity(),
                                        IdsLoginActivity.class).putExtra("hide_register", true));
                            }
                        } else if (campusStatus == 3) {
                            DialogUtils.showIKnowTip(getActivity(), "认证失败", "校内平台服务器故障，请稍后再试").show();
                        }
                    }
                });
            }
            llContainer.setVisibility(View.GONE);
            setSearchVisible();
            tvAppEdit.setVisibility(View.GONE);
            return;
        }
        llNoApp.setVisibility(View.GONE);
        llContainer.setVisibility(View.VISIBLE);
        setSearchVisible();
        if (!SystemManager.getInstance().isTodayCampus()) {
            tvAppEdit.setVisibility(View.VISIBLE);
        }
        // ids of the recommended apps
        Set<String> recommendAppIds = new HashSet<>();
        // Ids of the recommended apps, used to flag matching favourites and category entries; a
        // null recommendation list flags nothing.
        if (appServices != null) {
            for (AppService appService : appServices) {
                recommendAppIds.add(appService.appId);
            }
        }
        checkIsRecommendApp(recommendAppIds, myFavAppServiceList, mAppGroupByCategoryList);
        // Puts tipViewId on the second favourite, or on the first when only one exists: 3
        // favourites tag index 1, 1 favourite tags index 0.
        if (!myFavAppServiceList.isEmpty()) {
            AppService appService = myFavAppServiceList.get(myFavAppServiceList.size() >= 2 ? 1 : 0);
            appService.tipViewId = R.id.my_app_view;
        }
        // Draws the final favourites and categories and caches both, so the next initFromCache
        // starts from this state.
        setFavAppServiceListAndNotify(myFavAppServiceList);
        presenter.cacheFavAppService(myFavAppServiceList);
        showAppGroupByCategory(mAppGroupByCategoryList);
        presenter.cacheGroupByCategory(mAppGroupByCategoryList);
    }

    @Override
    public void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app_service;
    }

    @Override
    public boolean isNeedWaveProgress() {
        return true;
    }

}
