/*
 * Collects the text of a circle post and an optional topic, then hands both to PublishFreshManager
 * and closes at once. The topic is picked on a separate topic list, and the pick comes back over
 * EventBus to onTalkSelected. That method replaces talkId and the label, so the last pick before
 * sending wins.
 */
package com.belnevia.wisedu.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.manager.PublishFreshManager;
import com.belnevia.wisedu.plus.base.MvpActivity;
import com.belnevia.wisedu.user.bean.TalkBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.H5LinkHandler;

/**
 * Writes a circle post (optionally into a topic, picked from the topic list) and hands it to
 * PublishFreshManager, which publishes it in the background while the circle list shows its
 * progress.
 */
public class PublishFreshActivity extends MvpActivity {

    public static final String EXTRA_TALK_ID = "talk_id";
    public static final String EXTRA_TALK_NAME = "talk_name";

    /**
     * talkId is null or empty when no topic is chosen. It starts from the intent and changes with
     * each pick.
     */
    private String talkId;
    private TextView talk;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_fresh);
        talkId = getIntent().getStringExtra(EXTRA_TALK_ID);
        final EditText content = (EditText) findViewById(R.id.publish_content);
        talk = (TextView) findViewById(R.id.publish_talk);
        showTalk(getIntent().getStringExtra(EXTRA_TALK_NAME));
        talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick is not returned as an activity result. It arrives later as a TalkBean
                // event.
                H5LinkHandler.openMoreTopics(PublishFreshActivity.this, talkId, true, false);
            }
        });
        // Registration happens in onCreate, before any pick can arrive, and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.publish_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed, so text made only of spaces is rejected with
                // a warning.
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    alertWarn("说点什么吧");
                    return;
                }
                // Publishing is not awaited here, and the screen finishes right after the
                // hand-off.
                PublishFreshManager.getInstance().publish(text, talkId);
                finish();
            }
        });
    }

    private void showTalk(String talkName) {
        // An empty topic name shows the "#选择话题#" placeholder, and otherwise the name is wrapped in
        // "#".
        talk.setText(TextUtils.isEmpty(talkName) ? "#选择话题#" : "#" + talkName + "#");
    }

    /**
     * The topic picked in the topic list (select mode) goes into the post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTalkSelected(TalkBean talkBean) {
        talkId = talkBean.wid;
        showTalk(talkBean.name);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
