/*
 * Adds or removes a child of a ViewGroup without the usual window attach or detach callbacks, by
 * clearing View's mAttachInfo field through reflection around addView or removeView. It can also
 * invoke dispatchDetachedFromWindow reflectively. The reflected Method and Field are looked up
 * lazily, once, without synchronization. The shared reflectionEnabled flag turns off the temporary
 * attach and detach paths after any lookup or access fails, and their Boolean results tell callers
 * whether that path ran. Instances only hold an optional DetachListener, which dispatchDetach
 * forwards to.
 */
package com.bytedance.awemeopen.apps.framework.base.view.verticalviewPager

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.bytedance.awemeopen.apps.framework.utils.reflect.ReflectUtils
import java.lang.reflect.Field
import java.lang.reflect.Method

class ViewAttachHelper(val view: View) {

    companion object {
        private const val TAG = "TDViewHelper"

        // Switched off once any reflective access fails
        @JvmStatic
        var reflectionEnabled = true

        @JvmStatic
        private val sDispatchDetachMethod: Method? by lazy(LazyThreadSafetyMode.NONE) {
            ReflectUtils.findMethod(View::class.java, "dispatchDetachedFromWindow").also {
                if (it == null) {
                    reflectionEnabled = false
                    Log.i(TAG, "not support tmp dispatchDetachedFromWindow")
                }
            }
        }

        @JvmStatic
        private val sAttachInfoField: Field? by lazy(LazyThreadSafetyMode.NONE) {
            ReflectUtils.findField(View::class.java, "mAttachInfo").also {
                if (it == null) {
                    reflectionEnabled = false
                    Log.i(TAG, "not support tmp mAttachInfo")
                }
            }
        }

        // Adds the child while the container's mAttachInfo is cleared, so no attach callbacks are dispatched
        @JvmStatic
        fun tryAttachTemporarily(container: ViewGroup, child: View): Boolean {
            // Returns false when the field is missing or reflection is already off. Otherwise it
            // returns reflectionEnabled after the attempt, so any exception, including one from
            // addView, yields false.
            return sAttachInfoField?.takeIf { reflectionEnabled }?.let { field ->
                try {
                    val currentValue = field.get(container)
                    field.set(container, null)
                    // The finally block puts the original value back even when addView throws.
                    try {
                        container.addView(child)
                    } finally {
                        field.set(container, currentValue)
                    }
                } catch (e: Exception) {
                    reflectionEnabled = false
                    Log.d(TAG, "not support tmpAttach()")
                }
                reflectionEnabled
            } ?: false
        }

        // Removes the child while its mAttachInfo is cleared, so no detach callbacks are dispatched
        @JvmStatic
        fun tryDetachTemporarily(container: ViewGroup, child: View): Boolean {
            return sAttachInfoField?.takeIf { reflectionEnabled }?.let { field ->
                try {
                    // Here the child's own field is cleared, whereas the attach path clears the
                    // container's field.
                    val currentValue = field.get(child)
                    field.set(child, null)
                    container.removeView(child)
                    field.set(child, currentValue)
                } catch (e: Exception) {
                    reflectionEnabled = false
                    Log.d(TAG, "not support tmpDetach()")
                }
                reflectionEnabled
            } ?: false
        }

        @JvmStatic
        fun dispatchDetachSafely(view: View) {
            try {
                // Reading the lazy method may itself switch reflection off if the lookup fails. A
                // missing method makes this a no-op, and a failed invoke is swallowed after
                // disabling reflection.
                sDispatchDetachMethod?.invoke(view)
            } catch (e: Exception) {
                reflectionEnabled = false
                Log.i(TAG, "not support tmp dispatchDetachedFromWindow")
            }
        }
    }

    interface DetachListener {
        fun onDetached(view: View)
    }

    private var cachedTag: Any? = null

    private var detachListener: DetachListener? = null

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setDetachListener(listener: DetachListener?): ViewAttachHelper {
        detachListener = listener
        return this
    }

    /**
     * Only notifies the listener and does not detach the view itself.
     */
    fun dispatchDetach() {
        detachListener?.onDetached(view)
    }
}
