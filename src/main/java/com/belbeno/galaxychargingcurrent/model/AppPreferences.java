/*
 * Wraps a SharedPreferences store with typed getters and setters for the app's settings, each
 * bound to a fixed key. User-facing settings take their defaults from the Resources given to the
 * constructor, while internal state such as the last run version, refresh count and chat head
 * position uses hard-coded defaults. Several boolean getters catch NumberFormatException and fall
 * back to false, and three of them are forced off unless Config.DEBUG is set. Numeric list
 * settings are stored as strings and parsed on every read, and the chat head position is stored as
 * an "x,y" string. Setters mix apply(), which writes to disk in the background, and commit(),
 * which writes synchronously before returning.
 */
package com.belbeno.galaxychargingcurrent.model;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;

import com.belbeno.galaxychargingcurrent.Config;
import com.belbeno.galaxychargingcurrent.free.R;

import java.util.Date;

public class AppPreferences {
    private static final String TAG = AppPreferences.class.getCanonicalName();

    private SharedPreferences prefs;
    /**
     * Supplies the fallback for every key whose default lives in a resource; it is only read after
     * construction.
     */
    Resources resources;

    public AppPreferences(Resources res, SharedPreferences prefs)
    {
        this.resources = res;
        this.prefs = prefs;
    }

    public Boolean isLoggingEnabled()
    {
        Boolean retVal = false;

        try
        {
            // The resource default applies only when the key has never been written; a stored
            // value always takes precedence.
            retVal =prefs.getBoolean("logging_enabled_pref", resources.getBoolean(R.bool.logging_enabled_default));
            Log.d(TAG, "Logging enabled: " + retVal);
        }
        catch(NumberFormatException ex)
        {
            // On this failure the method reports false, not the resource default.
            Log.e(TAG, "loggingEnabled: Not bool");
        }

        return retVal;
    }

    public Boolean isPersistentNotificationEnabled()
    {
        // Outside debug builds the feature is off whatever the stored value says.
        if (!Config.DEBUG)
            return false;

        Boolean retVal= false;

        try
        {
            // From Android O on, an enabled low-current notification forces this to true and the
            // key's own stored value is ignored; below O, or with low-current alerts off, the
            // stored value decides.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isLowCurrentNotificationEnabled()){
                retVal = true;
            }
            else {
                retVal = prefs.getBoolean("persist_notification_enabled_pref",
                        resources.getBoolean(R.bool.persist_notification_enabled_pref_default));
                Log.d(TAG, "Persist Notif enabled: " + retVal);
            }
        }
        catch(NumberFormatException ex)
        {
            Log.e(TAG, "PersistentNotificationEnabled: Not bool");
        }

