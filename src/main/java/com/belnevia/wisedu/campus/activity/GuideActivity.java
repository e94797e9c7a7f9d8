/*
 * Shows a three-page introduction carousel with a row of page dots, and on the last page an entry
 * area that leads either to login or to a trial path. initBanner fills MyScrollLayout and the dot
 * row from RES_IDS, and page changes come back through setCurPoint, which moves the selected dot
 * and keeps mCurSel. The login button and the forwardLogin extra both lead to chooseTenantInfo.
 * Depending on whether the app is packaged for one tenant and whether a tenantId extra matches the
 * cached TenantInfo, it has GuidePresenter load the tenant, opens school selection, or opens
 * IdsLoginActivity directly. checkIsLogin picks between the login and trial buttons from the
 * cached is_login flag.
 */
package com.belnevia.wisedu.campus.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.module.basis.comm.ModuleCommImpl;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.config.PageHelper;
import com.belnevia.wisedu.campus.manager.CacheFactory;
import com.belnevia.wisedu.campus.manager.SystemBootManager;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.base.BaseCommActivity;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.campus.mvp.presenter.app.GuidePresenter;
import com.belnevia.wisedu.campus.mvp.view.app.IGuideView;
import com.belnevia.wisedu.widget.guide.MyScrollLayout;
import com.belnevia.wisedu.widget.guide.OnViewChangeListener;

import com.bumptech.glide.Glide;

public class GuideActivity extends BaseCommActivity<GuidePresenter> implements View.OnClickListener, IGuideView {

    /**
     * Its length sets how many pages and dots are built, and setCurPoint ignores indexes outside
     * it; the entry area appears at index 2, the last of these three.
     */
    public Integer[] RES_IDS = {R.drawable.app_introduce_01, R.drawable.app_introduce_02, R.drawable.app_introduce_03};

    private MyScrollLayout bannerScroll;
    private LinearLayout llBannerPoint;

    public static final int CLICK_TYPE_LOGIN = 1;//登录
    public static final int CLICK_TYPE_RANDOM_LOOK = 2;//随便看看
    public static final int CLICK_TYPE_VISITOR_CHANGE = 3;//游客切换
    public static final int CLICK_TYPE_SCHOOL_LOGIN = 4;//学校登录
    public static final int CLICK_TYPE_ADD_IDENTITY = 5;//添加身份
    public static final int CLICK_TYPE_AUTH_BIND = 6;//账号绑定
    public static final int CLICK_TYPE_IDENTITY_BIND = 7;//身份绑定
    /**
     * Passed to the presenter or to school selection to say which flow started; this class only
     * ever sets it to CLICK_TYPE_LOGIN, while the trial button passes CLICK_TYPE_SCHOOL_LOGIN
     * directly.
     */
    private int mClickType = CLICK_TYPE_LOGIN;

    private LinearLayout guideEnterRelative;
    private TextView tvExperience;
    private TextView tvLogin;

    /**
     * Index of the highlighted dot; it starts at 0 to match the dot that initBanner marks as
     * selected.
     */
    private int mCurSel = 0;

    public static GuideActivity mInstance;

    @Override
    public Class<GuidePresenter> getPresenterClass() {
        return GuidePresenter.class;
    }

    @Override
    public void init(Bundle data) {
        super.init(data);
        // With forwardLogin the tenant flow starts straight from init with finishActivity true, so
        // this screen closes once the next page opens or the tenant load finishes; mClickType
        // still holds its default CLICK_TYPE_LOGIN at this point.
        if (getIntent().getBooleanExtra("forwardLogin", false)) {
            //是否选了学校
            chooseTenantInfo(true);
        }
    }

    @Override
    public void initView() {
        bannerScroll = findViewById(R.id.bannerScroll);
        llBannerPoint = findViewById(R.id.bannerPoint);
        guideEnterRelative = findViewById(R.id.guideEnterRelative);
        tvExperience = findViewById(R.id.tv_experience);
        tvLogin = findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(this);
        tvExperience.setOnClickListener(this);
    }

    /**
     * @core #是否显示去登录 还是免费体验
     */
    @Override
    public void checkIsLogin() {
        // A missing cache entry reads as false, which shows the login button and hides the trial
        // one.
        boolean isLogin = CacheFactory.loadSpCache("is_login", boolean.class, false);
        if (isLogin) {//登录过显示免费体验 否则显示去登录
            tvLogin.setVisibility(View.GONE);
            tvExperience.setVisibility(View.VISIBLE);
        } else {
            tvLogin.setVisibility(View.VISIBLE);
            tvExperience.setVisibility(View.GONE);
        }
    }


