/*
 * A form for applying to create a topic. Each tap on submit trims the name and description fields
 * and sends them to TopicApplyPresenter.applyTopic under the keys "name" and "descr". When the
 * presenter reports success through showApplyScuess, the status screen opens in its pending state
 * and this form closes.
 */
package com.belnevia.wisedu.user.classmate.topic;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.belnevia.wisedu.R;
import com.belnevia.wisedu.plus.base.MvpActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.TopicApplyPresenter;

/**
 * 申请创建话题：填写名称和简介后提交审核
 */
public class CreateTopicActivity extends MvpActivity implements TopicApplyContract.View {

    /**
     * Created in onCreate with this activity as its view; onDestroy detaches it.
     */
    TopicApplyPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_topic);
        presenter = new TopicApplyPresenter(this);
        final EditText name = (EditText) findViewById(R.id.create_topic_name);
        final EditText descr = (EditText) findViewById(R.id.create_topic_descr);
        findViewById(R.id.create_topic_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map is built on every tap. Blank fields are sent as empty strings, because
                // this screen does no checking of its own.
                Map<String, String> map = new HashMap<>();
                map.put("name", name.getText().toString().trim());
                map.put("descr", descr.getText().toString().trim());
                presenter.applyTopic(map);
            }
        });
    }

    /**
     * 提交成功后进入申请状态页（审核中）
     */
    @Override
    public void showApplyScuess() {
        Intent intent = new Intent(this, CreateTopicStausActivity.class);
        // "wait" is the value CreateTopicStausActivity checks for to show the pending page.
        intent.putExtra("applyStatus", "wait");
        startActivity(intent);
        // Finishing here means back does not return to the submitted form.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the presenter's link to this view once the screen is destroyed.
        presenter.detachView();
    }
}
