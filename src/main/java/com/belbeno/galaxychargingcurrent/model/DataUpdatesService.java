/*
 * A started service that, on each start intent, reads the charging state and then logs a sample,
 * refreshes the foreground notification and updates the overlay. While charging, it reschedules
 * itself through AlarmManager as long as any of those three steps reports work. Before reading, it
 * applies the root and model-detection settings to the shared BatteryCurrentReader. It stops
 * itself when there is nothing left to do, except that from Android O it stays alive while the
 * notification step is still active. On O and later it also registers a receiver for power connect
 * and disconnect broadcasts.
 */
package com.belbeno.galaxychargingcurrent.model;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.belbeno.galaxychargingcurrent.Config;
import com.belbeno.galaxychargingcurrent.MainApplication;
import com.belbeno.galaxychargingcurrent.free.R;
import com.belbeno.galaxychargingcurrent.view.activity.MainActivity;

public class DataUpdatesService extends Service
{
    AppPreferences preferences;
    BatteryCurrentReader currentReader;
    CurrentLogStore logStore;

    private MainBroadcastReceiver mainReceiver;
    private Boolean wasRootAllowed = false;
    private Boolean foregroundStarted = false;
    /**
     * Set once a low-current alert is posted, so only one alert appears until handleIntent takes
     * its wind-down branch and clears it.
     */
    private Boolean lowCurrentNotified = false;

    private ChatHeadManager chatHead = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate()
    {
        // Injection must run first, because preferences, currentReader and logStore are read below
        // and in every later callback.
        ((MainApplication) getApplication()).getComponent().inject(this);

        super.onCreate();

        // The receiver is registered only from Android O, and onDestroy unregisters it only when
        // it was created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mainReceiver = new MainBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);

            registerReceiver(mainReceiver, filter);
        }

