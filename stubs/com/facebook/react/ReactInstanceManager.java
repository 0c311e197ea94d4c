// Stand-in for React Native's ReactInstanceManager. There is no JS engine: loading the app creates the
// ReactApplicationContext with the native modules and view managers of every package, which the JS side then calls.
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ReactInstanceManager {
  private final ReactNativeHost host;
  private ReactContext currentReactContext;

  ReactInstanceManager(ReactNativeHost host) {
    this.host = host;
  }

  /** Null until an activity has loaded the app. */
  public ReactContext getCurrentReactContext() {
    return currentReactContext;
  }

  /** The context is made once; an activity created later (after a rotation, say) becomes its current activity. */
  void createReactContext(Activity activity) {
    if (currentReactContext == null) {
      ReactApplicationContext context = new ReactApplicationContext(host.getApplication());
      for (ReactPackage reactPackage : host.getPackages()) {
        context.getNativeModules().addAll(reactPackage.createNativeModules(context));
        context.getViewManagers().addAll(reactPackage.createViewManagers(context));
      }
      currentReactContext = context;
    }
    currentReactContext.setCurrentActivity(activity);
  }
}
