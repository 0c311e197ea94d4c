// Stand-in for Play services' LocationServices: clients over the Android framework's LocationManager.
package com.google.android.gms.location;

import android.content.Context;

public final class LocationServices {
  public static GeofencingClient getGeofencingClient(Context context) {
    return new GeofencingClient(context);
  }

  public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
    return new FusedLocationProviderClient(context);
  }
}
