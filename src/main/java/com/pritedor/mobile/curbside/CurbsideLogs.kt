/*
 * Routes Curbside log messages both to Logcat under one tag and to Bugsnag: info and warn leave a
 * breadcrumb, while error wraps the message in a new Throwable and sends it through logError,
 * which reports it.
 */
package com.pritedor.mobile.curbside

import android.util.Log

import com.bugsnag.android.Bugsnag

abstract class CurbsideLogs {
  companion object logger {
    private const val TAG = "Curbside"

    fun info(
      msg: String,
    ) {
      Log.i(TAG, msg)
      Bugsnag.leaveBreadcrumb(msg)
    }

    fun warn(
      msg: String,
    ) {
      Log.w(TAG, msg)
      Bugsnag.leaveBreadcrumb(msg)
    }

    fun error(
      msg: String,
    ) {
      logError(
        msg,
        Throwable(
          message = "Curbside Check-In Error (Android): $msg",
        ),
      )
    }

    // Logs the error and reports it to Bugsnag
    fun logError(
      msg: String,
      tr: Throwable
    ) {
      Log.e(TAG, msg, tr)
      Bugsnag.notify(tr)
    }
  }
}
