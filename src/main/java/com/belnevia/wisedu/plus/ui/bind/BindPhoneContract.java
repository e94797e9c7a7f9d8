/*
 * Defines the MVP pair for binding or changing a phone number. The presenter sends verification
 * codes and submits a number with its code along one of two paths: a forced bind after third-party
 * login, or a mobile-number update. It reports back to the view with success, a failure message,
 * or the countdown for resending a code.
 */
package com.belnevia.wisedu.plus.ui.bind;

import com.belnevia.wisedu.plus.base.IBasePresenter;
import com.belnevia.wisedu.plus.base.IBaseView;
import com.belnevia.wisedu.plus.model.CountDown;
import com.belnevia.wisedu.plus.model.UpdateStatus;

public interface BindPhoneContract {
    /**
     * Callbacks the presenter invokes on its view with the results of the requests declared below.
     */
    interface View extends IBaseView {
        /**
         * 修改手机号 成功
         */
        void bindDialogSuccess(UpdateStatus updateStatus);

        /**
         * 修改手机号 失败
         */
        void bindDialogFail(String msg);

        /**
         * 验证码回调
         *
         * @param countDown
         */
        void checkValidCodeStatus(CountDown countDown);
    }

    interface Presenter extends IBasePresenter<View> {

        /**
         * 发送第三方登录验证码
         */
        void sendThirdBindValidCode(String phoneNum);

        /**
         * 第三方强制绑定手机号
         */
        void forceThirdBindPhone(String phoneNum, String validCode);

        /**
         * 更换手机号
         *
         * @param newPhoneNum
         * @param validCode
         */
        void updateMobile(String newPhoneNum, String validCode);

        /**
         * 发送手机号验证码
         *
         * @param phoneNum
         */
        void sendUpdateMobileValidCode(String phoneNum);
    }
}
