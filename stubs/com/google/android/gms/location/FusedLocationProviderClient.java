// Stand-in for Play services' fused location provider: the device's last known GPS location from LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FusedLocationProviderClient {
  private final Context context;

  FusedLocationProviderClient(Context context) {
    this.context = context;
  }

  static Location lastKnownLocation(Context context) {
    return context.getSystemService(LocationManager.class).getLastKnownLocation(LocationManager.GPS_PROVIDER);
  }

  public Task<Location> getLastLocation() {
    return Tasks.forResult(lastKnownLocation(context));
  }

  public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
    // priority and cancellationToken are ignored, and the last known GPS fix is returned where
    // Play services would get a fresh one.
    return Tasks.forResult(lastKnownLocation(context));
  }
}
