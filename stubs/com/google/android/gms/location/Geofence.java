// Stand-in for Play services' Geofence: a circle with a request id.
package com.google.android.gms.location;

import android.location.Location;

public final class Geofence {
  public static final int GEOFENCE_TRANSITION_ENTER = 1;
  public static final long NEVER_EXPIRE = -1L;

  final String requestId;
  private final double latitude;
  private final double longitude;
  private final float radius;

  private Geofence(String requestId, double latitude, double longitude, float radius) {
    this.requestId = requestId;
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
  }

  boolean contains(Location location) {
    float[] distance = new float[1];
    Location.distanceBetween(latitude, longitude, location.getLatitude(), location.getLongitude(), distance);
    return distance[0] <= radius;
  }

  public static final class Builder {
    private String requestId;
    private double latitude;
    private double longitude;
    private float radius;

    public Builder setRequestId(String requestId) {
      this.requestId = requestId;
      return this;
    }

    public Builder setCircularRegion(double latitude, double longitude, float radius) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.radius = radius;
      return this;
    }

    /**
     * Ignored, like setTransitionTypes; Play services applies both.
     */
    public Builder setExpirationDuration(long durationMillis) {
      return this;
    }

    public Builder setTransitionTypes(int transitionTypes) {
      return this;
    }

    public Geofence build() {
      // Unchecked; Play services' build throws without a request id or region.
      return new Geofence(requestId, latitude, longitude, radius);
    }
  }
}
