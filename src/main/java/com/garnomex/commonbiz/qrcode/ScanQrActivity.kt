/*
 * Asks for the camera permission, scans QR codes with FastQrCode and hands the decoded text back
 * to the caller as an activity result. A caller starts it through startForResult. onCreate sets up
 * the layout and back button, then requests CAMERA. A grant leads to startScanning, which binds
 * the scanner and starts preview. A scan, back press or denial all end in setResultAndFinish.
 * onStart, onStop and onDestroy start, stop and release the preview. Every method first runs a
 * PatchProxy guard against the shared changeQuickRedirect, which can take over the call.
 */
package com.garnomex.commonbiz.qrcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import com.garnomex.commbizwidget.R
import com.garnomex.lib.permission.callback.PermissionCallback
import com.garnomex.lib.permission.PermissionManager
import com.google.zxing.BarcodeFormat
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.ss.android.lark.fastqrcode.result.ScanResult
import com.ss.android.lark.fastqrcode.FastQrCode

class ScanQrActivity : AppCompatActivity() {

    /**
     * Tracks only what toggleTorch last did; it starts false and is not read back from the camera.
     */
    private var torchOn: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // When PatchProxy.isSupport reports the call is handled, accessDispatch runs it instead
        // and the method returns without its own body; each guarded method repeats this with its
        // own id.
        if (PatchProxy.isSupport(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 13048, arrayOf(Bundle::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(savedInstanceState), this, changeQuickRedirect, false, 13048, arrayOf(Bundle::class.java), Void.TYPE)
            return
        }

        super.onCreate(savedInstanceState)
        // The layout must provide the action_back and qrcode views used below.
        setContentView(R.layout.activity_widget_scan_qr)
        findViewById<View>(R.id.action_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (PatchProxy.isSupport(arrayOf(v), this, changeQuickRedirect, false, 13064, arrayOf(View::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(v), this, changeQuickRedirect, false, 13064, arrayOf(View::class.java), Void.TYPE)
                    return
                }

                // A null result maps to RESULT_CANCELED, so pressing back cancels.
                if (!isFinishing) {
                    setResultAndFinish(null)
                }
            }
        })

        // Scanning waits on this callback; no camera work starts until CAMERA is granted.
        PermissionManager.with(this).request(object : PermissionCallback {
            override fun onGranted(vararg permissions: String) {
                if (PatchProxy.isSupport(arrayOf(permissions as Any), this, changeQuickRedirect, false, 13065, arrayOf<Class<*>>(Array<String>::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(permissions), this, changeQuickRedirect, false, 13065, arrayOf<Class<*>>(Array<String>::class.java), Void.TYPE)
                    return
                }

                startScanning()
            }

            override fun onDenied(allow: Boolean, vararg deniedPermission: String) {
                if (PatchProxy.isSupport(arrayOf((if (allow) 1 else 0).toByte(), deniedPermission as Any), this, changeQuickRedirect, false, 13066, arrayOf<Class<*>>(java.lang.Boolean.TYPE, Array<String>::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf((if (allow) 1 else 0).toByte(), deniedPermission), this, changeQuickRedirect, false, 13066, arrayOf<Class<*>>(java.lang.Boolean.TYPE, Array<String>::class.java), Void.TYPE)
                    return
                }
                // Any denial, whatever the allow flag, finishes with RESULT_CANCELED.
                setResultAndFinish(null)
            }
        }, "android.permission.CAMERA")
    }

    private fun startScanning() {
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 13049, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 13049, arrayOf<Class<*>>(), Void.TYPE)
            return
        }

        // Decoding is limited to QR_CODE.
        val supportFormats = arrayOf(BarcodeFormat.QR_CODE)
        // The scanner is bound to the qrcode view from the layout set in onCreate, so setup must
        // come after setContentView.
        FastQrCode.setup(this, R.id.qrcode, supportFormats, object : FastQrCode.ScanCallback {
            override fun onScanResult(scanResult: ScanResult?) {
                if (PatchProxy.isSupport(arrayOf(scanResult), this, changeQuickRedirect, false, 13063, arrayOf<Class<*>>(ScanResult::class.java), Void.TYPE)) {
                    PatchProxy.accessDispatch(arrayOf(scanResult), this, changeQuickRedirect, false, 13063, arrayOf<Class<*>>(ScanResult::class.java), Void.TYPE)
                    return
                }


                // A null ScanResult or null text becomes a cancelled result.
                setResultAndFinish(scanResult?.text)
            }
        })

