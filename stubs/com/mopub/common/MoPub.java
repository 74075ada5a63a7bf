// Stand-in for the ad SDK's entry point, not the SDK itself: it serves no ads.
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private static boolean initialized = false;
    private static PersonalInfoManager personalInfoManager;

    public static boolean isSdkInitialized() {
        return initialized;
    }

    /**
     * Reports the end of the start to the listener on the main looper, as the SDK does.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        personalInfoManager = new PersonalInfoManager();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = true;
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }
}
