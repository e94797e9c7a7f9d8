package com.belnevia.wisedu.plus.base;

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
}
