package com.belnevia.wisedu.user.bean.event;

import android.app.Activity;

/**
 * Posted when a share left the app successfully, with the activity it was started from.
 */
public class ShareOutSuccessEvent {

    private Activity activity;

    public ShareOutSuccessEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
