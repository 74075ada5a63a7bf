// Stand-in for the ad SDK's error codes; the stand-ins never fail.
package com.mopub.mobileads;

public enum MoPubErrorCode {
}
