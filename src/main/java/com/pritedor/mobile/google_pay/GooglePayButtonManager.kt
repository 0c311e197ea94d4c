/*
 * Exposes a native view to React Native under the name RCTGooglePayButton, which getName returns
 * so React can find this manager.
 */
package com.pritedor.mobile.google_pay

import android.view.View
import android.widget.FrameLayout

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.pritedor.mobile.R

class GooglePayButtonManager(private val callerContext: ReactApplicationContext) :
    SimpleViewManager<FrameLayout>() {
    companion object {
        internal const val REACT_CLASS = "RCTGooglePayButton"
    }

    override fun getName(): String {
        return REACT_CLASS
    }

    /**
     * React calls this for each button it mounts; every call inflates the google_pay_button layout
     * into a fresh FrameLayout that becomes the view's root.
     */
    public override fun createViewInstance(reactContext: ThemedReactContext): FrameLayout {
        val layout = FrameLayout(reactContext)
        View.inflate(reactContext, R.layout.google_pay_button, layout)
        return layout
    }
}
