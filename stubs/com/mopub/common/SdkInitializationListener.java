// Stand-in for the ad SDK's start callback.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
