// Stand-in for the ad SDK's start settings: the stand-in SDK needs none of them.
package com.mopub.common;

import java.util.Map;

public class SdkConfiguration {

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public Builder withMediatedNetworkConfiguration(String adapterClass, Map<String, String> settings) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
