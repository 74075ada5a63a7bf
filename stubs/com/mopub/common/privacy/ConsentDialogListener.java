// Stand-in for the ad SDK's consent dialog callback.
package com.mopub.common.privacy;

import com.mopub.mobileads.MoPubErrorCode;

public interface ConsentDialogListener {
    void onConsentDialogLoaded();

    void onConsentDialogLoadFailed(MoPubErrorCode errorCode);
}
