/*
 * Tracks how far a reader has scrolled through a list, counting scroll distance only when the view
 * reaches positions beyond those already seen. setRange must be called first: it sets the starting
 * position and the item index at which counting stops. updateProgress then widens the seen range
 * upward or downward as scroll events arrive. recordProgress is a separate path that changes
 * progress directly and keeps maxProgress as its high-water mark.
 */
package com.garnomex.biz.item.appbar

class ReadProgressTracker {

    private var minIndex: Int = 0
    private var minOffset: Int = 0
    private var maxIndex: Int = 0
    private var maxOffset: Int = 0

    private var limit = 0

    var total: Int = 0

    var progress: Int = 0
    var maxProgress: Int = 0

    var finished = false

    val progressRatio: Float
        get() = progress * 1.0f / total
    val maxRatio: Float
        get() = maxProgress * 1.0f / total

    /**
     * Both the upper and lower markers start at the same point (min, minY), so the seen range
     * begins empty; max only sets the cutoff index.
     */
    fun setRange(min: Int, minY: Int, max: Int) {
        minIndex = min
        minOffset = minY
        maxIndex = min
        maxOffset = minY
        limit = max
    }

    fun updateProgress(diff: Int, firstVisibleItem: Int, lastVisibleItem: Int, offset: Int) {
        when {
            // Once the last visible item reaches limit, forward scrolling adds nothing more.
            diff > 0 ->
                if (lastVisibleItem >= limit) return else
                    when {
                        firstVisibleItem > maxIndex -> {
                            maxIndex = firstVisibleItem
                            maxOffset = offset
                            progress += diff
                        }
                        // The same first item with a smaller offset means it has scrolled further
                        // up than before, for example offset 40 dropping to 10, so this is new
                        // ground.
                        firstVisibleItem == maxIndex && offset < maxOffset -> {
                            maxOffset = offset
                            progress += diff
                        }
                    }
            diff < 0 ->
                when {
                    // Here diff is negative, so subtracting it adds its size: diff -20 raises
                    // progress by 20.
                    firstVisibleItem < minIndex -> {
                        minIndex = firstVisibleItem
                        minOffset = offset
                        progress -= diff
                    }
                    firstVisibleItem == minIndex && offset > minOffset -> {
                        minOffset = offset
                        progress -= diff
                    }
                }
        }

    }

    /**
     * Unlike updateProgress, this does not check the seen range, and a positive distance lowers
     * progress.
     */
    fun recordProgress(distance: Int, position: Int) {
        if (position >= limit) return
        progress -= distance

        // maxProgress only ratchets upward, so maxRatio never falls when progress drops.
        if (progress > maxProgress) {
            maxProgress = progress
        }
    }

    companion object {
        const val TAG = "ReadProgressUtil"
    }
}
