/*
 * One battery log sample, holding max, average and current readings, the charge level, the
 * temperature and a timestamp, which converts to and from a pipe-separated line.
 */
package com.belbeno.galaxychargingcurrent.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CurrentLogData
{
    public Integer max, avg, now, level;
    public Float temperature;
    public String time;

    public CurrentLogData(Integer max, Integer avg, Integer now, Integer level, Float temperature) {
        this.max = max;
        this.avg = avg;
        this.now = now;
        this.level = level;
        this.temperature = temperature;

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        this.time = format.format(new Date(System.currentTimeMillis()));
    }

    public CurrentLogData(String line) {

        String[] split = line.split("\\|");
        // A line without exactly six fields is only logged, and every field is left null.
        if (split.length != 6) {
            Log.e("CurrentLogData","Invalid LOG data");
            return;
        }

        this.time = split[0];

        this.max = Integer.parseInt(split[1]);
        this.avg = Integer.parseInt(split[2]);
        this.now = Integer.parseInt(split[3]);
        this.level = Integer.parseInt(split[4]);

        this.temperature = Float.parseFloat(split[5]);
    }

    @Override
    public String toString() {
        // The field order here must match the indices read in the String constructor: time, max,
        // avg, now, level, temperature.
        return time + "|" +
                max.toString() + "|" +
                avg.toString() + "|" +
                now.toString() + "|" +
                level.toString() + "|" +
                temperature.toString();
    }

}
