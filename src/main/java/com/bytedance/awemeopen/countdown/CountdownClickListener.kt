/*
 * Wraps a click listener so that each click forwards first, then replaces any running timer with a
 * fresh one. The timer's ticks relabel buttonText, and its finish restores the text, clickability
 * and alpha.
 */
package com.bytedance.awemeopen.countdown

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView

import androidx.core.view.ViewCompat

/**
 * Forwards the click, then disables the button and shows a countdown after its text.
 * Every further click makes the wait longer, up to nine seconds.
 */
class CountdownClickListener(
    val innerClickListener: View.OnClickListener,
    val buttonText: TextView,
    val originText: String?
) : View.OnClickListener {
    var countDownTimer: CountDownTimer? = null
    var clickCount = 0

    override fun onClick(v: View?) {
        innerClickListener.onClick(v)
        buttonText.isClickable = false
        // Cancelling first stops the old timer, so its onFinish can't re-enable the button before
        // the new wait ends.
        countDownTimer?.cancel()
        countDownTimer = createCountDownTimer()
        countDownTimer?.start()
    }

    fun createCountDownTimer(): CountDownTimer {
        // Nothing here resets clickCount, so the wait is 3000 ms on the first click, 6000 ms on
        // the second, and 9000 ms on the third and every later click.
        val totalCount = (++clickCount * 3 * 1000).coerceAtMost(9 * 1000).toLong()
        return object : CountDownTimer(totalCount, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (!ViewCompat.isAttachedToWindow(buttonText)) {
                    return
                }
                // Rounds up to whole seconds: with 2400 ms left, 2400 / 1000 + 1 shows 3.
                val tickTime = millisUntilFinished / 1000 + 1
                if (tickTime > 0) {
                    buttonText.text = "$originText ($tickTime)"
                }
                buttonText.alpha = 0.75f
            }

            override fun onFinish() {
                buttonText.isClickable = true
                buttonText.text = originText
                buttonText.alpha = 1f
            }
        }
    }
}
