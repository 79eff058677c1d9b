/*
 * Turns each screenshot path from the detector into one rd_take_screenshot event tagged with the
 * top page. It skips shots taken while the app is in the background, and it skips a repeat of the
 * last path stored in ScreenShotRecorder.
 */
package com.garnomex.biz.stage.track

import com.garnomex.lib.base.app.ActivityStack
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageStack
import com.bytedance.common.utility.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ScreenShotObserver : Observer<String> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(screenshotFile: String) {
        Logger.i("ScreenShotRecorder", "onNext $screenshotFile")
        if (ActivityStack.isBackground() || ScreenShotRecorder.getLastScreenshotPath() == screenshotFile) {
            return
        }
        // The path is recorded before logging, so a second emission of the same file is dropped by
        // the check above.
        ScreenShotRecorder.setLastScreenshotPath(screenshotFile)
        val pageInfo = PageStack.getTopPage()
        val event = Event.create(TrackKeys.RD_TAKE_SCREENSHOT)
        event.addPageInfo(pageInfo)
        EventLogger.log(event)
    }

    /**
     * An error is only logged; no tracking event is created for it.
     */
    override fun onError(e: Throwable) {
        Logger.w("ScreenShotRecorder", "onError", e)
    }

    override fun onComplete() {}
}
