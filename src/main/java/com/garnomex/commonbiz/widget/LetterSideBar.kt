/*
 * Keeps a list of letters, draws them in equal-height cells down the view and turns a touch's y
 * position into a cell index. setCurrentSelectIndex marks the letter drawn in black. A touch that
 * lands on a different letter calls it too and then the callback, so a drag across the column
 * reports each new letter once.
 */
package com.garnomex.commonbiz.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A column of index letters beside a sorted list: touching or sliding over a letter reports it (and its index), and
 * the letter of the section on screen is drawn highlighted.
 */
class LetterSideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var letters: List<String> = emptyList()
    private var selected: String? = null
    private var callback: ((Int, String) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        // Eleven scaled pixels, so the letters follow the user's font-size setting.
        textSize = 11 * resources.displayMetrics.scaledDensity
    }

    fun setLetters(letters: List<String>) {
        this.letters = letters
        invalidate()
    }

    fun setOnStrSelectCallBack(callback: (Int, String) -> Unit) {
        this.callback = callback
    }

    fun setCurrentSelectIndex(letter: String) {
        selected = letter
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (letters.isEmpty()) return
        // Each letter gets an equal share of the height; for example, 520 px with 26 letters gives
        // cells of 20 px.
        val cell = height / letters.size.toFloat()
        letters.forEachIndexed { index, letter ->
            paint.color = if (letter == selected) Color.BLACK else Color.GRAY
            // Subtracting half of ascent plus descent (ascent is negative) puts the glyphs' middle
            // on the cell's centre line.
            canvas.drawText(letter, width / 2f, cell * index + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (letters.isEmpty() || height == 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // For example, y = 105 in a 520 px view with 26 letters gives 5.25, so index 5.
                // The clamp keeps a drag above or below the view on the first or last letter.
                val index = (event.y / height * letters.size).toInt().coerceIn(0, letters.size - 1)
                // Moving within the same cell changes nothing and sends no repeated callback.
                if (letters[index] != selected) {
                    setCurrentSelectIndex(letters[index])
                    callback?.invoke(index, letters[index])
                }
            }
        }
        // Claims every event while there are letters and a height, so the moves of the gesture
        // keep arriving here.
        return true
    }
}
