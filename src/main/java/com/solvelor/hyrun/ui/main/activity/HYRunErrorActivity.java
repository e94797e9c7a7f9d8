/*
 * Error screen of the run module: start packs the message into the "message" extra, and onCreate
 * shows that extra in the error layout's text view.
 */
package com.solvelor.hyrun.ui.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.taltevan.runcore.R;

/**
 * Shown instead of the run home screen when the run service is not open; shows the server's
 * message.
 */
public class HYRunErrorActivity extends AppCompatActivity {

    public static void start(Context context, String message) {
        Intent intent = new Intent(context, HYRunErrorActivity.class);
        intent.putExtra("message", message);
        // A context that is not an Activity, such as the application, has no task to join, so
        // startActivity needs the new-task flag to succeed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hy_run_activity_error);
        ((TextView) findViewById(R.id.hy_run_error_message)).setText(getIntent().getStringExtra("message"));
    }
}
