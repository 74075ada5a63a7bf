/*
 * Builds a RecyclerView in onCreateView whose adapter starts from the logs already held; later
 * setLogs calls push new lists into that same adapter.
 */
package com.belbeno.galaxychargingcurrent.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbeno.galaxychargingcurrent.free.R;
import com.belbeno.galaxychargingcurrent.model.BatteryLogAdapter;

/**
 * The log as a table: a header row naming the columns, then one row per entry.
 */
public class LogTableFragment extends LogFragment {

    private BatteryLogAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_table, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.log_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BatteryLogAdapter(logs);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    protected void showLogs() {
        // adapter exists only after onCreateView. LogFragment.setLogs calls this only while a view
        // exists, so it never runs before the adapter is built.
        adapter.setLogs(logs);
    }
}
