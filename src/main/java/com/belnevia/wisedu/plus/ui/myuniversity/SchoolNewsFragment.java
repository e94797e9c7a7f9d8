/*
 * Loads the tenant's news channels and shows them as tabs over a pager, with one child fragment
 * per channel. onViewCreated reads the show_title argument to show or hide the title bar, then
 * initData fetches the login user and starts the channel request. The request's callback stores
 * the list and calls initTab, which builds the parallel tabTitles and fragmentList, sets the pager
 * adapter and tab strip, and listens for page changes. Selecting a page calls initPage, which
 * refreshes that child only if it has not loaded yet. The callback is kept in a field so
 * onDestroyView can dispose it.
 */
package com.belnevia.wisedu.plus.ui.myuniversity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.model.ChannelBean;
import com.belnevia.wisedu.plus.ui.myuniversity.recommendnews.RecommendNewsFragment;
import com.belnevia.wisedu.plus.ui.myuniversity.schoolnews.CommonNewsFragment;
import com.belnevia.wisedu.plus.ui.myuniversity.yiban.YibanNewsFragment;
import com.belnevia.wisedu.plus.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.ListUtils;
import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.RequestManager;

public class SchoolNewsFragment extends MvpFragment {

    /**
     * Title of the tab that initTab prepends; initTab also picks the page type by this name, so a
     * server channel with the same name gets a RecommendNewsFragment too.
     */
    public static final String RECOMMEND = "推荐";
    /**
     * Argument key written by newInstance(boolean); the no-argument newInstance sets no arguments,
     * so showTitle keeps its default of false.
     */
    public static final String SHOW_TITLE = "show_title";
    boolean showTitle;

    /**
     * tabTitles and fragmentList are filled by index from list after the recommend entry is
     * prepended, so tab i shows page i.
     */
    String[] tabTitles;
    List<Fragment> fragmentList;
    List<ChannelBean> list;
    LoginUserInfo userInfo;
    /**
     * The channel request, disposed with the view it fills.
     */
    AmpResponseCallback<List<ChannelBean>> channelCallback;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_school_news;
    }

    @Override
    public void inject() {

    }

    @BindView(R.id.news_tab)
    SlidingTabLayout newsTab;
    @BindView(R.id.relative_tablayout)
    RelativeLayout relativeTablayout;
    @BindView(R.id.news_page)
    ViewPager newsPage;
    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @BindView(R.id.bottom_view)
    View noDataView;

    public static SchoolNewsFragment newInstance() {
        return new SchoolNewsFragment();
    }

    public static SchoolNewsFragment newInstance(boolean showTitle) {
        SchoolNewsFragment fragment = new SchoolNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_TITLE, showTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments showTitle stays false and the title bar is hidden.
        if (getArguments() != null) {
            showTitle = getArguments().getBoolean(SHOW_TITLE);
        }

        if (showTitle) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        channelCallback.dispose();
    }

    private void initData() {
        userInfo = SystemManager.getInstance().getLoginUserInfo();
        getNewsTabList();
    }


    /**
     * 消息分类
     */
    private void getNewsTabList() {
        // The callback is assigned to the field while the arguments are evaluated, so the field is
        // set before makeRequest runs.
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getTenantChannel(), channelCallback = new AmpResponseCallback<List<ChannelBean>>() {

            @Override
            public void onNextDo(List<ChannelBean> data) {
                // initTab may insert into this list, so it must accept add(0, ...).
                list = data;
                initTab();
            }
        });
    }


    private void initTab() {
        // A null or empty result hides the tab strip and pager, shows the no-data view, and sets
        // no adapter.
        if (ListUtils.isEmpty(list)) {
            relativeTablayout.setVisibility(View.GONE);
            newsPage.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            return;
        }

        // With a single channel the tab strip is hidden, but the pager still shows that one page,
        // and no recommend tab is added.
        if (list.size() == 1) {
            relativeTablayout.setVisibility(View.GONE);
        }

        // With two or more channels a nameless recommend entry without a channelId goes in front,
        // so 3 server channels become 4 tabs with recommend at index 0.
        if (list.size() >= 2) {
            ChannelBean recommendChannelBean = new ChannelBean();
            recommendChannelBean.name = RECOMMEND;
            list.add(0, recommendChannelBean);
        }

        // Both arrays are sized after the prepend, so they match the final list length.
        tabTitles = new String[list.size()];
        fragmentList = new ArrayList<>(list.size());
        for (int i = 0; i < list.size(); i++) {
            ChannelBean channelBean = list.get(i);
            // A null entry gets no title and no fragment, so fragmentList then holds fewer items
            // than tabTitles.
            if (channelBean != null) {
                tabTitles[i] = channelBean.name;
                if (TextUtils.equals(channelBean.name, RECOMMEND)) {
                    RecommendNewsFragment recommendFragment = RecommendNewsFragment.newInstance();
                    fragmentList.add(recommendFragment);
                } else if (TextUtils.equals(channelBean.name, "yb_channel_circle")) {
                    YibanNewsFragment yibanNewsFragment = YibanNewsFragment.newInstance();
                    fragmentList.add(yibanNewsFragment);
                    // Because index 0 is the recommend tab whenever there are two or more
                    // channels, this eager refresh runs only for a single-channel list.
                    if (i == 0) {
                        yibanNewsFragment.callRefresh();
                    }

                } else {
                    CommonNewsFragment commonNewsFragment = CommonNewsFragment.newInstance(channelBean.channelId, channelBean.name);
                    fragmentList.add(commonNewsFragment);
                    if (i == 0) {
                        commonNewsFragment.callRefresh();
                    }
                }
            }
        }

        // The adapter reads fragmentList directly, which is why the list is filled first; the
        // child fragment manager nests the pages inside this fragment.
        newsPage.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });

        newsPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                initPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A limit equal to the tab count keeps every page alive once created, so each child's
        // loaded state survives swiping between tabs.
        newsPage.setOffscreenPageLimit(tabTitles.length);
        // The tab strip takes its titles from tabTitles rather than from the adapter.
        newsTab.setViewPager(newsPage, tabTitles);
    }

    /**
     * 点击当前页从网络加载数据
     */
    private void initPage(int position) {
        // Returns early if the tabs were never built.
        if (ListUtils.isEmpty(fragmentList)) {
            return;
        }
        // The pager position indexes fragmentList directly, which works because the adapter serves
        // the same list.
        Fragment fragment = fragmentList.get(position);
        if (fragment != null) {
            if (fragment instanceof RecommendNewsFragment) {
                RecommendNewsFragment recommendNewsFragment = (RecommendNewsFragment) fragment;
                // Each type refreshes only when isLoaded() is false, so returning to a tab does
                // not fetch it again.
                if (!recommendNewsFragment.isLoaded()) {
                    recommendNewsFragment.callRefresh();
                }
            } else if (fragment instanceof CommonNewsFragment) {
                CommonNewsFragment commonNewsFragment = (CommonNewsFragment) fragment;
                if (!commonNewsFragment.isLoaded()) {
                    commonNewsFragment.callRefresh();
                }
            } else if (fragment instanceof YibanNewsFragment) {
                YibanNewsFragment yibanNewsFragment = (YibanNewsFragment) fragment;
                if (!yibanNewsFragment.isLoaded()) {
                    yibanNewsFragment.callRefresh();
                }
            }
        }
    }

}
