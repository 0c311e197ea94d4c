/*
 * Prints rather than asserts. It starts the app through JsSide, then writes the main component
 * name, each native module name and each view manager name to standard output, in the context's
 * order.
 */
package com.pritedor.mobile;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on the Android host (Robolectric): the host creates MainApplication from the manifest, then
 * MainActivity loads the app. Prints what the JS side now sees. Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
  @Test
  public void start() {
    JsSide js = new JsSide();
    System.out.println("Main component: " + js.controller.get().getMainComponentName());
    for (NativeModule module : js.context.getNativeModules()) {
      System.out.println("Native module: " + module.getName());
    }
    for (ViewManager viewManager : js.context.getViewManagers()) {
      System.out.println("View manager: " + viewManager.getName());
    }
  }
}
