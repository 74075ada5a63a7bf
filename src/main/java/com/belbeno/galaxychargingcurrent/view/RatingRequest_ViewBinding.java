/*
 * Assigns the three buttons of a RatingRequest by id, checking that each is a Button. unbind nulls
 * them once, and a second unbind throws IllegalStateException.
 */
package com.belbeno.galaxychargingcurrent.view;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeno.galaxychargingcurrent.free.R;

public class RatingRequest_ViewBinding implements Unbinder {
  private RatingRequest target;

  public RatingRequest_ViewBinding(RatingRequest target, View source) {
    this.target = target;

    // Throws if an id is absent or its view is not a Button, and names the field in the message.
    target.butNo = Utils.findRequiredViewAsType(source, R.id.but_no, "field 'butNo'", Button.class);
    target.butLater = Utils.findRequiredViewAsType(source, R.id.but_later, "field 'butLater'", Button.class);
    target.butRate = Utils.findRequiredViewAsType(source, R.id.but_rate, "field 'butRate'", Button.class);
  }

  @Override
  public void unbind() {
    RatingRequest target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.butNo = null;
    target.butLater = null;
    target.butRate = null;
  }
}
