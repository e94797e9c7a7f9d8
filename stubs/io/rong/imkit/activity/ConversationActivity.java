// Stand-in for RongCloud IMKit's conversation page: the activity that handles the
// rong://<package>/conversation/<type>?targetId=..&title=.. that RongIM.startConversation opens.
// A plain page showing the conversation's title; the IM service (messages) is not rebuilt.
package io.rong.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getData().getQueryParameter("title"));
        setContentView(title);
    }
}
