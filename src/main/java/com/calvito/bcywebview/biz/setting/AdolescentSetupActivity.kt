/*
 * Runs the first step of setting a passcode for adolescent mode, on top of BaseInputActivity,
 * which supplies the input view and calls these overrides for texts and behaviour flags. Each
 * override except the four constant Boolean flags first asks PatchProxy whether patchRedirect
 * supports it and, if so, returns the dispatched result instead of running its own body. On
 * creation it clears the shared scheduler's shouldReset flag, and on resume it wipes the input if
 * that flag has since been raised. submitPasscode checks the entered code and starts
 * AdolescentConfirmActivity for a result, and a matching result closes this screen too.
 */
package com.calvito.bcywebview.biz.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.garnomex.biz.base.R
import com.garnomex.biz.user.adolescent.AdolescentScheduler as AdolescentModeManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class AdolescentSetupActivity : BaseInputActivity() {
    companion object {
        /**
         * Stays null unless a patch is installed, in which case isSupport routes the calls of this
         * class through it.
         */
        @JvmField var patchRedirect: ChangeQuickRedirect? = null
    }

    override fun findCachedView(i: Int): View? {
        if (PatchProxy.isSupport(arrayOf(i), this, patchRedirect, false, 4412, arrayOf(Int::class.javaPrimitiveType), View::class.java)) {
            return PatchProxy.accessDispatch(arrayOf(i), this, patchRedirect, false, 4412, arrayOf(Int::class.javaPrimitiveType), View::class.java) as View?
        } else{
        // The cache map is created lazily on the first lookup.
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        val find = viewCache?.get(i)
        // A missing view stores null, so get returns null again next time and findViewById is
        // repeated rather than served from the cache.
        if (find == null) {
            val newFind = findViewById<View>(i)
            viewCache?.put(i, newFind)
            return newFind
        } else {
            return find
        }
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.isSupport(arrayOf(savedInstanceState), this, patchRedirect, false, 4405, arrayOf(Bundle::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(savedInstanceState), this, patchRedirect, false, 4405, arrayOf(Bundle::class.java), Void.TYPE)
        } else {
            super.onCreate(savedInstanceState)
            // Starts each new instance with the flag cleared, so only a change made after creation
            // makes onResume wipe the input.
            AdolescentModeManager.getInstance().shouldReset = false
        }
    }

    override fun onResume() {
        if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 4406, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 4406, arrayOf(), Void.TYPE)
        } else {
            super.onResume()
            // On a raise, the typed digits are dropped and the input display is redrawn to its
            // empty state.
            if (AdolescentModeManager.getInstance().shouldReset) {
                inputView.clear()
                refreshInput()
            }
        }
    }

    override fun getSetCodeText(): String {
        if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 4407, arrayOf(), String::class.java)) {
            return PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 4407, arrayOf(), String::class.java) as String
        } else {
            return getString(R.string.adoset_setup_setcode)
        }
    }

    override fun getSetTipText(): String = if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 4408, arrayOf(), String::class.java)) PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 4408, arrayOf(), String::class.java) as String else getString(R.string.adoset_setup_settip)

    override fun getNextText(): String = if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 4409, arrayOf(), String::class.java)) PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 4409, arrayOf(), String::class.java) as String else getString(R.string.next)

    override fun showsProgressBar(): Boolean = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.isSupport(arrayOf(requestCode, resultCode, data), this, patchRedirect, false, 4411, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(requestCode, resultCode, data), this, patchRedirect, false, 4411, arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE)
        } else {
            // Request 100 is the confirm screen started in submitPasscode; on result 200 this step
            // is closed as well, while any other result leaves it open for another try.
            if (requestCode == 100 && resultCode == 200) {
                finish()
            }
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun isSkipAllowed(): Boolean = true

    override fun isKeyboardAutoShown(): Boolean = false

    override fun submitPasscode() {
        if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 4410, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 4410, arrayOf(), Void.TYPE)
        } else {
            // A null content skips the whole block, so nothing is shown or started.
            val passCode = inputView.getInputContent()
            passCode?.let {
                // For example, "123" only shows the error toast and stays here, while "1234" or
                // longer goes on to confirmation.
                if (passCode.length < 4) {
                    val message = getString(R.string.adoset_setup_error_tip)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                    return@let
                }
                // The code travels under the "passcode" extra so the confirm screen can compare
                // the second entry against it.
                val i = Intent()
                i.putExtra("passcode", passCode)
                i.setClass(this, AdolescentConfirmActivity::class.java)
                startActivityForResult(i, 100)
            }
        }
    }

    override fun clearViewCache() {
        if (PatchProxy.isSupport(arrayOf(), this, patchRedirect, false, 4413, arrayOf(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, patchRedirect, false, 4413, arrayOf(), Void.TYPE)
        } else {
            // Only empties the map; it is created again on the next findCachedView.
            viewCache?.clear()
        }
    }

    override fun isPasscodeRequired(): Boolean = true
}
