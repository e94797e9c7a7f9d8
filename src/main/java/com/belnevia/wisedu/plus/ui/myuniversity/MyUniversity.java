/*
 * Screen showing the user's school as a row of tabs, each backed by a fragment in one container.
 * onCreate starts one combined request for the tab list and the theme. When the result arrives on
 * the main thread, applyCampusSetting colors the title bar and tab bar, builds one fragment and
 * one tab entity per tab bean and selects tab 0. switchNavTab then sets the title for the chosen
 * tab, tracks the choice and calls switchFragment, which hides the previous fragment and adds or
 * shows the new one. The title tap and the search button act on whichever tab is current.
 */
package com.belnevia.wisedu.plus.ui.myuniversity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.module.TabEntity;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ClickSchoolEventProperty;
import com.belnevia.wisedu.campus.mvp.base.track.shence.SchoolTabNameEventProperty;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeEvent;
import com.belnevia.wisedu.campus.mvp.base.track.shence.ShenCeHelper;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.plus.base.MvpActivity;
import com.belnevia.wisedu.plus.model.MyCampusSettingBean;
import com.belnevia.wisedu.plus.model.TabBean;
import com.belnevia.wisedu.plus.model.ThemeBean;
import com.belnevia.wisedu.plus.model.Wrapper;
import com.belnevia.wisedu.plus.model.WrapperFun;
import com.belnevia.wisedu.plus.ui.appservice.AppServiceFragment;
import com.belnevia.wisedu.plus.widget.TitleBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.ListUtils;
import unnamed.LoginV6Helper;

public class MyUniversity extends MvpActivity {

    /**
     * Set only when a tab has code SERVICE; the search button does nothing while it is null.
     */
    AppServiceFragment appServiceFragment;
    List<Fragment> childFragmentList;
    /**
     * Index of the fragment now shown, or -1 before the first switch; switchFragment hides that
     * fragment on the next switch.
     */
    int currentNavPosition = -1;

    /**
     * Index of the tab whose title is shown, or -1 before any. The title tap opens school
     * selection only while it is 0, and a dropped tap puts the tab bar back on it.
     */
    int currentPos = -1;
    long oldClickTabTime;//记录上次tab点击时间，避免频繁切换tab

    @BindView(R.id.title_bar) TitleBar titleBar;
    @BindView(R.id.university_tab) CommonTabLayout universityTab;