        return retVal;
    }

    public Boolean isChatHeadOverSystemBar()
    {
        Boolean retVal = false;

        try
        {
            retVal = prefs.getBoolean("chathead_over_system_bar_pref",
                    resources.getBoolean(R.bool.chathead_over_system_bar_pref_default));
            Log.d(TAG, "Chathead over sysbar: " + retVal);
        }
        catch(NumberFormatException ex)
        {
            Log.e(TAG, "Chathead over sysbar: Not bool");
        }

        return retVal;
    }


    public void setLastRunVersion(int version){
        // apply() updates the in-memory map at once, so getLastRunVersion in the same process sees
        // the new value even before the disk write finishes.
        prefs.edit().putInt("last_run_version_pref", version).apply();
    }

    public int getLastRunVersion(){
        // 0 means no version has been recorded yet.
        return  prefs.getInt("last_run_version_pref", 0);
    }

    public void setLastRunVersionDate(){
        Date currentTime = new Date(System.currentTimeMillis());
        // Stored as milliseconds since the epoch.
        prefs.edit().putLong("last_run_version_date_pref", currentTime.getTime()).apply();
    }
    public Date getLastRunVersionDate(){
        // With nothing stored, the default 0 yields a Date at the epoch itself, never null, so
        // callers cannot detect "never set" with a null check.
        return  new Date(prefs.getLong("last_run_version_date_pref", 0));
    }

    public Point getChatHeadPosition(){
        // The empty default stands for "no position saved", which makes the method return null.
        String pos = prefs.getString("chathead_position_pref","");
        if(!pos.isEmpty())
        {
            String[] xy = pos.split(",");
            try
            {
                // A stored "120,340" gives Point(120, 340); a non-numeric part is logged and the
                // method falls through to return null.
                Point result = new Point(Integer.parseInt(xy[0]),Integer.parseInt(xy[1]));
                Log.d(TAG, "ChatHead position : " + result.toString());
                return result;
            }
            catch (NumberFormatException ex)
            {
                Log.e(TAG, ex.getMessage());
            }
        }

        return null;
    }


    @SuppressLint("CommitPrefEdits")
    public void saveChatHeadPosition(Point position){
        // Written in the same "x,y" form that getChatHeadPosition splits on the comma.
        String posStr = position.x + "," + position.y;
        Log.d(TAG, "Saving ChatHead position : " + posStr);
        // commit() blocks until the position is written, unlike the apply() calls used elsewhere.
        prefs.edit().putString("chathead_position_pref",posStr).commit();
    }

    public boolean isModelDetectOverride(){
        return prefs.getBoolean("model_detect_override", resources.getBoolean(R.bool.model_detect_override_pref_default));
    }

    public boolean isModelDetectOverrideHint(){
        // The hint counts as pending (true) until setModelDetectOverrideHint stores false.
        return prefs.getBoolean("modeldetect_overr_hint_pref", true);
    }

    @SuppressLint("CommitPrefEdits")
    public void setModelDetectOverrideHint(boolean val){
        prefs.edit().putBoolean("modeldetect_overr_hint_pref",val).commit();
    }

    @SuppressLint("CommitPrefEdits")
    public void setRefreshCount(int refreshCount){
        prefs.edit().putInt("RefreshCount", refreshCount).commit();
    }

    public int getRefreshCount(){
        // 0 when no refresh count has been saved.
        return prefs.getInt("RefreshCount", 0);
    }

    public void setRateAccepted(boolean val)
    {
        prefs.edit().putBoolean("rate_accepted_pref", val).apply();
    }

    public void setStopRateRequest(boolean val)
    {
        prefs.edit().putBoolean("stop_rate_req_pref", val).apply();
    }

    public boolean isStopRateRequest()
    {
        Boolean retPref = false;
        try
        {
            retPref = prefs.getBoolean("stop_rate_req_pref", false);
            Log.d(TAG, "STOP_RATE_REQUEST : " + retPref);
        }
        catch(NumberFormatException ex)
        {
            Log.e(TAG, "STOP_RATE_REQUEST: Not bool");
        }

        return retPref;
    }

    public Boolean isChatHeadEnabled() {
        // Debug-only like the persistent and low-current notifications.
        if (!Config.DEBUG)
            return false;

        Boolean retPref = false;

        try {
            retPref = prefs.getBoolean("chathead_enabled_pref",
                    resources.getBoolean(R.bool.chathead_enabled_pref_default));
            Log.d(TAG, "Chathead enabled: " + retPref);
        } catch (NumberFormatException ex) {
            Log.e(TAG, "ChatHeadEnabled: Not bool");
        }

        return retPref;
    }

    public Integer getNotificationDisplayField(){
        Integer retVal=0;

        try
        {
            // List settings are kept as strings, so "2" parses to 2; an unparseable value is
            // logged and 0 is returned.
            retVal = Integer.parseInt( prefs.getString("notification_field_pref",resources.getString(R.string.notification_field_pref_default)) );
        }
        catch(NumberFormatException ex)
        {
            Log.e(TAG, "NotificationDisplayField: Not int");
        }

        return retVal;
    }

    public Integer getNotificationUpdateFreq(){
        Integer retVal=0;

        try
        {
            // Parsed the same way; 0 is returned when the stored text is not an integer.
            retVal = Integer.parseInt( prefs.getString("notification_update_freq_pref",resources.getString(R.string.notification_update_freq_pref_default)) );
        }
        catch(NumberFormatException ex)
        {
            Log.e(TAG, "NotificationUpdateFreq: Not int");
        }

        return retVal;
    }

    public Boolean isLowCurrentNotificationEnabled()
    {
        // Always false outside debug builds. isPersistentNotificationEnabled relies on this.
        if (!Config.DEBUG)
            return false;

        Boolean retVal =false;

        try
        {
            retVal = prefs.getBoolean("low_current_notification_enabled_pref", resources.getBoolean(R.bool.low_current_notification_enabled_pref_default));
            Log.d(TAG, "Low current notif enabled : " + retVal);
        }
        catch(NumberFormatException ex)
        {
            Log.e(TAG, "LowCurrentNotificationEnabled: Not int");
        }

        return retVal;
    }

    public Integer getLowCurrentThreshold()
    {
        Integer retVal =0;

        try
        {
            // Parsed from its string form like the other list settings, with 0 as the result on a
            // parse error.
            retVal = Integer.parseInt( prefs.getString("low_current_notification_threshold_pref",resources.getString(R.string.low_current_notification_threshold_pref_default)) );
            Log.d(TAG, "Low current notif threshold : " + retVal);
        }
        catch(NumberFormatException ex)
        {
            Log.e(TAG, "LowCurrentNotificationThreshold: Not int");
        }

        return retVal;
    }

    public String getTempUnit(){
        // Returned exactly as stored; no check is made that it is a known unit.
        return prefs.getString("temp_unit_pref", resources.getString(R.string.temp_unit_pref_default));
    }

    /**
     * If allowed to use root to read the battery current file
     * @return true if root may be used
     */
    public boolean isRootAllowed(){
        return prefs.getBoolean("root_allowed_pref",false);
    }

    @SuppressLint("CommitPrefEdits")
    public void setTempUnit(String unit){
        // Written synchronously with commit(), so the new unit is on disk when this returns.
        prefs.edit().putString("temp_unit_pref", unit).commit();
    }

    public void setRootAllowed(boolean allowed){
        prefs.edit().putBoolean("root_allowed_pref",allowed).apply();
    }

    public boolean isLightTheme(){
        return prefs.getBoolean("light_theme_pref",resources.getBoolean(R.bool.light_theme_pref_default));
    }

    public Integer getChatHeadTextColor() {
        // Colors are stored as packed ints; the default comes from an integer resource.
        return prefs.getInt("chathead_text_color_pref", resources.getInteger(R.integer.chathead_text_color));
    }

    public Integer getChatHeadBgColor() {
        // Same storage scheme as the text color, under its own key.
        return prefs.getInt("chathead_bg_color_pref", resources.getInteger(R.integer.chathead_bg_color));
    }

    public boolean isAutoUpdate(){
        return prefs.getBoolean("auto_upd_pref", resources.getBoolean(R.bool.auto_upd_pref_default));
    }
}
