/*
 * Static setters that place a CurrentLogStore and AppPreferences straight into the package-visible
 * fields of a BaseLogActivity; neither checks for null.
 */
package com.belbeno.galaxychargingcurrent.view.activity;

import com.belbeno.galaxychargingcurrent.model.AppPreferences;
import com.belbeno.galaxychargingcurrent.model.CurrentLogStore;

public final class BaseLogActivityMembersInjector {
  public static void injectLogStore(BaseLogActivity instance, CurrentLogStore logStore) {
    instance.logStore = logStore;
  }

  public static void injectSettings(BaseLogActivity instance, AppPreferences settings) {
    instance.settings = settings;
  }
}
