/*
 * Gives React Native the two app modules, curbside and Google Pay, each built on the context React
 * passes in, and no view managers; the Google Pay button's view manager comes from ExtraPackage.
 */
package appmodules

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritedor.mobile.curbside.CurbsideModule
import com.pritedor.mobile.google_pay.GooglePayModule

/**
 * The app's own native modules.
 */
class AppPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    listOf(CurbsideModule(reactContext), GooglePayModule(reactContext))

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>> = emptyList()
}
