/*
 * Turns a list of comments into stacked TextView rows, one per non-null comment, each built as a
 * spannable line with coloured names. Every setDatas call discards the old rows and rebuilds them.
 * appendName adds and colours each name, and row wraps the line in a TextView whose tap and long
 * press reach whichever listeners are set at that moment.
 */
package com.belnevia.wisedu.spannable;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.wisedu.campus.mvp.model.bean.Comment;
import com.belnevia.wisedu.campus.mvp.model.bean.UserSimple;

import java.util.List;

import unnamed.CommentTextFormatter;

/**
 * The comments under a post, one line each: "name: text", "name 回复 name: text" for replies,
 * "[图片]" for an image, "(楼主)" after the topic creator. Taps and long presses report the row.
 */
public class CommentListView extends LinearLayout {

    /**
     * The position is the comment's index in the list passed to setDatas, not the row's index
     * among the child views.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        /**
         * view is the tapped row's TextView, and commentView is this list.
         */
        void onItemLongClick(int position, View view, CommentListView commentView);
    }

    /**
     * Either listener may be null. Rows read these fields at tap time, so a listener set after
     * setDatas still takes effect.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public CommentListView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * isAskedToday marks answers to a today's question ("回答" in place of ":").
     */
    public void setDatas(List<Comment> comments, boolean isAskedToday, String talkUserId) {
        // Old rows are removed first, so repeated calls replace the rows instead of adding to
        // them. A null list leaves the view empty.
        removeAllViews();
        if (comments == null) {
            return;
        }
        // The loop index i is kept even when a null comment is skipped, so for [a, null, b] the
        // rows carry positions 0 and 2.
        for (int i = 0; i < comments.size(); i++) {
            Comment comment = comments.get(i);
            if (comment == null) {
                continue;
            }
            SpannableStringBuilder text = new SpannableStringBuilder();
            appendName(text, comment.commenter, talkUserId);
            // A non-null commentee turns the line into the reply form, with both names coloured.
            if (comment.commentee != null) {
                text.append(" 回复 ");
                appendName(text, comment.commentee, talkUserId);
            }
            text.append(isAskedToday ? " 回答: " : ": ");
            text.append(CommentTextFormatter.format(comment.getContent()));
            // The image marker goes after the formatted text, so an image-only comment reads
            // "name: [图片]".
            if (!TextUtils.isEmpty(comment.imgUrl)) {
                text.append("[图片]");
            }
            addView(row(text, i));
        }
    }

    /**
     * A null user adds nothing, so a comment with a null commenter starts directly with ": ".
     */
    private void appendName(SpannableStringBuilder text, UserSimple user, String talkUserId) {
        if (user == null) {
            return;
        }
        // The start is recorded before the name is appended, so the colour span covers the name
        // and any "(楼主)" suffix.
        int start = text.length();
        text.append(user.getDisplayName());
        // An empty talkUserId never marks anyone. TextUtils.equals also gives false, without
        // throwing, when only the user's id is null.
        if (!TextUtils.isEmpty(talkUserId) && TextUtils.equals(talkUserId, user.getId())) {
            text.append("(楼主)");
        }
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later, such as " 回复 ", from taking on the
        // name colour.
        text.setSpan(new ForegroundColorSpan(Color.parseColor("#52C7CA")), start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private TextView row(CharSequence text, final int position) {
        final TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(Color.parseColor("#333333"));
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        row.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when a listener handles it. Otherwise false
                // leaves the press unhandled.
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(position, row, CommentListView.this);
                    return true;
                }
                return false;
            }
        });
        return row;
    }
}
