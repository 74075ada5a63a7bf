/*
 * Binds the toolbar and the text view of a BaseLogActivity by id and checks each one's type.
 * unbind nulls both once, and a second call throws IllegalStateException.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeno.galaxychargingcurrent.free.R;

public class BaseLogActivity_ViewBinding implements Unbinder {
  private BaseLogActivity target;

  public BaseLogActivity_ViewBinding(BaseLogActivity target, View source) {
    this.target = target;

    // When bind is given an activity, ButterKnife passes the window's decor view as the source.
    // That is why the lookups only work after setContentView.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.actionbar, "field 'mToolbar'", Toolbar.class);
    target.mLogDisabledTextView = Utils.findRequiredViewAsType(source, R.id.tv_log_disabled, "field 'mLogDisabledTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mLogDisabledTextView = null;
  }
}
