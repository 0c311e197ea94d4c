/*
 * Starts the app through JsSide under Robolectric and checks what the React side then holds. The
 * checks cover the module and view manager names, the main component, the current activity, and
 * the Braze lifecycle listener's session setting. A second test checks that a new intent replaces
 * the old one.
 */
package com.pritedor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.braze.BrazeActivityLifecycleCallbackListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @Test
  public void startLoadsThePackagesInOrderAndRegistersBraze() {
    JsSide js = new JsSide();
    List<String> names = new ArrayList<>();
    for (NativeModule module : js.context.getNativeModules()) {
      names.add(module.getName());
    }
    for (ViewManager viewManager : js.context.getViewManagers()) {
      names.add(viewManager.getName());
    }
    // Native module names come before view manager names only because the two loops run in that
    // order.
    assertEquals(Arrays.asList("Curbside", "GooglePay", "RCTGooglePayButton"), names);
    assertEquals("HabitMobile", js.controller.get().getMainComponentName());
    assertSame(js.controller.get(), js.context.getCurrentActivity());

    // The application's private mActivityLifecycleCallbacks list is read by reflection; if no
    // Braze listener is registered, findFirst().get() throws NoSuchElementException and the test
    // fails.
    List<Object> callbacks = ReflectionHelpers.getField(js.controller.get().getApplication(), "mActivityLifecycleCallbacks");
    BrazeActivityLifecycleCallbackListener braze = (BrazeActivityLifecycleCallbackListener) callbacks.stream()
        .filter(c -> c instanceof BrazeActivityLifecycleCallbackListener).findFirst().get();
    // The manifest enables Braze
    assertTrue(ReflectionHelpers.<Boolean>getField(braze, "sessionHandlingEnabled"));
  }

  @Test
  public void newIntentReplacesTheIntent() {
    JsSide js = new JsSide();
    Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("deepLink", "habit://orders");
    js.controller.newIntent(intent);
    assertSame(intent, js.controller.get().getIntent());
  }
}
