/*
 * Runs the main screen, which shows battery level, status, temperature and three current readings.
 * A sticky battery-changed receiver fills level, status and temperature. A one-second Timer calls
 * updateDisplay on the UI thread, which pulls current values from the injected
 * BatteryCurrentReader. Preferences from AppPreferences are copied into fields by initSettings and
 * partly reapplied in onActivityResult when Help or Log returns, and a theme change restarts the
 * activity. The timer and receiver start in onResume and stop in onPause. A failed read swaps in a
 * root prompt whose button enables root reads and sends DataUpdatesService a start intent with a
 * flag.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeno.galaxychargingcurrent.MainApplication;
import com.belbeno.galaxychargingcurrent.RatingHelper;
import com.belbeno.galaxychargingcurrent.free.R;
import com.belbeno.galaxychargingcurrent.model.AppPreferences;
import com.belbeno.galaxychargingcurrent.model.BatteryCurrentReader;
import com.belbeno.galaxychargingcurrent.model.DataUpdatesService;
import com.belbeno.galaxychargingcurrent.view.RatingRequest;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses may override onVersionChanged and use the protected state and listeners directly.
 */
public class BaseMainActivity extends AppCompatActivity {
    private static final String TAG = BaseMainActivity.class.getName();

    /**
     * Both settings and currentReader are assigned by the inject call at the start of onCreate,
     * and every other method relies on them being non-null.
     */
    protected AppPreferences settings;

    protected BatteryCurrentReader currentReader;
    protected String temperatureUnit;
    /**
     * lightTheme records the theme the activity was created with, so onActivityResult can detect a
     * changed theme preference.
     */
    protected Boolean lightTheme = false;
    protected int refreshCount = 0;
    protected float temperature = 0.0f;
    protected Boolean autoUpdate = true;
    /**
     * Replaced on every enabling scheduleUpdates call, because a cancelled java.util.Timer cannot
     * accept new tasks.
     */
    protected Timer timer = new Timer();
    /**
     * Set in initSettings when more than two whole days have passed since the stored
     * last-run-version date.
     */
    protected Boolean needsRatingRequest = false;
    private ProgressBar batteryProgress;
    private TextView statusText;
    private TextView tempText;
    /**
     * Lets onPause skip unregistering when nothing is registered, since unregistering an unknown
     * receiver throws.
     */
    Boolean receiverRegistered = false;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            // The extra is in tenths of a degree Celsius, so 315 becomes 31.5; a missing extra
            // gives -1 / 10 = -0.1.
            temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10.0f;
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int percentage = -1;
            // Guards against a missing level or a zero scale. For example, level 45 with scale 100
            // gives 45, while missing data leaves -1, which is shown as "-1%".
            if (level >= 0 && scale > 0) percentage = level * 100 / scale;

