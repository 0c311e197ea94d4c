/*
 * Bridges Google Pay to JavaScript as the GooglePay native module. canRequestPayment asks the
 * PaymentsClient whether the device can pay and resolves a boolean, falling back to false when the
 * request can't be built or the API call fails. requestPayment stores its promise in
 * googlePayRequestPromise, builds a payment request for the given amount and opens the Google Pay
 * sheet through AutoResolveHelper with request code 1. The result comes back later through the
 * activity listener registered in init, which settles the stored promise with the payment token or
 * a coded error.
 */
package com.pritedor.mobile.google_pay

import android.app.Activity
import android.content.Intent

import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient

import org.json.JSONException
import org.json.JSONObject

import payments.PaymentRequests

class GooglePayModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    companion object {
        /**
         * Tags the activity result of loadPaymentData; the listener ignores results with any other
         * request code.
         */
        internal const val LOAD_PAYMENT_DATA_REQUEST_CODE = 1
        internal const val E_USER_CANCELLED = "E_USER_CANCELLED"
        internal const val E_LOAD_PAYMENT_FAILED = "E_LOAD_PAYMENT_FAILED"
        internal const val E_REQUEST_JSON = "E_REQUEST_JSON"
        internal const val E_PAYMENT_CLIENT = "E_PAYMENT_CLIENT"
        internal const val E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST"
        internal const val E_UNEXPECTED_ERROR = "E_UNEXPECTED_ERROR"
    }

    /**
     * Carries the promise of the latest requestPayment call from the start of the sheet to its
     * activity result; a newer call overwrites it.
     */
    private var googlePayRequestPromise: Promise? = null
    /**
     * Receives the React context's activity results and settles the stored promise by result code.
     */
    private val activityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(
            activity: Activity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
                // With no stored promise the result is only logged as an error and nothing is
                // settled.
                googlePayRequestPromise?.let { promise ->
                    when (resultCode) {
                        Activity.RESULT_OK -> {
                            // With no intent at all, the promise is rejected with
                            // E_UNEXPECTED_ERROR.
                            data?.let { intent ->
                                PaymentData.getFromIntent(intent)?.let { paymentData ->
                                    val paymentInfo = paymentData.toJson()
                                    // This is the json object that Google returns
                                    //
                                    // paymentInformation = {
                                    //	"paymentMethodData": {
                                    //		"tokenizationData": {
                                    //			"token": "TOKEN_VALUE"
                                    //		}
                                    //	}
                                    // }

                                    try {
                                        // getJSONObject and getString throw JSONException when a
                                        // key is missing or has another type, which the catch
                                        // turns into an E_UNEXPECTED_ERROR rejection.
                                        val token = JSONObject(paymentInfo).getJSONObject("paymentMethodData")
                                            .getJSONObject("tokenizationData").getString("token")
                                        promise.resolve(token)
                                    } catch (e: JSONException) {
                                        GooglePayLogs.logger.logError(
                                            "An unexpected error occurred while getting the payment token",
                                            e
                                        )
                                        promise.reject(
                                            E_UNEXPECTED_ERROR,
                                            "Unexpected error occurred while getting payment token"
                                        )
                                    }
                                }
                            } ?: promise.reject(
                                E_UNEXPECTED_ERROR,
                                "Unexpected error occurred while getting payment token"
                            )
                        }

                        // Cancelling is logged as info rather than as an error, so it leaves a
                        // breadcrumb instead of a Bugsnag report.
                        Activity.RESULT_CANCELED -> {
                            GooglePayLogs.logger.info("User cancelled the payment attempt")
                            promise.reject(E_USER_CANCELLED, "User cancelled payment")
                        }

                        // The status code read from the intent goes into both the Bugsnag error
                        // and the rejection, e.g. code 8 gives "load payment failed with error
                        // code: 8".
                        AutoResolveHelper.RESULT_ERROR -> {
                            AutoResolveHelper.getStatusFromIntent(data)?.let { status ->
                                GooglePayLogs.logger.error(
                                    String.format(
                                        "load payment failed with error code: %d",
                                        status.statusCode
                                    )
                                )
                                promise.reject(
                                    E_LOAD_PAYMENT_FAILED, String.format(
                                        "load payment failed with error code: %d",
                                        status.statusCode
                                    )
                                )
                            } ?: run {
                                GooglePayLogs.logger.error("load payment failed without a status")
                                promise.reject(E_LOAD_PAYMENT_FAILED, "load payment failed")
                            }
                        }

                        else -> {
                            // Any other result code is rejected as E_UNEXPECTED_ERROR.
                            GooglePayLogs.logger.error("An unexpected error occurred")
                            promise.reject(E_UNEXPECTED_ERROR, "An unexpected error occurred")
                        }
                    }
                } ?: GooglePayLogs.logger.error("The promise object was null")
            }
        }
    }
    /**
     * Built once in init by PaymentRequests.createPaymentsClient and shared by both React methods.
     */
    private var paymentsClient: PaymentsClient

    init {
        // Registering here puts the listener in place for the module's lifetime, before
        // requestPayment can open a sheet.
        reactContext.addActivityEventListener(activityEventListener)
        paymentsClient = PaymentRequests.createPaymentsClient(reactContext)
    }

    override fun getName(): String {
        // JavaScript reaches this module through NativeModules under this name.
        return "GooglePay"
    }

    @ReactMethod
    fun canRequestPayment(promise: Promise) {
        val isReadyToPayJson = PaymentRequests.createIsReadyToPayRequest()
        // A null JSON means the readiness request could not be built; the caller then gets false
        // rather than a rejection.
        if (null == isReadyToPayJson) {
            promise.resolve(false)
            GooglePayLogs.logger.error("Could not create isReadyToPayRequest")
            return
        }

        val request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString())

        val task = paymentsClient.isReadyToPay(request)

        // The listener runs when the Task finishes; getResult rethrows a failure as ApiException,
        // which is logged and turned into false.
        task.addOnCompleteListener { completedTask ->
            try {
                val isReadyToPay = completedTask.getResult(ApiException::class.java) ?: return@addOnCompleteListener
                promise.resolve(isReadyToPay)
            } catch (exception: ApiException) {
                GooglePayLogs.logger.logError(
                    "Error occurred while making isReadyToPayRequest",
                    exception
                )
                promise.resolve(false)
            }
        }
    }

    @ReactMethod
    fun requestPayment(priceCents: Double, promise: Promise) {
        val logger = GooglePayLogs.logger

        logger.info("Requesting payment in amount priceCents: $priceCents")

        val activity = currentActivity

        // Without a current activity there is nothing to open the sheet from, so the call is
        // rejected at once.
        if (null == activity) {
            logger.error("The main activity doesn't exist")
            promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "The activity doesn't exist")
            return
        }

        // Stored before the request is built so the activity listener can settle this promise when
        // the sheet returns.
        googlePayRequestPromise = promise

        val paymentDataRequestJson = PaymentRequests.createPaymentDataRequest(priceCents.toLong())
        if (null == paymentDataRequestJson) {
            logger.error("Could not create the payment request")
            promise.reject(E_REQUEST_JSON, "Could not create the payment request")
            return
        }

        val request = PaymentDataRequest
            .fromJson(paymentDataRequestJson.toString())

        // resolveTask hands the Task to the activity, and its outcome arrives through
        // onActivityResult with LOAD_PAYMENT_DATA_REQUEST_CODE rather than through this Task.
        paymentsClient.loadPaymentData(request).apply {
            AutoResolveHelper.resolveTask(this, activity, LOAD_PAYMENT_DATA_REQUEST_CODE)
        }
    }
}
