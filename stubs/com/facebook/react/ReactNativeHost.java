// Stand-in for React Native's ReactNativeHost: holds the application's packages and its one ReactInstanceManager.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
  private final Application application;
  private ReactInstanceManager reactInstanceManager;

  protected ReactNativeHost(Application application) {
    this.application = application;
  }

  protected final Application getApplication() {
    return application;
  }

  /**
   * Unlike React Native's, this manager ignores getUseDeveloperSupport and getJSMainModuleName; it
   * reads only the application and packages.
   */
  public ReactInstanceManager getReactInstanceManager() {
    if (reactInstanceManager == null) {
      reactInstanceManager = new ReactInstanceManager(this);
    }
    return reactInstanceManager;
  }

  public abstract boolean getUseDeveloperSupport();

  protected abstract List<ReactPackage> getPackages();

  protected String getJSMainModuleName() {
    return "index.android";
  }
}
