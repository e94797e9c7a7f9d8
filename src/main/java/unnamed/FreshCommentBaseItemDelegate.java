/*
 * Drives the shared behaviour of question and fresh-post comment rows: a best-answer strip with a
 * like button and a choose-best-answer action, popup menus that offer deletion only to permitted
 * users, and the handling of like results. Callers inject the post with setFreshItem, and
 * setImprint for the imprint popup, before binding, because the binding methods return early or
 * skip branches while those are null. Likes go through LikePresenter, which calls back
 * showLikeState on this object. That callback and setBestAnswer both post a QuestionCommentEvent
 * on the default EventBus, while deletion is only handed to the OnReplyCommentListener.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.module.basis.comm.publicclazz.LoginUserInfo;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.CacheFactory;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.campus.mvp.model.bean.UserSimple;
import com.belnevia.wisedu.campus.mvp.model.bean.XGTag;
import com.belnevia.wisedu.plus.api.UserApi;
import com.belnevia.wisedu.plus.model.Imprint;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.user.bean.PublishResult;
import com.belnevia.wisedu.user.bean.event.QuestionCommentEvent;
import com.belnevia.wisedu.user.like.LikeContract;
import com.belnevia.wisedu.user.listener.OnPopDelCommentListener;
import com.belnevia.wisedu.user.listener.OnReplyCommentListener;
import com.belnevia.wisedu.user.widget.CommentViewForFreshCommentReply;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 提问/动态评论列表抽象相同方法抽取
 */
public class FreshCommentBaseItemDelegate implements LikeContract.View {

    /**
     * Used for toasts, the confirmation dialog and resolving string resource ids in the int alert
     * overloads.
     */
    protected Activity context;
    protected OnReplyCommentListener listener;
    protected Imprint imprint;
    protected FreshItem freshItem;
    /**
     * Written only as a side effect of bindBestAnswerState and read by bindCommentActions, so the
     * best-answer bind must run first for a row; otherwise the value left from an earlier bind is
     * used.
     */
    protected boolean isMediaAuthor;
    /**
     * Created with this object as its view, so like results arrive back in showLikeState with the
     * holder and comment that were passed to doLike.
     */
    protected LikePresenter likePresenter;
    protected String talkUserId;
    protected boolean isExpand;

    public FreshCommentBaseItemDelegate(Activity context, OnReplyCommentListener listener) {
        this.context = context;
        this.listener = listener;
        likePresenter = new LikePresenter(this);
    }

    /**
     * Same setup as the two-argument constructor, which leaves isExpand at its default of false.
     */
    public FreshCommentBaseItemDelegate(Activity context, OnReplyCommentListener listener, boolean isExpand) {
        this.context = context;
        this.listener = listener;
        likePresenter = new LikePresenter(this);
        this.isExpand = isExpand;
    }

