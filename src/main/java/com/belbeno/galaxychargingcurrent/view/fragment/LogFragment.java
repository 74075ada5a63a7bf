package com.belbeno.galaxychargingcurrent.view.fragment;

import androidx.fragment.app.Fragment;

import com.belbeno.galaxychargingcurrent.model.CurrentLogData;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of log entries. The list may be given before the view exists: it is kept and
 * shown once the view is made.
 */
public abstract class LogFragment extends Fragment {

    protected List<CurrentLogData> logs = new ArrayList<>();

    public void setLogs(List<CurrentLogData> logs) {
        this.logs = logs;
        if (getView() != null) {
            showLogs();
        }
    }

    protected abstract void showLogs();
}
