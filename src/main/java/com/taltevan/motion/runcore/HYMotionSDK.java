package com.taltevan.motion.runcore;

import android.content.Context;

import com.taltevan.motion.runcore.db.HYDBHelper;

/**
 * Entry of the motion engine: opens the local motion store (HYDBHelper). The key and secret
 * are accepted as given; nothing here checks them.
 */
public class HYMotionSDK {

    public static void init(Context context, String appKey, String appSecret) {
        HYDBHelper.getInstance(context).getWritableDatabase();
    }
}
