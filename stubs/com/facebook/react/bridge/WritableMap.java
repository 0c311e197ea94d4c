// Stand-in for React Native's WritableMap: a map passed to JS.
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A HashMap class here, whereas React Native's WritableMap is an interface.
 */
public class WritableMap extends HashMap<String, Object> {
  public void putBoolean(String key, boolean value) {
    put(key, value);
  }

  public void putString(String key, String value) {
    put(key, value);
  }
}
