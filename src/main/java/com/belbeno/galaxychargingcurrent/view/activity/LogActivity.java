/*
 * Log screen built on BaseLogActivity with an added banner container that LiteApp fills in
 * onCreate and each onResume and empties in onStop.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeno.galaxychargingcurrent.LiteApp;
import com.belbeno.galaxychargingcurrent.free.R;

public class LogActivity extends BaseLogActivity {

    @BindView(R.id.linear_layout_banner_ad)
    LinearLayout mBannerLinearLayout;

    LiteApp liteApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires that the layout containing linear_layout_banner_ad is already set by
        // super.onCreate.
        ButterKnife.bind(this);

        //load ads
        liteApp = (LiteApp) getApplication();
        liteApp.loadAd(mBannerLinearLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadAd runs in both onCreate and onResume, so on first start it is called twice. After
        // onStop unloads the banner, returning to the screen loads it again here.
        liteApp.loadAd(mBannerLinearLayout);
    }

    @Override
    protected void onStop() {
        liteApp.unloadAd(mBannerLinearLayout);
        super.onStop();
    }
}
