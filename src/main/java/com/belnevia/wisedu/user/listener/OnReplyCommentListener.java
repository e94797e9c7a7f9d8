package com.belnevia.wisedu.user.listener;

import com.belnevia.wisedu.campus.mvp.model.bean.Comment;

/**
 * Actions on a comment row: reply to it, or delete it.
 */
public interface OnReplyCommentListener {
    void onReply(Comment comment);

    void onDel(Comment comment);
}
