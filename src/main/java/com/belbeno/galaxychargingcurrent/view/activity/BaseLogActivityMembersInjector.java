package com.belbeno.galaxychargingcurrent.view.activity;

import com.belbeno.galaxychargingcurrent.model.AppPreferences;
import com.belbeno.galaxychargingcurrent.model.CurrentLogStore;

public final class BaseLogActivityMembersInjector {
  /**
   * Static setters assign the fields directly, so these fields must stay visible within the
   * package.
   */
  public static void injectLogger(BaseLogActivity instance, CurrentLogStore logger) {
    instance.logStore = logger;
  }

  public static void injectLogModel(BaseLogActivity instance, AppPreferences logModel) {
    instance.settings = logModel;
  }
}
