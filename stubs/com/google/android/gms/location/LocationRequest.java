// Stand-in for Play services' LocationRequest: its priority constant.
package com.google.android.gms.location;

public final class LocationRequest {
  public static final int PRIORITY_HIGH_ACCURACY = 100;
}
