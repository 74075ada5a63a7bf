/*
 * Static setters that place a BatteryCurrentReader and AppPreferences into a BaseMainActivity's
 * package-visible fields; a null argument is stored as given.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import com.belbeno.galaxychargingcurrent.model.AppPreferences;
import com.belbeno.galaxychargingcurrent.model.BatteryCurrentReader;

public final class BaseMainActivityMembersInjector {
  /**
   * Each setter assigns the field of the same name.
   */
  public static void injectCurrentReader(BaseMainActivity instance,
      BatteryCurrentReader currentReader) {
    instance.currentReader = currentReader;
  }

  public static void injectSettings(BaseMainActivity instance, AppPreferences settings) {
    instance.settings = settings;
  }
}