        chatHead = new ChatHeadManager(preferences, currentReader, this);
        createNotificationChannels();
    }

    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationManager notificationManager = getSystemService(NotificationManager.class);

        // persistent notification
        String channel_name = getString(R.string.persistent_notif_channel_name);
        // These channel IDs must match the IDs passed to the notification builders below; the
        // persistent channel has minimum importance and the low-current channel high importance.
        NotificationChannel channel = new NotificationChannel("PERSISTENT_CHANNEL", channel_name, NotificationManager.IMPORTANCE_MIN);
        notificationManager.createNotificationChannel(channel);

        // low current notification
        channel_name = getString(R.string.low_curr_notif_channel_name);
        channel = new NotificationChannel("LOW_CURR_CHANNEL", channel_name, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mainReceiver != null) {
            unregisterReceiver(mainReceiver);
        }

        logStore.close();
        currentReader.stop();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        handleIntent(intent);
        // START_STICKY asks the system to restart the service after it is killed; such a restart
        // can deliver a null intent, which handleIntent accepts.
        return Service.START_STICKY;
    }

    /**
     * Below Android O only the persistent notification keeps the service in the foreground; from O
     * on, any of the four background features does, and the notification is posted whenever one of
     * them is on.
     */
    public static boolean shouldKeepAlive(AppPreferences appPreferences) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return appPreferences.isPersistentNotificationEnabled();
        }
        else {
            return appPreferences.isPersistentNotificationEnabled()
                    || appPreferences.isLowCurrentNotificationEnabled()
                    || appPreferences.isLoggingEnabled()
                    || appPreferences.isChatHeadEnabled();
        }
    }

    protected void notifyLowCurrent(int displayField, Context context) {
        if (lowCurrentNotified) return;

        Integer threshold = preferences.getLowCurrentThreshold();
        // A threshold of zero or less turns the alert off.
        if (threshold <=0 ) return;

        Integer current = currentReader.getCurrent(displayField);

        // Negative readings are skipped, so with a threshold of 500 a reading of 300 raises the
        // alert, while -200 or 600 do not.
        if (current >= 0 && current < threshold){

            Intent intent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "LOW_CURR_CHANNEL")
                    .setContentTitle(context.getString(R.string.notif_low_current_title))
                    .setContentText(context.getString(R.string.notif_low_current_text, threshold))
                    .setTicker(context.getString(R.string.notif_low_current_title))
                    .setSmallIcon(R.drawable.ic_notif)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // The alert uses its own ID, 1338, which handleIntent cancels on wind-down; the
            // persistent notification uses 1337.
            notificationManager.notify(1338, mBuilder.build());
            lowCurrentNotified = true;
        }
    }

    public void handleIntent(Intent intent)
    {
        boolean reloadChatHead = false;
        boolean readAsRoot = false;

        try {
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    reloadChatHead = bundle.getBoolean("EXTRA_RELOAD_CHATHEAD", false);
                    readAsRoot = bundle.getBoolean("EXTRA_ENABLE_ROOT", false);
                }
            }
        }
        catch (Exception ex)
        {
            // Errors while reading the extras are only logged, and any flag not yet read keeps its
            // false default.
            Log.v("DataUpdatesService", ex.getMessage());
        }

        // check if model detection is allowed
        currentReader.setModelDetectAllowed(!preferences.isModelDetectOverride());

        // root setting changed?
        boolean rootAllowed = preferences.isRootAllowed();
        // Root mode is reapplied only when the preference changed since the last intent or the
        // intent asks for root; a root request in the intent turns it on even when the preference
        // is off.
        if (wasRootAllowed != rootAllowed || readAsRoot) {

            if (rootAllowed || readAsRoot) {
                currentReader.setReadAsRoot(true);
            }
            else {
                currentReader.setReadAsRoot(false);
            }

            wasRootAllowed = rootAllowed;
        }

        // remove the chat head so it is recreated with the current settings
        if (reloadChatHead) chatHead.hideChatHead();


        // update data
        Boolean update = false;

        // charging?
        Boolean charging = currentReader.isConnected();

        // All three updates run every time, because |= on these values still evaluates each call
        // after an earlier one has returned true.
        update |= logCurrentData(charging);
        update |= updateNotification(charging);
        update |= updateChatHead(charging);

        // if the last read failed, retry without root
        if (currentReader.isReadFailed()) {
            currentReader.setReadAsRoot(false);
        }

        // reschedule if needed
        if (charging && update) {
            // The preference is in seconds, so 5 becomes an alarm 5000 ms from now.
            Integer updateMillis = preferences.getNotificationUpdateFreq() * 1000;
            final Intent alarmIntent = new Intent(this, DataUpdatesService.class);
            final PendingIntent pending = PendingIntent.getService(this, 0, alarmIntent, 0);
            final AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
            // ELAPSED_REALTIME does not wake the device, and each run sets only one alarm, so
            // updates continue only while each run reschedules.
            alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + updateMillis, pending);

            Log.v("DataUpdatesService","Alarm set: " + updateMillis);
        }
        else {
            Log.v("DataUpdatesService","Service going down");

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (lowCurrentNotified && notificationManager != null) {
                notificationManager.cancel(1338);
            }
            lowCurrentNotified = false;

            // Below O the service always stops here; from O on it stops only when nothing was
            // updated, so with the persistent notification active it stays in the foreground while
            // unplugged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !update) {
                stopSelf();
            }
        }

    }

    protected boolean logCurrentData(Boolean connected) {
        // Each sample combines three current readings with the level and temperature from one
        // battery status read, and nothing is logged while unplugged or with logging off.
        if (!connected) return false;

        if (!preferences.isLoggingEnabled()) return false;

        int max  = currentReader.getCurrent(0);
        int now  = currentReader.getCurrent(2);
        int avg = currentReader.getCurrent(1);
        BatteryCurrentReader.BatteryStatus status = currentReader.readBatteryStatus();
        CurrentLogData logData = new CurrentLogData(max, avg, now, status.level, status.temperature);
        logStore.append(logData);
        return true;
    }

    protected Boolean updateChatHead(Boolean connected) {
        Log.v("DataUpdatesService", "Updating chathead");

        // Unless Config.DEBUG is true, the overlay is neither shown nor hidden here and never
        // counts as an update.
        if (!Config.DEBUG) return false;

        return chatHead.showChatHead(connected);
    }

    protected Boolean updateNotification(Boolean connected)
    {
        Log.v("DataUpdatesService", "Updating notification");
        // Below O there is no notification while unplugged; from O on, a discharging notification
        // is still posted when keepAlive holds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && !connected) return false;

        // update notification
        Boolean keepAlive = shouldKeepAlive(preferences);
        Boolean persistent = preferences.isPersistentNotificationEnabled();
        Boolean notifyLowCurrent = preferences.isLowCurrentNotificationEnabled();

        String title = "";
        String text = "";
        String ticker = "";

        // When neither persistent mode nor low-current alerts are wanted, any foreground state
        // started earlier is dropped together with its notification, and this step reports no
        // work.
        if (!keepAlive && !notifyLowCurrent) {
            if (foregroundStarted) {
                stopForeground(true);
            }
            return false;
        }

        if (connected)
        {
            Integer field = preferences.getNotificationDisplayField();

            // Persistent mode puts the reading in the title and the ticker; otherwise the body
            // just says the device is charging.
            if (persistent) {
                String[] fields = getResources().getStringArray(R.array.display_fields);
                // field indexes both the display_fields array and getCurrentDisplay, so it must be
                // in range of the array.
                title = fields[field] + ": " + currentReader.getCurrentDisplay(field, true);
                ticker = title;
            }
            else {
                text = getString(R.string.charging);
            }

            if (notifyLowCurrent) {
                notifyLowCurrent(field, this);
            }

        }
        else {
            text = getString(R.string.discharging);
        }

        if (keepAlive) {

            Intent intent = new Intent(this, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "PERSISTENT_CHANNEL")
                    .setTicker(ticker)
                    .setSmallIcon(R.drawable.ic_notif)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MIN);

            // Empty strings are not set, so a persistent reading shows only a title and a
            // non-persistent state shows only body text.
            if (!text.isEmpty())
                mBuilder.setContentText(text);
            if (!title.isEmpty())
                mBuilder.setContentTitle(title);

            // Calling startForeground again with the fixed ID 1337 replaces the previous
            // notification on each refresh.
            startForeground(1337, mBuilder.build());
            foregroundStarted = true;
        }
        return true;
    }

}
