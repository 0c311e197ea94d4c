// Stand-in for Play services' GeofencingClient, playing the device's geofence service: the registered geofences are
// kept in one place that every client sees. Entry is judged once, when a geofence is added with an ENTER initial
// trigger, against the device's last known location; the geofence's PendingIntent is then sent with the event.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GeofencingClient {
  private static final Map<String, PendingIntent> registeredGeofences = new ConcurrentHashMap<>();
  private final Context context;

  GeofencingClient(Context context) {
    this.context = context;
  }

  /** The device's registered geofences: request id to the PendingIntent that an event is sent with. */
  public static Map<String, PendingIntent> getRegisteredGeofences() {
    return registeredGeofences;
  }

  public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
    if (!context.getSystemService(LocationManager.class).isLocationEnabled()) {
      return Tasks.forException(new ApiException(new Status(GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)));
    }
    Location location = FusedLocationProviderClient.lastKnownLocation(context);
    for (Geofence geofence : request.geofences) {
      registeredGeofences.put(geofence.requestId, pendingIntent);
      if ((request.initialTrigger & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0 && location != null
          && geofence.contains(location)) {
        try {
          // The intent carries only the transition, not the triggering geofences or location that
          // a Play services event holds.
          pendingIntent.send(context, 0,
              new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER));
        } catch (PendingIntent.CanceledException e) {
          Log.w("GeofencingClient", "geofence event not sent", e);
        }
      }
    }
    return Tasks.forResult(null);
  }

  public Task<Void> removeGeofences(List<String> requestIds) {
    registeredGeofences.keySet().removeAll(requestIds);
    return Tasks.forResult(null);
  }
}
