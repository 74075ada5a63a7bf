package com.belbeno.galaxychargingcurrent;

import android.widget.LinearLayout;

import com.mopub.mobileads.MoPubView;

/**
 * Free edition: adds the banner ad to the screens that hold a banner layout.
 */
public class LiteApp extends MainApplication {

    /**
     * Puts a banner into the layout, unless it holds one already, and loads it.
     */
    public void loadAd(LinearLayout layout) {
        MoPubView banner;
        if (layout.getChildCount() > 0) {
            banner = (MoPubView) layout.getChildAt(0);
        } else {
            banner = new MoPubView(layout.getContext());
            banner.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
            layout.addView(banner);
        }
        banner.loadAd();
    }

    public void unloadAd(LinearLayout layout) {
        if (layout.getChildCount() > 0) {
            MoPubView banner = (MoPubView) layout.getChildAt(0);
            layout.removeView(banner);
            banner.destroy();
        }
    }
}
