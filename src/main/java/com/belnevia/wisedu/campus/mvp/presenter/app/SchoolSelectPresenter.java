/*
 * Decides how the school-selection page starts and what happens when a school is picked. startShow
 * either jumps to the login activity using the tenant and join type already in shared preferences,
 * or shows a progress dialog and calls loadTenant, whose success closes the dialog and gives the
 * guest tenant list to the view. selectTenantInfo turns the chosen TenantSimple into login extras
 * and, by click type, starts login, caches a visitor's school, binds a tenant, or switches
 * identity after a limit check. The view must be a SchoolSelectActivity for its casts.
 */
package com.belnevia.wisedu.campus.mvp.presenter.app;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.module.basis.comm.ModuleCommImpl;
import com.module.basis.ui.message.MessageManager;
import com.module.basis.ui.mvp.BaseCommPresenter;
import com.module.basis.util.sp.SPCacheUtil;
import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.belnevia.wisedu.campus.activity.IdsLoginActivity;
import com.belnevia.wisedu.campus.activity.SchoolSelectActivity;
import com.belnevia.wisedu.campus.manager.CacheFactory;
import com.belnevia.wisedu.campus.manager.SystemBootManager;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantSimple;
import com.belnevia.wisedu.campus.mvp.view.app.ISchoolView;
import com.belnevia.wisedu.plus.model.LoginV6Result;
import com.belnevia.wisedu.plus.model.UpdateStatus;

import java.util.List;

import unnamed.ActivityStack;
import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.LoginV6Helper;
import unnamed.RequestManager;
import unnamed.DialogUtils;
import unnamed.ToastUtils;

public class SchoolSelectPresenter extends BaseCommPresenter<ISchoolView> {


    @Override
    public void startShow() {

        // An empty string for either value means no school has been stored yet.
        String tenantId = SPCacheUtil.getString("tenant_id", "");
        String tenantName = SPCacheUtil.getString("tenant_name", "");
        //已选过学校或为独立包时,不再显示学校列表
        if (((SchoolSelectActivity) mView).getClickType() == GuideActivity.CLICK_TYPE_LOGIN && !TextUtils.isEmpty(tenantId) && !TextUtils.isEmpty(tenantName) || ModuleCommImpl.getInstance().isPackageAlone()) {
            // A stored "public_tenant" id does not jump to login: the school list is reloaded
            // instead, and a logged-in user is first moved to the add-identity click type.
            if ("public_tenant".equals(tenantId)) {//重新加载学校信息
                if (SystemManager.getInstance().isLogin()) {
                    ((SchoolSelectActivity) mView).setClickType(GuideActivity.CLICK_TYPE_ADD_IDENTITY);
                }

                MessageManager.showProgressDialog("加载学校信息...", false);

                loadTenant();

            } else {//直接跳转登陆界面
                // The login activity gets the stored join type, the add-identity flag from this
                // page's own intent (false if absent) and the restore-TGC flag. This page is then
                // finished so back does not return to it.
                Intent intent = new Intent(mView.getPageActivity(), IdsLoginActivity.class);
                String joinType = SPCacheUtil.getSharedPreferences().getString("join_type", "");
                boolean isIdentity = ((SchoolSelectActivity) mView).getIntent().getBooleanExtra("isAddIdentity", false);
                intent.putExtra("loginType", joinType)
                        .putExtra("add_identity", isIdentity)
                        .putExtra("login_fail_restore_tgc", true);
                mView.getPageActivity().startActivity(intent);
                mView.getPageActivity().finish();
            }
        } else {//重新加载学校信息
            MessageManager.showProgressDialog("加载学校信息...", false);
            loadTenant();
        }
    }

