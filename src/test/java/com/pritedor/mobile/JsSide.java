/*
 * Builds the app as a test sees it. Robolectric's setup() runs MainActivity through create, start
 * and resume, and the React context is read from the application's ReactNativeHost. module() finds
 * a native module by class, and Answer records how a promise was settled.
 */
package com.pritedor.mobile;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The JS side of the app as the Android host starts it: MainActivity is set up, and its React context holds the
 * native modules that JS calls.
 */
public final class JsSide {
  public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
  /**
   * Field initializers run in order, so the activity is set up before its React context is read.
   */
  public final ReactContext context = ((ReactApplication) controller.get().getApplication()).getReactNativeHost()
      .getReactInstanceManager().getCurrentReactContext();

  /**
   * Returns the first module that is an instance of the type, subclasses included; if none
   * matches, the test fails with AssertionError.
   */
  public <T extends NativeModule> T module(Class<T> type) {
    for (NativeModule module : context.getNativeModules()) {
      if (type.isInstance(module)) {
        return type.cast(module);
      }
    }
    throw new AssertionError("no module " + type);
  }

  /** A promise as JS holds it: what it settled with, and how many times. */
  public static final class Answer implements Promise {
    public Object value;
    public String code;
    public String message;
    public int settlements;

    @Override
    public void resolve(Object value) {
      // A later resolve or reject overwrites these fields and adds to settlements; reject leaves
      // value as it was.
      this.value = value;
      settlements++;
    }

    @Override
    public void reject(String code, String message) {
      this.code = code;
      this.message = message;
      settlements++;
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
      reject(code, message);
    }
  }
}
