// Stand-in for Google Pay's Wallet (a billing service, see PaymentsClient).
package com.google.android.gms.wallet;

import android.content.Context;

public final class Wallet {
  public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
    return new PaymentsClient();
  }

  public static final class WalletOptions {
    private WalletOptions() {
    }

    public static final class Builder {
      public Builder setEnvironment(int environment) {
        return this;
      }

      public WalletOptions build() {
        return new WalletOptions();
      }
    }
  }
}
