/*
 * Gives React Native one view manager, the Google Pay button's, built on the context React passes
 * in, and no native modules; AppPackage supplies those.
 */
package extras

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.pritedor.mobile.google_pay.GooglePayButtonManager

/**
 * The app's own view managers, which autolinking does not add.
 */
class ExtraPackage : ReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*>> =
    listOf(GooglePayButtonManager(reactContext))
}
