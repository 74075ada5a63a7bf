/*
 * A small badge view that inflates a layout and paints it with two colors: a rounded-rectangle
 * background on the main layout and a text color on a value text view. updateViews is the single
 * place that applies the color fields, and init, both setters and invalidate all route through it.
 * A color change therefore shows once updateViews next runs.
 */
package com.belbeno.galaxychargingcurrent.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbeno.galaxychargingcurrent.free.R;

public class ChatHeadView extends LinearLayout {

    /**
     * These are fallback values that init overwrites from integer resources before the first
     * updateViews.
     */
    private int backgroundColor = Color.RED;
    private int textColor = Color.WHITE;


    public ChatHeadView(Context context) {
        super(context);
        init(null, 0, context);
    }

    /**
     * Builds a fresh drawable on every call. Both view lookups tolerate a missing id, so the
     * method is harmless before inflation.
     */
    private void updateViews() {
        Drawable backgroundDrawable = getBackgroundDrawable();
        View mainLl = findViewById(R.id.main_layout);
        if(mainLl!=null){
            // setBackground exists from API 16 onward, and older versions need
            // setBackgroundDrawable.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
                mainLl.setBackground(backgroundDrawable);
            else
                mainLl.setBackgroundDrawable(backgroundDrawable);
        }

        TextView txTextView = findViewById(R.id.txview_value);
        if (txTextView != null) {
            txTextView.setTextColor(textColor);
        }
    }

    private void init(AttributeSet attrs, int defStyle, Context context) {
        // Load colors
        final Resources res = getResources();
        // The colors are read with getInteger, so each resource holds a packed ARGB int. Loading
        // them before inflate lets the first updateViews use them.
        backgroundColor = res.getInteger(R.integer.chathead_bg_color);
        textColor = res.getInteger(R.integer.chathead_text_color);

        inflate(getContext(), R.layout.chathead, this);

        updateViews();
    }

    private Drawable getBackgroundDrawable() {

        // Converts 3 dp to pixels at the current density; for example, at density 2.0 this gives a
        // 6 px corner radius.
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3,
                getResources().getDisplayMetrics());

        GradientDrawable gd = new GradientDrawable();
        // Registering this view as the callback lets the drawable request redraws of it.
        gd.setCallback(this);
        gd.setColor(backgroundColor);
        gd.setCornerRadius(radius);

        return gd;
    }



    /**
     * With refresh false, the color is only stored. It appears on the next updateViews, for
     * example through invalidate or the other setter called with refresh true.
     */
    public void setBackgroundColorAndRefresh(int backgroundColor, boolean refresh) {
        this.backgroundColor = backgroundColor;
        if (refresh) {
            updateViews();
        }
    }

    public void setTextColorAndRefresh(int textColor, boolean refresh) {
        this.textColor = textColor;
        if (refresh) {
            updateViews();
        }
    }

    /**
     * Any invalidate() on this view reapplies the current colors through updateViews, then
     * schedules the redraw.
     */
    @Override
    public void invalidate() {
        updateViews();
        super.invalidate();
    }
}
