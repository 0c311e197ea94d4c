// Stand-in for Braze's activity lifecycle listener (a marketing service): it keeps its flags and reaches no server.
package com.braze;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BrazeActivityLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks {
  private final boolean sessionHandlingEnabled;
  private final boolean registerInAppMessageManager;

  public BrazeActivityLifecycleCallbackListener(boolean sessionHandlingEnabled, boolean registerInAppMessageManager) {
    this.sessionHandlingEnabled = sessionHandlingEnabled;
    this.registerInAppMessageManager = registerInAppMessageManager;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  /**
   * Empty, like the other callbacks; Braze's listener opens a session on start and closes it on
   * stop when session handling is on.
   */
  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityResumed(Activity activity) {
  }

  @Override
  public void onActivityPaused(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }
}