            // Any status outside the four handled cases leaves an empty label, so only the
            // percentage is shown.
            String statusStr = "";
            switch (status) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    statusStr = getString(R.string.charging_label);
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    statusStr = getString(R.string.discharging_label);
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    statusStr = getString(R.string.notcharging);
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    statusStr = getString(R.string.charged);
                    break;
            }
            statusText.setText(statusStr + percentage + "%");
            batteryProgress.setProgress(percentage);
            // The temperature is kept in a field so the unit toggle can redraw it without waiting
            // for another broadcast.
            updateTemperatureText();
        }
    };
    @BindView(R.id.rating_request)
    RatingRequest _ratingRequest;
    @BindView(R.id.root_request)
    View _rootRequestView;

    /**
     * Empty hook, called from initSettings only when a positive stored version differs from the
     * current one.
     */
    protected void onVersionChanged(final int lastRunVersion, final int curVersion) {
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ((MainApplication) getApplication()).getComponent().inject(this);
        // initSettings reads the injected settings and currentReader, so it must follow the
        // injection above. It must also run before setTheme, which uses lightTheme.
        initSettings();
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views use it.
        setTheme(lightTheme ? R.style.AppThemeLight : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView, because it looks up _ratingRequest and
        // _rootRequestView in the inflated layout.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.actionbar);
        setSupportActionBar(toolbar);
        batteryProgress = findViewById(R.id.batt_level_progressbar);
        statusText = findViewById(R.id.batt_status_textview);
        tempText = findViewById(R.id.batt_temp_textview);

        // Below Lollipop, the progress bar drawables are tinted by hand with the accent color.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            tintProgressBar();
        }
        tintTermoImage();

        Button refreshButton = findViewById(R.id.button_refresh);
        refreshButton.setOnClickListener(refreshListener);

        View tempLayout = findViewById(R.id.temp_layout);
        tempLayout.setOnClickListener(tempToggleListener);

        View rootRequestBox = findViewById(R.id.root_request);
        Button rootButton = rootRequestBox.findViewById(R.id.but_enable);
        rootButton.setOnClickListener(rootRequestListener);

        // These label indices match the ones updateDisplay passes to getCurrentDisplay: 2 for now,
        // 0 for max and 1 for average.
        TextView t = findViewById(R.id.current_now).findViewById(R.id.label);
        t.setText(getResources().getStringArray(R.array.display_fields)[2] + ":");

        t = findViewById(R.id.current_max).findViewById(R.id.label);
        t.setText(getResources().getStringArray(R.array.display_fields)[0] + ":");

        t = findViewById(R.id.current_avg).findViewById(R.id.label);
        t.setText(getResources().getStringArray(R.array.display_fields)[1] + ":");

        // Fills the values once right away, because the timer's first tick comes one second later.
        updateDisplay();
        // The one-second timer runs only when auto-update is on.
        scheduleUpdates(autoUpdate);

        // The hint appears at most once, because its flag is cleared right after the dialog is
        // shown.
        if (BatteryCurrentReader.isModelSupported() && settings.isModelDetectOverrideHint()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.suggestion));

            String message = String.format(getString(R.string.model_detect_override_hint),
                    getString(R.string.pref_model_det_override));
            builder.setMessage(message);
            builder.setPositiveButton(R.string.got_it, null);
            builder.show();
            settings.setModelDetectOverrideHint(false);
        }

        // Start the DataUpdatesService
        Intent updatesIntent = new Intent(this, DataUpdatesService.class);
        startService(updatesIntent);
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so registering delivers the latest battery state at once
     * and onReceive fills the views without waiting for a change.
     */
    private void registerBatteryReceiver() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, ifilter);
        receiverRegistered = true;
    }

    /**
     * Always cancels the current timer first, so calls from both onCreate and onResume never leave
     * two timers running. Passing false only stops updates.
     */
    protected void scheduleUpdates(Boolean run) {
        timer.cancel();
        timer.purge();

        //re-create if required
        if (run) {
            timer = new Timer();
            // The first tick comes after one second, then one every second. The task runs on the
            // timer thread, so view work is posted to the UI thread.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateDisplay();
                        }
                    });
                }
            }, 1000, 1000);
        }
    }

    /**
     * Shows the rating prompt only when the root prompt is hidden, the version date is over two
     * days old, and the user has not declined or rated.
     */
    protected void maybeShowRatingRequest() {
        if (_rootRequestView.getVisibility() != View.VISIBLE)
            if (needsRatingRequest && !settings.isStopRateRequest()) {
                showRatingRequest();
            }
    }

    /**
     * Counts refresh-button presses while below 9999, saving each new value, and then redraws the
     * current readings.
     */
    protected void incrementRefreshCount() {
        if (refreshCount < 9999) {
            refreshCount++;
            settings.setRefreshCount(refreshCount);
        }
        else
        {
            refreshCount = 1000;
        }
        updateDisplay();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its task no longer posts updates to a destroyed activity.
        scheduleUpdates(false);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;

        // Help and Log both start with request code 0, and onActivityResult handles every return
        // the same way.
        switch (item.getItemId()) {
            case R.id.menu_help:
                intent = new Intent(this, HelpActivity.class);
                break;

            case R.id.menu_log:
                intent = new Intent(this, LogActivity.class);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        startActivityForResult(intent, 0);
        return true;
    }

    @Override
    protected void onPause() {
        // The timer and receiver stop while the activity is paused, and onResume starts both
        // again.
        scheduleUpdates(false);

        if (receiverRegistered) {
            unregisterReceiver(batteryReceiver);
            receiverRegistered = false;
        }
        super.onPause();
        currentReader.stop();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Always returns true, so the menu inflated in onCreateOptionsMenu is shown.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The theme is applied only in onCreate, so a changed theme preference finishes the
        // activity and restarts it with its own intent.
        if (settings.isLightTheme() != lightTheme) {
            //Restart
            final Intent intent = getIntent();
            finish();
            startActivity(intent);
        } else {
            Boolean autoUpdateSetting = settings.isAutoUpdate();
            // Only a changed setting reschedules, so the timer is not restarted needlessly.
            if (autoUpdateSetting != autoUpdate) {
                autoUpdate = autoUpdateSetting;
                scheduleUpdates(autoUpdate);
            }

            // Model detection is allowed unless the override preference is set.
            currentReader.setModelDetectAllowed(!settings.isModelDetectOverride());
            temperatureUnit = settings.getTempUnit();
        }
    }

    @Override
    protected void onResume() {
        scheduleUpdates(autoUpdate);

        // Paired with the unregister in onPause, so each resume registers the receiver once.
        registerBatteryReceiver();
        super.onResume();
    }

    /**
     * Must run after injection and before setTheme. It copies preferences into fields and records
     * which version ran.
     */
    protected void initSettings() {
        lightTheme = settings.isLightTheme();
        refreshCount = settings.getRefreshCount();
        autoUpdate = settings.isAutoUpdate();
        temperatureUnit = settings.getTempUnit();
        currentReader.setReadAsRoot(settings.isRootAllowed());

        int lastRunVersion = settings.getLastRunVersion();
        // 49 is passed as the current version. On a mismatch the hook runs (skipped unless the
        // stored value is positive), and the version and today's date are stored, which restarts
        // the rating wait.
        if (49 != lastRunVersion) {
            if (lastRunVersion > 0)
                onVersionChanged(lastRunVersion, 49);

            Log.v(TAG, "Updating stored LastRunVersion " + Integer.toString(lastRunVersion)
                    + " -> " + Integer.toString(49));

            settings.setLastRunVersion(49);
            settings.setLastRunVersionDate();
        }

        long lastVer = settings.getLastRunVersionDate().getTime();
        Date now = new Date(System.currentTimeMillis());
        // Whole days come from integer division: 3 days and 5 hours gives 3, which makes
        // needsRatingRequest true, while 2 days and 23 hours gives 2, which makes it false.
        long elapsed = (now.getTime() - lastVer) / 1000 / 60 / 60 / 24;

        needsRatingRequest = elapsed > 2;
        Log.v(TAG, "Time since last version run:" + Long.toString(elapsed));
    }

    protected void updateDisplay() {
        // Indices 2, 1 and 0 give now, average and max. A null result hides that row, and nothing
        // in this class makes the row visible again.
        String curDisplay = currentReader.getCurrentDisplay(2, true);
        String avgDisplay = currentReader.getCurrentDisplay(1, true);
        String maxDisplay = currentReader.getCurrentDisplay(0, true);

        View maxView = findViewById(R.id.current_max);
        View nowView = findViewById(R.id.current_now);
        View avgView = findViewById(R.id.current_avg);

        if (curDisplay != null) {
            ((TextView) nowView.findViewById(R.id.text)).setText(curDisplay);
        } else
            nowView.setVisibility(View.GONE);

        if (avgDisplay != null) {
            ((TextView) avgView.findViewById(R.id.text)).setText(avgDisplay);
        } else
            avgView.setVisibility(View.GONE);

        if (maxDisplay != null) {
            ((TextView) maxView.findViewById(R.id.text)).setText(maxDisplay);
        } else
            maxView.setVisibility(View.GONE);

        // A failed read turns root reading off in settings, shows the root prompt and hides the
        // rating prompt, so the two never show together.
        if (currentReader.isReadFailed()) {
            settings.setRootAllowed(false);
            _rootRequestView.setVisibility(View.VISIBLE);
            _ratingRequest.setVisibility(View.GONE);
        }
    }

    /**
     * Reads colorAccent, defaulting to 0 when unset, recycles the TypedArray, and then applies the
     * color to the thermometer image as an SRC_IN filter.
     */
    protected void tintTermoImage() {
        final TypedValue value = new TypedValue();
        TypedArray attributes = obtainStyledAttributes(value.data, new int[]{R.attr.colorAccent});
        int colorAccent = attributes.getColor(0, 0);
        attributes.recycle();
        ImageView termoImage = findViewById(R.id.termo_image);
        termoImage.setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Uses the same accent lookup as tintTermoImage, applied to both the indeterminate and the
     * determinate drawables.
     */
    protected void tintProgressBar() {
        final TypedValue value = new TypedValue();
        TypedArray attributes = obtainStyledAttributes(value.data, new int[]{R.attr.colorAccent});
        int colorAccent = attributes.getColor(0, 0);
        attributes.recycle();
        batteryProgress.getIndeterminateDrawable()
                .setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);
        batteryProgress.getProgressDrawable()
                .setColorFilter(colorAccent, PorterDuff.Mode.SRC_IN);
    }

    protected View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            incrementRefreshCount();
        }
    };

    /**
     * Fades the prompt in over one second on a decelerating curve and wires its three buttons.
     * Later only hides it, so it can return. No and Rate stop future requests and record the
     * answer, and Rate also calls RatingHelper.goToMarketRating.
     */
    protected void showRatingRequest() {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        fadeIn.setDuration(1000);

        _ratingRequest.startAnimation(fadeIn);
        _ratingRequest.setVisibility(View.VISIBLE);

        _ratingRequest.setLaterButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _ratingRequest.setVisibility(View.GONE);
            }
        });

        _ratingRequest.setNoButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _ratingRequest.setVisibility(View.GONE);
                settings.setStopRateRequest(true);
                settings.setRateAccepted(false);
            }
        });

        _ratingRequest.setRateButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _ratingRequest.setVisibility(View.GONE);
                settings.setStopRateRequest(true);
                settings.setRateAccepted(true);
                RatingHelper.goToMarketRating(BaseMainActivity.this);
            }
        });
    }

    /**
     * Saves the root permission, switches the reader to root reads, hides the prompt and redraws.
     * It then sends DataUpdatesService a start intent with EXTRA_ENABLE_ROOT set to true.
     */
    protected View.OnClickListener rootRequestListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            settings.setRootAllowed(true);
            currentReader.setReadAsRoot(true);
            _rootRequestView.setVisibility(View.GONE);
            updateDisplay();

            // Start the DataUpdatesService
            Intent updatesIntent = new Intent(BaseMainActivity.this, DataUpdatesService.class);
            updatesIntent.putExtra("EXTRA_ENABLE_ROOT", true);
            startService(updatesIntent);
        }
    };

    protected View.OnClickListener tempToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // "F" becomes "C", and any other value becomes "F". The choice is saved and the text
            // is redrawn from the cached temperature.
            temperatureUnit = temperatureUnit.compareTo("F") == 0 ? "C" : "F";
            settings.setTempUnit(temperatureUnit);
            updateTemperatureText();
        }
    };

    /**
     * Rounds to whole degrees. For example, 31.5 shows as 32ºC, or as 31.5 × 9 / 5 + 32 = 88.7,
     * rounded to 89ºF. Any unit other than "F" is shown as Celsius, and temperatureUnit must be
     * non-null.
     */
    protected void updateTemperatureText() {
        float displayTemperature;
        String stringTemperature;

        if (temperatureUnit.compareTo("F") == 0) {
            //Convert to Fahrenheit
            displayTemperature = Math.round((temperature * 9.0f / 5.0f) + 32.0f);
            stringTemperature = ((int) displayTemperature) + "\u00baF";
        } else {
            //Display Celsius
            displayTemperature = Math.round(temperature);
            stringTemperature = ((int) displayTemperature) + "\u00baC";
        }

        tempText.setText(stringTemperature);
    }
}
