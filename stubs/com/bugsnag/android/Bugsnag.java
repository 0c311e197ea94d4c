// Stand-in for Bugsnag, the error reporting service: breadcrumbs and reports go to the device log.
package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

public final class Bugsnag {
  private static final String TAG = "Bugsnag";

  public static void start(Context context) {
    Log.i(TAG, "started");
  }

  public static void leaveBreadcrumb(String message) {
    Log.i(TAG, "breadcrumb: " + message);
  }

  public static void notify(Throwable exception) {
    Log.w(TAG, "report", exception);
  }
}
