// Stand-in for Google Pay's PaymentDataRequest.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {
  private PaymentDataRequest() {
  }

  public static PaymentDataRequest fromJson(String json) {
    // The JSON is dropped; Google Pay's request keeps it.
    return new PaymentDataRequest();
  }
}
