/*
 * Run home screen. On creation it marks itself open in HYRunCache, finishes the first start-up
 * bookkeeping, and fills the user and protocol texts. Destroying it clears the open flag again.
 */
package com.solvelor.hyrun.ui.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.solvelor.hyrun.HYRunInitManager;
import com.solvelor.hyrun.constants.HYRunCache;
import com.solvelor.hyrun.constants.HYRunConstant;
import com.solvelor.hyrun.entity.HYRunUserEntity;
import com.solvelor.hyrun.tools.HYFileConstant;
import com.solvelor.hyrun.tools.HYFileHelper;
import com.taltevan.runcore.R;

/**
 * Home screen of the run module, opened once the service is open and the user authorised.
 * Started with the String extra "protocol".
 */
public class HYRunMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_run_activity_main);
        HYRunCache.MainEnter = true;
        // The flag is cleared only once the marker file exists, so a failed write leaves it set
        // and the next creation tries again.
        if (HYFileConstant.isFirstStartUp && HYFileHelper.markFirstStartUpDone()) {
            HYFileConstant.isFirstStartUp = false;
        }

        HYRunUserEntity user = HYRunConstant.getHYUser();
        // Without an authorised user, the user text keeps its layout default.
        if (user != null) {
            ((TextView) findViewById(R.id.hy_run_user)).setText(getString(R.string.run_user, user.getNickName(), user.getUid()));
        }
        // A missing protocol extra is shown as an empty string rather than null.
        String protocol = getIntent().getStringExtra("protocol");
        ((TextView) findViewById(R.id.hy_run_protocol)).setText(getString(R.string.run_protocol, protocol == null ? "" : protocol));
        findViewById(R.id.hy_run_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening feedback is left to HYRunInitManager.
                HYRunInitManager.toFeedBack();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HYRunCache.MainEnter = false;
    }
}
