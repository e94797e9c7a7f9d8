/*
 * Drives the guide page. startShow hands the page to the boot manager, and selectTenantInfo
 * fetches one school by id, saves it, and opens the login screen for it. Both methods cast mView
 * to Activity, so the view must be an Activity. The progress dialog opens before the request and
 * closes on both success and error. The caller's listener is notified on both paths.
 */
package com.belnevia.wisedu.campus.mvp.presenter.app;

import android.app.Activity;
import android.content.Intent;

import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.belnevia.wisedu.campus.activity.IdsLoginActivity;
import com.belnevia.wisedu.campus.manager.SystemBootManager;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.TenantInfo;
import com.belnevia.wisedu.campus.mvp.view.app.IGuideView;
import com.module.basis.ui.message.MessageManager;
import com.module.basis.ui.mvp.BaseCommPresenter;

import java.util.List;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.RequestManager;

public class GuidePresenter extends BaseCommPresenter<IGuideView> {

    /**
     * Tells the caller that the school request has ended, whether or not a login screen was
     * opened.
     */
    public interface LoadListener {
        void loadFinish();
    }

    @Override
    public void startShow() {
        SystemBootManager.getInstance().bootGuide(SystemBootManager.GUIDE_PAGE_OPEN, (Activity) mView);
    }

    /**
     * 加载指定学校后打开该校的登录页
     *
     * @param clickType GuideActivity.CLICK_TYPE_*，添加身份时以新增身份方式登录
     */
    public void selectTenantInfo(final int clickType, String tenantId, final LoadListener listener) {
        // The dialog opens with false as its second argument, and each callback path closes it
        // again.
        MessageManager.showProgressDialog("加载学校信息...", false);
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getTenantInfo(tenantId), new AmpResponseCallback<List<TenantInfo>>() {
            @Override
            public void onNextDo(List<TenantInfo> tenantInfos) {
                MessageManager.closeProgressDialog();
                // A null or empty answer only closes the dialog and notifies the listener; no
                // screen is opened.
                if (tenantInfos != null && !tenantInfos.isEmpty()) {
                    // Only the first school of the answer is used; any further entries are
                    // ignored.
                    TenantInfo tenantInfo = tenantInfos.get(0);
                    // The school is saved before the login screen starts, so the save always
                    // precedes the new screen.
                    SystemManager.saveTenantInfo(tenantInfo);
                    Activity activity = (Activity) mView;
                    Intent intent = new Intent(activity, IdsLoginActivity.class);
                    intent.putExtra("loginType", tenantInfo.joinType);
                    intent.putExtra("loginName", tenantInfo.name);
                    intent.putExtra("tenant_id", tenantInfo.id);
                    // add_identity is true only for CLICK_TYPE_ADD_IDENTITY; any other clickType
                    // sends false.
                    intent.putExtra("add_identity", clickType == GuideActivity.CLICK_TYPE_ADD_IDENTITY);
                    activity.startActivity(intent);
                }
                // This call sits outside the emptiness check, so an empty answer also reaches the
                // listener. The listener must not be null, or this line throws.
                listener.loadFinish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MessageManager.closeProgressDialog();
                // The warning shows the text getApiErrorMsg derives from the error, with 1500 as
                // its duration. The listener is then notified just as on success.
                MessageManager.showMessage(getApiErrorMsg(e), MessageManager.SingleMessageType.WARNING, 1500);
                listener.loadFinish();
            }
        });
    }
}