    /**
     * The best-answer strip is shown only when the post reports isAskedToday. When freshItem or
     * its author is null the method returns without touching any view, so the row keeps whatever
     * state it already had.
     */
    protected void bindBestAnswerState(ViewHolder holder, final Comment item, UserSimple user) {
        if (freshItem == null) {
            return;
        }
        UserComplete userComplete = freshItem.getUser();
        if (userComplete == null) {
            return;
        }
        // Recomputed on every bind from an exact match of the author's user type against "MEDIA".
        isMediaAuthor = TextUtils.equals(userComplete.getUserType(), "MEDIA");
        // 展示最佳答案
        if (freshItem.isAskedToday()) {
            holder.setVisible(R.id.comment_choose_best_answer, true);
            ImageView praiseIv = holder.getView(R.id.praise_iv_best_answer);
            TextView praiseTv = holder.getView(R.id.praise_tv_best_answer);
            if (item.isLiked) {
                praiseIv.setColorFilter(Color.parseColor("#52C7CA"));
                praiseTv.setTextColor(Color.parseColor("#52C7CA"));
                // The label joins the state word and the count, so a liked comment with likeNum 3
                // reads "已赞  3".
                praiseTv.setText("已赞  " + item.likeNum);
            } else {
                praiseIv.setColorFilter(Color.parseColor("#cccccc"));
                praiseTv.setTextColor(Color.parseColor("#cccccc"));
                praiseTv.setText("赞  " + item.likeNum);
            }
            // Only the post's author may choose a best answer, only while none is set, and never
            // on their own comment. For example, author A viewing B's comment on a post with no
            // best answer sees the button, but on A's own comment it stays hidden.
            if (TextUtils.equals(userComplete.getId(), SystemManager.getInstance().getUserId())) {
                if (freshItem.isSetBestQuestion()) {
                    holder.setVisible(R.id.choose_best_answer, false);
                } else {
                    if (TextUtils.equals(SystemManager.getInstance().getUserId(), user.id)) {
                        holder.setVisible(R.id.choose_best_answer, false);
                    } else {
                        holder.setVisible(R.id.choose_best_answer, true);
                    }
                }
            } else {
                holder.setVisible(R.id.choose_best_answer, false);
            }

            // The icon and the text both start a like only while the comment is not liked, so this
            // strip never sends UNDO even though likeComment supports it.
            holder.setOnClickListener(R.id.praise_iv_best_answer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isLiked) {
                        likeComment(holder, item);
                    }
                }
            });

            holder.setOnClickListener(R.id.praise_tv_best_answer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.isLiked) {
                        likeComment(holder, item);
                    }
                }
            });

            // Goes through a confirmation dialog rather than calling setBestAnswer directly.
            holder.setOnClickListener(R.id.choose_best_answer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmSetBestAnswer(item);
                }
            });

        } else {
            holder.setVisible(R.id.comment_choose_best_answer, false);
        }
    }

    @Override
    public void alertSuccess(String content) {
        // Presenter success messages become success toasts, and the int overloads first resolve a
        // string resource through the activity.
        ToastUtils.showSuccess(content);
    }

    @Override
    public void alertSuccess(int content) {
        ToastUtils.showSuccess(context.getString(content));
    }

    @Override
    public void alertWarn(String content) {
        ToastUtils.showError(content);
    }

    @Override
    public void alertWarn(int content) {
        ToastUtils.showError(context.getString(content));
    }

    @Override
    public void toast(int msgId) {

    }

    @Override
    public void toast(String msg) {

    }

    /**
     * 点赞评论
     */
    protected void likeComment(final ViewHolder viewHolder, final Comment itemData) {
        // A null comment is ignored before any lock is taken.
        if (itemData == null) {
            return;
        }
        // isLiking works as an in-flight lock. It is set below and cleared in showLikeState, so a
        // second tap before the response arrives only shows the "too frequent" toast.
        if (itemData.isLiking()) {
            Toast.makeText(context, UIUtils.getString(R.string.reward_frequent), Toast.LENGTH_SHORT).show();
            return;
        }
        itemData.setLiking(true);
        // The command follows the current state: a liked comment sends UNDO and an unliked one
        // sends DO, keyed by the comment id.
        String command = itemData.isLiked ? "UNDO" : "DO";
        likePresenter.doLike(command, viewHolder, itemData, itemData.id);
    }

    @Override
    public void showLikeState(boolean isSuccess, PublishResult result, ViewHolder viewHolder, Object obj) {
        // obj is the comment handed to doLike; any other type ends the callback.
        Comment itemData = null;
        if (obj instanceof Comment) {
            itemData = (Comment) obj;
        }
        if (itemData == null) {
            return;
        }
        // The lock is released before the success check, so a failed request still allows a retry.
        itemData.setLiking(false);
        if (!isSuccess) {
            return;
        }
        // Failures have already returned, so this line always flips isLiked.
        itemData.isLiked = isSuccess ? !itemData.isLiked : itemData.isLiked;
        // The gold toast appears only when the result carries a nonzero score.
        if (result != null && (result.getScore() != 0)) {
            GoldToastHelper.showGoldToast(context, result.getScore(), UIUtils.getString(R.string.do_like_gold));
        }
        // The count goes up by one and the views are repainted, so likeNum 3 followed by a
        // successful DO shows "已赞  4".
        itemData.likeNum += 1;
        ImageView praiseIv = viewHolder.getView(R.id.praise_iv_best_answer);
        TextView praiseTv = viewHolder.getView(R.id.praise_tv_best_answer);
        if (itemData.isLiked) {
            praiseIv.setColorFilter(Color.parseColor("#52C7CA"));
            praiseTv.setTextColor(Color.parseColor("#52C7CA"));
            praiseTv.setText("已赞  " + itemData.likeNum);
        } else {
            praiseIv.setColorFilter(Color.parseColor("#cccccc"));
            praiseTv.setTextColor(Color.parseColor("#cccccc"));
            praiseTv.setText("赞  " + itemData.likeNum);
        }
        // Dereferences freshItem, so setFreshItem must have been called before any like response
        // arrives.
        QuestionCommentEvent event = new QuestionCommentEvent(freshItem.freshId, itemData, false);
        EventBus.getDefault().post(event);
    }

    /**
     * 设置最佳答案
     */
    protected void setBestAnswer(final Comment comment) {
        // The request body carries the post id as "id" and the chosen comment's id as "commentId".
        if (freshItem == null) {
            return;
        }
        UserApi userApi = RequestManager.getInstance().create(UserApi.class);
        Map<String, String> map = new HashMap<>();
        map.put("id", freshItem.freshId);
        map.put("commentId", comment.id);
        RequestManager.getInstance().makeRequest(userApi.setBestQuestion(map), new AmpResponseCallback<Object>() {
            @Override
            public void onNextDo(Object o) {
                // On success the post's reward coin is copied onto the comment and the post is
                // marked as having a best answer. No view is updated here, but the next bind hides
                // the choose button because isSetBestQuestion is now true.
                comment.setRewardCoin(freshItem.getRewardCoin());
                freshItem.setSetBestQuestion(true);
                QuestionCommentEvent event = new QuestionCommentEvent(freshItem.freshId, comment, false);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures surface as a warning toast built from the API error.
                alertWarn(getApiErrorMsg(throwable));
            }
        });
    }

    /**
     * 确认设置最佳答案
     */
    private void confirmSetBestAnswer(final Comment comment) {
        // The dialog cannot be cancelled, so the user must press a button. Only the positive
        // button sends the request, and the negative listener does nothing.
        final CommonAlertDialog dialog = new CommonAlertDialog(context);
        dialog.builder();
        dialog.setMsg(UIUtils.getString(R.string.sure_set_best_question));
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBestAnswer(comment);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 绑定评论弹出菜单
     *
     * @param comment 评论实体
     * @param viewId  评论布局id
     * @param type    1评论，2回复
     */
    protected void bindCommentPopup(ViewHolder holder,
                                    final Comment comment, int viewId,
                                    int replyViewId,
                                    final int type) {

       // Without an imprint no popup is bound, and the permission checks below would have no owner
       // to compare.
       if(imprint==null){
           return;
       }

        boolean isReviewer = false;
        // Reviewer status comes from the tag list cached as JSON under "xg_tag". An empty cache
        // means not a reviewer, null entries are skipped, and any tag whose groupId matches grants
        // the role.
        String tagJson = CacheFactory.loadSpCache("xg_tag", String.class, "");
        if (!TextUtils.isEmpty(tagJson)) {
            List<XGTag> tags = JSON.parseArray(tagJson, XGTag.class);
            if (!ListUtils.isEmpty(tags)) {
                for (XGTag tag : tags) {
                    if (tag == null) {
                        continue;
                    }
                    if (TextUtils.equals(tag.groupId, "WISEDU_REVIEWER")) {
                        isReviewer = true;// 审查员
                    }
                }
            }
        }
        // The id stays empty when no user is logged in.
        String userId = "";
        LoginUserInfo user = SystemManager.getInstance().getLoginUserInfo();
        if (user != null) {
            userId = user.id;
        }
        // Type 1 is a top-level comment. The imprint owner, the commenter or a reviewer get a
        // popup with a delete callback. Other users get a popup without one, and only when the
        // comment has text. Types other than 1 and 2 bind nothing.
        if (type == 1) {
            RelativeLayout commentContainer = holder.getView(viewId);
            if (TextUtils.equals(userId, imprint.user.getUserId()) ||
                    TextUtils.equals(userId, comment.commenter.userId) || isReviewer) {
                CommentPopupHelper.show(context, commentContainer, type, null, comment.getContent(), new OnPopDelCommentListener() {
                    @Override
                    public void onDel() {
                        if (listener != null) {
                            listener.onDel(comment);
                        }
                    }
                });

            } else {
                if (!TextUtils.isEmpty(comment.getContent())) {
                    CommentPopupHelper.show(context, commentContainer, type, null, comment.getContent(), null);
                }
            }
        } else if (type == 2) {
            // Type 2 is a reply. The reply view is also passed to the popup, and the ids are
            // compared through getId() and commenter.id.
            RelativeLayout replyContainer = holder.getView(viewId);
            CommentViewForFreshCommentReply replyView = holder.getView(replyViewId);
            if (TextUtils.equals(userId, imprint.user.getId()) ||
                    TextUtils.equals(userId, comment.commenter.id) || isReviewer) {
                CommentPopupHelper.show(context, replyContainer, type, replyView, comment.getContent(), new OnPopDelCommentListener() {
                    @Override
                    public void onDel() {
                        if (listener != null) {
                            listener.onDel(comment);
                        }
                    }
                });
            } else {
                if (!TextUtils.isEmpty(comment.getContent())) {
                    CommentPopupHelper.show(context, replyContainer, type, replyView, comment.getContent(), null);
                }
            }
        }
    }

    protected void bindCommentActions(ViewHolder holder,
                                      final Comment comment, int viewId,
                                      int replyViewId,
                                      final int type) {
        // 可删除：自己、楼主、话题下圈子管理员
        String userId = "";
        // The logged-in id, empty when nobody is logged in, is what every permission check below
        // compares.
        LoginUserInfo user = SystemManager.getInstance().getLoginUserInfo();
        if (user != null) {
            userId = user.id;
        }
        // With admins "u1,u2" a user "u2" becomes an admin, while a logged-out user never does
        // because an empty id is rejected first.
        boolean isAdmin = false;
        if (freshItem != null) {
            String admins = freshItem.getCircleAdminUsers();
            // The admin list is a single comma-separated string of ids; membership is an exact id match.
            if (!TextUtils.isEmpty(admins) && !TextUtils.isEmpty(userId) && Arrays.asList(admins.split(",")).contains(userId)) {// 是管理员
                isAdmin = true;
            }
        }
        if (type == 1) {
            RelativeLayout commentContainer = holder.getView(viewId);
            // Delete is offered to the post author when the post's reward coin is zero or less, to
            // the commenter, to a circle admin, or when a media-account author is looking at a
            // comment written by that same author. freshItem.user is dereferenced without a null
            // check.
            if ((freshItem != null && freshItem.getRewardCoin() <= 0 && TextUtils.equals(userId, freshItem.user.getId())) ||
                    TextUtils.equals(userId, comment.commenter.getId()) || isAdmin ||
                    (freshItem != null && isMediaAuthor&&TextUtils.equals(freshItem.user.getId(),comment.commenter.getId()))
                    ) {
                CommentPopupHelper.show(context, commentContainer, type, null, comment.getContent(), new OnPopDelCommentListener() {
                    @Override
                    public void onDel() {
                        if (listener != null) {
                            listener.onDel(comment);
                        }
                    }
                });
            } else {
                // Users without delete rights still get a popup, but only when the comment has
                // content, and it carries no delete callback.
                if (!TextUtils.isEmpty(comment.getContent())) {
                    CommentPopupHelper.show(context, commentContainer, type, null, comment.getContent(), null);
                }
            }
        } else if (type == 2) {
            // Replies use the same permission rules as comments and also pass the reply view to
            // the popup.
            RelativeLayout replyContainer = holder.getView(viewId);
            CommentViewForFreshCommentReply replyView = holder.getView(replyViewId);
            if ((freshItem != null && freshItem.getRewardCoin() <= 0 && TextUtils.equals(userId, freshItem.user.getId())) ||
                    TextUtils.equals(userId, comment.commenter.getId()) || isAdmin ||
                    (freshItem != null && isMediaAuthor&&TextUtils.equals(freshItem.user.getId(),comment.commenter.getId()))
                    ) {
                CommentPopupHelper.show(context, replyContainer, type, replyView, comment.getContent(), new OnPopDelCommentListener() {
                    @Override
                    public void onDel() {
                        if (listener != null) {
                            listener.onDel(comment);
                        }
                    }
                });
            } else {
                if (!TextUtils.isEmpty(comment.getContent())) {
                    CommentPopupHelper.show(context, replyContainer, type, replyView, comment.getContent(), null);

                }
            }
        }
    }

    /**
     * Must be set before bindCommentPopup runs, because that method does nothing while the imprint
     * is null.
     */
    public void setImprint(Imprint imprint) {
        this.imprint = imprint;
    }

    /**
     * Gates bindBestAnswerState and supplies the post id that showLikeState and setBestAnswer use
     * in their requests and events, so set it before binding rows.
     */
    public void setFreshItem(FreshItem freshItem) {
        this.freshItem = freshItem;
    }

    public void setTalkUserId(String talkUserId) {
        this.talkUserId = talkUserId;
    }
}
