package resources

import com.pritedor.mobile.R

object Layouts {
  val googlePayButton = R.layout.google_pay_button
}
