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

/**
 * Writes a circle post (optionally into a topic) and hands it to PublishFreshManager, which
 * publishes it in the background while the circle list shows its progress.
 */
public class PublishFreshActivity extends MvpActivity {

    public static final String EXTRA_TALK_ID = "talk_id";
    public static final String EXTRA_TALK_NAME = "talk_name";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_fresh);
        final String talkId = getIntent().getStringExtra(EXTRA_TALK_ID);
        String talkName = getIntent().getStringExtra(EXTRA_TALK_NAME);
        final EditText content = (EditText) findViewById(R.id.publish_content);
        TextView talk = (TextView) findViewById(R.id.publish_talk);
        talk.setVisibility(TextUtils.isEmpty(talkName) ? View.GONE : View.VISIBLE);
        talk.setText("#" + talkName + "#");
        findViewById(R.id.publish_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = content.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    alertWarn("说点什么吧");
                    return;
                }
                PublishFreshManager.getInstance().publish(text, talkId);
                finish();
            }
        });
    }
}
