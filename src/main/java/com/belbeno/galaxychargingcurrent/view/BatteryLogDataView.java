/*
 * A horizontal row that inflates its own layout, binds six TextViews to fields and hands them out
 * through getters so callers can fill in the values. Each of the three constructors ends in the
 * same init. The text views are usable only after that init has inflated and bound them.
 */
package com.belbeno.galaxychargingcurrent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeno.galaxychargingcurrent.free.R;

public class BatteryLogDataView extends LinearLayout {

    /**
     * The fields are package-private rather than private so the binding class in the same package
     * can assign them directly.
     */
    @BindView(R.id.text_view_time)
    TextView mTextViewTime;
    @BindView(R.id.text_view_max)
    TextView mTextViewMax;
    @BindView(R.id.text_view_avg)
    TextView mTextViewAvg;
    @BindView(R.id.text_view_now)
    TextView mTextViewNow;
    @BindView(R.id.text_view_temp)
    TextView mTextViewTemp;
    @BindView(R.id.text_view_level)
    TextView mTextViewLevel;

    public BatteryLogDataView(Context context) {
        super(context);
        init(context);
    }

    public BatteryLogDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BatteryLogDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout's children straight to this LinearLayout.
     * ButterKnife.bind must follow inflation because it looks up the ids among those children, and
     * a missing id makes binding throw.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.battery_log_data_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Each getter returns the bound view as is, which is null if the binding's unbind has cleared
     * it.
     */
    public TextView getAvgTextView() {
        return mTextViewAvg;
    }

    public TextView getLevelTextView() {
        return mTextViewLevel;
    }

    public TextView getMaxTextView() {
        return mTextViewMax;
    }

    public TextView getNowTextView() {
        return mTextViewNow;
    }

    public TextView getTempTextView() {
        return mTextViewTemp;
    }

    public TextView getTimeTextView() {
        return mTextViewTime;
    }
}
