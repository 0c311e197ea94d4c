// Stand-in for React Native's ThemedReactContext: the React context seen through a themed (activity) context.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
  public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
    // reactApplicationContext is ignored; React Native's ThemedReactContext keeps it and works
    // through it.
    super(base);
  }
}
