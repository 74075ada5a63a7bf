// Stand-in for the analytics events kit, under the name the app calls: it writes each event it
// is given to the Android log.
package com.crashlytics.android.c;

import android.util.Log;

public class b_2 {
    private static final b_2 instance = new b_2();

    public static b_2 y() {
        return instance;
    }

    public void a(m event) {
        Log.i("Analytics", event.toString());
    }
}
