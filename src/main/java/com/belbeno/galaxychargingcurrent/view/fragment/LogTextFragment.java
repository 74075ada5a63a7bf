/*
 * Renders the held entries into one TextView and builds the whole text again on each showLogs
 * call.
 */
package com.belbeno.galaxychargingcurrent.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbeno.galaxychargingcurrent.free.R;
import com.belbeno.galaxychargingcurrent.model.CurrentLogData;

/**
 * The log as plain text, one entry per line.
 */
public class LogTextFragment extends LogFragment {

    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_log_text, container, false);
        textView = view.findViewById(R.id.log_text_view);
        // Needed because setLogs skips showLogs while there is no view, so entries given before
        // this point appear only through this call.
        showLogs();
        return view;
    }

    @Override
    protected void showLogs() {
        StringBuilder text = new StringBuilder();
        for (CurrentLogData log : logs) {
            // Each entry appears as its toString, and every line, the last included, ends in a
            // newline.
            text.append(log).append('\n');
        }
        textView.setText(text);
    }
}
