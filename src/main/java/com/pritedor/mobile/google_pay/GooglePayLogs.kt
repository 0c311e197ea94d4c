/*
 * Sends Google Pay log messages to Logcat under the Google Pay tag and to Bugsnag; info only
 * leaves a breadcrumb, while error builds a Throwable from the message and reports it through
 * logError.
 */
package com.pritedor.mobile.google_pay

import android.util.Log

import com.bugsnag.android.Bugsnag

abstract class GooglePayLogs {
  companion object logger {
    const val TAG = "Google Pay"

    fun info(
      msg: String,
    ) {
      Log.i(TAG, msg)
      Bugsnag.leaveBreadcrumb(msg)
    }

    fun error(
      msg: String,
    ) {
      logError(
        msg,
        Throwable(
          message = "Google Pay Error: $msg",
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
