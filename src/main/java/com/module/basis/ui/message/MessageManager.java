/*
 * Shows toasts from any thread and keeps at most one progress dialog in a static field, opened on
 * the foreground BaseActivity. Opening a dialog first closes the previous one. closeCurrentDialog
 * and closeProgressDialog both dismiss it and clear the field.
 */
package com.module.basis.ui.message;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.module.basis.ui.activity.BaseActivity;
import com.module.basis.util.ui.UIUtils;

/**
 * 全局提示：短消息与加载对话框（同一时间只有一个加载对话框）
 */
public class MessageManager {

    public enum SingleMessageType {
        SUCCESS, WARNING
    }

    private static ProgressDialog sProgressDialog;

    /**
     * @param duration 显示时长（毫秒），超过 2 秒按长提示显示
     */
    public static void showMessage(final String msg, final SingleMessageType type, final int duration) {
        // Toasts are made on the main thread, so calls from worker threads are posted there.
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                String text = type == SingleMessageType.WARNING ? "⚠ " + msg : msg;
                // Only two lengths exist: 2000 gives the short toast, and 2001 or more gives the
                // long one.
                Toast.makeText(UIUtils.getContext(), text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showProgressDialog(String msg, boolean cancelable) {
        // The old dialog is closed even when no new one can be shown below.
        closeProgressDialog();
        Activity activity = BaseActivity.getForegroundActivity();
        // No dialog appears when there is no foreground BaseActivity or when it is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        sProgressDialog = new ProgressDialog(activity);
        sProgressDialog.setMessage(msg);
        sProgressDialog.setCancelable(cancelable);
        sProgressDialog.show();
    }

    /**
     * 关闭当前显示的加载对话框
     */
    public static void closeCurrentDialog() {
        closeProgressDialog();
    }

    public static void closeProgressDialog() {
        if (sProgressDialog != null) {
            Activity owner = sProgressDialog.getOwnerActivity();
            // Dismissing is skipped when the owner activity is finishing. The field is cleared
            // either way, so the next show starts fresh.
            if (sProgressDialog.isShowing() && (owner == null || !owner.isFinishing())) {
                sProgressDialog.dismiss();
            }
            sProgressDialog = null;
        }
    }
}
