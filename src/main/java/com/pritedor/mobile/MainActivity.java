/*
 * Hosts the React Native UI, rendering the JavaScript component registered under the main
 * component name.
 */
package com.pritedor.mobile;

import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint;
import com.facebook.react.defaults.DefaultReactActivityDelegate;

public final class MainActivity extends ReactActivity {
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    return new DefaultReactActivityDelegate(this, getMainComponentName(), DefaultNewArchitectureEntryPoint.getFabricEnabled());
  }

  protected String getMainComponentName() {
    return "HabitMobile";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Passes null rather than the saved bundle, so recreated activities start without restored
    // state.
    super.onCreate(null);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so later getIntent calls see this one, not the launching intent.
    setIntent(intent);
  }
}
