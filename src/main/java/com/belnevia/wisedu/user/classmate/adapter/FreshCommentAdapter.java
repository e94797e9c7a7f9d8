package com.belnevia.wisedu.user.classmate.adapter;

import android.app.Activity;

import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.campus.mvp.model.bean.FreshItem;
import com.belnevia.wisedu.plus.model.Imprint;
import com.belnevia.wisedu.user.listener.OnReplyCommentListener;
import com.belnevia.wisedu.widget.recyclerview.MultiItemTypeAdapter;

import java.util.List;

import unnamed.FreshCommentItemDelegate;

/**
 * The comments under a post or question (or, expanded, under an imprint).
 */
public class FreshCommentAdapter extends MultiItemTypeAdapter<Comment> {

    private FreshCommentItemDelegate commentDelegate;

    public FreshCommentAdapter(Activity context, List<Comment> datas, OnReplyCommentListener listener, boolean isExpand) {
        super(context, datas);
        commentDelegate = new FreshCommentItemDelegate(context, listener, isExpand);
        addItemViewDelegate(commentDelegate);
    }

    public void setFreshItem(FreshItem freshItem) {
        commentDelegate.setFreshItem(freshItem);
    }

    public void setImprint(Imprint imprint) {
        commentDelegate.setImprint(imprint);
    }

    public void setTalkUserId(String talkUserId) {
        commentDelegate.setTalkUserId(talkUserId);
    }
}
