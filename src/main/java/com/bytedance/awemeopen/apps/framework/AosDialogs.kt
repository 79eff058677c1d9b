/*
 * Connects LoginService to this app's login dialogs, with the configured version choosing which
 * handlers are installed. The handlers run later, once per login request. Each one builds a new
 * dialog fragment whose listener dismisses the dialog and then passes a yes or no to the callback.
 * If the activity is not a FragmentActivity, the dialog is never shown and the callback is never
 * called.
 */
package com.bytedance.awemeopen.apps.framework

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.ConfirmLoginDialogFragment
import com.bytedance.awemeopen.apps.framework.framework.c.ConfigurableDialogFragment
import com.bytedance.awemeopen.apps.framework.framework.c.ViewHolder
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.common.login.LoginService
import com.bytedance.awemeopen.domain.login.ValueCallback2
import com.bytedance.awemeopen.export.api.IAosController

object AosDialogs {

 // Registers the login dialogs that match the configured version
 fun init() {
  // Any version other than 1 or 2 installs no handler.
  when (AosExtConfig.getVersion()) {
   1 -> {
    showConfirmDialog()
    showAuthDialog()
   }
   2 -> showConfirmDialog()
  }
 }

 fun getController(): IAosController {
  return AosControllerImpl
 }

 /**
  * This only installs a handler, despite its name. The dialog is built later, when LoginService
  * calls the handler.
  */
 private fun showConfirmDialog() {
  ServiceRegistry.getService(LoginService::class.java).setLoginHandler { activity, callback ->
   val dialogFragment = ConfigurableDialogFragment()
   dialogFragment.setDialogLayoutId(R.layout.aos_layout_login_dialog_1_confirm)
   dialogFragment.setDialogCancelable(false)
   dialogFragment.setHorizontalMargin(48)
   dialogFragment.setConvertListener(LoginDialogListener(callback, activity))
   (activity as? FragmentActivity)?.supportFragmentManager?.let { dialogFragment.show(it) }
  }
 }

 private fun showAuthDialog() {
  // The access token is handed to the dialog fragment, and the activity goes to its listener.
  ServiceRegistry.getService(LoginService::class.java).setAutoLoginHandler { activity, accessToken, callback ->
   val dialogFragment = ConfirmLoginDialogFragment.newInstance(accessToken)
   dialogFragment.setConvertListener(FeedAuthDialogListener(callback, activity))
   (activity as? FragmentActivity)?.supportFragmentManager?.let { dialogFragment.show(it) }
  }
 }

 /**
  * The activity is kept but never used by convert.
  */
 private class LoginDialogListener(
  private val callback: ValueCallback2<Boolean>,
  private val activity: Activity?
 ) : ConfigurableDialogFragment.ConvertListener {

  override fun convert(holderAos: ViewHolder, dialogAos: ConfigurableDialogFragment) {
   // The dialog is dismissed before the result is reported. dismissAllowingStateLoss allows this
   // even after the activity's state has been saved.
   holderAos.setOnClickListener2(R.id.tv_confirm) {
    dialogAos.dismissAllowingStateLoss()
    callback.onResult(true)
   }
   holderAos.setOnClickListener2(R.id.tv_cancel) {
    dialogAos.dismissAllowingStateLoss()
    callback.onResult(false)
   }
  }
 }

 private class FeedAuthDialogListener(
  private val callback: ValueCallback2<Boolean>,
  private val activity: Activity
 ) : ConfigurableDialogFragment.ConvertListener {
  override fun convert(holderAos: ViewHolder, dialogAos: ConfigurableDialogFragment) {
   holderAos.setOnClickListener2(R.id.tv_confirm) {
    dialogAos.dismissAllowingStateLoss()
    callback.onResult(true)
   }
   // Closing with the close icon counts as a refusal, the same result as a cancel.
   holderAos.setOnClickListener2(R.id.iv_close) {
    dialogAos.dismissAllowingStateLoss()
    callback.onResult(false)
   }
  }
 }
}
