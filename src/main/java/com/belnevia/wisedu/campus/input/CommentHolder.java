/*
 * Runs a comment input bar. show and showLeaveComment store the target (a post, a comment for
 * replies, or a left message's host) and the hint; open then shows the container and shadow,
 * focuses the field and asks for the keyboard. send posts the trimmed text with addComment. On
 * success it clears and hides the bar, reports the ids and count to CommentCallBack and posts a
 * PublishResult on EventBus. On error it shows the API message and reports failure. Hosts should
 * call bindToContentView and setInputContainer before showing, since setShown skips views that are
 * still null.
 */
package com.belnevia.wisedu.campus.input;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.module.basis.ui.holder.basis.BaseHolder;
import com.module.basis.ui.message.MessageManager;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.model.LeaveComment;
import com.belnevia.wisedu.user.bean.PublishResult;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.RequestManager;

/**
 * The comment input bar: shows with a hint over a shadow, sends a comment on a post, a reply to a
 * comment (id is then the comment's) or a message left on a page, and reports the result.
 */
public class CommentHolder extends BaseHolder {

    public interface CommentCallBack {
        void commentSuccess(String postId, String commentsCount, String commentId);

        void commentFail();
    }

    private EditText etComment;
    private View ivAddImg;
    private View shadowView;
    private View inputContainer;
    private CommentCallBack commentCallBack;

    /**
     * open sets this to true and hide sets it to false; isShow reports it.
     */
    private boolean isShow;
    /** True when the bar is the whole screen, which closes itself; the bar then only drops the keyboard on hide. */
    private boolean isActivity;

    /**
     * Decides in send whether id goes out as the comment id (reply) or as the post id.
     */
    private boolean reply;
    private String hint;
    private String id;
    private String hostType;
    private String mediaId;
    private LeaveComment leaveComment;

    public CommentHolder(Activity hostActivity) {
        super(hostActivity);
    }

    @Override
    public int getViewLayoutResId() {
        return R.layout.layout_comment_input;
    }

    @Override
    public void initAfterInflate() {
        // Inflated without a parent, the bar would lose its layout's width: it spans its container.
        getRootView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        etComment = (EditText) findViewById(R.id.et_comment);
        ivAddImg = findViewById(R.id.iv_comment_add_img);
        findViewById(R.id.tv_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    /** Shows the current hint. */
    @Override
    public void refreshView() {
        etComment.setHint(hint);
    }

    /** The shadow shows with the bar; the activity's window resizes above the keyboard. */
    public void bindToContentView(View shadowView, Activity activity) {
        this.shadowView = shadowView;
        // ADJUST_RESIZE shrinks the window above the keyboard so the bar stays visible.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void setInputContainer(View inputContainer) {
        this.inputContainer = inputContainer;
    }

    public void setCommentCallBack(CommentCallBack commentCallBack) {
        this.commentCallBack = commentCallBack;
    }

    public void setAddImgVisible(boolean visible) {
        // getRootView is called first, as in open, before the bar's child views are used.
        getRootView();
        ivAddImg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setActivity(boolean isActivity) {
        this.isActivity = isActivity;
    }

    public void show(boolean reply, String hint, String id) {
        show(reply, hint, id, null, null);
    }

    public void show(boolean reply, String hint, String id, String hostType, String mediaId) {
        this.reply = reply;
        this.hint = hint;
        this.id = id;
        this.hostType = hostType;
        this.mediaId = mediaId;
        // Clearing the left message keeps an earlier one from lingering behind a normal comment.
        this.leaveComment = null;
        open();
    }

    public void showLeaveComment(LeaveComment leaveComment) {
        this.leaveComment = leaveComment;
        this.reply = false;
        this.hint = leaveComment.hint;
        // With reply set to false, send posts the host id as the post id.
        this.id = leaveComment.hostId;
        this.hostType = leaveComment.hostType;
        this.mediaId = null;
        open();
    }

    private void open() {
        getRootView();
        refreshView();
        setShown(View.VISIBLE);
        etComment.requestFocus();
        InputMethodManager imm = (InputMethodManager) mHostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard request is skipped if the input service cannot be obtained.
        if (imm != null) {
            imm.showSoftInput(etComment, InputMethodManager.SHOW_IMPLICIT);
        }
        isShow = true;
    }

    public boolean isShow() {
        return isShow;
    }

    public void hide(boolean hideIme) {
        if (hideIme && etComment != null) {
            UIUtils.hideIME(etComment);
        }
        // A full-screen bar stays visible here; only the keyboard and the flag change.
        if (!isActivity) {
            setShown(View.GONE);
        }
        isShow = false;
    }

    /** Closes the bar of a left message and forgets the message. */
    public void hideLeaveMsg() {
        hide(true);
        // The message is cleared only after hide(true) has dropped the keyboard.
        leaveComment = null;
    }

    private void setShown(int visibility) {
        if (inputContainer != null) {
            inputContainer.setVisibility(visibility);
        }
        if (shadowView != null) {
            shadowView.setVisibility(visibility);
        }
    }

    private void send() {
        String content = etComment.getText().toString().trim();
        // Text that is only whitespace counts as empty: a 1.5 s warning shows and no request is
        // sent.
        if (TextUtils.isEmpty(content)) {
            MessageManager.showMessage("请输入内容", MessageManager.SingleMessageType.WARNING, 1500);
            return;
        }
        // Example: with reply true and id "c42", freshId is null and commentId is "c42"; with
        // reply false, freshId is "c42".
        String freshId = reply ? null : id;
        String commentId = reply ? id : null;
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.addComment(freshId, commentId, content, hostType, mediaId),
                new AmpResponseCallback<Map<String, String>>() {
                    @Override
                    public void onNextDo(Map<String, String> result) {
                        // The text is cleared only on success; after an error it stays so the user
                        // can send again.
                        etComment.setText("");
                        hide(true);
                        if (commentCallBack != null) {
                            commentCallBack.commentSuccess(result.get("freshId"), result.get("commentNum"), result.get("commentId"));
                        }
                        // The coins the comment earned, for the lists' gold toast.
                        PublishResult published = new PublishResult();
                        // The earned score arrives as a string in the result map and is parsed to
                        // an int.
                        published.setScore(Integer.parseInt(result.get("score")));
                        EventBus.getDefault().post(published);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The shown message comes from getApiErrorMsg on the callback, after the
                        // default error handling in super.
                        MessageManager.showMessage(getApiErrorMsg(e), MessageManager.SingleMessageType.WARNING, 1500);
                        if (commentCallBack != null) {
                            commentCallBack.commentFail();
                        }
                    }
                });
    }
}
