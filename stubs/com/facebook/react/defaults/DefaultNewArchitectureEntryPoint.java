// Stand-in for React Native's DefaultNewArchitectureEntryPoint: the new architecture (Fabric) is not loaded.
package com.facebook.react.defaults;

public final class DefaultNewArchitectureEntryPoint {
  public static boolean getFabricEnabled() {
    return false;
  }
}
