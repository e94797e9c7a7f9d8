/*
 * Wraps a Dialog built from a fixed layout with a title, a message and two buttons, set up through
 * chained setters. builder must be called first, since it creates the dialog and finds the views
 * that every setter writes to; show comes last. Each button runs its listener, if one was given,
 * and then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belnevia.wisedu.R;

/**
 * 提示对话框：标题、内容和最多两个按钮（第一个为确认按钮，第二个为取消按钮），点按钮后关闭
 */
public class CommonAlertDialog {

    private final Context mContext;
    private Dialog mDialog;
    private TextView mTitle;
    private TextView mMsg;
    private TextView mPositiveButton;
    private TextView mNegativeButton;

    public CommonAlertDialog(Context context) {
        mContext = context;
    }

    public CommonAlertDialog builder() {
        // Creating the dialog here rather than in the constructor means each builder call replaces
        // any earlier dialog and its views.
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.view_common_alert_dialog);
        mTitle = (TextView) mDialog.findViewById(R.id.alert_title);
        mMsg = (TextView) mDialog.findViewById(R.id.alert_msg);
        mPositiveButton = (TextView) mDialog.findViewById(R.id.alert_btn_positive);
        mNegativeButton = (TextView) mDialog.findViewById(R.id.alert_btn_negative);
        return this;
    }

    public CommonAlertDialog setTitle(String title) {
        mTitle.setText(title);
        // A null or empty title hides the title view.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CommonAlertDialog setMsg(String msg) {
        mMsg.setText(msg);
        return this;
    }

    public CommonAlertDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public CommonAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        bindButton(mPositiveButton, text, listener);
        return this;
    }

    public CommonAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        bindButton(mNegativeButton, text, listener);
        return this;
    }

    /**
     * Changes only the positive (first) button's text colour.
     */
    public CommonAlertDialog setFirstButtonColor(int color) {
        mPositiveButton.setTextColor(color);
        return this;
    }

    public CommonAlertDialog setSecondButtonColor(int color) {
        mNegativeButton.setTextColor(color);
        return this;
    }

    private void bindButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // Made visible only when bound, so a button that no setter touches keeps whatever
        // visibility the layout gives it.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismisses after the listener, even when the listener is null, so every button
                // press closes the dialog.
                mDialog.dismiss();
            }
        });
    }

    public void show() {
        mDialog.show();
    }
}
