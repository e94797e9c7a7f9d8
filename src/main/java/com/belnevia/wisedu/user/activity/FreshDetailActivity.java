/*
 * Fetches one post by id and shows it as a header card above a RecyclerView of its comments. Both
 * come from a single comments list that load, onDel and the adapter share. load refetches the
 * whole detail after each comment is sent, and it posts a QuestionCommentEvent for the new
 * comment. onDel and the delete dialog post their results on EventBus right away. The like and
 * reward state from the first load is kept and compared in onDestroy, which then posts an event
 * for any change. The screen registers on EventBus in onCreate and unregisters in onDestroy.
 */
package com.belnevia.wisedu.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.activity.CommentDialogActivity;
import com.belnevia.wisedu.campus.manager.SystemManager;
import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.base.MvpActivity;
import com.belnevia.wisedu.plus.model.UserComplete;
import com.belnevia.wisedu.user.bean.PublishResult;
import com.belnevia.wisedu.user.bean.event.DelFreshEvent;
import com.belnevia.wisedu.user.bean.event.QuestionCommentEvent;
import com.belnevia.wisedu.user.classmate.adapter.ClassmateFreshItemDelegate;
import com.belnevia.wisedu.user.classmate.topic.detail.TopicDetailFragment;
import com.belnevia.wisedu.user.listener.OnClassmateListener;
import com.belnevia.wisedu.user.listener.OnReplyCommentListener;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;
import com.belnevia.wisedu.widget.recyclerview.base.ViewHolder;
import com.belnevia.wisedu.widget.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.google.gson.Gson;
import com.module.basis.util.ui.UIUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ActivityStack;
import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.CommonAlertDialog;
import unnamed.FreshCommentItemDelegate;
import unnamed.FreshCommentReplyItemDelegate;
import unnamed.GoldToastHelper;
import unnamed.RequestManager;

/**
 * 动态详情: the post's card (like, reward, delete one's own) and all its comments (reply, like,
 * best answer, copy, delete); in expanded mode the comments are the imprint's. The lists showing
 * the post get its deletion and new or deleted comments at once, its like and reward on leaving.
 */
public class FreshDetailActivity extends MvpActivity implements OnReplyCommentListener, OnClassmateListener, View.OnClickListener {

    /**
     * These intent extra keys are read only in onCreate.
     */
    public static final String EXTRA_FRESH_ID = "fresh_id";
    public static final String EXTRA_TALK_USER_ID = "talk_user_id";
    public static final String EXTRA_EXPAND = "is_expand";

