/*
 * Sets up the shared permission library PermissionB in one init call. It installs an event logger,
 * the usage and never-ask dialog texts, and the hint titles and bodies, then turns debug mode off.
 * Every text is read from string resources through App.context(), so that context must be
 * available when init runs. The logger forwards the library's events into the app's tracking. It
 * routes through the activity's track chain when the activity is an ITrackHandler and uses the
 * global logger otherwise.
 */
package com.garnomex.commonbiz.permission

import android.Manifest
import android.app.Activity
import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.auth.session.SessionManager
import com.garnomex.lib.base.App
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.permission.PermissionB
import com.garnomex.lib.permission.request2.EventLogger2
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import org.json.JSONObject
import kotlin.Pair

object BcyPermissionManager {

  @JvmField
  var changeQuickRedirect: ChangeQuickRedirect? = null

  fun init() {
    if (PatchProxy.proxy(arrayOf(),
        this, changeQuickRedirect, false, 20100).isSupported) {
      return
    }
    setLogger(object : EventLogger2 {
      override fun log(activity: Activity, eventName: String, jsonObject: JSONObject) {
        if (PatchProxy.proxy(arrayOf<Any?>(activity, eventName, jsonObject),
            this, changeQuickRedirect, false, 20098).isSupported) {
          return
        }
        // Activities that are not ITrackHandler give null, which selects the global
        // EventLogger.log below.
        val page: ITrackHandler? = if (activity is ITrackHandler) (activity as? ITrackHandler) else null
        val event = Event.create(eventName)
        event.addParams(jsonObject)
        // Adds the login state as "1" or "0" to every permission event, next to the parameters the
        // library supplied.
        event.addParams("is_login_in", if (SessionManager.getInstance().isLogin) "1" else "0")
        if (page == null) {
          EventLogger.log(event)
        } else {
          EventLogger.log(page, event)
        }
      }
    })
    setDialogText()
    setHintText()
    PermissionB.setDebugMode(false)
  }

  private fun setDialogText() {
    if (PatchProxy.proxy(arrayOf(),
        this, changeQuickRedirect, false, 20099).isSupported) {
      return
    }
    // LinkedHashMap keeps insertion order: phone state, storage, then camera.
    val usageTips: MutableMap<String, String> = LinkedHashMap()
    var content = App.context().getString(R.string.widget_usage_tip_read_phone_state)
    usageTips[Manifest.permission.READ_PHONE_STATE] = content
    content = App.context().getString(R.string.widget_usage_tip_write_external_storage)
    usageTips[Manifest.permission.WRITE_EXTERNAL_STORAGE] = content
    content = App.context().getString(R.string.widget_usage_tip_camera)
    usageTips[Manifest.permission.CAMERA] = content
    PermissionB.setUsageTips(usageTips)
    // Never-ask texts cover the same three permissions as the usage tips. READ_EXTERNAL_STORAGE
    // has no entry here.
    val neverAskTips: MutableMap<String, String> = LinkedHashMap()
    content = App.context().getString(R.string.widget_never_ask_tip_read_phone_state)
    neverAskTips[Manifest.permission.READ_PHONE_STATE] = content
    content = App.context().getString(R.string.widget_never_ask_tip_write_external_storage)
    neverAskTips[Manifest.permission.WRITE_EXTERNAL_STORAGE] = content
    content = App.context().getString(R.string.widget_never_ask_tip_camera)
    neverAskTips[Manifest.permission.CAMERA] = content
    PermissionB.setNeverAskTips(neverAskTips)
  }

  private fun setHintText() {
    if (PatchProxy.proxy(arrayOf(),
        this, changeQuickRedirect, false, 20101).isSupported) {
      return
    }
    // Each entry is a title and body pair. All four use the same title resource, and both storage
    // permissions share the storage body.
    val result: MutableMap<String, Pair<String, String>?> = LinkedHashMap()
    result[Manifest.permission.READ_PHONE_STATE] = Pair(App.context().getString(R.string.widget_tip_read_phone_state_title),
        App.context().getString(R.string.widget_tip_read_phone_state))
    result[Manifest.permission.WRITE_EXTERNAL_STORAGE] = Pair(App.context().getString(R.string.widget_tip_read_phone_state_title),
        App.context().getString(R.string.widget_tip_storage))
    result[Manifest.permission.READ_EXTERNAL_STORAGE] = Pair(App.context().getString(R.string.widget_tip_read_phone_state_title),
        App.context().getString(R.string.widget_tip_storage))
    result[Manifest.permission.CAMERA] = Pair(App.context().getString(R.string.widget_tip_read_phone_state_title),
        App.context().getString(R.string.widget_tip_camera))
    PermissionB.setHintTips(result)
  }

  private fun setLogger(builder: EventLogger2) {
    if (PatchProxy.proxy(arrayOf<Any?>(builder),
        this, changeQuickRedirect, false, 20102).isSupported) {
      return
    }
    PermissionB.setEventLogger(builder)
  }
}
