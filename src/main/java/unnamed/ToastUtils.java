/*
 * Each variant ends in show, which ignores null or empty text and posts a short toast with the app
 * context to the main thread, so callers may be on any thread; the prefixed variants always show
 * at least their mark.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.module.basis.util.ui.UIUtils;

/**
 * 短提示
 */
public class ToastUtils {

    public static void show(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(String msg) {
        show(msg);
    }

    public static void showSuccess(String msg) {
        show("✔ " + msg);
    }

    public static void showError(String msg) {
        show("✖ " + msg);
    }
}
