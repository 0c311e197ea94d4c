/*
 * Tests GooglePayModule's promise outcomes, the payment request's price and the Google Pay button
 * view. PaymentsClient holds readiness and the next payment outcome in static state, so tearDown
 * resets both after each test. JUnit builds a new test object for each test, and with it a new
 * JsSide.
 */
package com.pritedor.mobile.google_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;
import com.pritedor.mobile.JsSide;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import payments.PaymentRequests;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
  private final JsSide js = new JsSide();
  private final GooglePayModule googlePay = js.module(GooglePayModule.class);

  @After
  public void tearDown() {
    PaymentsClient.setReadyToPay(false);
    PaymentsClient.setNextPaymentOutcome(null, null);
  }

  private JsSide.Answer requestPayment() {
    JsSide.Answer answer = new JsSide.Answer();
    googlePay.requestPayment(1999.0, answer);
    return answer;
  }

  @Test
  public void canRequestPaymentOnlyWhenTheClientIsReady() {
    JsSide.Answer answer = new JsSide.Answer();
    googlePay.canRequestPayment(answer);
    // Readiness starts false, so the first check resolves false.
    assertEquals(false, answer.value);

    PaymentsClient.setReadyToPay(true);
    answer = new JsSide.Answer();
    googlePay.canRequestPayment(answer);
    assertEquals(true, answer.value);
  }

  @Test
  public void paymentSheetOutcomesSettleThePromise() {
    PaymentsClient.setNextPaymentOutcome(PaymentData.fromJson(
        "{\"paymentMethodData\":{\"tokenizationData\":{\"token\":\"tok_123\"}}}"), null);
    // A token under paymentMethodData.tokenizationData.token resolves the promise with that token.
    assertEquals("tok_123", requestPayment().value);

    PaymentsClient.setNextPaymentOutcome(PaymentData.fromJson("{\"paymentMethodData\":{}}"), null);
    // Without tokenizationData, the result is rejected as an unexpected error.
    assertEquals("E_UNEXPECTED_ERROR", requestPayment().code);

    PaymentsClient.setNextPaymentOutcome(null, new Status(405));
    JsSide.Answer failed = requestPayment();
    assertEquals("E_LOAD_PAYMENT_FAILED", failed.code);
    // The failed status's code, 405 here, ends the rejection message.
    assertTrue(failed.message.endsWith("405"));

    // With no new outcome set, the next request is expected to be rejected as a user cancel.
    JsSide.Answer cancelled = requestPayment();
    assertEquals("E_USER_CANCELLED", cancelled.code);
    // A result for another request is not the payment sheet's
    js.context.onActivityResult(js.controller.get(), 2, Activity.RESULT_OK, null);
    // Settlements stays 1, so the foreign result did not settle the promise a second time.
    assertEquals(1, cancelled.settlements);
  }

  @Test
  public void requestPaymentWithoutAnActivityIsRejected() {
    // Pausing, stopping and destroying the activity leaves the module no current activity.
    js.controller.pause().stop().destroy();
    assertEquals("E_ACTIVITY_DOES_NOT_EXIST", requestPayment().code);
  }

  @Test
  public void paymentRequestCarriesThePriceInDollars() throws Exception {
    // From Java, the Kotlin object is reached through INSTANCE; 1999 cents is expected to appear
    // as 19.99.
    JSONObject transaction = PaymentRequests.INSTANCE.createPaymentDataRequest(1999).getJSONObject("transactionInfo");
    assertEquals("19.99", transaction.getString("totalPrice"));
    assertEquals("USD", transaction.getString("currencyCode"));
  }

  @Test
  public void buttonViewInflatesTheButton() {
    // The button manager is the first and only view manager in the context.
    GooglePayButtonManager manager = (GooglePayButtonManager) js.context.getViewManagers().get(0);
    FrameLayout view = manager.createViewInstance(new ThemedReactContext((ReactApplicationContext) js.context, js.controller.get()));
    assertEquals("Pay", ((Button) view.getChildAt(0)).getText().toString());
  }
}