    /**
     * Tells the view loading has begun, then requests the guest tenant list; only the success
     * callback here closes the progress dialog that startShow opened.
     */
    private void loadTenant() {
        mView.startLoadTenant();


        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getGuestTenantList(), new AmpResponseCallback<List<TenantSimple>>() {
            @Override
            public void onNextDo(List<TenantSimple> tenants) {
                MessageManager.closeCurrentDialog();

                mView.refreshTenant(tenants);

            }


        });
    }

    /**
     * teInfo must be non-null, because its getters fill the intent before the type is checked; a
     * type matching no branch does nothing.
     */
    public void selectTenantInfo(int type, final TenantSimple teInfo) {

        Intent intent = new Intent(mView.getPageActivity(), IdsLoginActivity.class);
        intent.putExtra("loginType", teInfo.getJoinType());
        intent.putExtra("loginName", teInfo.getName());
        intent.putExtra("ids_auth_server", teInfo.getIdsUrl())
                .putExtra("cas_auth_server", teInfo.getCasLoginUrl())
                .putExtra("ids_app_id", teInfo.getAppId())
                .putExtra("tenant_id", teInfo.getId());

        // Login and visitor-change both start the login activity with the same extras and leave
        // this page open.
        if (type == GuideActivity.CLICK_TYPE_LOGIN) {
            mView.getPageActivity().startActivity(intent);
        } else if (type == GuideActivity.CLICK_TYPE_VISITOR_CHANGE) {
            mView.getPageActivity().startActivity(intent);
        } else if (type == GuideActivity.CLICK_TYPE_RANDOM_LOOK) {

            //保存游客选择的学校
            CacheFactory.refresSpCache("visitor_choose_school", String.class, teInfo.getId());
            CacheFactory.refresSpCache("visitor_choose_school_name", String.class, teInfo.getName());

            // The visitor path never uses the built intent; once the school id and name are
            // cached, the guide-close boot step runs with this activity.
            SystemBootManager.getInstance().bootGuide(SystemBootManager.GUIDE_PAGE_CLOSE, mView.getPageActivity());
        } else if (type == GuideActivity.CLICK_TYPE_ADD_IDENTITY) {

            // Only this branch sets add_identity to true before starting login.
            intent.putExtra("add_identity", true);
            mView.getPageActivity().startActivity(intent);

        } else if (type == GuideActivity.CLICK_TYPE_AUTH_BIND) {
            // Auth binding sends only the tenant id, and its errors appear as a toast rather than
            // a dialog.
            LoginV6Helper.bindAuthTenant(teInfo.getId(), new AmpResponseCallback<LoginV6Result>() {
                @Override
                public void onNextDo(LoginV6Result loginResult) {
                    LoginV6Helper.handleLoginStatus(mView.getPageActivity(), loginResult);
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    ToastUtils.showToast(getApiErrorMsg(t));
                }


            });

        } else if (type == GuideActivity.CLICK_TYPE_IDENTITY_BIND) {
            // Picking the current tenant again (compared ignoring case) stops here with a toast;
            // getTenantId must return non-null.
            if (SystemManager.getInstance().getTenantId().equalsIgnoreCase(teInfo.getId())) {
                ToastUtils.showToast("请勿重复选择");
                return;
            }

            // The switch limit is checked first. "success" asks for confirmation using the
            // server's tip and binds only when the button is pressed, "tipPage" shows the tip
            // without binding, and any other status does nothing.
            LoginV6Helper.fetchSwitchTenantLimit(new AmpResponseCallback<UpdateStatus>() {
                @Override
                public void onNextDo(UpdateStatus updateStatus) {
                    if (updateStatus.getStatus().equalsIgnoreCase("success")) {

                        DialogUtils.showConfirmLongTextDialog(ActivityStack.getTopActivity(), updateStatus.getMsgTip(), "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoginV6Helper.bindIdentityTenant(teInfo.getId(), new AmpResponseCallback<LoginV6Result>() {
                                    @Override
                                    public void onNextDo(LoginV6Result loginResult) {
                                        LoginV6Helper.handleLoginStatus(mView.getPageActivity(), loginResult);
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        super.onError(t);
                                        ToastUtils.showToast(getApiErrorMsg(t));
                                    }
                                });

                            }
                        }).show();
                    } else if (updateStatus.getStatus().equalsIgnoreCase("tipPage")) {
                        DialogUtils.showIKnowTip(ActivityStack.getTopActivity(), "提示", updateStatus.getMsgTip()).show();


                    }
                }

                @Override
                public void onError(Throwable t) {
                    super.onError(t);
                    ToastUtils.showToast(getApiErrorMsg(t));

                }
            });

        }
    }


}
