// Stand-in for the crash-reporting kit, under the name the app calls; it reports nothing.
package com.crashlytics.android;

public class a_2 {
}
