/*
 * Reacts to a geofence entry by checking the user in over HTTP and then sending follow-up location
 * heartbeats. onReceive validates the event, removes the geofence whose request id is the check-in
 * token, reads the last known location when fine or coarse permission is held, and calls
 * sendCheckIn. A 2xx check-in emits a CurbsideCheckIn event to React Native, shows a notification
 * and schedules one HeartbeatTask per interval at cumulative delays. Each task calls back into
 * sendScheduledHeartbeat, which polls for a fresh high-accuracy fix up to five times, three
 * seconds apart, on one background thread, and posts the most accurate fix found.
 */
package com.pritedor.mobile.curbside;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.pritedor.mobile.R;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import checkin.CheckInRequest;
import checkin.CheckInService;
import checkin.HeartbeatScheduler;

import kotlin.collections.CollectionsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// used to activate when in range and shows notification as well
public final class GeofenceBroadcastReceiver extends BroadcastReceiver {

    /**
     * A fix whose accuracy radius is at or below this stops the retry loop early; otherwise
     * requestLocationAndSendHeartbeat keeps polling.
     */
    private static final float LOCATION_ACCURACY_STOP_RETRY_THRESHOLD_METERS = 10.0F;
    /**
     * Attempts are numbered from 1, so the fifth fix request is the last; its result, or the best
     * earlier one, is sent.
     */
    private static final int NUM_LOCATION_REQUEST_ATTEMPTS = 5;
    /**
     * Heartbeat location results are handled here, not on the main thread, so that the waits
     * between attempts block no UI.
     */
    private static final Executor LOCATION_RETRY_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Delivers the CurbsideCheckIn event to JavaScript. If the application is not a React Native
     * app, or no React context exists yet, the event is logged as undeliverable and dropped; it is
     * not queued for later.
     */
    private final void emitCheckInEvent(Context context, String token) {
        Context applicationContext = context.getApplicationContext();
        if (!(applicationContext instanceof ReactApplication)) {
            CurbsideLogs.logger.error("applicationContext is not ReactApplication, unable to emit event");
            return;
        }

        ReactContext reactContext = ((ReactApplication)applicationContext).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        if (reactContext == null || !(reactContext instanceof ReactApplicationContext)) {
            CurbsideLogs.logger.error("reactContext is not valid, unable to emit event");
            return;
        }

        // Only the success path of sendCheckIn calls this, so didSucceed is always true here.
        WritableMap params = Arguments.createMap();
        params.putBoolean("didSucceed", true);
        params.putString("curbsideAutomaticCheckInToken", token);

        ((ReactApplicationContext)reactContext)
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("CurbsideCheckIn", params);
    }

    /**
     * Posts the initial check-in. On a 2xx reply it fans out to the React event, the success
     * notification and heartbeat scheduling; any failure shows the error notification and
     * schedules nothing. The four location arguments are all null when permission is missing or no
     * last location was available, and instant is also null below Android 8.
     */
    private final void sendCheckIn(String apiRoot, final String token, ArrayList heartbeatIntervalsInSeconds, final Context context, final String notificationTitle, final String notificationBody, final String notificationTitleError, final String notificationBodyError, Double latitude, Double longitude, Float accuracy, Instant instant) {
        CurbsideLogs.logger.info("Making curbside check-in network request for token " + token);

        // A new Retrofit service is built per check-in and the same instance is handed to every
        // heartbeat, so heartbeats go to the same apiRoot. Retrofit's baseUrl throws if apiRoot is
        // not a valid HTTP URL.
        final CheckInService checkInService = new Retrofit.Builder()
                .baseUrl(apiRoot)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CheckInService.class);
        // Instant.toString gives an ISO-8601 UTC timestamp of when the fix was taken, not when the
        // request is sent.
        CheckInRequest request = new CheckInRequest(
                token,
                latitude,
                longitude,
                accuracy,
                instant == null ? null : instant.toString()
        );

