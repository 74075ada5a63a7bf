// Stand-in for the ad SDK's start settings: it keeps what it is given.
package com.mopub.common;

import java.util.HashMap;
import java.util.Map;

public class SdkConfiguration {
    final String adUnitId;
    final Map<String, Map<String, String>> mediatedNetworks;

    private SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        mediatedNetworks = builder.mediatedNetworks;
    }

    public static class Builder {
        private final String adUnitId;
        private final Map<String, Map<String, String>> mediatedNetworks = new HashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withMediatedNetworkConfiguration(String adapterClass, Map<String, String> settings) {
            mediatedNetworks.put(adapterClass, settings);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
