// Stand-in for SoLoader: this JVM has no native React Native libraries to load.
package com.facebook.soloader;

import android.content.Context;

public final class SoLoader {
  public static void init(Context context, boolean nativeExopackage) {
  }
}
