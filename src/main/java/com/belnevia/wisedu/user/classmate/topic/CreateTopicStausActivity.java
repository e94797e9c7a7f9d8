/*
 * Shows the state of a topic application, using the "applyStatus", "talkId" and "rejectReason"
 * extras. "wait" sets only the status text. "pass" shows an action that opens topic talkId through
 * H5LinkHandler. Any other value, including "reject" and a missing extra, shows the optional
 * reason and an action that reopens CreateTopicActivity. Both actions finish this screen, so the
 * form and status screens replace each other instead of piling up on the back stack.
 */
package com.belnevia.wisedu.user.classmate.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.base.MvpActivity;

import unnamed.H5LinkHandler;

/**
 * 话题申请的状态："applyStatus" 为 wait（审核中）、pass（已通过，"talkId" 为新话题）或
 * reject（未通过，"rejectReason" 为原因）
 */
public class CreateTopicStausActivity extends MvpActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_topic_status);
        String applyStatus = getIntent().getStringExtra("applyStatus");
        // final so the pass listener can capture it; it is null when the extra is absent.
        final String talkId = getIntent().getStringExtra("talkId");
        TextView status = (TextView) findViewById(R.id.topic_apply_status);
        TextView reason = (TextView) findViewById(R.id.topic_apply_reason);
        TextView action = (TextView) findViewById(R.id.topic_apply_action);
        // TextUtils.equals is null-safe, so a missing applyStatus skips both checks and falls to
        // the else branch.
        if (TextUtils.equals("wait", applyStatus)) {
            status.setText("话题申请审核中，请耐心等待");
        } else if (TextUtils.equals("pass", applyStatus)) {
            status.setText("话题申请已通过");
            action.setVisibility(View.VISIBLE);
            action.setText("去看看");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    H5LinkHandler.openTopicDetail(CreateTopicStausActivity.this, talkId);
                    finish();
                }
            });
        } else {
            // reject, or a status with no page of its own: the user may apply again
            status.setText(TextUtils.equals("reject", applyStatus) ? "话题申请未通过" : "暂无审核中的话题申请");
            String rejectReason = getIntent().getStringExtra("rejectReason");
            // Visibility depends on the reason, so a null or empty rejectReason keeps the line
            // hidden whatever text is set below.
            reason.setVisibility(TextUtils.isEmpty(rejectReason) ? View.GONE : View.VISIBLE);
            reason.setText("原因：" + rejectReason);
            action.setVisibility(View.VISIBLE);
            action.setText("重新申请");
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(CreateTopicStausActivity.this, CreateTopicActivity.class));
                    finish();
                }
            });
        }
    }
}
