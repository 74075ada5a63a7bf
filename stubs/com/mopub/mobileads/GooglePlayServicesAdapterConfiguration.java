// Stand-in for the ad SDK's mediation adapter; only its class name is used.
package com.mopub.mobileads;

public class GooglePlayServicesAdapterConfiguration {
}
