// Stand-in for Google Pay's PaymentsClient, a billing service: it answers unpaid. It is not ready to pay, and its
// payment sheet is cancelled, unless a test's own call set otherwise.
package com.google.android.gms.wallet;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PaymentsClient {
  private static boolean readyToPay;
  private static PaymentData nextPaymentData;
  private static Status nextError;

  PaymentsClient() {
  }

  /** For tests only. */
  public static void setReadyToPay(boolean ready) {
    readyToPay = ready;
  }

  /** For tests only: the next payment sheet pays with paymentData, or fails with error; with neither it is cancelled. */
  public static void setNextPaymentOutcome(PaymentData paymentData, Status error) {
    nextPaymentData = paymentData;
    nextError = error;
  }

  public Task<Boolean> isReadyToPay(IsReadyToPayRequest request) {
    return Tasks.forResult(readyToPay);
  }

  public Task<PaymentData> loadPaymentData(PaymentDataRequest request) {
    Task<PaymentData> task = nextError != null
        ? Tasks.forException(new ApiException(nextError))
        : Tasks.forResult(nextPaymentData);
    setNextPaymentOutcome(null, null);
    return task;
  }
}
