/*
 * Binds MainActivity's banner container on top of the base class's bindings and clears it again on
 * unbind; a second unbind throws.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import android.view.View;
import android.widget.LinearLayout;

import com.belbeno.galaxychargingcurrent.free.R;

public class MainActivity_ViewBinding extends BaseMainActivity_ViewBinding {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the layout has no view with this id, or if that view is not a LinearLayout.
    target.mBannerLinearLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.linear_layout_banner_ad, "field 'mBannerLinearLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBannerLinearLayout = null;

    // The subclass field is cleared before the base class clears its own bindings.
    super.unbind();
  }
}
