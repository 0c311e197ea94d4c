/*
 * Drives a whole check-in against a local MockWebServer. Each test sets the device position
 * through the shadow LocationManager and schedules a check-in, then idles the main looper so the
 * geofence delivers. It then reads the recorded requests, the posted notification and the events
 * sent to JS. Each enqueued MockResponse answers one request, so the count enqueued matches the
 * requests a test expects. tearDown cancels the check-in so no heartbeat outlives the test's
 * server.
 */
package com.pritedor.mobile.curbside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.pritedor.mobile.JsSide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device enters the geofence: the receiver checks in with the backend, then sends heartbeats. */
@RunWith(RobolectricTestRunner.class)
public class GeofenceCheckInTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final MockWebServer backend = new MockWebServer();
  private JsSide js;
  private CurbsideModule curbside;

  @Before
  public void setUp() throws Exception {
    backend.start();
    GeofencingClient.getRegisteredGeofences().clear();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    js = new JsSide();
    curbside = js.module(CurbsideModule.class);
  }

  @After
  public void tearDown() throws Exception {
    curbside.cancelCurbsideAutomaticCheckIn();
    backend.shutdown();
  }

  private void deviceAt(double latitude, double longitude, float accuracy) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setAccuracy(accuracy);
    // A fixed time on every location keeps its timestamp the same in each run.
    location.setTime(1_700_000_000_000L);
    shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
  }

  private void schedule(Integer... heartbeatIntervals) {
    JsSide.Answer answer = new JsSide.Answer();
    curbside.scheduleCurbsideAutomaticCheckIn("t1", 40.0, -74.0, 150f,
        () -> new ArrayList<>(Arrays.asList(heartbeatIntervals)), "Checked in", "We see you",
        "Check-in failed", "Tell the store", "http://127.0.0.1:" + backend.getPort() + "/", answer);
    assertEquals(true, answer.value);
  }

  private String notificationTitle() throws InterruptedException {
    NotificationManager notifications = app.getSystemService(NotificationManager.class);
    // Polls up to 50 times at 100 ms each, about 5 s, for any notification, then reads the title
    // of the one with id 1.
    for (int i = 0; i < 50 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
      Thread.sleep(100);
    }
    return shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE);
  }

  @Test
  public void entryChecksInTellsJsAndSendsHeartbeatsAtCumulativeIntervals() throws Exception {
    backend.enqueue(new MockResponse());
    backend.enqueue(new MockResponse());
    backend.enqueue(new MockResponse());
    // 0.0005 degrees of latitude puts the device about 56 m north of the scheduled center, with 5
    // m accuracy.
    deviceAt(40.0005, -74.0, 5f);
    schedule(1, 1);
    shadowOf(Looper.getMainLooper()).idle();
    // Entering is expected to remove the geofence, so it fires only once.
    assertTrue(GeofencingClient.getRegisteredGeofences().isEmpty());

    // takeRequest returns null after 5 s without a request, which fails the test at getPath.
    RecordedRequest checkIn = backend.takeRequest(5, TimeUnit.SECONDS);
    long checkedInAt = System.nanoTime();
    assertEquals("/curbside/check-in", checkIn.getPath());
    String body = checkIn.getBody().readUtf8();
    assertTrue(body, body.contains("\"token\":\"t1\"") && body.contains("\"latitude\":40.0005"));

    RecordedRequest first = backend.takeRequest(5, TimeUnit.SECONDS);
    assertEquals("/curbside/heartbeat", first.getPath());
    assertTrue(first.getBody().readUtf8().contains("\"accuracy\":5.0"));
    assertEquals("/curbside/heartbeat", backend.takeRequest(5, TimeUnit.SECONDS).getPath());
    // Intervals [1, 1] are cumulative, giving heartbeats at 1 s and 2 s after check-in, so at
    // least 1.8 s must pass; two heartbeats both at 1 s would fail this.
    assertTrue(System.nanoTime() - checkedInAt >= TimeUnit.MILLISECONDS.toNanos(1800));

    assertEquals("Checked in", notificationTitle());
    // Each recorded JS call is a list of the method, the event name and the payload map.
    List<Object> event = js.context.getJSModuleCalls().get(0);
    assertEquals(Arrays.asList("emit", "CurbsideCheckIn"), event.subList(0, 2));
    assertEquals(true, ((java.util.Map<?, ?>) event.get(2)).get("didSucceed"));
    assertEquals("t1", ((java.util.Map<?, ?>) event.get(2)).get("curbsideAutomaticCheckInToken"));
  }

  @Test
  public void heartbeatRetriesUntilTheFixIsWithinTenMeters() throws Exception {
    backend.enqueue(new MockResponse());
    backend.enqueue(new MockResponse());
    deviceAt(40.0, -74.0, 50f);
    schedule(1);
    shadowOf(Looper.getMainLooper()).idle();
    backend.takeRequest(5, TimeUnit.SECONDS);

    // The first attempt, 1 s after the check-in, finds 50 m; the next comes 3 s later
    Thread.sleep(2000);
    // The new 4 m reading is in place before the retry about 4 s after check-in, and the 5 s wait
    // below covers it.
    deviceAt(40.0001, -74.0, 4f);
    String heartbeat = backend.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
    assertTrue(heartbeat, heartbeat.contains("\"accuracy\":4.0"));
  }

  @Test
  public void failedCheckInShowsTheErrorAndSendsNoHeartbeat() throws Exception {
    backend.enqueue(new MockResponse().setResponseCode(500));
    deviceAt(40.0, -74.0, 5f);
    schedule(1);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("/curbside/check-in", backend.takeRequest(5, TimeUnit.SECONDS).getPath());
    assertEquals("Check-in failed", notificationTitle());
    // With an interval of 1, a heartbeat would arrive within 1.5 s; a failed check-in is expected
    // to send none.
    assertNull(backend.takeRequest(1500, TimeUnit.MILLISECONDS));
    assertTrue(js.context.getJSModuleCalls().isEmpty());
  }

  @Test
  public void exitOrErrorEventSendsNothing() throws Exception {
    // 41.0 is a full degree, roughly 111 km, north of the center.
    deviceAt(41.0, -74.0, 5f);
    schedule(1);
    PendingIntent geofence = GeofencingClient.getRegisteredGeofences().get("t1");
    // Neither an event with transition 2 nor one with error code 1000 is expected to remove the
    // geofence or reach the server.
    geofence.send(app, 0, new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, 2));
    geofence.send(app, 0, new Intent().putExtra(GeofencingEvent.EXTRA_ERROR_CODE, 1000));
    shadowOf(Looper.getMainLooper()).idle();

    assertNotNull(GeofencingClient.getRegisteredGeofences().get("t1"));
    assertEquals(0, backend.getRequestCount());
  }

  @Test
  public void revokedLocationChecksInWithoutPosition() throws Exception {
    backend.enqueue(new MockResponse());
    deviceAt(40.0, -74.0, 5f);
    schedule(1);
    // Both location permissions are revoked after scheduling but before the looper delivers the
    // entry.
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    shadowOf(Looper.getMainLooper()).idle();

    String body = backend.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
    assertTrue(body, body.contains("\"token\":\"t1\""));
    // The check-in still carries the token, but no location fields appear in the body.
    assertFalse(body, body.contains("latitude"));
  }
}
