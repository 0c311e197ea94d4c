// Stand-in for Google Pay's AutoResolveHelper: the payment sheet's outcome reaches the activity as its result.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
  public static final int RESULT_ERROR = 1;
  private static final String EXTRA_STATUS_CODE = "com.google.android.gms.common.api.AutoResolveHelper.status";

  public static Status getStatusFromIntent(Intent data) {
    return data == null || !data.hasExtra(EXTRA_STATUS_CODE) ? null : new Status(data.getIntExtra(EXTRA_STATUS_CODE, 0));
  }

  public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
    Intent data = new Intent();
    int resultCode = Activity.RESULT_CANCELED;
    if (!task.isSuccessful()) {
      resultCode = RESULT_ERROR;
      data.putExtra(EXTRA_STATUS_CODE, ((ApiException) task.getException()).getStatusCode());
    } else if (task.getResult() instanceof PaymentData) {
      resultCode = Activity.RESULT_OK;
      data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, ((PaymentData) task.getResult()).toJson());
    }
    // Delivered at once, before returning; Google Pay shows its payment sheet first and the result
    // arrives later.
    activity.onActivityResult(requestCode, resultCode, data, null);
  }
}
