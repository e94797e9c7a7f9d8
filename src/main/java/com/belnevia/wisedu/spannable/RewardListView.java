/*
 * Builds a single "names 等N人打赏了" line from the reward list and the reward count passed in.
 */
package com.belnevia.wisedu.spannable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnevia.wisedu.campus.mvp.model.bean.RewardUser;

import java.util.List;

/**
 * The rewarders of a post: "A、B 等N人打赏了".
 */
public class RewardListView extends TextView {

    public RewardListView(Context context) {
        super(context);
    }

    public RewardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDatas(List<RewardUser> rewardUsers, int rewardNum) {
        StringBuilder names = new StringBuilder();
        if (rewardUsers != null) {
            for (RewardUser user : rewardUsers) {
                if (user != null) {
                    // Null entries are skipped, and "、" goes only between the names that remain.
                    names.append(names.length() == 0 ? "" : "、").append(user.getDisplayName());
                }
            }
        }
        // rewardNum is shown as passed. For example, [A] with 3 gives "A 等3人打赏了", and a null list
        // gives " 等3人打赏了".
        setText(names + " 等" + rewardNum + "人打赏了");
    }
}
