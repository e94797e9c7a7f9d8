/*
 * Builds and shows the app's dialogs, most of them from a layout resource inflated into a styled
 * Dialog. Three base factories (full-screen with the back key blocked, cancelable, and
 * bottom-anchored) size the window to the screen width. The other helpers build on them by filling
 * in texts and wiring button clicks. Helpers returning a Dialog mostly hand it back unshown, so
 * the caller must call show(); the void helpers show it themselves. The forward-by-email pair
 * calls each other, so a failed send can be retried with the address already entered.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.module.basis.util.sp.SPCacheUtil;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.GuideActivity;
import com.belnevia.wisedu.campus.activity.SchoolSelectActivity;
import com.belnevia.wisedu.plus.api.Amp3Api;
import com.belnevia.wisedu.plus.ui.teacher.search.guidedetail.GuideDetailFragment;
import com.belnevia.wisedu.plus.ui.welcomenew.OnInviteListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DialogUtils {

    /**
     * 显示一个双按钮对话框，按钮可设置颜色
     *
     * @param context           Context
     * @param title             对话框标题
     * @param content           对话框内容
     * @param firstListener     第一个按钮的监听
     * @param firstButtonColor  第一个按钮的颜色
     * @param secondListener    第二个按钮的监听
     * @param secondButtonColor 第二个按钮的颜色
     */
    public static void showDualButtonDialog(Context context, String title, String content, String firstButtonText, View.OnClickListener firstListener,
                                            int firstButtonColor, String secondButtonText, View.OnClickListener secondListener, int secondButtonColor) {
        // builder() is called before any setter on the new instance, and the setters follow in a
        // fixed order. The first button maps to the positive slot and the second to the negative
        // slot, each with its own color.
        CommonAlertDialog instance = new CommonAlertDialog(context);
        instance.builder();
        instance.setTitle(title);
        instance.setMsg(content);
        instance.setFirstButtonColor(firstButtonColor);
        instance.setSecondButtonColor(secondButtonColor);
        instance.setPositiveButton(firstButtonText, firstListener);
        instance.setNegativeButton(secondButtonText, secondListener);
        // Not cancelable, so the user has to pick one of the two buttons.
        instance.setCancelable(false);
        instance.show();
    }


    /**
     * 显示一个单按钮对话框
     *
     * @param context      Context
     * @param title        对话框标题
     * @param content      对话框内容
     * @param buttonText   按钮文字
     * @param listener     按钮监听器
     * @param buttonColor  按钮的颜色
     */
    public static void showSingleButtonDialog(Context context, String title, String content, String buttonText,
                                              View.OnClickListener listener, int buttonColor) {
        // Only the negative slot and the second-button color are set, so the lone button reuses
        // the second button's position and styling.
        CommonAlertDialog instance = new CommonAlertDialog(context);
        instance.builder();
        instance.setTitle(title);
        instance.setMsg(content);
        instance.setSecondButtonColor(buttonColor);
        instance.setNegativeButton(buttonText, listener);
        instance.setCancelable(false);
        instance.show();
    }

    /**
     * 创建一个全屏的自定义样式的dialog
     */
    public static Dialog createFullscreenDialog(Context context, int layoutRes) {
        Dialog dialog = new Dialog(context, R.style.Custom_Dialog_Fullscreen);
        dialog.setContentView(layoutRes);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the full screen width in pixels, and alpha 1.0 keeps the window fully opaque.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.alpha = 1.0f;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        // onKey fires for both the down and the up event of a key press. Returning true for the
        // back key consumes both, so back never closes this dialog. Combined with
        // setCanceledOnTouchOutside(false), the dialog closes only through its own buttons or a
        // dismiss() call from code.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    /**
     * 创建一个居中显示、点击外部可取消的自定义样式的dialog
     */
    public static Dialog createCancelableDialog(Context context, int layoutRes) {
        // The base for most helpers below; it returns the dialog unshown and centered at full
        // screen width.
        Dialog dialog = new Dialog(context, R.style.custom_cancel_dialog);
        dialog.setContentView(layoutRes);
        Window window = dialog.getWindow();
        // getWindow() is checked before its attributes are changed; only the size and gravity
        // depend on it.
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            params.alpha = 1.0f;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * Uses the same style as the full-screen dialog but anchors to the bottom edge and applies the
     * window animations from R.style.mystyle. Unlike createFullscreenDialog, no key listener is
     * set, so back still closes it.
     */
    public static Dialog createBottomDialog(Context context, int layoutRes){
        Dialog dialog = new Dialog(context, R.style.Custom_Dialog_Fullscreen);
        dialog.setContentView(layoutRes);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.mystyle);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        params.alpha = 1.0f;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
    
    /**
     * Despite its name, this returns the dialog without showing it. It differs from
     * showConfirmDialog only in the layout it inflates.
     */
    public static Dialog showConfirmLongTextDialog(Activity act, String title, String confirm, final View.OnClickListener confirmListener) {
        final Dialog dialogConfirmLongTxt = DialogUtils.createCancelableDialog(act, R.layout.confirm_long_txt_dialog);
        TextView tvTitle = dialogConfirmLongTxt.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvConfirm = dialogConfirmLongTxt.findViewById(R.id.tv_confirm);
        tvConfirm.setText(confirm);
        dialogConfirmLongTxt.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirmLongTxt.dismiss();
            }
        });
        dialogConfirmLongTxt.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener may open
                // another dialog. A null listener makes confirm behave like cancel.
                dialogConfirmLongTxt.dismiss();
                if (null != confirmListener) {
                    confirmListener.onClick(v);
                }
            }
        });
        return dialogConfirmLongTxt;
    }


    /**
     * Cancel only dismisses, and confirm dismisses and then calls confirmListener if it is not
     * null. The caller must call show() on the returned dialog.
     */
    public static Dialog showConfirmDialog(Activity act, String title, String confirm, final View.OnClickListener confirmListener) {
        final Dialog dialogConfirm = createCancelableDialog(act, R.layout.confirm_dialog);
        TextView tvTitle = dialogConfirm.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvConfirm = dialogConfirm.findViewById(R.id.tv_confirm);
        tvConfirm.setText(confirm);
        dialogConfirm.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm.dismiss();
            }
        });
        dialogConfirm.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm.dismiss();
                if (null != confirmListener) {
                    confirmListener.onClick(v);
                }
            }
        });
        return dialogConfirm;
    }

    /**
     * Centered at full screen width and not closed by an outside touch. The caller shows it.
     */
    public static Dialog showVoiceDialog(Activity act) {
        final Dialog dialog = new Dialog(act, R.style.custom_dialog_style);
        dialog.setContentView(R.layout.voice_dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = act.getResources().getDisplayMetrics().widthPixels;
            params.alpha = 1.0f;
            window.setAttributes(params);
            window.setGravity(Gravity.CENTER);
        }
        dialog.setCanceledOnTouchOutside(false);
        //窗口不获取焦点
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return dialog;
    }

    /**
     * Same flow as showConfirmDialog, but with the teacher confirm layout.
     */
    public static Dialog showTeacherConfirmDialog(Activity act, String title, String confirm, final View.OnClickListener confirmListener) {
        final Dialog dialogConfirm = createCancelableDialog(act, R.layout.confirm_teacher_dialog);
        TextView tvTitle = dialogConfirm.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvConfirm = dialogConfirm.findViewById(R.id.tv_confirm);
        tvConfirm.setText(confirm);
        dialogConfirm.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm.dismiss();
            }
        });
        dialogConfirm.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm.dismiss();
                if (null != confirmListener) {
                    confirmListener.onClick(v);
                }
            }
        });
        return dialogConfirm;
    }

    /**
     * 转发邮箱 弹窗
     */
    public static Dialog showForwardMailboxDialog(final Activity activity, final String email, final String[] attachments) {
        // amp3Api may be null. Then no saved address is fetched, and the send step is skipped
        // after the dialog closes.
        final Amp3Api amp3Api = ApiFactory.getAmp3Api();
        final Dialog dialogConfirm = createCancelableDialog(activity, R.layout.forward_mailbox_dialog);
        TextView tvTitle = dialogConfirm.findViewById(R.id.tv_title);
        // attachments must not be null, because its length is formatted into the title. With three
        // files the count shown is 3, and Locale.CHINA fixes the digit formatting.
        tvTitle.setText(Html.fromHtml(String.format(Locale.CHINA, "将 <font color=#52c7ca>%d</font> 个文件转发至邮箱", attachments.length)));
        final TextView tvHintMail = dialogConfirm.findViewById(R.id.tv_error_mail);
        final EditText etMail = dialogConfirm.findViewById(R.id.et_mail);
        // A non-empty email argument wins and the cursor is put at its end. Otherwise a saved
        // address is requested, and the field is filled asynchronously only if a non-empty string
        // comes back.
        if (!TextUtils.isEmpty(email)) {
            etMail.setText(email);
            etMail.setSelection(email.length());
        } else if (amp3Api != null) {
            RequestManager.getInstance().makeAmpRequest(amp3Api.getAttachmentsSendEmail(), new AmpResponseCallback<String>() {
                @Override
                public void onNextDo(String s) {
                    if (!TextUtils.isEmpty(s) && etMail != null) {
                        etMail.setText(s);
                        etMail.setSelection(s.length());
                    }
                }
            });
        }

        // The validation hint starts hidden and is shown only after a failed check on the sure
        // button.
        tvHintMail.setVisibility(View.INVISIBLE);

        dialogConfirm.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(activity, etMail);
                dialogConfirm.dismiss();
            }
        });
        dialogConfirm.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed before EmailUtils.isEmail checks it. An invalid address
                // shows the hint and leaves the dialog open for correction.
                String mail = etMail.getText().toString().trim();
                if (!EmailUtils.isEmail(mail)) {
                    tvHintMail.setVisibility(View.VISIBLE);
                    return;
                }
                // The keyboard is hidden before dismissing, while etMail is still attached to a
                // window.
                KeyboardUtils.hideKeyboard(activity, etMail);
                dialogConfirm.dismiss();
                //接口
                if (amp3Api == null) return;
                // The request body carries the current question taken from GuideDetailFragment's
                // static accessor, the validated address and the attachment array unchanged.
                Map bodyParams = new HashMap();
                bodyParams.put("question", GuideDetailFragment.getQuestion());
                bodyParams.put("email", mail);
                bodyParams.put("attachments", attachments);
                RequestManager.getInstance().makeAmpRequest(
                        amp3Api.sendAttachmentsEmail(bodyParams), new AmpResponseCallback<Object>() {
                            @Override
                            public void onNextDo(Object o) {
                                ToastUtils.showSuccess("发送成功");
                            }

                            @Override
                            public void onError(Throwable t) {
                                super.onError(t);
                                ToastUtils.showError("发送失败");
                                // Retrying only when the activity is alive avoids showing a dialog
                                // for a finishing activity. The retry dialog gets the address the
                                // user typed.
                                if(activity.isFinishing()) return;
                                showForwardMailboxRetryDialog(activity, mail, attachments).show();
                            }
                        });
            }
        });
        return dialogConfirm;
    }

    /**
     * Offers a retry after a failed send. Its sure button reopens showForwardMailboxDialog with
     * the same address and attachments, so the field is prefilled and no fetch happens. Each
     * further failure leads back here.
     */
    private static Dialog showForwardMailboxRetryDialog(final Activity activity, final String email, final String[] attachments){
        final Dialog dialogConfirm = createCancelableDialog(activity, R.layout.forward_mailbox_retry_dialog);
        dialogConfirm.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm.dismiss();
            }
        });
        dialogConfirm.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm.dismiss();
                showForwardMailboxDialog(activity, email, attachments).show();
            }
        });
        return dialogConfirm;

    }


    /**
     * Returns an unshown one-button dialog with the default button text and no click callback.
     */
    public static Dialog showIKnowTip(Context context, String title, String message) {
        return showIKnowDialog(context, title, message, null);
    }

    /**
     * 一个按钮的对话框
     */
    public static Dialog showIKnowDialog(Context context, String title, String message, @Nullable View.OnClickListener listener) {
        // Passing null as buttonText keeps the button label defined in the layout.
        return createIKnowDialog(context, title, message, null, listener);
    }

    public static Dialog createIKnowDialog(Context context, String title, String message, String buttonText, @Nullable View.OnClickListener listener) {
        final Dialog dialog = createCancelableDialog(context, R.layout.i_know_dialog);
        // With no title, the title view is hidden and the content text is made bold at 16
        // (setTextSize(float) uses scaled pixels), so the message stands in for the heading.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        } else {
            dialog.findViewById(R.id.tv_title).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.tv_content)).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            ((TextView) dialog.findViewById(R.id.tv_content)).setTextSize(16);
        }
        // An empty message hides the content view. If title and message are both empty, only the
        // button remains.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) dialog.findViewById(R.id.tv_content)).setText(message);
        } else {
            dialog.findViewById(R.id.tv_content).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            ((TextView) dialog.findViewById(R.id.tv_i_know)).setText(buttonText);
        }
        // The dialog is dismissed before the optional listener runs, so the listener sees a closed
        // dialog.
        dialog.findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return dialog;
    }

    public static void showSafetyTip(AppCompatActivity activity) {
        // Returns quietly when there is no activity or its fragment manager is already destroyed.
        if (activity == null || activity.getSupportFragmentManager() == null || activity.getSupportFragmentManager().isDestroyed()) {
            return;
        }
        // The tip is read from the cached "tip_msg" entry and cleared right after it is shown.
        // Each stored message is therefore shown once; an empty entry shows nothing.
        String safetyTip = SPCacheUtil.getString("tip_msg", "");
        if (!TextUtils.isEmpty(safetyTip)) {
            showIKnowTip(activity, "安全提示", safetyTip).show();
            SPCacheUtil.putString("tip_msg", "");
        }
    }

    /**
     * Skipped for a null or finishing activity. Otherwise the dialog is shown immediately.
     */
    public static void showAuthTipDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = createCancelableDialog(activity, R.layout.layout_auth_tip_dialog);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses first, then opens the default school selection through LoginV6Helper.
                LoginV6Helper.openDefaultSchoolSelect(activity);
            }
        });
        dialog.show();
    }

    /**
     * Both the close icon and the option button only dismiss; no other action is taken.
     */
    public static void showApplyDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = createCancelableDialog(activity, R.layout.layout_apply_dialog);
        dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showConfirmMessageDialog(final Activity activity, String message) {
        // Built on the full-screen factory, so back and outside touches are ignored and only the
        // two buttons close the dialog.
        final Dialog dialog = createFullscreenDialog(activity, R.layout.layout_confirm_dialog);
        if (dialog == null) {
            return;
        }
        TextView textView = dialog.findViewById(R.id.confirm_message);
        //加粗
        textView.getPaint().setFakeBoldText(true);
        TextView cancelView = dialog.findViewById(R.id.confirm_cancel);
        TextView confirmView = dialog.findViewById(R.id.confirm_go);
        //加粗
        confirmView.getPaint().setFakeBoldText(true);
        textView.setText(message);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换学校
                SchoolSelectActivity.openSchoolSelect(activity, GuideActivity.CLICK_TYPE_LOGIN);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Same as showConfirmMessageDialog, but the cancel label comes from the caller.
     */
    public static void showConfirmWithCancelText(final Activity activity, String message,String cancelText){
        final Dialog dialog = createFullscreenDialog(activity, R.layout.layout_confirm_dialog);
        if (dialog == null) {
            return;
        }
        TextView textView = dialog.findViewById(R.id.confirm_message);
        //加粗
        textView.getPaint().setFakeBoldText(true);
        TextView cancelView = dialog.findViewById(R.id.confirm_cancel);
        cancelView.setText(cancelText);
        TextView confirmView = dialog.findViewById(R.id.confirm_go);
        //加粗
        confirmView.getPaint().setFakeBoldText(true);
        textView.setText(message);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换学校
                SchoolSelectActivity.openSchoolSelect(activity, GuideActivity.CLICK_TYPE_LOGIN);
                dialog.dismiss();
            }
        });
        // The dialog is built first, but it is shown only if the activity is not finishing;
        // otherwise it is dropped.
        if(activity.isFinishing()){
            return;
        }
        dialog.show();
    }

    /**
     * listener must be non-null, because both buttons call it without a check.
     */
    public static void showInviteConfirmDialog(final Activity activity,OnInviteListener listener){
        final Dialog dialog = DialogUtils.createFullscreenDialog(activity, R.layout.layout_confirm_dialog);
        if (dialog == null) {
            return;
        }
        TextView textView = dialog.findViewById(R.id.confirm_message);
        //加粗
        textView.getPaint().setFakeBoldText(true);
        TextView cancelView = dialog.findViewById(R.id.confirm_cancel);
        TextView confirmView = dialog.findViewById(R.id.confirm_go);
        //加粗
        confirmView.getPaint().setFakeBoldText(true);
        // The message and both button labels are fixed here, overriding the layout's texts.
        cancelView.setText("放弃");
        confirmView.setText("确定");
        textView.setText("确定邀请？");
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal: false for giving up, true for confirming.
                // Back and outside touches are blocked, so every close by the user goes through
                // one of these two reports.
                listener.onInvite(false);
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInvite(true);
                dialog.dismiss();
            }
        });
        if(activity.isFinishing()){
            return;
        }
        dialog.show();
    }

    /**
     * The general form of showInviteConfirmDialog, with the message and both labels from the
     * caller.
     */
    public static void showInviteDialog(final Activity activity, String confirm, String cancel ,String msg,OnInviteListener listener){
        final Dialog dialog = createFullscreenDialog(activity, R.layout.layout_confirm_dialog);
        if (dialog == null) {
            return;
        }
        TextView textView = dialog.findViewById(R.id.confirm_message);
        //加粗
        textView.getPaint().setFakeBoldText(true);
        TextView cancelView = dialog.findViewById(R.id.confirm_cancel);
        TextView confirmView = dialog.findViewById(R.id.confirm_go);
        //加粗
        confirmView.getPaint().setFakeBoldText(true);
        cancelView.setText(cancel);
        confirmView.setText(confirm);
        textView.setText(msg);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As above, the callback reports false for cancel and true for confirm before the
                // dialog is dismissed.
                listener.onInvite(false);
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInvite(true);
                dialog.dismiss();
            }
        });
        // A finishing activity gets no dialog and no callback.
        if(activity.isFinishing()){
            return;
        }
        dialog.show();
    }
}
