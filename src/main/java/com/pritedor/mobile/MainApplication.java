/*
 * Sets up the app process: a React Native host that loads the bundled index module with the
 * autolinked packages plus two added by hand, with developer support off and Hermes on. At startup
 * it loads native libraries, starts crash reporting, and registers a Braze lifecycle listener
 * whose flags come from a manifest meta-data boolean.
 */
package com.pritedor.mobile;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import appmodules.AppPackage;

import com.braze.BrazeActivityLifecycleCallbackListener;
import com.bugsnag.android.Bugsnag;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.defaults.DefaultReactHost;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.soloader.SoLoader;

import java.util.ArrayList;
import java.util.List;

public final class MainApplication extends Application implements ReactApplication {

  /**
   * A single host instance, shared by getReactNativeHost and getReactHost.
   */
  private final ReactNativeHost reactNativeHost = new DefaultReactNativeHost(this) {
    private boolean newArchEnabled;
    private final boolean hermesEnabled = true;

    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }

    @Override
    protected List getPackages() {
      // Starts from the autolinked package list, so the manual additions are appended after those
      // packages.
      ArrayList packages = new PackageList(this).getPackages();
      packages.add(new AppPackage());

      // Packages that are not autolinked are added manually
      packages.add(new extras.ExtraPackage());
      return packages;
    }

    @Override
    protected String getJSMainModuleName() {
      return "index";
    }

    @Override
    protected Boolean isHermesEnabled() {
      return hermesEnabled;
    }

    @Override
    protected boolean isNewArchEnabled() {
      return newArchEnabled;
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return reactNativeHost;
  }

  @Override
  public ReactHost getReactHost() {
    Context applicationContext = getApplicationContext();
    return DefaultReactHost.getDefaultReactHost(applicationContext, getReactNativeHost());
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Native libraries must be initialised before any React Native code runs; false selects the
    // non-exopackage mode.
    SoLoader.init(this, false);

    // Bugsnag initialization
    Bugsnag.start(this);

    // Read from the manifest meta-data whether Braze is enabled
    boolean isBrazeEnabled = false;
    try {
      ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
      // A missing key yields false, and the listener below then gets false for both of its flags.
      isBrazeEnabled = appInfo.metaData.getBoolean("com.pritedor.mobile.BRAZE_ENABLED", false);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Both constructor flags receive the same manifest value, so they are on or off together.
    registerActivityLifecycleCallbacks(new BrazeActivityLifecycleCallbackListener(
        isBrazeEnabled,
        isBrazeEnabled
    ));
  }
}
