package com.belnevia.wisedu.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a reply under a post's comment; the comment popup anchors on it.
 */
public class CommentViewForFreshCommentReply extends TextView {

    public CommentViewForFreshCommentReply(Context context) {
        super(context);
    }

    public CommentViewForFreshCommentReply(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
