/*
 * Main screen built on BaseMainActivity that adds a banner, an interstitial, a consent prompt and
 * upsell dialogs. While the ad SDK reports it is not initialized, onStart starts it and subscribes
 * a consent listener. The SDK's init callback calls createAds, which loads the banner and creates
 * the interstitial; if the SDK is already up, onStart calls createAds directly. On each refresh,
 * incrementRefreshCount chooses between a pro dialog, showing a ready interstitial, loading one,
 * or asking for a rating, and onResume also loads at multiples of ten. onStop destroys the
 * interstitial and unloads the banner, and onDestroy drops the consent listener.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeno.galaxychargingcurrent.CrashLogger;
import com.belbeno.galaxychargingcurrent.LiteApp;
import com.belbeno.galaxychargingcurrent.Utils;
import com.belbeno.galaxychargingcurrent.free.R;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.android.gms.ads.MobileAds;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class MainActivity extends BaseMainActivity {

    @BindView(R.id.linear_layout_banner_ad)
    LinearLayout mBannerLinearLayout;

    LiteApp app;

    /**
     * Assigned only in the branch of onStart that starts the SDK, so it stays null when the SDK
     * was already initialized; every use checks for null first.
     */
    PersonalInfoManager personalInfoManager;
    private MoPubInterstitial interstitial;
    private ConsentStatusChangeListener consentListener;
    /**
     * Set true only by createAds. It gates the banner reload in onResume and the ad
     * teardown in onStop.
     */
    private boolean bannerLoaded = false;


    /**
     * A status change loads the consent dialog when the manager asks for one, and the dialog
     * listener below shows it once the load finishes.
     */
    private ConsentStatusChangeListener consentStatusListener() {
        return new ConsentStatusChangeListener(){
            @Override
            public void onConsentStateChange(ConsentStatus oldConsentStatus,
                                             ConsentStatus newConsentStatus,
                                             boolean canCollectPersonalInformation) {

                if (personalInfoManager != null) {
                    if (personalInfoManager.shouldShowConsentDialog()) {
                        personalInfoManager.loadConsentDialog(consentDialogListener());
                    }
                }
            }
        };
    }

    private ConsentDialogListener consentDialogListener() {
        return new ConsentDialogListener(){

            @Override
            public void onConsentDialogLoaded() {
                if (personalInfoManager != null) {
                    personalInfoManager.showConsentDialog();
                }
            }


            // A failed load leaves no dialog, and nothing here retries it.
            @Override
            public void onConsentDialogLoadFailed(MoPubErrorCode moPubErrorCode)
            {

            }

        };
    }

    private SdkInitializationListener sdkInitializationListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                if (personalInfoManager != null) {
                    if (personalInfoManager.shouldShowConsentDialog()) {
                        personalInfoManager.loadConsentDialog(consentDialogListener());
                    }
                }

                // Ads are created even while a consent dialog is loading, since loadConsentDialog
                // only starts the load and reports back through the listener.
                createAds();
            }
        };
    }

    @Override
    protected void scheduleUpdates(Boolean enabled) {
        // Ignores the argument and always passes false, so this screen never asks the base class
        // to enable automatic updates.
        super.scheduleUpdates(false);
    }

    protected void showGetProDialog(int messageId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle(R.string.get_pro);
        builder.setMessage(messageId);
        builder.setPositiveButton(R.string.get_pro,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Utils.openProVersion(MainActivity.this);
                    }
                });

        builder.setNegativeButton(android.R.string.no, null);

        // If the dialog cannot be shown, the failure is logged instead of crashing the screen.
        try {
            builder.show();
        } catch (Exception e) {
            Log.e(MainActivity.class.toString(), e.toString());
        }
    }

    @Override
    protected void incrementRefreshCount() {
        super.incrementRefreshCount();

        // A milestone wins over ads: at refresh 10 the pro dialog shows even if an interstitial is
        // ready. Otherwise a ready interstitial is shown and logged. Failing that, counts 20, 30,
        // ... load one and counts 16, 26, 36, ... may ask for a rating. Example: at 26 with
        // nothing ready, 26 % 10 is 6 and 26 > 10, so maybeShowRatingRequest runs.
        if (refreshCount == 10 || refreshCount == 50 || refreshCount == 80 || refreshCount == 120 || refreshCount == 200 || refreshCount == 400)
        {
            showGetProDialog(R.string.doyouknow_auto_refresh_pro);
        }
        else if(interstitial != null && interstitial.isReady())
        {
            interstitial.show();

            ContentViewEvent event = new ContentViewEvent();
            event.putContentName("Interstitial");
            event.putContentType("Ad");
            event.putContentId("2");
            event.putCustomAttribute("State", "shown");
            Answers.getInstance().logContentView(event);
        }
        else
        {
            if(refreshCount % 10 == 0)
                loadInterstitial();

            if(refreshCount % 10 == 6 && refreshCount > 10)
            {
                maybeShowRatingRequest();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the base class's onCreate still sees the earlier value of
        // lightTheme.
        lightTheme = true;


        // Binds mBannerLinearLayout from the activity's content, so the layout must already be set
        // when this runs.
        ButterKnife.bind(this);

        // The cast throws unless the running Application is a LiteApp.
        app = (LiteApp) getApplication();

        // Register the Crashlytics kits
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());

        // Initialize Mobile Ads SDK
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");



        CrashLogger.getInstance().log(CrashLogger.LogCategory.ACTIVITY_STATE,
                MainActivity.class.getName() + "::onCreate");
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_get_pro)
        {
            Utils.openProVersion(this);
            return true;
        }
        else if (item.getItemId() == R.id.menu_settings)
        {
            Intent intent = new Intent(this, SettingsActivity.class);
            // Returns true so the item is not handed on to the base class.
            startActivityForResult(intent, 0);
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        CrashLogger.getInstance().log(CrashLogger.LogCategory.ACTIVITY_STATE,
                MainActivity.class.getName() + "::onResume");


        // The banner is reloaded only once createAds has created the ads.
        if(bannerLoaded) {
            app.loadAd(mBannerLinearLayout);
        }

        // Loads at counts 10, 20, 30, ... when the screen comes back, and skips 0. It is a no-op
        // until createAds has built the interstitial, which may still be pending when SDK init has
        // not finished.
        if(refreshCount % 10 == 0 && refreshCount > 0)
        {
            loadInterstitial();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        CrashLogger.getInstance().log(CrashLogger.LogCategory.ACTIVITY_STATE,
                MainActivity.class.getName() + "::onStart");


        // Only when the SDK is not yet up are the config built and the consent listener
        // subscribed; otherwise this goes straight to createAds.
        if (!MoPub.isSdkInitialized()) {
            HashMap<String, String> mediationData = new HashMap<>();
            // The map is handed as mediation extras to the Google Play Services adapter
            // configuration.
            mediationData.put("npa", "1");

            SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
                    .withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(),
                            mediationData)
                    .build();


            MoPub.initializeSdk(this,
                    sdkConfiguration,
                    sdkInitializationListener());

            // Fetched right after initializeSdk is called; the null check covers a manager the SDK
            // does not return.
            personalInfoManager = MoPub.getPersonalInformationManager();
            if (personalInfoManager != null) {
                consentListener = consentStatusListener();
                personalInfoManager.subscribeConsentStatusChangeListener(consentListener);
            }
        }
        else
        {
            createAds();
        }
    }

    @Override
    protected void onStop() {
        CrashLogger.getInstance().log(CrashLogger.LogCategory.ACTIVITY_STATE,
                MainActivity.class.getName() + "::onStop");

        // Teardown runs before super.onStop. Nulling interstitial makes loadInterstitial and
        // incrementRefreshCount skip it until createAds builds a new one on a later start.
        if(bannerLoaded) {
            interstitial.destroy();
            interstitial = null;
            app.unloadAd(mBannerLinearLayout);
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The manager lives for the whole process, so the listener that holds this screen goes
        // with it.
        if (personalInfoManager != null)
            personalInfoManager.unsubscribeConsentStatusChangeListener(consentListener);
        super.onDestroy();
    }

    /**
     * Runs either from the SDK init callback or from onStart once the SDK is up, so it can run on
     * every start; app.loadAd fills the banner container.
     */
    protected void createAds()
    {
        app.loadAd(mBannerLinearLayout);


        // The interstitial is only created here. Loading happens in loadInterstitial. One made
        // by an earlier call that no onStop undid is destroyed first.
        if (interstitial != null)
            interstitial.destroy();
        interstitial = new MoPubInterstitial(this, "YOUR_MOPUB_AD_UNIT_ID");
        interstitial.setInterstitialAdListener(new InterstitialEventListener());

        bannerLoaded = true;
    }

    protected void loadInterstitial() {

        if(interstitial != null) {
            // load only starts the fetch, and isReady in incrementRefreshCount turns true later.
            // The loaded event therefore records the request, not its completion.
            interstitial.load();

            ContentViewEvent event = new ContentViewEvent();
            event.putContentName("Interstitial");
            event.putContentType("Ad");
            event.putContentId("2");
            event.putCustomAttribute("State", "loaded");
            Answers.getInstance().logContentView(event);
        }
    }

    /**
     * Each callback only logs. Nothing here reloads after a failure or dismissal, so the next load
     * comes from incrementRefreshCount or onResume.
     */
    class InterstitialEventListener implements MoPubInterstitial.InterstitialAdListener {

        @Override
        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            Log.d(MainActivity.class.toString(), "onInterstitialLoaded");
        }

        @Override
        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
            Log.d(MainActivity.class.toString(), "onInterstitialFailed " + errorCode.toString());
        }

        @Override
        public void onInterstitialShown(MoPubInterstitial interstitial) {
            Log.d(MainActivity.class.toString(), "onInterstitialShown");
        }

        @Override
        public void onInterstitialClicked(MoPubInterstitial interstitial) {
            Log.d(MainActivity.class.toString(), "onInterstitialClicked");
        }

        @Override
        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            Log.d(MainActivity.class.toString(), "onInterstitialDismissed");
        }
    }

}
