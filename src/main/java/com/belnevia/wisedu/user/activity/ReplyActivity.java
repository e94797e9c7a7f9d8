/*
 * Fetches the reply notices in one request and lists them as TextView rows in the order they
 * arrive. A notice that has a circle id opens the announcement screen when tapped. Only after a
 * successful fetch does the screen post MsgReplyAllReadEvent, so a failed request leaves the
 * unread banner as it was.
 */
package com.belnevia.wisedu.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.module.basis.util.ui.UIUtils;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.base.MvpActivity;
import com.belnevia.wisedu.user.bean.ReplyNotice;
import com.belnevia.wisedu.user.bean.event.MsgReplyAllReadEvent;
import com.belnevia.wisedu.user.classmate.AnnouncementDetailActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.RequestManager;

/**
 * The circle's reply notices (likes, comments, rewards on the user's posts, circle notices),
 * newest first; a notice's row opens its announcement. Opening it reads them all, so the unread
 * banner clears.
 */
public class ReplyActivity extends MvpActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        final TextView title = (TextView) findViewById(R.id.reply_title);
        final LinearLayout list = (LinearLayout) findViewById(R.id.reply_list);
        // The title count comes from the intent's "reply_new_num" extra, defaulting to 0, not from
        // the fetched list.
        title.setText(getIntent().getIntExtra("reply_new_num", 0) + "条新消息");
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.readReplies(), new AmpResponseCallback<List<ReplyNotice>>() {
            @Override
            public void onNextDo(List<ReplyNotice> notices) {
                for (final ReplyNotice notice : notices) {
                    TextView row = new TextView(ReplyActivity.this);
                    row.setText(notice.describe());
                    // The rows are spaced by 8dp of bottom padding.
                    row.setPadding(0, 0, 0, UIUtils.dip2px(8));
                    // A circle notice opens its announcement.
                    if (notice.circleId != null) {
                        row.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The announcement screen receives the circle id and the notice's
                                // content as its title.
                                startActivity(new Intent(ReplyActivity.this, AnnouncementDetailActivity.class)
                                        .putExtra("circle_id", notice.circleId).putExtra("notice_title", notice.content));
                            }
                        });
                    }
                    // Rows without a circle id get no click listener, so tapping them does
                    // nothing.
                    list.addView(row);
                }
                // The event is posted only after every row has been added.
                EventBus.getDefault().post(new MsgReplyAllReadEvent());
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // On failure only a warning is shown, and the list stays empty.
                alertWarn(getApiErrorMsg(throwable));
            }
        });
    }
}
