// Stand-in for React Native's ReactActivityDelegate: loads the app into the host's React context for its activity.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactContext;

public class ReactActivityDelegate {
  private final Activity activity;

  public ReactActivityDelegate(Activity activity, String mainComponentName) {
    // mainComponentName is ignored; React Native's delegate uses it to choose the JS component it
    // starts.
    this.activity = activity;
  }

  private ReactInstanceManager getReactInstanceManager() {
    return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
  }

  void loadApp() {
    getReactInstanceManager().createReactContext(activity);
  }

  void onActivityResult(int requestCode, int resultCode, Intent data) {
    ReactContext context = getReactInstanceManager().getCurrentReactContext();
    if (context != null) {
      context.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  void onDestroy() {
    ReactContext context = getReactInstanceManager().getCurrentReactContext();
    if (context != null) {
      context.setCurrentActivity(null);
    }
  }
}
