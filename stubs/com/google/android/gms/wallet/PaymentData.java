// Stand-in for Google Pay's PaymentData: the payment's JSON, carried in an activity result's intent.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {
  static final String EXTRA_PAYMENT_DATA = "com.google.android.gms.wallet.PaymentData";

  private final String json;

  private PaymentData(String json) {
    this.json = json;
  }

  public static PaymentData fromJson(String json) {
    return new PaymentData(json);
  }

  public static PaymentData getFromIntent(Intent intent) {
    String json = intent.getStringExtra(EXTRA_PAYMENT_DATA);
    return json == null ? null : new PaymentData(json);
  }

  public String toJson() {
    return json;
  }
}
