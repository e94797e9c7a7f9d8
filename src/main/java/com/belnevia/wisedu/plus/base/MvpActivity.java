/*
 * Activity base class for MVP pages with methods whose signatures match IBaseView's, so a subclass
 * that declares IBaseView needs no bodies of its own. Each int overload resolves the string
 * resource and hands it to the String version. Alerts go through MessageManager with a duration
 * argument of 1500.
 */
package com.belnevia.wisedu.plus.base;

import android.widget.Toast;

import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.ui.message.MessageManager;

/**
 * MVP 页面基类（Activity），页面自行设置布局和绑定视图
 */
public class MvpActivity extends BaseActivity {

    public void alertWarn(String msg) {
        MessageManager.showMessage(msg, MessageManager.SingleMessageType.WARNING, 1500);
    }

    public void alertSuccess(String msg) {
        MessageManager.showMessage(msg, MessageManager.SingleMessageType.SUCCESS, 1500);
    }

    public void alertWarn(int resId) {
        alertWarn(getString(resId));
    }

    public void alertSuccess(int resId) {
        alertSuccess(getString(resId));
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void toast(int resId) {
        toast(getString(resId));
    }
}