    @Override
    public void onStart() {
        mInstance = this;
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_experience://免费体验
                // The trial path is handed entirely to SystemBootManager; this method itself does
                // not finish the screen.
                SystemBootManager.getInstance().bootGuide(CLICK_TYPE_SCHOOL_LOGIN, this);
                break;
            case R.id.tv_login://登录
                mClickType = CLICK_TYPE_LOGIN;

                //需要第三方登录时直接打开登录页
                if (ModuleCommImpl.getInstance().isNeedThirdPartyLogin()) {
                    PageHelper.openLoginPage();
                } else {
                    //是否选了学校
                    chooseTenantInfo(false);
                }

                break;


        }
    }

    /**
     * Single-tenant builds load the configured tenant through the presenter. Otherwise an empty
     * tenantId extra opens school selection, an id equal to the cached TenantInfo id opens
     * IdsLoginActivity with its joinType and name, and any other id is loaded through the
     * presenter. finishActivity only decides whether this screen closes afterwards, and in the
     * presenter cases that waits for loadFinish.
     */
    private void chooseTenantInfo(boolean finishActivity) {
        //单独打包
        if (ModuleCommImpl.getInstance().isPackageAlone()) {
            mPresenter.selectTenantInfo(mClickType, ModuleCommImpl.getInstance().getTenantId(), new GuidePresenter.LoadListener() {
                @Override
                public void loadFinish() {
                    if (finishActivity) {
                        GuideActivity.this.finish();
                    }
                }
            });
        } else {

            String tenantId = getIntent().getStringExtra("tenantId");
            if (TextUtils.isEmpty(tenantId)) {
                SchoolSelectActivity.openSchoolSelect(GuideActivity.this, mClickType);
                if (finishActivity) {
                    GuideActivity.this.finish();
                }
            } else {
                TenantInfo tenantInfo = SystemManager.getInstance().getTenantInfo();

                // A null cached TenantInfo falls through to the presenter load. Example: an extra
                // of a1 with cached id a1 opens IdsLoginActivity, while a cached id of b2 makes
                // the presenter load a1.
                if (tenantInfo != null && tenantId.equals(tenantInfo.id)) {
                    Intent idsLoginIntent = new Intent(this, IdsLoginActivity.class);
                    idsLoginIntent.putExtra("loginType", tenantInfo.joinType);
                    idsLoginIntent.putExtra("loginName", tenantInfo.name);
                    startActivity(idsLoginIntent);
                    if (finishActivity) {
                        GuideActivity.this.finish();
                    }
                } else {
                    mPresenter.selectTenantInfo(mClickType, tenantId, new GuidePresenter.LoadListener() {
                        @Override
                        public void loadFinish() {
                            if (finishActivity) {
                                GuideActivity.this.finish();
                            }
                        }
                    });

                }

            }
        }
    }

    @Override
    public void initViewConfig() {
        initBanner();
    }

    private void initBanner() {
        int len = RES_IDS.length;
        // Every page and every dot shares these two LayoutParams objects; the dot margins are set
        // to the same 3 dp on each pass, so sharing them changes nothing between dots.
        ViewGroup.LayoutParams imageParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < len; i++) {
            ImageView image = new ImageView(this);
            image.setLayoutParams(imageParams);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(this).load(RES_IDS[i]).into(image);
            bannerScroll.addView(image);

            //初始化小圆点
            ImageView imgPoint = new ImageView(this);
            pointParams.leftMargin = UIUtils.dip2px(3);
            pointParams.rightMargin = UIUtils.dip2px(3);
            imgPoint.setLayoutParams(pointParams);

            // Dot 0 starts with the selected drawable because mCurSel starts at 0.
            if (i == 0) {
                imgPoint.setImageResource(R.drawable.img_divider_select_yes);
            } else {
                imgPoint.setImageResource(R.drawable.img_divider_select_no);
            }
            // All dots start disabled, and only the current one is enabled after the loop;
            // setCurPoint moves the enabled state together with the drawable.
            imgPoint.setEnabled(false);
            llBannerPoint.addView(imgPoint);
        }
        // getChildAt returns null when the dot row has no children, so this line depends on
        // RES_IDS holding at least one page.
        llBannerPoint.getChildAt(mCurSel).setEnabled(true);
        bannerScroll.setPageSize(len);
        bannerScroll.SetOnViewChangeListener(new OnViewChangeListener() {
            @Override
            public void OnViewChange(int position) {
                setCurPoint(position);
            }
        });

    }

    private void setCurPoint(int index) {
        // Out-of-range indexes and the page already selected are ignored. Example: a change from 0
        // to 1 switches dot 0 to the unselected drawable, switches dot 1 to the selected one and
        // sets mCurSel to 1.
        if (index < 0 || index > RES_IDS.length - 1 || mCurSel == index)
            return;
        llBannerPoint.getChildAt(mCurSel).setEnabled(false);
        ((ImageView) llBannerPoint.getChildAt(mCurSel)).setImageResource(R.drawable.img_divider_select_no);
        llBannerPoint.getChildAt(mCurSel).requestLayout();

        llBannerPoint.getChildAt(index).setEnabled(true);
        llBannerPoint.getChildAt(index).requestLayout();
        ((ImageView) llBannerPoint.getChildAt(index)).setImageResource(R.drawable.img_divider_select_yes);

        // Sets the scroll layout's position from here, which keeps it in step with mCurSel.
        bannerScroll.setPosition(index);
        mCurSel = index;


        //最后一项展示登录注册
        if (mCurSel == 2) {
            guideEnterRelative.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the entry area's space reserved in the layout on
            // the earlier pages.
            guideEnterRelative.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_guide;
    }
}
