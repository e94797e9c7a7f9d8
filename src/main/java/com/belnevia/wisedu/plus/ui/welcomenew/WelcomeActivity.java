/*
 * Shows a text-only launch screen with the app name and hands control to SystemBootManager's boot
 * guide, unless the app's main screen is already open.
 */
package com.belnevia.wisedu.plus.ui.welcomenew;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.SystemBootManager;
import com.module.basis.ui.activity.BaseActivity;

/**
 * 启动页：显示应用名并开始启动流程（H5 资源准备后进入引导页、首页或登录页）
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 首页已打开时（从桌面再次进入）不再重复启动
        if (BaseActivity.mSuccessOpen) {
            finish();
            // Returns right after finish so that no content view is set and no second boot is
            // started.
            return;
        }
        // The screen is built in code from a single centred TextView, so no layout file is needed.
        TextView name = new TextView(this);
        name.setText(R.string.app_name);
        name.setTextSize(24);
        name.setGravity(Gravity.CENTER);
        setContentView(name);
        // Passes this activity so the boot flow can navigate away from it when it is done.
        SystemBootManager.getInstance().bootGuide(SystemBootManager.WELCOME_PAGE_SHOW, this);
    }
}