    ArrayList<CustomTabEntity> tabEntities;
    /**
     * Tab beans from the response, in the same order as childFragmentList and tabEntities.
     */
    List<TabBean> list;
    ThemeBean themeBean;
    SchoolNewsFragment schoolNewsFragment;
    /**
     * Read once in onCreate; its name is the title fallback when there is no theme title.
     */
    TenantInfo tenantInfo;
    /**
     * The campus setting request, disposed when the screen is destroyed.
     */
    AmpResponseCallback campusSettingCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_university);
        ButterKnife.bind(this);

        tenantInfo = SystemManager.getInstance().getTenantInfo();

        // The result is delivered on the main thread after onCreate returns, so the listeners
        // below are already set when the tabs are built.
        getCampusSetting();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // campusSettingCallback is assigned by the getCampusSetting call in onCreate, so it is set
        // by the time the screen is destroyed.
        campusSettingCallback.dispose();
    }

    /**
     * tab切换
     */
    public void switchNavTab(int position) {
        long currentTimeMillis = System.currentTimeMillis();
        // Calls within 200 ms of the last accepted switch are dropped. Taps at 1000 and 1150 ms
        // give one switch; a tap at 1250 ms is accepted. A dropped tap puts the tab bar back on
        // the tab shown.
        if (currentTimeMillis - oldClickTabTime < 200) {
            universityTab.setCurrentTab(currentPos);
            return;
        }
        oldClickTabTime = currentTimeMillis;

        // Positions past the fragment list, and every call made before the tabs are built, are
        // ignored; the throttle time has still been updated.
        if (childFragmentList != null && position < childFragmentList.size()) {
            TabBean tabBean = list.get(position);

            String titleName = null;

            //sensor
            String tabName = tabBean.name;
            ShenCeHelper.track(ShenCeEvent.SCHOOL_TAB.getActionName(), new SchoolTabNameEventProperty(tabName).toJsonObject());

            // Tab 0 is always titled as the school, whatever its code: the theme title, or the
            // tenant name when there is no theme or its title is empty. The search button's
            // visibility is left as it was.
            if (position == 0) {
                //我的院校
                titleName = themeBean == null ? tenantInfo.name : TextUtils.isEmpty(themeBean.title) ? tenantInfo.name : themeBean.title;
            } else if (TextUtils.equals(tabBean.code, "SERVICE")) {
                //校内服务
                titleName = TextUtils.isEmpty(tabName) ? "校内服务" : tabName;
                // Only the service tab shows the right-hand search action, which opens the search
                // of appServiceFragment.
                titleBar.setRightActionShow(true);
            } else if (TextUtils.equals(tabBean.code, "NEWS")) {
                //校内新闻
                titleName = TextUtils.isEmpty(tabName) ? "校内新闻" : tabName;
                titleBar.setRightActionShow(false);

                //sensor校内资讯点击
                ShenCeHelper.track(ShenCeEvent.CLICK_SCHOOL.getActionName(), new ClickSchoolEventProperty("校内资讯").toJsonObject());
            } else if (TextUtils.equals(tabBean.code, "H5")) {
                //校内应用
                ShenCeHelper.track(ShenCeEvent.CLICK_SCHOOL.getActionName(), new ClickSchoolEventProperty("校内应用").toJsonObject());
                // Tabs with code H5 and tabs with any other code both take their own name as the
                // title, which may be empty.
                titleBar.setRightActionShow(false);
                titleName = tabBean.name;
            } else {
                titleBar.setRightActionShow(false);
                titleName = tabBean.name;
            }
            titleBar.setTitleName(titleName);
            // The drop-down icon appears only on tab 0, the only tab where a title tap opens
            // school selection.
            if (position == 0) {
                //我的院校
                titleBar.setTitleIcon(R.drawable.school_drop_down);
            } else {
                titleBar.setTitleIcon(0);
            }

            // Recorded only after a switch is accepted, so a later dropped tap returns the tab bar
            // to this tab.
            currentPos = position;

            switchFragment(position);
        }

    }

    /**
     * Fragments stay added once shown and are only hidden, so each keeps its state across
     * switches. Going from tab 1 to tab 2 hides fragment 1, adds fragment 2 under tag "2" on first
     * use, and shows it.
     */
    private void switchFragment(int position) {

        if (position >= childFragmentList.size()) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        Fragment currentFragment = childFragmentList.get(position);
        FragmentTransaction ft = fm.beginTransaction();

        Fragment lastFragment = null;
        if (currentNavPosition != -1) {
            lastFragment = childFragmentList.get(currentNavPosition);
        }
        if (lastFragment != null && lastFragment.isAdded()) {
            ft.hide(lastFragment);
        }

        if (!currentFragment.isAdded()) {
            ft.add(R.id.container, currentFragment, position + "");
        }

        ft.show(currentFragment);

        // commitAllowingStateLoss does not throw when the activity state is already saved, though
        // the change may then be lost on restore.
        ft.commitAllowingStateLoss();
        currentNavPosition = position;
    }

    private void initListener() {
        // The search action reaches the service fragment only if a SERVICE tab was built.
        titleBar.setRightActionClickListener(new TitleBar.RightActionClickListener() {
            @Override
            public void onClick(View view) {
                if (appServiceFragment != null) {
                    //sensor校内服务搜索按钮点击
                    ShenCeHelper.track(ShenCeEvent.CLICK_SCHOOL.getActionName(), new ClickSchoolEventProperty("搜索").toJsonObject());

                    appServiceFragment.performSearchShow();
                }
            }
        });
        // Tapping the title opens school selection only while tab 0 is current.
        titleBar.getTvTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPos == 0) {
                    LoginV6Helper.openDefaultSchoolSelect(MyUniversity.this);
                }
            }
        });
    }

    /**
     * 获取学校tab和主题
     */
    private void getCampusSetting() {
        // Fallback tab list used when the tab request fails.
        List<TabBean> tabBeanList = new ArrayList<>(0);
        // Each request falls back to an empty value on error, so zip still emits one combined
        // setting even if one or both requests fail; a failed tab list then yields no tabs.
        Observable.zip(
                ApiHolder.mBaseUserApi.getMyCampusTabList().onErrorReturnItem(new Wrapper<List<TabBean>>(tabBeanList)).map(new WrapperFun<List<TabBean>>()),
                ApiHolder.mBaseUserApi.getMyCampusTheme().onErrorReturnItem(new Wrapper<ThemeBean>(new ThemeBean())).map(new WrapperFun<ThemeBean>()),
                new BiFunction<List<TabBean>, ThemeBean, MyCampusSettingBean>() {
                    @Override
                    public MyCampusSettingBean apply(List<TabBean> tabBeanList, ThemeBean themeBean) throws Exception {
                        MyCampusSettingBean campusSettingBean = new MyCampusSettingBean();
                        campusSettingBean.list = tabBeanList;
                        campusSettingBean.themeBean = themeBean;
                        return campusSettingBean;
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(campusSettingCallback = new AmpResponseCallback() {
            @Override
            public void onNextDo(Object object) {
                // The zip emits a MyCampusSettingBean, so the cast holds. The requests run on an
                // IO thread and this runs on the main thread.
                MyCampusSettingBean myCampusSettingBean = (MyCampusSettingBean) object;
                applyCampusSetting(myCampusSettingBean);
            }
        });
    }

    /**
     * 设置生效
     */
    private void applyCampusSetting(MyCampusSettingBean myCampusSettingBean) {
        // The fields are replaced before the tabs are built, so switchNavTab(0) reads the new list
        // and theme.
        list = myCampusSettingBean.list;
        themeBean = myCampusSettingBean.themeBean;

        if (themeBean != null) {
            // The fallback theme from a failed request reaches this branch too; if its title is
            // empty, the tenant name is shown.
            titleBar.setTitleName(TextUtils.isEmpty(themeBean.title) ? tenantInfo.name : themeBean.title);
            // The three colors are parsed in order inside one try, so the first value that fails
            // to parse leaves it and all later ones unset. If the title color fails, neither
            // background changes.
            try {
                titleBar.setTitleColor(Color.parseColor(themeBean.titleCorlor));
                titleBar.setBackgroundColor(Color.parseColor(themeBean.titleBgcorlor));
                universityTab.setBackgroundColor(Color.parseColor(themeBean.tabBgcorlor));
            } catch (Exception e) {
            }
        }


        // An empty or null tab list builds nothing. childFragmentList then stays null, so
        // switchNavTab ignores every call.
        if (!ListUtils.isEmpty(list)) {
            childFragmentList = new ArrayList<Fragment>(list.size());
            tabEntities = new ArrayList<>(list.size());

            // SERVICE and NEWS get their own fragments; every other tab shows its link in a web
            // page, so each tab bean has a fragment and a tab entity at the same position.
            for (int i = 0; i < list.size(); i++) {
                TabBean tabBean = list.get(i);

                if (TextUtils.equals(tabBean.code, "SERVICE")) {
                    //校内服务
                    appServiceFragment = AppServiceFragment.newInstance();
                    childFragmentList.add(appServiceFragment);

                } else if (TextUtils.equals(tabBean.code, "NEWS")) {
                    //校内新闻
                    schoolNewsFragment = SchoolNewsFragment.newInstance();
                    childFragmentList.add(schoolNewsFragment);
                } else {
                    //校内应用
                    WebviewFragment webviewFragment = WebviewFragment.newInstance(tabBean.link);
                    childFragmentList.add(webviewFragment);
                }

                TabEntity tabEntity = new TabEntity(tabBean.name, tabBean.iconSelected, tabBean.icon, "#999999", "#333333", 2);
                tabEntities.add(tabEntity);
            }

            universityTab.setTabData(tabEntities);
            // Reselecting a tab also runs switchNavTab, which repeats the title update and
            // tracking unless the tap falls within the 200 ms throttle.
            universityTab.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    switchNavTab(position);
                }

                @Override
                public void onTabReselect(int position) {
                    switchNavTab(position);
                }
            });

            // Selects the first tab; the throttle lets this call through because oldClickTabTime
            // starts at 0.
            switchNavTab(0);
        }
    }

}
