/*
 * Extends the base log binding with the banner container. The super constructor binds the base
 * fields first, and unbind clears the banner field before delegating to super.unbind.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.belbeno.galaxychargingcurrent.free.R;

public class LogActivity_ViewBinding extends BaseLogActivity_ViewBinding {
    private LogActivity target;

    public LogActivity_ViewBinding(LogActivity target, View source) {
        super(target, source);
        this.target = target;

        target.mBannerLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout_banner_ad, "field 'mBannerLinearLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LogActivity target = this.target;
        // Guards against a second unbind; the base class's own check runs only after this one
        // passes.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBannerLinearLayout = null;

        super.unbind();
    }
}
