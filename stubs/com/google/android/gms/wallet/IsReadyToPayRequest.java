// Stand-in for Google Pay's IsReadyToPayRequest.
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {
  private IsReadyToPayRequest() {
  }

  public static IsReadyToPayRequest fromJson(String json) {
    // The JSON is dropped; Google Pay's request keeps it.
    return new IsReadyToPayRequest();
  }
}
