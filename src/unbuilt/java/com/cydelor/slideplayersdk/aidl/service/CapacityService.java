/*
 * An Android service whose onBind returns the same CapacityBinder for every bind; the binder is
 * created once per service instance as a field. onCreate and onDestroy only call through to
 * Service and log at error level.
 */
package com.cydelor.slideplayersdk.aidl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.cydelor.slideplayersdk.ipc.ICapacityService.CapacityStub;

public final class CapacityService extends Service {

  private CapacityStub binder = new CapacityBinder(this);

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Log.e("CapacityService", "capacity service onCreate!");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Log.e("CapacityService", "capacity service onDestroy!");
  }

}
