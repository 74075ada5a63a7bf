package com.belbeno.galaxychargingcurrent;

import android.app.Activity;

public class RatingHelper {

    /**
     * Opens this app's own store page, where the user can rate it.
     */
    public static void goToMarketRating(Activity activity) {
        Utils.openStorePage(activity, activity.getPackageName());
    }
}