    private String freshId;
    private FreshItem post;
    /**
     * liked and rewarded hold the like and reward state from the first successful load. onDestroy
     * compares them with the current post's flags.
     */
    private boolean liked;
    private boolean rewarded;
    /**
     * The adapter reads this list object directly, so it is only changed in place (clear, addAll,
     * remove) and then the wrapper is notified.
     */
    private final List<Comment> comments = new ArrayList<>();
    private FreshCommentItemDelegate rows;
    private FreshCommentReplyItemDelegate replies;
    private ClassmateFreshItemDelegate cardDelegate;
    /**
     * The header card's holder is created once and bound again by cardDelegate on every load.
     */
    private ViewHolder card;
    private HeaderAndFooterWrapper wrapper;
    /** Opened from a topic page, which shows a comment's coins itself, whichever tap opened this. */
    private boolean fromTopic;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // until this screen registers, the top one is the screen that opened it
        Activity opener = ActivityStack.getTopActivity();
        super.onCreate(savedInstanceState);
        // fromTopic is true only when the opener is a FragmentActivity whose content container
        // holds a TopicDetailFragment.
        fromTopic = opener instanceof FragmentActivity && ((FragmentActivity) opener).getSupportFragmentManager()
                .findFragmentById(android.R.id.content) instanceof TopicDetailFragment;
        setContentView(R.layout.activity_fresh_detail);
        freshId = getIntent().getStringExtra(EXTRA_FRESH_ID);
        String talkUserId = getIntent().getStringExtra(EXTRA_TALK_USER_ID);
        // Both comment delegates get the same expand flag from the intent.
        rows = new FreshCommentItemDelegate(this, this, getIntent().getBooleanExtra(EXTRA_EXPAND, false));
        replies = new FreshCommentReplyItemDelegate(this, this, getIntent().getBooleanExtra(EXTRA_EXPAND, false));
        // talkUserId goes to the comment-row delegate and the card delegate, not to the reply
        // delegate.
        rows.setTalkUserId(talkUserId);
        cardDelegate = new ClassmateFreshItemDelegate(this, this);
        cardDelegate.setTalkUserId(talkUserId);
        MultiItemTypeAdapter<Comment> adapter = new MultiItemTypeAdapter<>(this, comments);
        adapter.addItemViewDelegate(rows);
        adapter.addItemViewDelegate(replies);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The card is inflated with the list as its parent and added as a header, so it scrolls
        // with the comments.
        card = ViewHolder.createViewHolder(this, list, R.layout.item_classmate_fresh);
        wrapper = new HeaderAndFooterWrapper(adapter);
        wrapper.addHeaderView(card.getConvertView());
        list.setAdapter(wrapper);
        findViewById(R.id.fresh_detail_comment).setOnClickListener(this);
        // Passing null means the first load posts no new-comment event.
        load(null);
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the post and its comments; newCommentId, the comment just sent, goes to the lists.
     */
    private void load(final String newCommentId) {
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.getFreshDetail(freshId), new AmpResponseCallback<FreshItem>() {
            @Override
            public void onNextDo(FreshItem item) {
                // The baseline is taken only on the first successful load, so reloads after
                // commenting keep the original like and reward state.
                if (post == null) {
                    liked = item.isLike;
                    rewarded = item.isReward;
                }
                post = item;
                rows.setFreshItem(item);
                rows.setImprint(item.imprint);
                replies.setFreshItem(item);
                replies.setImprint(item.imprint);
                // The list is cleared and refilled, not replaced, so the adapter keeps its
                // reference to it.
                comments.clear();
                comments.addAll(item.comments);
                // The comments are the rows below, so the card's own list and link are hidden.
                cardDelegate.convert(card, item, 0);
                card.setVisible(R.id.commentList, false);
                card.setVisible(R.id.find_all_comment, false);
                card.setOnClickListener(R.id.comment_ll, FreshDetailActivity.this);
                // The more button shows only when the logged-in user's id equals the post author's
                // id.
                card.setVisible(R.id.relative_class_mate_more, TextUtils.equals(SystemManager.getInstance().getUserId(), item.user.getId()));
                // The wrapper is notified, so both the card header and the comment rows redraw.
                wrapper.notifyDataSetChanged();
                // Only the comment whose id matches the one just sent is posted. Its flag is false
                // here and true in onDel.
                for (Comment comment : item.comments) {
                    if (TextUtils.equals(comment.id, newCommentId)) {
                        EventBus.getDefault().post(new QuestionCommentEvent(freshId, comment, false));
                    }
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // On failure the previous post and comments stay on screen, and only an alert is
                // shown.
                alertWarn(getApiErrorMsg(throwable));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click routed here, from the bottom comment bar or the card's comment area, comments
        // on the post itself.
        onReply(null);
    }

    /**
     * Comments on the post, or with a comment replies to it.
     */
    @Override
    public void onReply(Comment comment) {
        // A null comment means a comment on the post, sent with freshId. Otherwise it is a reply,
        // with the comment's own id in the FRESH_ID extra and a hint built from the commenter's
        // name.
        Intent intent = new Intent(this, CommentDialogActivity.class);
        intent.putExtra(CommentDialogActivity.IS_COMMENT_REPLY, comment != null);
        intent.putExtra(CommentDialogActivity.FRESH_ID, comment == null ? freshId : comment.id);
        intent.putExtra(CommentDialogActivity.HINT, comment == null ? "发评论" : "回复" + comment.commenter.getDisplayName() + ": ");
        intent.putExtra(CommentDialogActivity.HOST_TYPE, CommentDialogActivity.HT_FRESH);
        // The result callback is set before the dialog starts. It reloads with the new comment's
        // id, so the lists get that comment.
        CommentDialogActivity.setOnActivityResult(new CommentDialogActivity.OnActivityResult() {
            @Override
            public void setCommentBackResult(String postId, String commentsCount, String commentId) {
                load(commentId);
            }
        });
        startActivity(intent);
    }

    @Override
    public void onDel(final Comment comment) {
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.deleteComment(comment.id), new AmpResponseCallback<String>() {
            @Override
            public void onNextDo(String id) {
                // Removal uses the same comment object, so the list updates without a reload.
                comments.remove(comment);
                wrapper.notifyDataSetChanged();
                EventBus.getDefault().post(new QuestionCommentEvent(freshId, comment, true));
            }
        });
    }

    /**
     * The card's more button (shown on one's own post only): the post can be deleted.
     */
    @Override
    public void onUIAction(int type, int position) {
        // type and position are ignored, so every call opens the delete dialog.
        new CommonAlertDialog(this).builder().setMsg("删除此条动态？").setNegativeButton("取消", null)
                .setPositiveButton("删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> data = new HashMap<>(1);
                        data.put("freshId", freshId);
                        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.deleteFresh(data), new AmpResponseCallback<Object>() {
                            @Override
                            public void onNextDo(Object o) {
                                // The deletion event is posted before finish, so the lists drop
                                // the post even though this screen closes.
                                EventBus.getDefault().post(new DelFreshEvent(freshId));
                                finish();
                            }
                        });
                    }
                }).show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSucess(PublishResult publishResult) {
        // A zero score shows no toast, and neither does a screen opened from a topic page.
        if (publishResult.getScore() != 0 && !fromTopic) {
            GoldToastHelper.showGoldToast(this, publishResult.getScore(), UIUtils.getString(R.string.publish_comment_gold));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // If no load ever succeeded there is no baseline, so nothing is reported.
        if (post == null) {
            return;
        }
        // The logged-in user is copied into a UserComplete by a Gson round trip, serialising and
        // parsing back, so matching fields carry over.
        UserComplete me = new Gson().fromJson(new Gson().toJson(SystemManager.getInstance().getLoginUserInfo()), UserComplete.class);
        // A like event is posted whenever the like state differs from the baseline, in either
        // direction, and carries the new state. For example, liked false with isLike true posts
        // true.
        if (post.isLike != liked) {
            QuestionCommentEvent event = new QuestionCommentEvent(freshId, null, false);
            event.setLikeUser(me, post.isLike);
            EventBus.getDefault().post(event);
        }
        // A reward event is posted only when the post is rewarded now but was not at first load.
        if (post.isReward && !rewarded) {
            QuestionCommentEvent event = new QuestionCommentEvent(freshId, null, false);
            event.setRewardUser(me);
            EventBus.getDefault().post(event);
        }
    }
}
