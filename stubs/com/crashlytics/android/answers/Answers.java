// Stand-in for the analytics events kit: it writes each event it is given to the Android log.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logContentView(ContentViewEvent event) {
        Log.i("Analytics", event.toString());
    }
}
