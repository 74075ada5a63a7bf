// Stand-in for the ad SDK's banner: a plain grey box marked "Ad" once loaded.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MoPubView extends TextView {

    public MoPubView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setMinHeight((int) (50 * context.getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd() {
        setText("Ad");
    }

    public void destroy() {
        setText("");
    }
}
