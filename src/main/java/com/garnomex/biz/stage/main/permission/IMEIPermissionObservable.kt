/*
 * Wraps a single READ_PHONE_STATE prompt as an RxJava Observable that emits one Boolean and then
 * completes. Subscribing stores the observer, reads the ask interval from settings and calls
 * requestPhonePermission. That method either emits false at once, when the last prompt was too
 * recent, or issues the prompt and emits the grant result from the request callback. The object is
 * also its own Disposable and observes the activity's lifecycle, so the destroy event disposes it,
 * drops the observer and unregisters it. emitResult checks the disposed flag before each signal.
 */
package com.garnomex.biz.stage.main.permission

import android.Manifest
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.calvito.bcywebview.base.setting.SettingsInterface
import com.garnomex.commonbiz.permission.BcyPermissionKV
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.utils.DateUtil
import com.garnomex.lib.permission.PermissionB
import com.garnomex.lib.permission.check.PermissionChecker as RuntimePermissionChecker
import com.garnomex.lib.permission.request2.PermissionChecker
import com.garnomex.lib.permission.request.Deny
import com.garnomex.lib.permission.request.RequestCallback
import com.bytedance.common.utility.Logger
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class IMEIPermissionObservable(private val activity: BaseActivity) : Observable<Boolean>(),
    LifecycleObserver, Disposable {
    /**
     * Set once by dispose and never cleared, so once it is set no later onNext or onComplete
     * reaches the observer, even if the permission callback arrives afterwards.
     */
    private var disposed: Boolean = false
    /**
     * Holds the current subscriber; a second subscription replaces it, and dispose clears it.
     */
    private var observer: Observer<in Boolean>? = null

    /**
     * Default number of days to wait between prompts. subscribeActual overwrites it only with a
     * positive setting, and the value carries over to later subscriptions.
     */
    private var askIntervalDays = 5

    /**
     * Registration lets onDestroy dispose this object; if the activity is not a LifecycleOwner,
     * nothing disposes it automatically.
     */
    init {
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    private fun requestPhonePermission() {
        // When the hotfix redirect reports the call as supported, the body is skipped; the other
        // methods open with the same check.
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, quickRedirect, false, 12784
            ).isSupported
        ) {
            return
        }
        // Reads the time written by the last issued prompt, which the else branch below rewrites.
        var lastRequestTime =
                BcyPermissionKV.getLastRequestTime(Manifest.permission.READ_PHONE_STATE)
        var daysBetween = DateUtil.daysBetween(
            lastRequestTime,
            System.currentTimeMillis()
        )
        // Ask again only after the configured number of days has passed
        if (daysBetween < askIntervalDays) {
            // Emits false without prompting, so a subscriber sees the same value for a recent
            // prompt as for a denial.
            emitResult(false)
        } else {
            // Both checks run before the request, so the log and the top-hint decision reflect the
            // state before the prompt.
            val shouldShowRequestPermissionRationale = PermissionChecker.shouldShowRationale(
                activity,
                Manifest.permission.READ_PHONE_STATE
            )
            val hasPermission = RuntimePermissionChecker.checkPermission(
                activity,
                Manifest.permission.READ_PHONE_STATE
            )
            Logger.d(
                TAG,
                "shouldShowRationale: $shouldShowRequestPermissionRationale | hasPermission: $hasPermission"
            )
            // Casts the activity to FragmentActivity, which throws ClassCastException if the
            // BaseActivity is not one.
            val permissionB = PermissionB(activity as FragmentActivity)
                    .callback(object : RequestCallback {
                        override fun onResult(
                                allGranted: Boolean,
                                grantList: List<String>,
                                denyList: List<Deny>
                        ) {
                            if (PatchProxy.proxy(
                                    arrayOf<Any>((if (allGranted) 1 else 0).toByte(), grantList, denyList),
                                    this, quickRedirect, false, 12783
                                ).isSupported
                            ) {
                                return
                            }
                            // The grant result goes out before the permission is marked as
                            // requested, and the record is written whether or not this object has
                            // been disposed.
                            emitResult(allGranted)
                            BcyPermissionKV.requestedPermission(Manifest.permission.READ_PHONE_STATE)
                        }

                    })
            // Parsed as (never requested and not granted) or rationale needed. The top hint
            // therefore shows on a first request without the grant, or whenever a rationale should
            // be shown. Any hasPermission value other than 1 counts as not granted.
            if (!BcyPermissionKV.isRequestedPermission(Manifest.permission.READ_PHONE_STATE) && hasPermission != 1 || shouldShowRequestPermissionRationale) {
                permissionB.showTopHint(true)
            }
            // Turns off the rationale dialog and hides the never-ask dialog for this request.
            permissionB.showRationalDialog(false)
            permissionB.hideNeverAskDialog(true)
            // Starts the request. The answer arrives later through the callback above, which is
            // the only path by which an issued prompt leads to an emission.
            permissionB.request(Manifest.permission.READ_PHONE_STATE)

            // Both timestamps are written right after request is called, before the user answers.
            BcyPermissionKV.setNeverAskTime(Manifest.permission.READ_PHONE_STATE)
            // Only an issued prompt restarts the interval. For example, a check on day 4 after a
            // prompt on day 0 leaves the next prompt on day 5.
            BcyPermissionKV.setLastRequestTime(Manifest.permission.READ_PHONE_STATE, System.currentTimeMillis())

        }

    }

    /**
     * Sends one value followed by completion. The disposed check is repeated because the
     * observer's onNext may dispose this object, and in that case onComplete is not sent.
     */
    private fun emitResult(allowed: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any>((if (allowed) 1 else 0).toByte()), this, quickRedirect, false, 12789
            ).isSupported
        ) {
            return
        }

        if (!disposed) {
            observer?.onNext(allowed)
        }
        if (!disposed) {
            observer?.onComplete()
        }
    }

    override fun isDisposed(): Boolean {
        return disposed
    }

    override fun dispose() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, quickRedirect, false, 12786
            ).isSupported
        ) {
            return
        }
        if (disposed) {
            return
        }
        disposed = true
        // Dropping the observer and unregistering from the lifecycle happen only once, because of
        // the early return above.
        observer = null
        (activity as? LifecycleOwner)?.lifecycle?.removeObserver(this)
    }

    /**
     * The observer gets onSubscribe before it is stored and before the prompt starts. If it
     * disposes inside onSubscribe, the prompt still runs, but emitResult then sends nothing. A
     * setting of 3 sets a three-day wait, while 0 or -1 keeps the current value, 5 by default.
     */
    override fun subscribeActual(observer: Observer<in Boolean>) {
        if (PatchProxy.proxy(
                arrayOf(observer), this, quickRedirect, false, 12788
            ).isSupported
        ) {
            return
        }
        observer.onSubscribe(this)
        this.observer = observer
        val askIntervalDays = BcySettings.get(SettingsInterface::class.java).getAskIntervalDays()
        if (askIntervalDays > 0) {
            this.askIntervalDays = askIntervalDays
        }
        requestPhonePermission()
    }


    /**
     * Only logs, and only when Logger debug is on; it does not trigger a request.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, quickRedirect, false, 12785
            ).isSupported
        ) {
            return
        }
        if (Logger.debug()) Logger.d(TAG, "onResume")
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (PatchProxy.proxy(
                arrayOfNulls(0), this, quickRedirect, false, 12787
            ).isSupported
        ) {
            return
        }
        if (Logger.debug()) Logger.d(TAG, "onDestroy")
        // Disposing when the activity is destroyed means no result is delivered after that point.
        dispose()

    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null
        const val TAG = "IMEIPermissionObservable"
    }
}
