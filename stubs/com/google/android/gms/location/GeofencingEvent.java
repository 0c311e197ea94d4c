// Stand-in for Play services' GeofencingEvent: read from the extras that the geofencing stand-in sends.
package com.google.android.gms.location;

import android.content.Intent;

public final class GeofencingEvent {
  public static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
  public static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.EXTRA_ERROR_CODE";

  private final int errorCode;
  private final int geofenceTransition;

  private GeofencingEvent(int errorCode, int geofenceTransition) {
    this.errorCode = errorCode;
    this.geofenceTransition = geofenceTransition;
  }

  /** Null when the intent carries no geofencing event. */
  public static GeofencingEvent fromIntent(Intent intent) {
    if (!intent.hasExtra(EXTRA_TRANSITION) && !intent.hasExtra(EXTRA_ERROR_CODE)) {
      return null;
    }
    return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1), intent.getIntExtra(EXTRA_TRANSITION, -1));
  }

  public boolean hasError() {
    return errorCode != -1;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public int getGeofenceTransition() {
    return geofenceTransition;
  }
}
