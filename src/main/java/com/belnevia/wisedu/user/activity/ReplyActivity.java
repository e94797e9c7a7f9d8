package com.belnevia.wisedu.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.base.MvpActivity;
import com.belnevia.wisedu.user.bean.ReplyNotice;
import com.belnevia.wisedu.user.bean.event.MsgReplyAllReadEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import unnamed.AmpResponseCallback;
import unnamed.ApiHolder;
import unnamed.RequestManager;

/**
 * The circle's reply notices (likes, comments, rewards on the user's posts), newest first.
 * Opening it reads them all, so the unread banner clears.
 */
public class ReplyActivity extends MvpActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        final TextView title = (TextView) findViewById(R.id.reply_title);
        final TextView list = (TextView) findViewById(R.id.reply_list);
        title.setText(getIntent().getIntExtra("reply_new_num", 0) + "条新消息");
        RequestManager.getInstance().makeRequest(ApiHolder.mBaseUserApi.readReplies(), new AmpResponseCallback<List<ReplyNotice>>() {
            @Override
            public void onNextDo(List<ReplyNotice> notices) {
                StringBuilder text = new StringBuilder();
                if (notices != null) {
                    for (ReplyNotice notice : notices) {
                        text.append(notice.describe()).append('\n');
                    }
                }
                list.setText(text.toString());
                EventBus.getDefault().post(new MsgReplyAllReadEvent());
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                alertWarn(getApiErrorMsg(throwable));
            }
        });
    }
}
