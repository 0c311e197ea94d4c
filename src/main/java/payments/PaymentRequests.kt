/*
 * Builds the org.json bodies for Google Pay API version 2. One is a readiness check that lists the
 * accepted card method. The other is a payment request that adds gateway tokenization and a total
 * in US dollars. Both build baseRequest and cardPaymentMethod afresh on each call, so adding
 * tokenization to one card object never touches another request. The payments client runs in the
 * test environment.
 */
package payments

import android.content.Context

import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import java.math.BigDecimal

/**
 * Google Pay API version 2 requests for card payments, tokenized by the payment gateway.
 */
object PaymentRequests {
  private const val GATEWAY = "example"
  private const val GATEWAY_MERCHANT_ID = "exampleGatewayMerchantId"

  fun createPaymentsClient(context: Context): PaymentsClient =
    Wallet.getPaymentsClient(
      context,
      Wallet.WalletOptions.Builder().setEnvironment(WalletConstants.ENVIRONMENT_TEST).build(),
    )

  private fun baseRequest(): JSONObject = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

  private fun cardPaymentMethod(): JSONObject =
    JSONObject().put("type", "CARD").put(
      "parameters",
      JSONObject()
        .put("allowedAuthMethods", JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
        .put("allowedCardNetworks", JSONArray().put("AMEX").put("DISCOVER").put("MASTERCARD").put("VISA")),
    )

  /**
   * A JSONException yields null instead of a thrown error, so callers must check for null.
   */
  fun createIsReadyToPayRequest(): JSONObject? =
    try {
      baseRequest().put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod()))
    } catch (e: JSONException) {
      null
    }

  fun createPaymentDataRequest(priceCents: Long): JSONObject? =
    try {
      val tokenization = JSONObject().put("type", "PAYMENT_GATEWAY").put(
        "parameters",
        JSONObject().put("gateway", GATEWAY).put("gatewayMerchantId", GATEWAY_MERCHANT_ID),
      )
      baseRequest()
        .put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod().put("tokenizationSpecification", tokenization)))
        .put(
          "transactionInfo",
          JSONObject()
            .put("totalPrice", BigDecimal.valueOf(priceCents, 2).toPlainString())
            .put("totalPriceStatus", "FINAL")
            .put("currencyCode", "USD")
            .put("countryCode", "US"),
        )
    } catch (e: JSONException) {
      null
    }
}
