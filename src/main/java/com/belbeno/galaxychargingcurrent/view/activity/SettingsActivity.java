/*
 * Settings screen with a toolbar and up button, plus a preference fragment that keeps dependent
 * options enabled or disabled, asks for overlay permission when the chathead is turned on, and
 * tells DataUpdatesService about changes. The fragment listens to shared preference changes only
 * between onResume and onPause. Each change runs updatePreferenceStates first, then the overlay
 * check for the chathead key, then the activity's handleSettingChange. The permission request goes
 * out to the system settings screen and comes back in onActivityResult, which checks it again and
 * shows an explanation dialog.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belbeno.galaxychargingcurrent.MainApplication;
import com.belbeno.galaxychargingcurrent.free.R;
import com.belbeno.galaxychargingcurrent.model.AppPreferences;
import com.belbeno.galaxychargingcurrent.model.BatteryCurrentReader;
import com.belbeno.galaxychargingcurrent.model.DataUpdatesService;
import com.belbeno.galaxychargingcurrent.view.SwitchCompatPreference;

import javax.inject.Inject;

import yuku.ambilwarna.widget.AmbilWarnaPreference;

@SuppressLint("Registered")
public class SettingsActivity extends AppCompatActivity {

    /**
     * Keys of preference categories; of these, only otherCategoryPrefKey is read in this class.
     */
    public static String appCategoryPrefKey = "categ_app_pref";
    public static String overlayCategoryPrefKey = "screen_overlay_pref";
    public static String notificationCategoryPrefKey = "screen_notification_pref";
    public static String otherCategoryPrefKey = "categ_other_pref";

    /**
     * onActivityResult matches this code to know that the overlay permission screen has returned.
     */
    private static int overlayRequestCode = 1;


    /**
     * Each change to the logging, chathead or notification keys sends another start request to
     * DataUpdatesService, whether a feature was turned on or off. Chathead keys also ask it to
     * recreate the chathead with the new settings.
     */
    protected void handleSettingChange(String key)
    {
        boolean chatHeadKey = key.startsWith("chathead_");
        // compareTo == 0 means an exact match. Example: low_current_notification_threshold_pref
        // contains notification, so it starts the service with EXTRA_RELOAD_CHATHEAD false;
        // chathead_bg_color_pref sends true; model_detect_override sends nothing.
        if(key.compareTo("logging_enabled_pref") == 0 || chatHeadKey || key.contains("notification"))
        {
            Intent intent = new Intent(getBaseContext(), DataUpdatesService.class);
            intent.putExtra("EXTRA_RELOAD_CHATHEAD", chatHeadKey);
            getBaseContext().startService(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);


        // Add toolbar
        Toolbar actionBarToolbar = findViewById(R.id.actionbar);
        setSupportActionBar(actionBarToolbar);


        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
        {
            // Finishes on up, but still passes the item on to super.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public static class SettingsFragment extends PreferenceFragment
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * Filled by the application component in onCreate, and read only by showOverlayDialog.
         */
        @Inject
        AppPreferences preferences;


        /**
         * Below Android M the permission counts as granted. If it is granted and enableIfPermitted
         * is false, this returns true without touching the switch. Otherwise the switch is set to
         * match: off when not granted, on when granted. Because setChecked persists the value, a
         * change fires onSharedPreferenceChanged while the listener is registered.
         */
        private boolean syncOverlayPermission(boolean enableIfPermitted){
            boolean permitted = true;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permitted = Settings.canDrawOverlays(getActivity());
            }

            if(permitted == true && enableIfPermitted == false)
                return true;


            SwitchPreference chatHeadPref = (SwitchCompatPreference)findPreference("chathead_enabled_pref");
            if(chatHeadPref != null)
            {
                chatHeadPref.setChecked(permitted);
                // Also runs here because the listener is not registered during onActivityResult,
                // so the dependent options still follow the new value.
                updatePreferenceStates();
            }

            return permitted;
        }

        private void showOverlayDialog()
        {
            // The explanation shows only when no chathead position is saved and the activity is
            // not finishing. The service is told to reload the chathead either way.
            if (preferences.getChatHeadPosition() == null && !(getActivity().isFinishing()))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.pref_chathead_enabled_extended_summ)
                        .setCancelable(true)
                        .setPositiveButton(R.string.OK, null);

                try {
                    builder.create().show();
                } catch (Exception e) {
                    Log.e(SettingsActivity.class.toString(), e.toString());
                }
            }

            ((SettingsActivity)getActivity()).handleSettingChange("chathead_enabled_pref");
        }

        protected void requestOverlayIfNeeded()
        {
            SwitchCompatPreference chatHeadPref = (SwitchCompatPreference)findPreference("chathead_enabled_pref");

            // Does nothing when the switch is off.
            if(chatHeadPref.isChecked())
            {
                // When permission is missing, the switch has just been turned off, which re-enters
                // onSharedPreferenceChanged. That nested call sees the switch unchecked and stops
                // at handleSettingChange. On M and later the user is then sent to the system
                // overlay screen for this package.
                if(!syncOverlayPermission(true))
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(intent, overlayRequestCode);
                    }
                }
                else
                {
                    showOverlayDialog();
                }
            }
        }

        protected void updatePreferenceStates() {

            SwitchPreference persistNotifPref = (SwitchCompatPreference)findPreference("persist_notification_enabled_pref");
            SwitchPreference lowCurrentNotifPref = (SwitchCompatPreference)findPreference("low_current_notification_enabled_pref");
            EditTextPreference lowCurrentThrPref = (EditTextPreference)findPreference("low_current_notification_threshold_pref");

            // On O and later, the low-current switch is usable only while the persistent
            // notification is on, and it is turned off with it. Unchecking it here fires its own
            // change callback if the listener is registered.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
               persistNotifPref != null &&
               lowCurrentNotifPref != null)
            {
                // on O and later low current notification requires the persist notification

                lowCurrentNotifPref.setEnabled(persistNotifPref.isChecked());

                if(!persistNotifPref.isChecked())
                    lowCurrentNotifPref.setChecked(false);
            }

            // Runs after the forced uncheck above, so the threshold field is disabled in the same
            // pass.
            if(lowCurrentNotifPref != null && lowCurrentThrPref != null)
            {
                lowCurrentThrPref.setEnabled(lowCurrentNotifPref.isChecked());
            }


            SwitchCompatPreference chatHeadPref = (SwitchCompatPreference)findPreference("chathead_enabled_pref");
            if(chatHeadPref != null)
            {
                SwitchCompatPreference chatHeadOverSystemBarPref = (SwitchCompatPreference)findPreference("chathead_over_system_bar_pref");
                if(chatHeadOverSystemBarPref != null)
                {
                    // Below O this option follows the chathead switch; on O and later it is forced
                    // off and locked.
                    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                    {
                        chatHeadOverSystemBarPref.setEnabled(chatHeadPref.isChecked());
                    }
                    else {
                        chatHeadOverSystemBarPref.setChecked(false);
                        chatHeadOverSystemBarPref.setEnabled(false);
                    }
                }



                AmbilWarnaPreference chatheadTextColorPreference = (AmbilWarnaPreference)findPreference("chathead_text_color_pref");
                if(chatheadTextColorPreference != null)
                {
                    chatheadTextColorPreference.setEnabled(chatHeadPref.isChecked());
                }

                AmbilWarnaPreference chatHeadBgColorPreference  = (AmbilWarnaPreference)findPreference("chathead_bg_color_pref");
                if(chatHeadBgColorPreference != null)
                {
                    chatHeadBgColorPreference.setEnabled(chatHeadPref.isChecked());
                }
            }


            // The override checkbox is removed when the model is unsupported. On later calls
            // findPreference returns null, so the guard skips the removal.
            if(!BatteryCurrentReader.isModelSupported())
            {
                PreferenceCategory otherCategory = (PreferenceCategory) findPreference(otherCategoryPrefKey);
                CheckBoxPreference modelOverridePref = (CheckBoxPreference)findPreference("model_detect_override");
                if (otherCategory != null && modelOverridePref != null)
                    otherCategory.removePreference(modelOverridePref);
            }
        }


        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);

            // This runs before onResume, while the listener is unregistered, so switching the
            // chathead on here fires no callback and showOverlayDialog is called directly. If
            // permission is still denied, the switch stays off and nothing else happens.
            if (requestCode == overlayRequestCode)
            {
                if(syncOverlayPermission(true))
                {
                    showOverlayDialog();
                }
            }
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // Injection runs before the preference XML loads, so preferences is set before any
            // handler can use it.
            super.onCreate(savedInstanceState);


            ((MainApplication)(getActivity().getApplication())).getComponent().inject(this);

            // updatePreferenceStates must follow the XML load, since it finds every preference by
            // key.
            addPreferencesFromResource(R.xml.main_pref);

            updatePreferenceStates();
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {

            return super.onOptionsItemSelected(item);
        }

        @Override
        public void onPause() {
            super.onPause();

            // Paired with the registration in onResume, so a paused fragment gets no change
            // callbacks.
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();

            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

            // Passing false can only turn the chathead switch off, when permission was revoked
            // while the screen was away; it never turns it on. The listener is already registered,
            // so that change is handled like a user toggle.
            syncOverlayPermission(false);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            // Runs first so the dependent options match the new value before the overlay check and
            // the service request.
            updatePreferenceStates();

            if(key.compareTo("chathead_enabled_pref") == 0)
                requestOverlayIfNeeded();

            ((SettingsActivity)getActivity()).handleSettingChange(key);
        }
    }
}
