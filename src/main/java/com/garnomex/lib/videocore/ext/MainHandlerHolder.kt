package com.garnomex.lib.videocore.ext

import android.os.Handler
import android.os.Looper
import com.bytedance.common.utility.collection.WeakHandler

/**
 * Holds one shared main-looper handler, created on first request.
 */
class MainHandlerHolder{
    companion object {
        private var mainHandler: Handler?=null

        // Creates the main-looper handler on first use and reuses it afterwards
        @JvmStatic
        fun obtainHandler():Handler{
            if(mainHandler!=null)
                return mainHandler!!
            // Bound to the main looper, so work posted here runs on the UI thread.
            mainHandler = WeakHandler(Looper.getMainLooper(), null)
            return mainHandler!!
        }
    }
}
