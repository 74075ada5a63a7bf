package com.belbeno.galaxychargingcurrent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Utils {

    public static void openProVersion(Activity activity) {
        openStorePage(activity, "com.belbeno.galaxychargingcurrent.pro");
    }

    /**
     * Opens the store app on the package's page, or the web store when no store app handles it.
     */
    static void openStorePage(Activity activity, String packageId) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageId));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageId));
        }
        activity.startActivity(intent);
    }
}
