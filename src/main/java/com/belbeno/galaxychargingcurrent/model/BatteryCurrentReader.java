/*
 * Reads the battery charging current for one of three kinds (0 = max, 1 = average, 2 = now) by
 * trying a list of sysfs power_supply directories in order, optionally through a long-lived su
 * shell. When no matching file exists anywhere it falls back to the BatteryManager API or the
 * battery broadcast. setModelDetectAllowed sets the order of that list, putting the directory
 * matched to the detected device model first. getCurrentDisplay and getCurrent turn the raw text
 * into a display string or an int, and both return early when isConnected, judged from the sticky
 * battery broadcast, finds no charger. readBatteryStatus separately reports temperature and charge
 * level, and stop ends any root shell that was started.
 */
package com.belbeno.galaxychargingcurrent.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import com.jaredrummler.android.device.DeviceName;

/**
 * Gets current battery information either from the battery sysfs file or
 * the battery broadcast receiver
 *
 */

public class BatteryCurrentReader {
    /**
     * detectModelId returns an index into this array, so reordering entries changes which
     * directory each model searches first.
     */
    private static final String[] batteryPaths = new String[]{
            "/sys/class/power_supply/battery/",
            "/sys/class/power_supply/sec-charger/",
            "/sys/class/power_supply/max77843-charger/",
            "/sys/devices/platform/samsung-battery/power_supply/battery/",
            "/sys/class/power_supply/max77854-charger/",
            "/sys/class/power_supply/max77865-charger/",
            "/sys/class/power_supply/max77705-charger/",
    };

    /**
     * Search order used by readCurrentFromFile; setModelDetectAllowed rebuilds it so that each
     * entry of batteryPaths appears exactly once.
     */
    public ArrayList<String> paths;
    Context context;
    /**
     * Started lazily by execRootCommand and reused across reads; null means no shell is running.
     */
    Process rootShell = null;

    /**
     * Switched back off after any IOException while reading, so root access has to be re-enabled
     * through setReadAsRoot.
     */
    boolean readAsRoot = false;
    /**
     * Reflects the last file read: true after an IOException, false after a successful read; API
     * fallbacks leave it unchanged.
     */
    boolean readFailed = false;
    /**
     * Tracks the current ordering mode so setModelDetectAllowed can skip rebuilding when nothing
     * changes.
     */
    boolean modelDetectAllowed;

    /**
     * Constructor
     * @param contextP Context used to read the battery state
     */
    public BatteryCurrentReader(boolean noModelDetect, Context contextP)
    {
        paths = new ArrayList<>();
        this.context =contextP;
        // Seeding the field with the opposite of the value passed next makes the early return in
        // setModelDetectAllowed impossible here, so paths is always built by the constructor.
        this.modelDetectAllowed = noModelDetect;
        setModelDetectAllowed(!noModelDetect);
    }

    private String execRootCommand(String command) throws IOException {
        try {
            if (rootShell == null) {
                // One su process serves every later command until an IOException or closeRootShell
                // clears it.
                rootShell = Runtime.getRuntime().exec("su");
            }
            DataOutputStream os = new DataOutputStream(rootShell.getOutputStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(rootShell.getInputStream()));
            os.writeBytes(command + "\n");
            os.flush();

            // Only the first line of output is returned, which suits single-value sysfs files read
            // with cat.
            return reader.readLine();
        } catch (IOException e) {
            // Dropping the reference makes the next call start a fresh su process.
            rootShell = null;
            throw e;
        }
    }

    /**
     *
     * @return model id
     */
    protected static int detectModelId()
    {
        String model = DeviceName.getDeviceName();

        if(model.startsWith("Samsung")){
            // Strips the 8-character "Samsung " prefix, so "Samsung Galaxy S9" becomes "Galaxy S9"
            // and matches the cases below.
            model = model.substring(8);
        }
        // The result is used as an index into batteryPaths; for example Galaxy S7 gives 4, so its
        // search starts at the max77854-charger directory, while 0 keeps the default order.
        switch (model)
        {
            case "Galaxy S3":
                return 0;
            case "Galaxy Note2":
                return 0;
            case "Galaxy S4":
                return 0;
            case "Galaxy Note3":
                return 0;
            case "Galaxy S5":
                return 0;
            case "Galaxy Note4":
                // Two Note4 variants, recognized by their Build.MODEL suffix, keep the default
                // order; other Note4 units get index 2.
                if (Build.MODEL.endsWith("SM-N910P") || Build.MODEL.endsWith("SM-N910U")){
                    return 0;
                }
                else {
                    return 2;
                }
            case "Galaxy Note Edge":
            case "Galaxy S6 Edge":
                return 2;
            case "Galaxy S6":
                return 2;
            case "Galaxy Note3 Neo":
                return 3;
            case "Galaxy S7":
            case "Galaxy S7 Edge":
                return 4;
            case "Galaxy S8":
            case "Galaxy S8+":
                return 0;
            case "Galaxy S9":
            case "Galaxy S9+":
                return 6;
            default:
                return 0;
        }
    }

