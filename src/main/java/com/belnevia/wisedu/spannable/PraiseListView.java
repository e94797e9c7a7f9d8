/*
 * Builds a single "names 等N人赞了" line from the like list and the like count passed in.
 */
package com.belnevia.wisedu.spannable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnevia.wisedu.campus.mvp.model.bean.LikeUser;

import java.util.List;

/**
 * The likers of a post: "A、B、C 等N人赞了" (the names listed are the ones the server sent).
 */
public class PraiseListView extends TextView {

    public PraiseListView(Context context) {
        super(context);
    }

    public PraiseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(List<LikeUser> likeUsers, int likeNum) {
        StringBuilder names = new StringBuilder();
        if (likeUsers != null) {
            for (LikeUser user : likeUsers) {
                if (user != null) {
                    // The "、" separator goes only between names, and null entries are skipped
                    // without leaving a gap.
                    names.append(names.length() == 0 ? "" : "、").append(user.getDisplayName());
                }
            }
        }
        // likeNum is shown as passed, not counted from the list. For example, [A, B] with 5 gives
        // "A、B 等5人赞了", and an empty list gives " 等5人赞了".
        setText(names + " 等" + likeNum + "人赞了");
    }
}
