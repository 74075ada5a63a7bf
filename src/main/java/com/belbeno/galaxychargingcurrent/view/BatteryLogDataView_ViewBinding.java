/*
 * Fills and clears the six TextView fields of a BatteryLogDataView. The constructor looks up each
 * id in the source view and casts the result. unbind drops every reference and may succeed only
 * once per instance.
 */
package com.belbeno.galaxychargingcurrent.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeno.galaxychargingcurrent.free.R;

public class BatteryLogDataView_ViewBinding implements Unbinder {
  private BatteryLogDataView target;

  public BatteryLogDataView_ViewBinding(BatteryLogDataView target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not a TextView, and the quoted field
    // name goes into that error message.
    target.mTextViewTime = Utils.findRequiredViewAsType(source, R.id.text_view_time, "field 'mTextViewTime'", TextView.class);
    target.mTextViewMax = Utils.findRequiredViewAsType(source, R.id.text_view_max, "field 'mTextViewMax'", TextView.class);
    target.mTextViewAvg = Utils.findRequiredViewAsType(source, R.id.text_view_avg, "field 'mTextViewAvg'", TextView.class);
    target.mTextViewNow = Utils.findRequiredViewAsType(source, R.id.text_view_now, "field 'mTextViewNow'", TextView.class);
    target.mTextViewTemp = Utils.findRequiredViewAsType(source, R.id.text_view_temp, "field 'mTextViewTemp'", TextView.class);
    target.mTextViewLevel = Utils.findRequiredViewAsType(source, R.id.text_view_level, "field 'mTextViewLevel'", TextView.class);
  }

  @Override
  public void unbind() {
    BatteryLogDataView target = this.target;
    // A second unbind finds the target already null and throws, so a double unbind is reported
    // instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so any later call sees the binding as
    // already cleared.
    this.target = null;

    target.mTextViewTime = null;
    target.mTextViewMax = null;
    target.mTextViewAvg = null;
    target.mTextViewNow = null;
    target.mTextViewTemp = null;
    target.mTextViewLevel = null;
  }
}
