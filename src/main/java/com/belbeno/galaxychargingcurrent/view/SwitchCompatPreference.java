package com.belbeno.galaxychargingcurrent.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * SwitchPreference whose bound toggle may be a platform Switch or a SwitchCompat. onBindView ties
 * either one to this preference's checked state.
 */
public class SwitchCompatPreference extends SwitchPreference {

    /**
     * A single instance is reused for every bind. Each bind replaces the view's listener with it.
     */
    private final CheckedChangeListener listener;

    /**
     * Construct a new SwitchPreference with the given style options.
     *
     * @param context      The Context that will style this preference
     * @param attrs        Style attributes that different from the default
     * @param defStyle     Theme attribute defining the default style options
     * @param defStyleRes  A resource identifier of a style resource that supplies default
     *                     values for the view, used only if defStyleAttr is 0 or can not be found
     *                     in the theme. Can be 0 to not look for defaults.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwitchCompatPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        listener = new CheckedChangeListener();
    }

    /**
     * Construct a new SwitchPreference with the given style options.
     *
     * @param context  The Context that will style this preference
     * @param attrs    Style attributes that different from the default
     * @param defStyle Theme attribute defining the default style options
     */
    public SwitchCompatPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        listener = new CheckedChangeListener();
    }

    /**
     * Construct a new SwitchPreference with the given style options.
     *
     * @param context The Context that will style this preference
     * @param attrs   Style attributes that different from the default
     */
    public SwitchCompatPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        listener = new CheckedChangeListener();
    }

    /**
     * Construct a new SwitchPreference with the default style options.
     *
     * @param context The Context that will style this preference
     */
    public SwitchCompatPreference(Context context) {
        super(context, null);
        listener = new CheckedChangeListener();
    }

    @SuppressWarnings("ResourceType")
    void updateSummaryView(View view) {
        final TextView summaryView = view.findViewById(android.R.id.summary);
        if (summaryView != null) {
            boolean useDefaultSummary = true;
            if (isChecked() && !TextUtils.isEmpty(getSummaryOn())) {
                summaryView.setText(getSummaryOn());
                useDefaultSummary = false;
            } else if (!isChecked() && !TextUtils.isEmpty(getSummaryOff())) {
                summaryView.setText(getSummaryOff());
                useDefaultSummary = false;
            }
            if (useDefaultSummary) {
                final CharSequence summary = getSummary();
                // An empty but non-null summary still counts and makes the view visible. Only null
                // hides it.
                if (summary != null) {
                    summaryView.setText(summary);
                    useDefaultSummary = false;
                }
            }

            int newVisibility = View.GONE;
            if (!useDefaultSummary) {
                // Someone has written to it
                newVisibility = View.VISIBLE;
            }
            // Visibility is written only when it actually changes.
            if (newVisibility != summaryView.getVisibility()) {
                summaryView.setVisibility(newVisibility);
            }
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View checkableView = view.findViewById(android.R.id.toggle);
        // A toggle that is missing or not Checkable skips the switch wiring, but the summary is
        // still updated below.
        if (checkableView != null && checkableView instanceof Checkable) {
            boolean isPlatformSwitch = checkableView instanceof Switch;
            // The listener is removed before setChecked, so syncing the view to the stored value
            // cannot reach onCheckedChanged and callChangeListener for a change the user never
            // made.
            if (isPlatformSwitch) {
                ((Switch) checkableView).setOnCheckedChangeListener(null);
            } else if (checkableView instanceof SwitchCompat) {
                ((SwitchCompat) checkableView).setOnCheckedChangeListener(null);
            }
            ((Checkable) checkableView).setChecked(isChecked());
            // The listener is reattached only after the view matches isChecked().
            if (isPlatformSwitch) {
                final Switch sw = (Switch) checkableView;
                sw.setTextOn(getSwitchTextOn());
                sw.setTextOff(getSwitchTextOff());
                sw.setOnCheckedChangeListener(listener);
            } else if (checkableView instanceof SwitchCompat) {
                final SwitchCompat sw = (SwitchCompat) checkableView;
                sw.setTextOn(getSwitchTextOn());
                sw.setTextOff(getSwitchTextOff());
                sw.setOnCheckedChangeListener(listener);
            }
        }
        updateSummaryView(view);
    }

    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Change the checked state when clicked
            if (!callChangeListener(isChecked)) {
                // Listener didn't like it, change it back.
                // CompoundButton will make sure we don't recurse.
                buttonView.setChecked(!isChecked);
                // The stored value stays as it was.
                return;
            }

            // The accepted value is stored in the preference.
            setChecked(isChecked);
        }
    }
}
