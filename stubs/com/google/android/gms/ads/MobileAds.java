// Stand-in for the mobile ads start call: it only records the call in the Android log.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialize " + applicationId);
    }
}
