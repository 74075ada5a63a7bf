/*
 * A three-button panel inflated from a layout into this RelativeLayout. Callers attach click
 * handlers through the setters, each of which passes its listener straight to one button.
 */
package com.belbeno.galaxychargingcurrent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeno.galaxychargingcurrent.free.R;

public class RatingRequest extends RelativeLayout {

    @BindView(R.id.but_no)
    Button butNo;
    @BindView(R.id.but_later)
    Button butLater;
    @BindView(R.id.but_rate)
    Button butRate;


    public RatingRequest(Context context) {
        super(context);
        init(null, 0, context);
    }

    public RatingRequest(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, context);
    }

    public RatingRequest(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle, context);
    }

    /**
     * inflate with a root returns that root, so binding happens against this layout itself. Every
     * constructor runs this, so the buttons are set before any setter can be called.
     */
    private void init(AttributeSet attrs, int defStyle, Context context) {
        View view = RelativeLayout.inflate(getContext(), R.layout.rating_request, this);
        ButterKnife.bind(this, view);
    }

    /**
     * Passing null clears the button's click handler.
     */
    public void setLaterButtonListener(OnClickListener listener) {
        butLater.setOnClickListener(listener);
    }

    public void setNoButtonListener(OnClickListener listener) {
        butNo.setOnClickListener(listener);
    }

    public void setRateButtonListener(OnClickListener listener) {
        butRate.setOnClickListener(listener);
    }
}
