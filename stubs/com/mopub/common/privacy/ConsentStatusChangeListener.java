// Stand-in for the ad SDK's consent change callback.
package com.mopub.common.privacy;

public interface ConsentStatusChangeListener {
    void onConsentStateChange(ConsentStatus oldConsentStatus, ConsentStatus newConsentStatus,
                              boolean canCollectPersonalInformation);
}