        // enqueue returns at once; Retrofit on Android delivers these callbacks on the main
        // thread, usually after onReceive has returned.
        checkInService.checkIn(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                // Network errors and unparseable responses land here; no heartbeats follow a
                // failed check-in.
                CurbsideLogs.logger.logError("Check in request failed", t);
                GeofenceBroadcastReceiver.this.showNotification(context, notificationTitleError, notificationBodyError);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // isSuccessful is true only for HTTP status codes 200 through 299.
                if (response.isSuccessful()) {
                    CurbsideLogs.logger.info("Successful check-in request");
                    GeofenceBroadcastReceiver.this.emitCheckInEvent(context, token);
                    // Shown after the event is emitted; it uses the same notification id as the
                    // error path, so it replaces any earlier curbside notification.
                    GeofenceBroadcastReceiver.this.showNotification(context, notificationTitle, notificationBody);
                    // Permission is checked again because the response can arrive long after
                    // onReceive. Heartbeats are skipped only when both fine and coarse location
                    // are denied.
                    if (
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        CurbsideLogs.logger.error("location permissions appear to have been revoked; not scheduling heartbeats");
                    } else {
                        // Heartbeats are scheduled only after a successful check-in, reusing this
                        // service and token.
                        GeofenceBroadcastReceiver.this.scheduleHeartbeats(checkInService, token, heartbeatIntervalsInSeconds, context);
                    }
                } else {
                    // For example, a 404 or 500 reply is logged with its code, the error
                    // notification is shown, and no heartbeats are scheduled.
                    CurbsideLogs.logger.error("Check in request failed with status code " + response.code());
                    GeofenceBroadcastReceiver.this.showNotification(context, notificationTitleError, notificationBodyError);
                }
            }
        });
    }

    /**
     * Turns the per-gap intervals into absolute delays from now. Intervals [30, 60, 60] give
     * delays of 30000, 90000 and 150000 ms, so each heartbeat waits for the one before it plus its
     * own gap. An empty list schedules nothing. Items are read as Number, so any numeric list
     * works.
     */
    private final void scheduleHeartbeats(CheckInService checkInService, String token, ArrayList heartbeatIntervalsInSeconds, Context context) {
        int count = heartbeatIntervalsInSeconds.size();
        CurbsideLogs.logger.info("Scheduling " + count + " curbside heartbeats for token " + token);

        long currentDelayInMilliseconds = 0L;
        int index = 0;
        for (Object item : heartbeatIntervalsInSeconds) {
            // This is a zero-based position, used only for the n/total log line in HeartbeatTask.
            final int heartbeatIndex = index++;
            int intervalInSeconds = ((Number)item).intValue();
            currentDelayInMilliseconds += intervalInSeconds * 1000;
            // Each task holds this receiver, the shared service and the context until it fires.
            HeartbeatScheduler.INSTANCE.schedule(currentDelayInMilliseconds, new HeartbeatTask(heartbeatIndex, count, token, this, checkInService, context));
        }
    }

    /**
     * Polls for a fresh fix, keeping the most accurate one seen so far in bestLocationYet, and
     * recurses with attempt + 1 until a fix within 10 m is found or the fifth attempt completes.
     * Example: attempt 1 returns 25 m, which is kept; after 3 s, attempt 2 returns 8 m, which
     * replaces it and is sent at once. If no attempt ever yields a location, nothing is sent.
     */
    private final void requestLocationAndSendHeartbeat(final CheckInService checkInService, final String token, final Context context, final Location bestLocationYet, final int attempt) {
        // Results are handled on LOCATION_RETRY_EXECUTOR, so the sleeps below block only that
        // thread. Because it has one thread, retries for overlapping heartbeats run one after
        // another. The null argument means the request has no cancellation token.
        LocationServices.getFusedLocationProviderClient(context).getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null).addOnCompleteListener(LOCATION_RETRY_EXECUTOR, (Task<Location> it) -> {
            if (it.isSuccessful()) {
                Location bestLocation = bestLocationYet;
                Location result = it.getResult();
                if (result != null) {
                    // A lower accuracy value means a tighter radius. The new fix wins unless the
                    // kept one is strictly better, so ties go to the newer fix.
                    if (bestLocation == null || !(bestLocation.getAccuracy() < result.getAccuracy())) {
                        bestLocation = result;
                    }
                    // On the fifth attempt the best fix is sent whatever its accuracy.
                    if (bestLocation.getAccuracy() <= LOCATION_ACCURACY_STOP_RETRY_THRESHOLD_METERS || attempt >= NUM_LOCATION_REQUEST_ATTEMPTS) {
                        GeofenceBroadcastReceiver.this.sendHeartbeat(checkInService, token, bestLocation);
                        return;
                    }
                } else {
                    CurbsideLogs.logger.error("lastLocation onComplete indicated success, but location is null");
                    // give up once all attempts are used
                    if (attempt >= NUM_LOCATION_REQUEST_ATTEMPTS) {
                        // Earlier successful attempts may have left a fix to fall back on.
                        if (bestLocation != null) {
                            GeofenceBroadcastReceiver.this.sendHeartbeat(checkInService, token, bestLocation);
                        } else {
                            CurbsideLogs.logger.error("Never resolved a location; unable to send heartbeat");
                        }
                        return;
                    }
                }
                // Reached when the best fix is still worse than 10 m, or the result was null, with
                // attempts left. It waits 3 s before the next attempt, giving at most 12 s of
                // sleeps across five attempts.
                GeofenceBroadcastReceiver.this.sleep(3000L);
                GeofenceBroadcastReceiver.this.requestLocationAndSendHeartbeat(checkInService, token, context, bestLocation, attempt + 1);
            } else {
                // attempt rises by exactly one from 1, so this equality marks the last attempt.
                if (attempt == NUM_LOCATION_REQUEST_ATTEMPTS) {
                    if (bestLocationYet != null) {
                        GeofenceBroadcastReceiver.this.sendHeartbeat(checkInService, token, bestLocationYet);
                    } else {
                        CurbsideLogs.logger.error("Never resolved a location; unable to send heartbeat");
                    }
                } else {
                    Exception exception = it.getException();
                    CurbsideLogs.logger.error("getCurrentLocation failed, trying again; reason: " + (exception != null ? exception.getMessage() : null));
                    GeofenceBroadcastReceiver.this.sleep(3000L);
                    // The failed attempt carries the previous best fix forward unchanged.
                    GeofenceBroadcastReceiver.this.requestLocationAndSendHeartbeat(checkInService, token, context, bestLocationYet, attempt + 1);
                }
            }
        });
    }

    /**
     * Sends one heartbeat with a resolved fix. The timestamp is the fix's own time, and it is left
     * null below Android 8 (API 26).
     */
    private final void sendHeartbeat(CheckInService checkInService, String token, Location location) {
        CheckInRequest request = new CheckInRequest(
                token,
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy(),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Instant.ofEpochMilli(location.getTime()).toString() : null
        );
        Call call = checkInService.sendHeartbeat(request);
        // HeartbeatCallback only logs the outcome; a failed heartbeat is not retried.
        call.enqueue(new HeartbeatCallback(token));
    }

    /**
     * Every notification uses id 1 on the same channel, so a later success or error notification
     * replaces the previous one rather than stacking.
     */
    private final void showNotification(Context context, String title, String body) {
        NotificationCompat.Builder builder =
            new NotificationCompat.Builder(context, "CURBSIDE_NOTIFICATION_CHANNEL_ID")
                .setSmallIcon(R.drawable.ic_launcher_icon)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(1, builder.build());
    }

    /**
     * Guards run in order: null intent, non-geofencing intent, error event, non-enter transition,
     * null context. Each one logs and returns with no other effect. Only after all of them pass
     * does the receiver remove the geofence and check in.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        CurbsideLogs.logger.info("Receiving geofence event");
        if (intent == null) {
            CurbsideLogs.logger.error("GeofenceBroadcastReceiver received null intent, taking no action");
            return;
        }

        // fromIntent can yield null when the intent carries no geofencing data.
        final GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent == null) {
            CurbsideLogs.logger.error("geofencingEvent is null");
            return;
        }

        if (geofencingEvent.hasError()) {
            // The numeric status code is converted to its text name for the log.
            String errorMessage = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.getErrorCode());
            CurbsideLogs.logger.error(errorMessage);
            return;
        }

        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // Dwell and exit events are ignored.
        boolean isGeofenceEnter = geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER;
        if (!isGeofenceEnter) {
            CurbsideLogs.logger.error("Unexpected geofence transition: " + geofenceTransition);
            return;
        }

        if (context == null) {
            CurbsideLogs.logger.error("Geofence entered but cannot take action due to null context");
            return;
        }

        // Every extra is required. requireNonNull throws NullPointerException for a missing one,
        // which aborts onReceive before the geofence is removed or any request is made.
        final String curbsideAutomaticCheckInToken = intent.getStringExtra("curbsideAutomaticCheckInToken");
        Objects.requireNonNull(curbsideAutomaticCheckInToken);
        // These are read as Integer values; scheduleHeartbeats later treats them as seconds
        // between heartbeats.
        final ArrayList heartbeatIntervalsInSeconds = intent.getIntegerArrayListExtra("heartbeatIntervalsInSeconds");
        Objects.requireNonNull(heartbeatIntervalsInSeconds);
        final String notificationTitle = intent.getStringExtra("notificationTitle");
        Objects.requireNonNull(notificationTitle);
        final String notificationBody = intent.getStringExtra("notificationBody");
        Objects.requireNonNull(notificationBody);
        final String notificationTitleError = intent.getStringExtra("notificationTitleError");
        Objects.requireNonNull(notificationTitleError);
        final String notificationBodyError = intent.getStringExtra("notificationBodyError");
        Objects.requireNonNull(notificationBodyError);
        final String apiRoot = intent.getStringExtra("apiRoot");
        Objects.requireNonNull(apiRoot);

        // The geofence request id equals the token, so removing it stops the same fence from
        // triggering a second check-in. Removal runs asynchronously and its outcome is only
        // logged; the check-in below goes ahead either way.
        List<String> geofenceRequestIds = CollectionsKt.listOf(curbsideAutomaticCheckInToken);
        LocationServices.getGeofencingClient(context)
            .removeGeofences(geofenceRequestIds)
            .addOnCompleteListener((Task<Void> it) -> {
                if (it.isSuccessful()) {
                    CurbsideLogs.logger.info("Geofence removed after GEOFENCE_TRANSITION_ENTER");
                } else {
                    Exception error = it.getException();
                    if (error == null) {
                        CurbsideLogs.logger.error("Geofence unable to be removed after GEOFENCE_TRANSITION_ENTER");
                    } else {
                        CurbsideLogs.logger.logError("Geofence unable to be removed after GEOFENCE_TRANSITION_ENTER", error);
                    }
                }
            });

        // Either fine or coarse location permission is enough to read a location. Only when both
        // are denied does the check-in go out without one.
        if (
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            CurbsideLogs.logger.error("location permissions appear to have been revoked; checking in without location");
            sendCheckIn(
                    apiRoot,
                    curbsideAutomaticCheckInToken,
                    heartbeatIntervalsInSeconds,
                    context,
                    notificationTitle,
                    notificationBody,
                    notificationTitleError,
                    notificationBodyError,
                    null,
                    null,
                    null,
                    null
            );
        } else {
            // getLastLocation returns a cached fix without requesting a new one, so it can be
            // stale or null. Unlike heartbeats, the check-in never waits for a fresh fix.
            LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                    .addOnCompleteListener((Task<Location> it) -> {
                        Double latitude = null;
                        Double longitude = null;
                        Float accuracy = null;
                        Instant instant = null;
                        // Every outcome, including a failed task or a null result, still reaches
                        // sendCheckIn, with null location fields where nothing was read.
                        if (it.isSuccessful()) {
                            Location location = it.getResult();
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                accuracy = location.getAccuracy();
                                // Instant is only built on Android 8 (API 26) and later; older
                                // devices send the location with no timestamp.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    instant = Instant.ofEpochMilli(location.getTime());
                                }
                            } else {
                                CurbsideLogs.logger.error("lastLocation onComplete indicated success, but location is null");
                            }
                        } else {
                            CurbsideLogs.logger.info("lastLocation task failed; checking in without location");
                        }
                        sendCheckIn(
                                apiRoot,
                                curbsideAutomaticCheckInToken,
                                heartbeatIntervalsInSeconds,
                                context,
                                notificationTitle,
                                notificationBody,
                                notificationTitleError,
                                notificationBodyError,
                                latitude,
                                longitude,
                                accuracy,
                                instant
                        );
                    });
        }

    }

    /**
     * Swallows InterruptedException so the retry loop carries on; the thread's interrupt flag
     * stays cleared afterwards.
     */
    private final void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            CurbsideLogs.logger.logError("Heartbeat interval interrupted; programmer error", e);
        }
    }

    /**
     * Entry point for HeartbeatTask when a scheduled delay expires. Permission is checked again
     * because it may have been revoked since check-in. If both location permissions are denied the
     * heartbeat is skipped; otherwise polling starts at attempt 1 with no fix in hand.
     */
    final void sendScheduledHeartbeat(CheckInService checkInService, String token, Context context) {
        if (
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            CurbsideLogs.logger.error("location permissions appear to have been revoked; not sending scheduled heartbeat");
        } else {
            this.requestLocationAndSendHeartbeat(checkInService, token, context, null, 1);
        }
    }
}
