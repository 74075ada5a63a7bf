/*
 * Shows the stored logs under a toolbar, either as a table or as text. Each mode switch swaps a
 * fresh LogFragment into a container and reloads every entry from the log store. onCreate injects
 * the dependencies, sets the layout, binds the views and then selects table mode. Menu items
 * refresh the list, clear the store or switch modes, and the menu hides the item for the mode
 * already shown.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeno.galaxychargingcurrent.MainApplication;
import com.belbeno.galaxychargingcurrent.free.R;
import com.belbeno.galaxychargingcurrent.model.AppPreferences;
import com.belbeno.galaxychargingcurrent.model.CurrentLogStore;
import com.belbeno.galaxychargingcurrent.view.fragment.LogFragment;
import com.belbeno.galaxychargingcurrent.view.fragment.LogTableFragment;
import com.belbeno.galaxychargingcurrent.view.fragment.LogTextFragment;

public class BaseLogActivity extends FragmentHostActivity {

    @BindView(R.id.actionbar)
    Toolbar mToolbar;
    @BindView(R.id.tv_log_disabled)
    TextView mLogDisabledTextView;

    /**
     * Both fields are filled by the application component's inject call at the start of onCreate.
     */
    CurrentLogStore logStore;
    AppPreferences settings;

    /**
     * This is null until setViewMode first runs, so refreshLog cannot be called before that.
     */
    LogFragment logFragment;

    /**
     * The default value matters only for a menu built before onCreate's setViewMode call.
     */
    LogViewMode viewMode = LogViewMode.Table;

    private enum LogViewMode {
        Text,
        Table
    }

    /**
     * Reads every stored entry and hands the list to whichever fragment is current.
     */
    private void refreshLog() {
        logFragment.setLogs(logStore.readAll());
    }

    /**
     * A new fragment is created on every call, even when the mode is unchanged.
     * invalidateOptionsMenu makes onCreateOptionsMenu run again so the toggle items match
     * viewMode.
     */
    public void setViewMode(LogViewMode viewMode) {
        this.viewMode = viewMode;
        invalidateOptionsMenu();
        switch (viewMode) {
            case Text:
                logFragment = new LogTextFragment();
                break;
            case Table:
                logFragment = new LogTableFragment();
                break;
        }
        super.replaceFragment(R.id.log_fragment_container, logFragment);
        refreshLog();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((MainApplication) getApplication()).getComponent().inject(this);
        // Injection runs on the line above, so logStore and settings are set before super.onCreate
        // and anything it triggers.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_log);

        // bind must come after setContentView because it looks up the toolbar and the notice among
        // the inflated views.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The notice is only ever made visible here, and the logs still load below it.
        if (!settings.isLoggingEnabled()) {
            mLogDisabledTextView.setVisibility(View.VISIBLE);
        }

        setViewMode(LogViewMode.Table);
        refreshLog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_log, menu);
        // Only the item that switches to the other mode is shown; for example, in Table mode the
        // text item is visible and the table item is hidden.
        menu.findItem(R.id.menu_text_view).setVisible(viewMode != LogViewMode.Text);
        menu.findItem(R.id.menu_table_view).setVisible(viewMode != LogViewMode.Table);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_refresh:
                refreshLog();
                return true;
            case R.id.menu_clear:
                // Deletes the stored log and then reads the store again, so the fragment shows
                // whatever remains.
                logStore.deleteLog();
                refreshLog();
                return true;
            case R.id.menu_table_view:
                setViewMode(LogViewMode.Table);
                return true;
            case R.id.menu_text_view:
                setViewMode(LogViewMode.Text);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
