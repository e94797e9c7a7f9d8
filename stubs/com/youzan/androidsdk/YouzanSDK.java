// Stand-in for the Youzan shop SDK's YouzanSDK (com.youzan.androidsdk), plain: its one caller signs
// the shop user out when the app's user changes; this build keeps no shop session, so that is logged.
package com.youzan.androidsdk;

import android.content.Context;
import android.util.Log;

public class YouzanSDK {

    public static void userLogout(Context context) {
        Log.i("YouzanSDK", "userLogout");
    }
}