    public static boolean isModelSupported(){
        // Every model mapped to 0, unknown ones included, counts as unsupported.
        return detectModelId() != 0;
    }

    private void closeRootShell() {
        try {
            if (rootShell == null)
                return;

            DataOutputStream os = new DataOutputStream(rootShell.getOutputStream());

            // Asks the shell to exit instead of destroying the process; the reference is cleared
            // on both paths so a later root read starts a new shell.
            os.writeBytes("exit\n");
            os.flush();

            rootShell = null;
        } catch (IOException e) {
            rootShell = null;
        }
    }
    /**
     * Returns the temperature and battery level status
     * @return battery temperature (in degrees Celsius) and level (in percentage)
     */
    public BatteryStatus readBatteryStatus()
    {
        BatteryStatus status = new BatteryStatus();
        // Passing a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent without
        // registering anything.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE,-1);
        // The extra is in tenths of a degree, so 305 becomes 30.5; a missing extra gives -0.1.
        status.temperature = (float)temperature/10;

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        status.level = -1; //unknown
        // Scaled to percent: level 45 with scale 50 gives 90; a missing level or a non-positive
        // scale leaves -1.
        if (level >= 0 && scale > 0) {
            status.level = (level * 100) / scale;
        }

        return status;
    }


    /**
     * Uses Android API to get the current info (broadcast receiver)
     * @param currentVal Current val (current now, current average or current max)
     * @return Current value
     */
    protected String readCurrentViaApi(int currentVal){
        String result = "";

        switch(currentVal)
        {
            case 0: //current max
                Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                // Read from a non-standard extra; when it is absent the result is "-1", which is
                // non-empty and therefore passed on to callers as a value.
                int current = batteryIntent.getIntExtra("max_charging_current", -1);
                result = String.valueOf(current);
                Log.d(BatteryCurrentReader.class.getName(), "EXTRA_MAX_CHARGING_CURRENT = " + result + "mAh");
                break;
            case 1: //current average
                // Below Lollipop the result stays empty, which makes readCurrentFromFile throw
                // FileNotFoundException.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                    if (mBatteryManager != null) {
                        long avgCurrent = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
                        result = String.valueOf(avgCurrent);
                    } else {
                        Log.e(BatteryCurrentReader.class.getName(), "BatteryManager is null");
                    }
                }
                Log.d(BatteryCurrentReader.class.getName(), "BATTERY_PROPERTY_CURRENT_AVERAGE = "+result + "mAh");

