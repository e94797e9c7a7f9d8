/*
 * Hosts a comment input panel as a dialog-style screen. initView reads the launch extras into
 * fields, showCommentDialog attaches one CommentHolder to the layout, and a delayed task then
 * opens the holder in one of three modes chosen from those fields. The holder reports back through
 * the CommentCallBack methods, and success is passed on to the static OnActivityResult listener
 * before the screen closes. Touches that reach the activity, the back and menu keys, success and
 * failure all end in finish(), which also clears that static listener, so a listener has to be
 * registered again for each launch.
 */
package com.belnevia.wisedu.campus.activity;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.input.CommentHolder;
import com.belnevia.wisedu.campus.mvp.base.BaseCommActivity;
import com.belnevia.wisedu.campus.mvp.presenter.app.BackGroundWallPresenter;
import com.belnevia.wisedu.plus.model.LeaveComment;

public class CommentDialogActivity extends BaseCommActivity<BackGroundWallPresenter> implements CommentHolder.CommentCallBack {

    private CommentHolder commentHolder;

    public static final String HINT = "hint";
    public static final String IS_SEND_IMG = "is_send_img";

    public static final String FRESH_ID = "fresh_id";
    public static final String HOST_TYPE = "hostType";
    public static final String HT_FRESH = "fresh";
    public static final String HT_INFOMATION = "information";
    public static final String HT_TODAYTAO = "today_tao";
    public static final String IS_COMMENT_REPLY = "isCommentReply";
    public static final String IS_EXPAND_COMMENT = "is_expand_comment";
    public static final String LEAVE_COMMENT = "leave_comment";

    /**
     * Passed as the first argument to both non-leave-comment show calls; it is false unless the
     * IS_COMMENT_REPLY extra says otherwise.
     */
    private boolean reply;

    private View rootView;

    private String mediaId;

    private String hint;
    private String id;
    private String hostType;
    /**
     * Both the field and the intent read default to true, so a missing extra keeps the add-image
     * control; only false changes anything.
     */
    private boolean isSendImg = true;
    /**
     * When true, the delayed task uses the three-argument show call, which leaves out hostType and
     * mediaId.
     */
    private boolean isExpand;

    /**
     * When non-null it overrides every other mode: the delayed task shows the leave-message form,
     * and dismissal uses hideLeaveMsg instead of hiding the keyboard.
     */
    private LeaveComment leaveComment;

    /**
     * Static, so it is shared by every instance; set by the caller before it opens the screen and
     * cleared when the screen finishes.
     */
    private static OnActivityResult onActivityResult;

    public static OnActivityResult getOnActivityResult() {
        return onActivityResult;
    }

    public static void setOnActivityResult(OnActivityResult onActivityResult) {
        CommentDialogActivity.onActivityResult = onActivityResult;
    }

    public interface OnActivityResult {
        void setCommentBackResult(String postId, String commentsCount, String commentId);
    }

    @Override
    public Class getPresenterClass() {
        return BackGroundWallPresenter.class;
    }

    @Override
    public void initView() {
        //适配 Android 6.0 及以下版本
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // On API 23 and below the window only wraps its content height, and above that it
            // fills the screen; isNeedFixStatusBar and isNeedStatusBarDarkMode return true only
            // for that same upper range.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            //适配 Android 6.0 以上版本
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        rootView = findViewById(R.id.root_view);
        Intent intent = getIntent();
        // With no intent every field keeps its default: reply and isExpand false, isSendImg true,
        // and the strings and leaveComment null.
        if (intent != null) {
            reply = intent.getBooleanExtra(IS_COMMENT_REPLY, false);
            id = intent.getStringExtra(FRESH_ID);
            hint = intent.getStringExtra(HINT);
            hostType = intent.getStringExtra(HOST_TYPE);
            isSendImg = intent.getBooleanExtra(IS_SEND_IMG, true);
            isExpand = intent.getBooleanExtra(IS_EXPAND_COMMENT, false);

            // Read under the literal key media_id, and used only by the five-argument show call.
            mediaId = intent.getStringExtra("media_id");
            leaveComment = intent.getParcelableExtra(LEAVE_COMMENT);
        }
        showCommentDialog();
    }

    public void showCommentDialog() {
        View commentContainer = findViewById(R.id.ll_input_container);
        View shadowView = findViewById(R.id.rl_input_shadow);
        // Without the input container the method returns before any holder is made, so no delayed
        // show is posted and commentHolder stays null.
        if (commentContainer == null) return;
        RelativeLayout flInput = findViewById(R.id.fl_input);
        // The holder is built and added to fl_input only once; a repeat call only sets the
        // callback and image visibility again and posts another delayed show.
        if (commentHolder == null) {
            commentHolder = new CommentHolder(this);
            flInput.addView(commentHolder.getRootView());
            commentHolder.bindToContentView(shadowView, this);
            commentHolder.setInputContainer(commentContainer);
        }
        commentHolder.setCommentCallBack(this);

        if (!isSendImg) {
            commentHolder.setAddImgVisible(false);
        }

        sendMessageDelay();

    }

    @Override
    public boolean isNeedFixStatusBar() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    @Override
    public boolean isNeedStatusBarDarkMode() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }

    private void sendMessageDelay() {
        // The holder opens 200 ms after showCommentDialog returns, from this runnable posted
        // through UIUtils.
        UIUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (leaveComment == null) {
                    if (isExpand) {
                        commentHolder.show(reply, hint, id);
                    } else {
                        commentHolder.show(reply, hint, id, hostType, mediaId);
                    }
                } else {
                    commentHolder.showLeaveComment(leaveComment);
                }
                commentHolder.setActivity(true);
            }
        }, 200);
    }

    //点击空白自动退出
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only the touches that no child view consumed, so a tap
        // outside the input panel lands here and closes the screen.
        if (leaveComment == null) {
            UIUtils.hideIME(rootView);
        } else {
            if (commentHolder != null) {
                commentHolder.hideLeaveMsg();
            }
        }
        CommentDialogActivity.this.finish();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back or menu closes the screen and consumes the event only while the holder reports
        // itself shown; otherwise the default key handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (commentHolder != null && commentHolder.isShow()) {
                if (leaveComment == null) {
                    commentHolder.hide(true);
                } else {
                    commentHolder.hideLeaveMsg();
                }
                CommentDialogActivity.this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void commentSuccess(String postId, String commentsCount, String commentId) {
        // With no listener registered the result is dropped, but the screen still closes.
        if (onActivityResult != null) {
            onActivityResult.setCommentBackResult(postId, commentsCount, commentId);
        }
        finish();
    }

    @Override
    public void commentFail() {
        finish();
    }

    @Override
    public void finish() {
        // Every exit path in this class goes through finish(), so clearing the static field here
        // drops the caller's listener whichever way the screen closes.
        onActivityResult = null;
        super.finish();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_input_dialog;
    }
}
