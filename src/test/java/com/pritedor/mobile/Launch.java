package com.pritedor.mobile;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app on the Android host (Robolectric): the host creates MainApplication from the manifest, then
 * MainActivity loads the app. Prints what the JS side now sees. Run with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
  @Test
  public void start() {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactContext context = ((ReactApplication) activity.getApplication()).getReactNativeHost()
        .getReactInstanceManager().getCurrentReactContext();
    System.out.println("Main component: " + activity.getMainComponentName());
    for (NativeModule module : context.getNativeModules()) {
      System.out.println("Native module: " + module.getName());
    }
    for (ViewManager viewManager : context.getViewManagers()) {
      System.out.println("View manager: " + viewManager.getName());
    }
  }
}