        // Preview starts here as well as in onStart, so it runs once setup finishes after the
        // permission grant.
        FastQrCode.startPreview()
    }

    override fun onStart() {
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 13050, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 13050, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        super.onStart()
        // Paired with stopPreview in onStop, so the camera preview runs only while the activity is
        // visible.
        FastQrCode.startPreview()
    }

    override fun onStop() {
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 13051, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 13051, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        super.onStop()
        FastQrCode.stopPreview()
    }

    override fun onDestroy() {
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 13052, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 13052, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        super.onDestroy()
        // Frees the scanner when the activity is destroyed.
        FastQrCode.release()
    }

    /**
     * Maps the scan text to the activity result and closes the screen. For example, "abc" gives
     * RESULT_OK with extra "result" = "abc", while null or "" gives RESULT_CANCELED.
     */
    private fun setResultAndFinish(result: String?) {
        if (PatchProxy.isSupport(arrayOf(result), this, changeQuickRedirect, false, 13053, arrayOf<Class<*>>(String::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(result), this, changeQuickRedirect, false, 13053, arrayOf<Class<*>>(String::class.java), Void.TYPE)
            return
        }

        // Makes a second call a no-op, for example a scan arriving after back was pressed, so the
        // first result set wins.
        if (isFinishing) {
            return
        }
        if (TextUtils.isEmpty(result)) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtra(RESULT_KEY, result))
        }
        finish()
    }


    /**
     * Flips torchOn and switches the torch through the camera manager to match.
     */
    private fun toggleTorch() {
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 13054, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 13054, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        torchOn = if (torchOn) {
            closeTorch()
            false
        } else {
            openTorch()
            true
        }
    }

    private fun openTorch() {
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 13055, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 13055, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        // Goes through FastQrCode's camera manager, so it relies on the scanner being set up.
        FastQrCode.getCameraManager().openTorch()
    }

    private fun closeTorch() {
        if (PatchProxy.isSupport(arrayOf(), this, changeQuickRedirect, false, 13056, arrayOf<Class<*>>(), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(), this, changeQuickRedirect, false, 13056, arrayOf<Class<*>>(), Void.TYPE)
            return
        }
        FastQrCode.getCameraManager().closeTorch()
    }

    companion object {

        /**
         * Shared by every guard in this class, including those inside the anonymous listeners and
         * callbacks.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Intent extra key under which the scanned text is returned on RESULT_OK.
         */
        const val RESULT_KEY = "result"

        /**
         * The result arrives in the activity's onActivityResult with this requestCode; read the
         * text under RESULT_KEY.
         */
        @JvmStatic
        fun startForResult(activity: Activity, requestCode: Int) {
            if (PatchProxy.isSupport(arrayOf(activity, requestCode), this, changeQuickRedirect, false, 13061, arrayOf<Class<*>>(Activity::class.java, Integer.TYPE), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf(activity, Integer.valueOf(requestCode)), this, changeQuickRedirect, false, 13061, arrayOf<Class<*>>(Activity::class.java, Integer.TYPE), Void.TYPE)
                return
            }
            val intent = Intent(activity, ScanQrActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as the Activity variant, but the result is delivered to the fragment's
         * onActivityResult.
         */
        @JvmStatic
        fun startForResult(fragment: Fragment, requestCode: Int) {
            if (PatchProxy.isSupport(arrayOf(fragment, requestCode), this, changeQuickRedirect, false, 13062, arrayOf<Class<*>>(Fragment::class.java, Integer.TYPE), Void.TYPE)) {
                PatchProxy.accessDispatch(arrayOf(fragment, Integer.valueOf(requestCode)), this, changeQuickRedirect, false, 13062, arrayOf<Class<*>>(Fragment::class.java, Integer.TYPE), Void.TYPE)
                return
            }
            val intent = Intent(fragment.context, ScanQrActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
