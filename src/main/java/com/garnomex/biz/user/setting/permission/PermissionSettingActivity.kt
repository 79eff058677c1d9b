/*
 * Hosts the personal information settings screen: a list of permission rows followed by a
 * clipboard auto-read switch. onCreate builds the rows in initUi and sets the action bar title.
 * onResume re-checks every row, so labels show whatever the user changed in system settings before
 * coming back. Each permission row keeps its own state through PermissionItem. The clipboard
 * switch keeps its on state in the ImageView's selected flag and saves an inverted "off" flag in
 * the default KV store.
 */
package com.garnomex.biz.user.setting.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent

class PermissionSettingActivity : BaseActivity() {

    /**
     * Filled once in initUi and read on every onResume; the order of the add calls is the
     * on-screen order of the rows.
     */
    private val permissionItems = mutableListOf<PermissionItem>()
    private lateinit var ivClipboardSwitch: ImageView

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val starter = Intent(context, PermissionSettingActivity::class.java)
            // Starting an activity from a non-Activity context, such as an application context,
            // needs FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(starter)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The two trace calls bracket the method body: the true call marks entry and the false
        // call marks exit.
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.permission.PermissionSettingActivity", "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_setting)

        initUi()
        initActionbar()
        EventLogger.log(Event.create("click_private_information_setting_pm"))
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.permission.PermissionSettingActivity", "onCreate", false)
    }

    override fun initUi() {
        super.initUi()

        val container = findViewById<LinearLayout>(R.id.permissions_container)

        permissionItems.add(
            PermissionItem(
                this, Manifest.permission.READ_PHONE_STATE,
                getString(R.string.user_read_phone_state),
                getString(R.string.user_improve_push_accuracy)
            )
        )
        permissionItems.add(
            PermissionItem(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                getString(R.string.user_permission_name_external_storage),
                getString(R.string.user_permission_hint_external_storage)
            )
        )

        permissionItems.add(
            PermissionItem(
                this, Manifest.permission.CAMERA,
                getString(R.string.user_permission_name_camera),
                getString(R.string.user_permission_hint_camera)
            )
        )

        for (index in permissionItems.indices) {
            val item = permissionItems[index]
            // Rows go in at child positions 1, 2 and 3, after whatever the layout already holds at
            // position 0, so the container needs at least one existing child for these indexes to
            // be valid.
            container.addView(item.createView(layoutInflater, container), index + 1)
        }

        // Add clipboard switch item
        val clipboardItemView = layoutInflater.inflate(R.layout.user_permission_setting_item_switch_layout, container, false)
        ivClipboardSwitch = clipboardItemView.findViewById(R.id.iv_clipboard_switch)
        // The stored key records that reading is off, so it is negated: a flag that reads false
        // shows the switch as on.
        val isClipboardSwitchOn = !KV.defaultKV().getBool("clipboard_auto_read_switch_off")
        ivClipboardSwitch.isSelected = isClipboardSwitchOn
        ivClipboardSwitch.setImageResource(if (isClipboardSwitchOn) R.drawable.switch_on else R.drawable.switch_off)

        ivClipboardSwitch.setOnClickListener {
            // The selected flag is the source of truth for the switch. Turning it off waits for
            // the dialog's confirm action before it changes state and saves. Turning it on takes
            // effect and saves at once.
            if (ivClipboardSwitch.isSelected) {
                ConfirmDialog.Builder(this)
                    .setTitleString(getString(R.string.user_confirm_close_permission))
                    .setDescString(getString(R.string.user_cannot_read_clipboard))
                    .setActionString(getString(R.string.user_confirm_close))
                    .setActionClickListener {
                        ivClipboardSwitch.isSelected = false
                        ivClipboardSwitch.setImageResource(R.drawable.switch_off)
                        KV.defaultKV().put("clipboard_auto_read_switch_off", true)
                    }.create().safeShow()
            } else {
                ivClipboardSwitch.isSelected = true
                ivClipboardSwitch.setImageResource(R.drawable.switch_on)
                KV.defaultKV().put("clipboard_auto_read_switch_off", false)
            }
        }
        // Added without an index, so the clipboard row lands after the permission rows.
        container.addView(clipboardItemView)
    }

    override fun initActionbar() {
        super.initActionbar()

        val actionbarDelegate = findViewById<View>(R.id.base_action_bar)
        ActionBar(this, actionbarDelegate)
            .setTitleRes(R.string.user_info_collect_setting)

    }

    override fun onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.permission.PermissionSettingActivity", "onResume", true)
        super.onResume()
        // Runs on each resume, including the return from system settings opened by a row, so the
        // status labels stay current.
        refreshPermissionStatus()
        ActivityAgent.onTrace("com.garnomex.biz.user.setting.permission.PermissionSettingActivity", "onResume", false)
    }

    private fun refreshPermissionStatus() {
        permissionItems.forEach { it.refreshStatus() }
    }
}
