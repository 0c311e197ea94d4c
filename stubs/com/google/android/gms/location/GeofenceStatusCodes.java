// Stand-in for Play services' GeofenceStatusCodes.
package com.google.android.gms.location;

public final class GeofenceStatusCodes {
  public static final int GEOFENCE_NOT_AVAILABLE = 1000;

  public static String getStatusCodeString(int statusCode) {
    switch (statusCode) {
      case GEOFENCE_NOT_AVAILABLE:
        return "GEOFENCE_NOT_AVAILABLE";
      case 1001:
        return "GEOFENCE_TOO_MANY_GEOFENCES";
      case 1002:
        return "GEOFENCE_TOO_MANY_PENDING_INTENTS";
      // Common codes, which Play services names, also fall here.
      default:
        return "unknown status code: " + statusCode;
    }
  }
}
