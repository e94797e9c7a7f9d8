/*
 * Base activity that returns the top of the app's activity stack when it is one of its subclasses,
 * and forwards permission results to the plug-in SDK helper.
 */
package com.module.basis.ui.activity;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import com.dalralia.plug.utils.PermissionHelper;

import unnamed.ActivityStack;

/**
 * Activity 基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 首页已成功打开；首页关闭（HOME_PAGE_CLOSE）时复位
     */
    public static boolean mSuccessOpen = false;

    /**
     * 当前处于前台（栈顶）的页面，栈顶不是本类页面时返回 null
     */
    public static BaseActivity getForegroundActivity() {
        Activity top = ActivityStack.getTopActivity();
        // A null top, or a top activity of another class, gives null.
        return top instanceof BaseActivity ? (BaseActivity) top : null;
    }

    /**
     * 权限申请结果交给插件 SDK 的 PermissionHelper（只处理它发出的请求码）
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first, so this activity's fragments still get their results before the helper
        // sees the request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