                break;
            case 2: //current now
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    BatteryManager mBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                    if (mBatteryManager != null) {
                        long nowCurrent = mBatteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
                        result = String.valueOf(nowCurrent);
                    } else {
                        Log.e(BatteryCurrentReader.class.getName(), "BatteryManager is null");
                    }
                }
                Log.d(BatteryCurrentReader.class.getName(), "BATTERY_PROPERTY_CURRENT_NOW = "+result+ "mAh");
                break;
        }

        // Any other currentVal also yields an empty string.
        return result;
    }

    /**
     * Gets the string to display for the current values
     *
     * @param currentVal Current val (current now, current average or current max)
     * @param withUnits whether to add the current units
     * @return The string to display
     */
    public String getCurrentDisplay(int currentVal, Boolean withUnits)
    {
        Log.d(BatteryCurrentReader.class.getName(), "getting current val " + currentVal);
        Log.d(BatteryCurrentReader.class.getName(), "isConnected " + isConnected());

        // Shown whenever no charger is connected, without attempting a read.
        String retStr ="--"; //display this if not charging
        if(isConnected())
        {
            // stays null if reading fails
            String currentStr=null;
            try {
                currentStr = readCurrentFromFile(currentVal);
                Log.d(getClass().getName(), "currentStr "+currentStr);


            } catch (IOException e) {
                Log.e(BatteryCurrentReader.class.getName(), "IOException");
            }

            // null comes from a caught IOException (including the FileNotFoundException raised
            // when neither a file nor the API gives a value) or from a read that returns no line;
            // an empty line shows "??"; "1200" with units becomes "1200 mA".
            if(currentStr == null)
                retStr = "N/A"; //not available
            else if(currentStr.isEmpty())
                retStr="??";
            else if(withUnits)
                retStr = currentStr +" mA";
            else
                retStr = currentStr;
        }

        return retStr;
    }

    /**
     * If true, will use known model specific path as the first in the list
     *
     * @param allow whether model detection is allowed
     */
    public void setModelDetectAllowed(boolean allow)
    {
        Log.i(BatteryCurrentReader.class.getName(), "Allowing model detection " + allow);
        if(allow == this.modelDetectAllowed)
            return;

        // With detection on, id 4 produces the order 4, 0, 1, 2, 3, 5, 6; with it off, or with id
        // 0, the array order is kept.
        int knownModelInd = 0; //default is the first path

        if(allow)
        {
            int id = detectModelId();
            // An id past the end of the array keeps index 0 instead of causing an out-of-bounds
            // lookup below.
            if(id < batteryPaths.length)
                knownModelInd = id;
        }

        //build path list with known model as the first one
        paths.clear();
        paths.add(batteryPaths[knownModelInd]);
        for(int i = 0; i< batteryPaths.length; i++)
            if(i != knownModelInd)
                paths.add(batteryPaths[i]);

        // Recorded only after the list is rebuilt, so the early-return check matches the actual
        // order.
        this.modelDetectAllowed = allow;
    }

    /**
     * Gets the current value of one of the current values
     * @param currentVal Current val (current now, current average or current max)
     * @return The current value, or 0 if not connected or not readable
     */
    public int getCurrent(int currentVal)
    {
        Integer result = 0;

        if(isConnected())
        {
            try
            {
                String currentText = readCurrentFromFile(currentVal);
                // Any failure, such as a null or non-numeric read or the FileNotFoundException
                // from an exhausted fallback, yields 0, which cannot be told apart from a real
                // zero reading.
                result = Integer.parseInt(currentText.trim());
            }
            catch (Exception e)
            {
                result = 0;
            }
        }

        return result;
    }

    public void setReadAsRoot(boolean yes){
        // Takes effect on the next read; a read error switches it back off.
        readAsRoot = yes;
    }

    /**
     * Reads the current from the battery sysfs file
     * @param currentVal Current val (current now, current average or current max)
     * @return The current value read from the file
     */
    protected String readCurrentFromFile(int currentVal) throws FileNotFoundException {
        String valPath;
        String currentFileName;
        switch(currentVal)
        {
            case 0: //current max
                currentFileName = "current_max";
                break;
            case 1: //current average
                currentFileName = "current_avg";
                break;
            case 2: //current now
                currentFileName = "current_now";
                break;
            // Unknown kinds fall back to the current_max file.
            default:
                currentFileName = "current_max";
        }

        BufferedReader reader;

        // The first directory whose file exists decides the result; later directories are not
        // tried, even if this read returns null.
        for (String currentPath: paths){
            valPath = currentPath + currentFileName;
            File valFile = new File(valPath);
            Boolean exists = valFile.exists();
            Log.d(BatteryCurrentReader.class.getName(), "File " + valFile + " exists: " + exists);
            reader = null;
            String str_val;
            try
            {
                if (exists)
                {
                    if(readAsRoot)
                    {
                        Log.d(getClass().getName(), "Reading as root");
                        // Runs cat through the persistent root shell instead of opening the file
                        // directly.
                        str_val = execRootCommand("cat " + valPath);
                    }
                    else
                    {
                        reader = new BufferedReader(new FileReader(valFile));
                        str_val = reader.readLine();
                    }
                    readFailed=false;
                    return str_val;
                }
            }
            catch (IOException e)
            {
                Log.e(getClass().getName(), "IOException while reading");
                // Root reading is dropped so later reads use plain file access, and null is
                // returned without trying the remaining directories or the API.
                readAsRoot=false;
                readFailed = true;
                e.printStackTrace();
                return null;
            }
            finally
            {
                // reader stays null on the root path, so only a FileReader opened in this
                // iteration is closed.
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException closeException) {
                        closeException.printStackTrace();
                    }
                }
            }
        }
        //current file not found
        Log.d(BatteryCurrentReader.class.getName(), "Current file not found. Trying using API.");
        // Reached only when the file exists in none of the directories.
        String result = readCurrentViaApi(currentVal);
        if(result.isEmpty())
        {
            // An empty API result is reported as FileNotFoundException so callers handle it like a
            // read error.
            throw new FileNotFoundException();
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isConnected(){
        boolean result = true;

        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing extra gives -1, which ends up counting as not connected.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

        // AC and USB count as connected; otherwise only wireless does, and before Android 4.2,
        // where the wireless constant does not exist, any other source counts as disconnected.
        if (plugged != BatteryManager.BATTERY_PLUGGED_AC && plugged != BatteryManager.BATTERY_PLUGGED_USB) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        result = (plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS);
                    }else {
                        result = false;
                    }
        }

        return result;
    }

    public boolean isReadFailed(){
        return readFailed;
    }

    public void stop()
    {
        // After this, a later root read starts a new su shell.
        closeRootShell();
    }

    /**
     * An inner class, so each instance belongs to a reader; readBatteryStatus fills level in
     * percent (or -1) and temperature in degrees Celsius.
     */
    public class BatteryStatus {
        public int level;
        public float temperature;

    }

}
