// Stand-in for React Native's ReactContext: the current activity, its result listeners, the loaded native modules
// and view managers, and the calls made to JS modules, kept in order for the JS side to read.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
  private final List<ActivityEventListener> activityEventListeners = new CopyOnWriteArrayList<>();
  private final List<NativeModule> nativeModules = new ArrayList<>();
  private final List<ViewManager> viewManagers = new ArrayList<>();
  private final List<List<Object>> jsModuleCalls = new CopyOnWriteArrayList<>();
  /**
   * Held strongly here; React Native's ReactContext keeps the current activity through a
   * WeakReference.
   */
  private Activity currentActivity;

  public ReactContext(Context base) {
    super(base);
  }

  public Activity getCurrentActivity() {
    return currentActivity;
  }

  public void setCurrentActivity(Activity activity) {
    currentActivity = activity;
  }

  public void addActivityEventListener(ActivityEventListener listener) {
    activityEventListeners.add(listener);
  }

  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    for (ActivityEventListener listener : activityEventListeners) {
      listener.onActivityResult(activity, requestCode, resultCode, data);
    }
  }

  /**
   * React Native's ReactContext offers no such list and looks modules up one at a time with
   * getNativeModule.
   */
  public List<NativeModule> getNativeModules() {
    return nativeModules;
  }

  public List<ViewManager> getViewManagers() {
    return viewManagers;
  }

  /** Each call is the method's name followed by its arguments. */
  public List<List<Object>> getJSModuleCalls() {
    return jsModuleCalls;
  }

  public <T> T getJSModule(Class<T> moduleInterface) {
    return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[] {moduleInterface},
        (proxy, method, args) -> {
          List<Object> call = new ArrayList<>(Arrays.asList(args));
          call.add(0, method.getName());
          jsModuleCalls.add(call);
          return null;
        }));
  }
}
