/*
 * Shows a circle announcement: the title comes straight from the launching Intent, while the body
 * text is fetched on a background pool and then set on the main thread.
 */
package com.belnevia.wisedu.user.classmate;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.module.basis.system.manager.thread.ThreadManager;
import com.module.basis.util.ui.UIUtils;
import com.belnevia.wisedu.R;
import com.belnevia.wisedu.campus.mvp.model.net.BizProtocol;
import com.belnevia.wisedu.plus.base.MvpActivity;

public class AnnouncementDetailActivity extends MvpActivity {
    private TextView noticeTxt;
    private TextView noticeDetail;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annoucement_detail);
        noticeTxt = findViewById(R.id.notice_txt);
        noticeDetail = findViewById(R.id.notice_detail);

        Intent intent = getIntent();
        if (intent != null) {
            // The id arrives under the "circle_id" extra and is passed to getNotice as the circle
            // id.
            String noticeId = intent.getStringExtra("circle_id");
            String noticeTitle = intent.getStringExtra("notice_title");
            // Appending "" turns a missing title into the text "null" rather than passing null to
            // setText.
            noticeTxt.setText(noticeTitle + "");
            // Without an id no request is made and the detail view keeps its layout text.
            if (!TextUtils.isEmpty(noticeId)) {
                showNotice(noticeId);
            }

        }
    }

    private void showNotice(final String circleId) {
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                BizProtocol bizProtocol = new BizProtocol();
                // getNotice returns its String directly, so the call runs on the long pool rather
                // than blocking the main thread.
                final String content = bizProtocol.getNotice(circleId, "ALL");
                // Views may only be changed on the main thread, so the result is handed back
                // there.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty result leaves the previous text in place.
                        if (!TextUtils.isEmpty(content)) {
                            noticeDetail.setText(content);
                        }
                    }
                });
            }
        });
    }

}
