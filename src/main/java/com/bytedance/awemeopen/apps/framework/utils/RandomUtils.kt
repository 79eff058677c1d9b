package com.bytedance.awemeopen.apps.framework.utils

import kotlin.random.Random

object RandomUtils {

    /**
     * Two random values in [0, bound), or null when the bound leaves no value to pick.
     */
    fun nextIntPair(bound: Int): IntArray? {
        if (bound <= 0) {
            return null
        }
        return intArrayOf(Random.nextInt(bound), Random.nextInt(bound))
    }
}
