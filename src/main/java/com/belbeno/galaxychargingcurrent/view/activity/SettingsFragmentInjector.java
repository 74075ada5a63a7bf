package com.belbeno.galaxychargingcurrent.view.activity;

import com.belbeno.galaxychargingcurrent.model.AppPreferences;

public final class SettingsFragmentInjector {
  /**
   * Sets currentModel directly. It must run before the fragment reads it in showOverlayDialog.
   */
  public static void injectModel(SettingsActivity.SettingsFragment instance, AppPreferences model) {
    instance.currentModel = model;
  }
}
