package com.belbeno.galaxychargingcurrent.view.activity;

import com.belbeno.galaxychargingcurrent.model.AppPreferences;
import com.belbeno.galaxychargingcurrent.model.BatteryCurrentReader;

public final class BaseMainActivityMembersInjector {
  /**
   * The parameter names differ from the fields: batteryModel goes into chargeStats and statusModel
   * into settings.
   */
  public static void injectBatteryModel(BaseMainActivity instance,
      BatteryCurrentReader batteryModel) {
    instance.chargeStats = batteryModel;
  }

  public static void injectStatusModel(BaseMainActivity instance, AppPreferences statusModel) {
    instance.settings = statusModel;
  }
}
