// Stand-in for the ad SDK's consent states.
package com.mopub.common.privacy;

public enum ConsentStatus {
    UNKNOWN,
    EXPLICIT_NO
}
