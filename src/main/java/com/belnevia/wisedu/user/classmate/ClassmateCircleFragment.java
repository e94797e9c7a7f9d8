/*
 * Shows the classmate circle as a pager of child fragments, with the school circle fragment always
 * on the first page. When the tenant's ybSwitch contains "YMM", a tab strip and a second page with
 * EasySightingFragment are added; otherwise a plain title bar is shown that scrolls the school
 * page to the top. LoginV6Helper gates the second tab and the two media icons, which open
 * SchoolFragment in a container activity. New-fresh state is passed through to the school
 * fragment.
 */
package com.belnevia.wisedu.user.classmate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.plus.base.MvpFragment;
import com.belnevia.wisedu.plus.ui.common.ContainerActivity;
import com.belnevia.wisedu.plus.ui.contact.school.SchoolFragment;
import com.belnevia.wisedu.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoginV6Helper;

/**
 * 同窗列表
 */

public class ClassmateCircleFragment extends MvpFragment implements View.OnClickListener {

    @BindView(R.id.classmate_tab)
    SlidingTabLayout classmateTab;
    @BindView(R.id.classmate_page)
    NoScrollViewPager classmatePage;
    /**
     * Backs both adapters; index 0 is always schoolCircleFragment and index 1 exists only in the
     * two-tab layout.
     */
    List<Fragment> fragmentList;
    /**
     * Set only in the two-tab layout and stays null otherwise.
     */
    String[] tabTitles;
    EasySightingFragment easySightingFragment;
    SchoolCircleFragment schoolCircleFragment;
    @BindView(R.id.img_media)
    ImageView imgMedia;
    @BindView(R.id.relative_tab) RelativeLayout relativeTab;
    @BindView(R.id.tv_circle_title) TextView tvCircleTitle;
    @BindView(R.id.relative_class_mate_title) RelativeLayout relativeClassMateTitle;
    @BindView(R.id.img_media_two) ImageView imgMediaTwo;
    /**
     * False unless the tenant's ybSwitch contains "YMM"; it picks the two-tab layout over the
     * single title bar.
     */
    boolean isDefault;

    public static ClassmateCircleFragment newInstance() {
        return new ClassmateCircleFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        imgMediaTwo.setOnClickListener(this);
        imgMedia.setOnClickListener(this);
    }

    private void initData() {
        fragmentList = new ArrayList<>();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>" and after a
        // restore reattaches the tagged instance without calling getItem, so page 0 is looked up
        // here; a new instance would never be shown, and scrollToTop and the new-fresh calls would
        // reach a fragment off screen.
        Fragment restored = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.classmate_page + ":0");
        schoolCircleFragment = restored instanceof SchoolCircleFragment ? (SchoolCircleFragment) restored : SchoolCircleFragment.newInstance();
        fragmentList.add(schoolCircleFragment);
        TenantInfo tenantInfo = SystemManager.getInstance().getTenantInfo();
        if (tenantInfo != null) {
            String ybSwitch = tenantInfo.ybSwitch;
            if (!TextUtils.isEmpty(ybSwitch)) {
                // Substring match, so a value such as "YMM,OTHER" also turns it on.
                isDefault = ybSwitch.contains("YMM");
            }
        }

        if (isDefault) {
            relativeTab.setVisibility(View.VISIBLE);
            relativeClassMateTitle.setVisibility(View.GONE);
            // Titles follow fragmentList order: 校内 for the school page, 全国 for
            // EasySightingFragment.
            tabTitles = new String[2];
            tabTitles[0] = "校内";
            tabTitles[1] = "全国";
            easySightingFragment = EasySightingFragment.newInstance();
            fragmentList.add(easySightingFragment);
            classmatePage.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragmentList.get(position);
                }

                @Override
                public int getCount() {
                    return fragmentList.size();
                }
            });
            classmatePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // setNoScroll(true) is applied only when isAuth() is false at this point and is not
            // reset here if auth succeeds later.
            boolean auth = LoginV6Helper.isAuth();
            if (!auth) {
                classmatePage.setNoScroll(true);
            }
            // Must follow setAdapter: the tab layout builds its tabs from the pager's adapter, and
            // the title count must equal the page count, two here.
            classmateTab.setViewPager(classmatePage, tabTitles);
            classmateTab.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Selecting the second tab while checkAuthOnTopActivity() returns true sends
                    // the pager back to page 0.
                    if (position == 1 && LoginV6Helper.checkAuthOnTopActivity()) {
                        classmatePage.setCurrentItem(0);
                        return;
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
        } else {
            // Single-page layout: the tab strip is hidden and tapping the title scrolls the school
            // page to the top.
            relativeTab.setVisibility(View.GONE);
            relativeClassMateTitle.setVisibility(View.VISIBLE);
            relativeClassMateTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    schoolCircleFragment.scrollToTop();
                }
            });
            tvCircleTitle.getPaint().setFakeBoldText(true);
            tvCircleTitle.setText(TenantInfo.getCircleName());
            classmatePage.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragmentList.get(position);
                }

                @Override
                public int getCount() {
                    return fragmentList.size();
                }
            });
        }
    }

    /**
     * schoolCircleFragment is null until initData runs, so this reports false before then.
     */
    public boolean isHasNewFresh() {
        if (schoolCircleFragment == null) {
            return false;
        }
        return schoolCircleFragment.isHasNewFresh();
    }

    /**
     * Calls made before initData are ignored rather than stored.
     */
    public void setHasNewFresh(boolean hasNewFresh) {
        if (schoolCircleFragment == null) {
            return;
        }
        schoolCircleFragment.setHasNewFresh(hasNewFresh);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classmate_circle;
    }

    @Override
    public void inject() {

    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            // Both icons share one action: nothing happens while checkAuthOnTopActivity() returns
            // true, otherwise SchoolFragment is opened through ContainerActivity.
            case R.id.img_media:// 切换到学校
            case R.id.img_media_two:// 切换到学校
                if (LoginV6Helper.checkAuthOnTopActivity()) {
                } else {
                    mActivity.startActivity(ContainerActivity.getIntent(mActivity, SchoolFragment.class));
                }
                break;
            default:
                break;
        }
    }
}
