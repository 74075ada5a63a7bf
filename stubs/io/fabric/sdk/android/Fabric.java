// Stand-in for the analytics kit registry: it records each kit it is given in the Android log.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object kit) {
        Log.i("Analytics", "kit registered: " + kit.getClass().getName());
    }
}
