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

import appmodules.HeartbeatScheduler;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.android.gms.location.LocationServices;

import ha.d_2;
import ha.g_2;
import ha.i_2;

import java.util.ArrayList;
import java.util.Collections;

import k9.b_2;

import qa.j_2;

/**
 * React Native module exposed to JavaScript as "Curbside". It tracks at most one automatic
 * check-in, by its token.
 */
public final class CurbsideModule extends ReactContextBaseJavaModule {
  /**
   * The token is set by scheduleCurbsideAutomaticCheckIn and is used to cancel a previously
   * registered geofence.
   */
  private String currentCurbsideAutomaticCheckInToken = null;

  public CurbsideModule(ReactApplicationContext reactContext) {
    super(reactContext);

    // Notification channels exist only from API 26. Creating one again with the same id does not
    // add a second channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(
        "CURBSIDE_NOTIFICATION_CHANNEL_ID",
        "Curbside Automatic Check-in",
        NotificationManager.IMPORTANCE_HIGH);
      channel.setDescription("Notifications when you've been automatically checked in for your curbside order.");
      Object systemService = reactContext.getSystemService(Context.NOTIFICATION_SERVICE);
      // The instanceof check also covers a null service, avoiding a cast failure.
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
    // A null token means nothing was recorded: no schedule call succeeded, or the check-in was
    // already cancelled. Heartbeats are left untouched.
    if (currentCurbsideAutomaticCheckInToken == null) {
      CurbsideLogs.logger.warn("cancelCurbsideAutomaticCheckIn not possible as token is null");
      return;
    }
    g_2 geofencingClient = LocationServices.b(getReactApplicationContext());
    j_2 task = geofencingClient.a(Collections.singletonList(currentCurbsideAutomaticCheckInToken));
    task.c(t -> {
      if (t.o()) {
        CurbsideLogs.logger.info("curbsideAutomaticCheckIn cancelled by request");
      } else {
        Exception e = t.j();
        if (e != null) {
          CurbsideLogs.logger.error("cancelCurbsideAutomaticCheckIn failed", e);
        } else {
          CurbsideLogs.logger.warn("cancelCurbsideAutomaticCheckIn failed without exception");
        }
      }
    });
    // The token is cleared now, not in the completion callback, so a repeated cancel returns early
    // even while removal is still pending.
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
      promise.reject("permissions_missing_fine_location", "We don't have access to your precise location.");
      return;
    }

    // Build the geofence
    CurbsideLogs.logger.info("Building geofence for token " + curbsideAutomaticCheckInToken);
    d_2.a_2 builder = new d_2.a_2();
    builder.d(curbsideAutomaticCheckInToken);
    builder.b(latitude, longitude, radius);
    builder.c(-1L);
    builder.e(1);
    d_2 geofence = builder.a();

    // Build the geofencing request
    i_2.a_2 geofencingRequestBuilder = new i_2.a_2();
    geofencingRequestBuilder.c(1);
    geofencingRequestBuilder.a(geofence);
    i_2 geofencingRequest = geofencingRequestBuilder.b();

    // Create new geofencing client
    g_2 geofencingClient = LocationServices.b(getReactApplicationContext());

    // Add the geofences to be monitored by geofencing service.
    Intent intent = new Intent(getReactApplicationContext(), GeofenceBroadcastReceiver.class);
    // The token and texts travel as extras so that the broadcast carries everything it needs.
    intent.putExtra("curbsideAutomaticCheckInToken", curbsideAutomaticCheckInToken);
    intent.putExtra("notificationTitle", notificationTitle);
    intent.putExtra("notificationBody", notificationBody);
    intent.putExtra("notificationTitleError", notificationTitleError);
    intent.putExtra("notificationBodyError", notificationBodyError);
    intent.putExtra("apiRoot", apiRoot);
    ArrayList<Object> heartbeatInterals = heartbeatIntervalsInSecondsArray.toArrayList();
    ArrayList<Integer> heartbeatIntervalsInSeconds = new ArrayList<>(heartbeatInterals.size());
    // Non-numeric entries are dropped without a log. intValue truncates fractions, so 30.7 becomes
    // 30.
    for (Object heartbeatInterval : heartbeatInterals) {
      if (heartbeatInterval instanceof Number) {
        try {
          heartbeatIntervalsInSeconds.add(((Number)heartbeatInterval).intValue());
        } catch (NumberFormatException e) {
          CurbsideLogs.logger.error("failed to convert value " + heartbeatInterval + " to int for heartbeat interval", e);
        }
      }
    }
    intent.putIntegerArrayListExtra("heartbeatIntervalsInSeconds", heartbeatIntervalsInSeconds);

    HeartbeatScheduler.INSTANCE.schedule();

    PendingIntent geofencePendingIntent;
    // From API 31 a mutability flag is required. The intent is mutable so the geofencing service
    // can add the trigger details to the broadcast.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent, whose
      // extras are replaced by the latest values.
      geofencePendingIntent = PendingIntent.getBroadcast(getReactApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    } else {
      geofencePendingIntent = PendingIntent.getBroadcast(getReactApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    j_2 task = geofencingClient.c(geofencingRequest, geofencePendingIntent);
    task.g(it -> {
      // The token is recorded only on success, so after a failed add, cancel finds nothing to
      // remove.
      currentCurbsideAutomaticCheckInToken = curbsideAutomaticCheckInToken;
      promise.resolve(true);
    });
    task.e(e -> {
      CurbsideLogs.logger.error("Failed to add geofence", e);
      // Handle failure
      if (e instanceof b_2 && (((b_2) e).b() == 1000)) {
        promise.reject("location_services_disabled", "Location services are not enabled on your phone.", e);
      } else {
        promise.reject("unknown", "Android refused to add the geofence.", e);
      }
    });
  }
}
