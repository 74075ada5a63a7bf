package com.belbeno.galaxychargingcurrent.view.activity;

import com.belbeno.galaxychargingcurrent.model.AppPreferences;

public final class SettingsFragmentInjector {
  /**
   * Sets preferences directly. It must run before the fragment reads it in showOverlayDialog.
   */
  public static void injectPreferences(SettingsActivity.SettingsFragment instance,
      AppPreferences preferences) {
    instance.preferences = preferences;
  }
}
