package com.garnomex.biz.user.mode

/**
 * The app mode as one number, as the older settings pages read it: 0 normal, 1 adolescent, 2 base (tourist),
 * 3 normal with recommendations turned off. The modes themselves are kept by [ModeManager].
 */
object UserModeManager {

    fun getMode(): Int {
        val mode = ModeManager.getMode()
        return if (mode == 0 && ModeManager.isNoRecommend()) 3 else mode
    }

    fun enterNoRecommendMode() {
        ModeManager.setRecommendEnabled(false)
    }
}
