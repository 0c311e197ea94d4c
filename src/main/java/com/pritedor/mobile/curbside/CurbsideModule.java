/*
 * Lets JavaScript register one circular enter-geofence with the location services and remove it
 * again. Scheduling checks fine-location permission, packs the token, notification texts, API root
 * and heartbeat intervals into a broadcast intent for GeofenceBroadcastReceiver, starts the
 * heartbeat scheduler, and resolves the promise once the geofence is added. Cancelling removes the
 * geofence whose token was last stored and stops the heartbeats.
 */
package com.pritedor.mobile.curbside;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import checkin.HeartbeatScheduler;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;

public final class CurbsideModule extends ReactContextBaseJavaModule {
  /**
   * The token is set by scheduleCurbsideAutomaticCheckIn and is used to cancel a previously
   * registered geofence.
   */
  private String currentCurbsideAutomaticCheckInToken = null;

  /**
   * Creating a channel whose ID already exists does not add a second one, so this may run on every
   * module creation.
   */
  public CurbsideModule(ReactApplicationContext reactContext) {
    super(reactContext);

    // Notification channels exist only from API 26, so older versions skip this step.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(
        "CURBSIDE_NOTIFICATION_CHANNEL_ID",
        "Curbside Automatic Check-in",
        NotificationManager.IMPORTANCE_HIGH);
      channel.setDescription("Notifications when you've been automatically checked in for your curbside order.");
      Object systemService = reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
      NotificationManager notificationManager =
          systemService instanceof NotificationManager ? (NotificationManager) systemService : null;
      if (notificationManager != null) {
        notificationManager.createNotificationChannel(channel);
      }
    }
  }

  @Override
  public String getName() {
    return "Curbside";
  }

  @ReactMethod
  public final void cancelCurbsideAutomaticCheckIn() {
    // Without a token from a successful schedule, nothing is removed and the heartbeats are left
    // as they are.
    if (currentCurbsideAutomaticCheckInToken == null) {
      CurbsideLogs.logger.warn("cancelCurbsideAutomaticCheckIn not possible as token is null");
      return;
    }
    GeofencingClient geofencingClient = LocationServices.getGeofencingClient(getReactApplicationContext());
    Task<Void> task = geofencingClient.removeGeofences(Collections.singletonList(currentCurbsideAutomaticCheckInToken));
    // The listener only logs, and the method returns before removal finishes, so a removal failure
    // never reaches JavaScript.
    task.addOnCompleteListener(t -> {
      if (t.isSuccessful()) {
        CurbsideLogs.logger.info("curbsideAutomaticCheckIn cancelled by request");
      } else {
        Exception e = t.getException();
        if (e != null) {
          CurbsideLogs.logger.logError("cancelCurbsideAutomaticCheckIn failed", e);
        } else {
          CurbsideLogs.logger.warn("cancelCurbsideAutomaticCheckIn failed without exception");
        }
      }
    });
    // Cleared as soon as removal is requested, not when it completes, so a second cancel call only
    // logs a warning.
    currentCurbsideAutomaticCheckInToken = null;

    // The automatic check-in is cancelled, so no further heartbeat is needed.
    HeartbeatScheduler.INSTANCE.cancel();

    CurbsideLogs.logger.info("scheduled heartbeats cancelled");
  }

  @ReactMethod
  public final void scheduleCurbsideAutomaticCheckIn(
      String curbsideAutomaticCheckInToken,
      double latitude,
      double longitude,
      float radius,
      ReadableArray heartbeatIntervalsInSecondsArray,
      String notificationTitle,
      String notificationBody,
      String notificationTitleError,
      String notificationBodyError,
      String apiRoot,
      Promise promise) {

    // Ensure we have the precise location permission
    if (ContextCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) !=
        PackageManager.PERMISSION_GRANTED) {
      // Rejects with a fixed code JavaScript can match; no geofence is registered and no heartbeat
      // is scheduled.
      promise.reject("permissions_missing_fine_location", "We don't have access to your precise location.");
      return;
    }

    // Build the geofence
    CurbsideLogs.logger.info("Building geofence for token " + curbsideAutomaticCheckInToken);
    Geofence.Builder builder = new Geofence.Builder();
    // The token doubles as the geofence request ID, which is what cancel later passes to
    // removeGeofences.
    builder.setRequestId(curbsideAutomaticCheckInToken);
    builder.setCircularRegion(latitude, longitude, radius);
    // The geofence stays registered until removed, and fires only when the device enters the
    // circle of the given radius in metres.
    builder.setExpirationDuration(Geofence.NEVER_EXPIRE);
    builder.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER);
    Geofence geofence = builder.build();

    // Build the geofencing request
    GeofencingRequest.Builder geofencingRequestBuilder = new GeofencingRequest.Builder();
    // With the initial trigger set to enter, a device already inside the circle at registration
    // triggers at once.
    geofencingRequestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
    geofencingRequestBuilder.addGeofence(geofence);
    GeofencingRequest geofencingRequest = geofencingRequestBuilder.build();

    // Create new geofencing client
    GeofencingClient geofencingClient = LocationServices.getGeofencingClient(getReactApplicationContext());

    // Add the geofences to be monitored by geofencing service.
    Intent intent = new Intent(getReactApplicationContext(), GeofenceBroadcastReceiver.class);
    intent.putExtra("curbsideAutomaticCheckInToken", curbsideAutomaticCheckInToken);
    intent.putExtra("notificationTitle", notificationTitle);
    intent.putExtra("notificationBody", notificationBody);
    intent.putExtra("notificationTitleError", notificationTitleError);
    intent.putExtra("notificationBodyError", notificationBodyError);
    intent.putExtra("apiRoot", apiRoot);
    // Non-number elements are dropped and numbers are truncated toward zero, so [60, "x", 90.9]
    // becomes [60, 90].
    ArrayList<Object> heartbeatIntervals = heartbeatIntervalsInSecondsArray.toArrayList();
    ArrayList<Integer> heartbeatIntervalsInSeconds = new ArrayList<>(heartbeatIntervals.size());
    for (Object heartbeatInterval : heartbeatIntervals) {
      if (heartbeatInterval instanceof Number) {
        try {
          heartbeatIntervalsInSeconds.add(((Number)heartbeatInterval).intValue());
        } catch (NumberFormatException e) {
          CurbsideLogs.logger.logError("failed to convert value " + heartbeatInterval + " to int for heartbeat interval", e);
        }
      }
    }
    intent.putIntegerArrayListExtra("heartbeatIntervalsInSeconds", heartbeatIntervalsInSeconds);

    // Heartbeats start here, before the geofence is added, and are stopped by
    // cancelCurbsideAutomaticCheckIn.
    HeartbeatScheduler.INSTANCE.schedule();

    PendingIntent geofencePendingIntent;
    // From API 31 a mutability flag is required; mutable lets the geofencing service add its event
    // data to the intent.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a later schedule
      // replaces the extras of an earlier one.
      geofencePendingIntent = PendingIntent.getBroadcast(getReactApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    } else {
      geofencePendingIntent = PendingIntent.getBroadcast(getReactApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    Task<Void> task = geofencingClient.addGeofences(geofencingRequest, geofencePendingIntent);
    task.addOnSuccessListener(it -> {
      // The token is stored only once the service accepts the geofence, so a failed request leaves
      // the previous token in place.
      currentCurbsideAutomaticCheckInToken = curbsideAutomaticCheckInToken;
      promise.resolve(true);
    });
    task.addOnFailureListener(e -> {
      CurbsideLogs.logger.logError("Failed to add geofence", e);
      // Handle failure
      if (e instanceof ApiException && (((ApiException) e).getStatusCode() == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE)) {
        promise.reject("location_services_disabled", "Location services are not enabled on your phone.", e);
      } else {
        promise.reject("unknown", "Android refused to add the geofence.", e);
      }
    });
  }
}
