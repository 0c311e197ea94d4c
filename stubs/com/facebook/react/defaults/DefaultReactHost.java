// Stand-in for React Native's DefaultReactHost: one ReactHost for the application.
package com.facebook.react.defaults;

import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactNativeHost;

public final class DefaultReactHost {
  private static ReactHost reactHost;

  public static ReactHost getDefaultReactHost(Context context, ReactNativeHost reactNativeHost) {
    if (reactHost == null) {
      // Both arguments are ignored; React Native builds its host from them.
      reactHost = new ReactHost() {};
    }
    return reactHost;
  }
}
