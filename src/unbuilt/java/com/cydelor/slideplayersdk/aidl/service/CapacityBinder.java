/*
 * Binder for the capacity service: each computeCapacity request is answered by the static
 * CapacityManager.computeCapacity with the given width and height.
 */
package com.cydelor.slideplayersdk.aidl.service;

import android.os.RemoteException;

import com.cydelor.slideplayersdk.ipc.ICapacityService.CapacityStub;
import com.cydelor.slideplayersdk.manager.CapacityManager;

class CapacityBinder extends CapacityStub {

  final CapacityService service;

  CapacityBinder(CapacityService service) {
    this.service = service;
  }

  @Override
  public int computeCapacity(int width, int height) throws RemoteException {
    return CapacityManager.computeCapacity(width, height);
  }

}
