/*
 * Tests how CurbsideModule schedules and cancels the automatic curbside check-in, driving it as JS
 * would. The tests read the promise Answer, the registered geofence's PendingIntent and the
 * Curbside log tag. The geofence registry is reached through a static GeofencingClient method, so
 * setUp clears it before fine location is granted and JsSide is built.
 */
package com.pritedor.mobile.curbside;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.LocationManager;
import android.util.Log;

import checkin.HeartbeatScheduler;

import com.google.android.gms.location.GeofencingClient;
import com.pritedor.mobile.JsSide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CurbsideModuleTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private JsSide js;
  private CurbsideModule curbside;

  @Before
  public void setUp() {
    GeofencingClient.getRegisteredGeofences().clear();
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    js = new JsSide();
    curbside = js.module(CurbsideModule.class);
  }

  private JsSide.Answer schedule(String token) {
    JsSide.Answer answer = new JsSide.Answer();
    // The heartbeat intervals come from a lambda that builds a fresh mixed list of a double, a
    // string and an integer.
    curbside.scheduleCurbsideAutomaticCheckIn(token, 40.0, -74.0, 150f,
        () -> new ArrayList<>(Arrays.asList(30.7, "soon", 60)), "Checked in", "We see you",
        "Check-in failed", "Tell the store", "http://127.0.0.1:1/", answer);
    return answer;
  }

  @Test
  public void scheduleWithoutFineLocationIsRejected() {
    shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    assertEquals("permissions_missing_fine_location", schedule("t1").code);
    assertTrue(GeofencingClient.getRegisteredGeofences().isEmpty());
  }

  @Test
  public void scheduleRegistersTheGeofenceWithTheCheckInExtras() {
    JsSide.Answer answer = schedule("t1");
    assertEquals(true, answer.value);

    // Geofences are looked up by the check-in token.
    PendingIntent pendingIntent = GeofencingClient.getRegisteredGeofences().get("t1");
    Intent intent = shadowOf(pendingIntent).getSavedIntent();
    assertEquals(GeofenceBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
    assertEquals("t1", intent.getStringExtra("curbsideAutomaticCheckInToken"));
    assertEquals("We see you", intent.getStringExtra("notificationBody"));
    assertEquals("Tell the store", intent.getStringExtra("notificationBodyError"));
    assertEquals("http://127.0.0.1:1/", intent.getStringExtra("apiRoot"));
    // From [30.7, soon, 60], the intent is expected to carry [30, 60]: the double is cut to an
    // integer and the string is dropped.
    assertEquals(Arrays.asList(30, 60), intent.getIntegerArrayListExtra("heartbeatIntervalsInSeconds"));
  }

  @Test
  public void scheduleWithLocationOffIsRejectedAndLeavesNothingToCancel() {
    shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(false);
    assertEquals("location_services_disabled", schedule("t1").code);

    // The rejected schedule left no token, so cancelling is expected to log only a warning under
    // the Curbside tag.
    curbside.cancelCurbsideAutomaticCheckIn();
    assertTrue(ShadowLog.getLogsForTag("Curbside").stream().anyMatch(
        log -> log.type == Log.WARN && log.msg.equals("cancelCurbsideAutomaticCheckIn not possible as token is null")));
  }

  @Test
  public void cancelRemovesTheGeofenceAndStopsHeartbeats() throws InterruptedException {
    schedule("t1");
    AtomicBoolean heartbeatRan = new AtomicBoolean();
    // From Java, the Kotlin object is reached through INSTANCE, and the lambda returns null for
    // Unit; the task would set the flag 200 ms later.
    HeartbeatScheduler.INSTANCE.schedule(200, task -> {
      heartbeatRan.set(true);
      return null;
    });

    curbside.cancelCurbsideAutomaticCheckIn();
    assertNull(GeofencingClient.getRegisteredGeofences().get("t1"));
    // Sleeping 400 ms, twice the delay, gives any heartbeat that cancel missed time to run.
    Thread.sleep(400);
    assertFalse(heartbeatRan.get());

    ShadowLog.clear();
    // A second cancel, after the first has removed the check-in, is expected to log a warning
    // first.
    curbside.cancelCurbsideAutomaticCheckIn();
    assertEquals(Log.WARN, ShadowLog.getLogsForTag("Curbside").get(0).type);
  }
}
