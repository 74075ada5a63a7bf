/*
 * Feeds a RecyclerView with battery log rows by binding each CurrentLogData entry to a
 * BatteryLogDataView built in code, with the entry's fields formatted as text. The adapter keeps
 * its own list, which the constructor fills and setLogs replaces wholesale before every row is
 * redrawn.
 */
package com.belbeno.galaxychargingcurrent.model;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belbeno.galaxychargingcurrent.view.BatteryLogDataView;

import java.util.ArrayList;
import java.util.List;

public class BatteryLogAdapter extends RecyclerView.Adapter<BatteryLogAdapter.LogViewHolder>
{
    List<CurrentLogData> logs;

    public BatteryLogAdapter(List<CurrentLogData> logs)
    {
        // Copying into a new list means later changes to the caller's list do not reach the
        // adapter until setLogs is called.
        this.logs = new ArrayList<>();
        this.logs.addAll(logs);
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {
        CurrentLogData log = logs.get(position);

        holder.view.getTimeTextView().setText(log.time);
        holder.view.getMaxTextView().setText(log.max.toString());
        holder.view.getAvgTextView().setText(log.avg.toString());
        holder.view.getNowTextView().setText(log.now.toString());
        holder.view.getLevelTextView().setText(log.level.toString() + "%");
        // The temperature is rounded to a whole number, so 36.6 shows as 37 followed by the unit
        // suffix.
        holder.view.getTempTextView().setText(Math.round(log.temperature) + "\u00baC");
    }

    public void setLogs(List<CurrentLogData> logs) {
        this.logs.clear();
        this.logs.addAll(logs);
        // No per-item change is tracked, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BatteryLogDataView view = new BatteryLogDataView(parent.getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new LogViewHolder(view);
    }

    public static class LogViewHolder extends RecyclerView.ViewHolder {
        BatteryLogDataView view;

        public LogViewHolder(BatteryLogDataView view) {
            super(view);
            this.view =view;
        }
    }


}
