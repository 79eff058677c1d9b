/*
 * Holds enter and exit animation resource ids, defaulting to aos_slide_in_right and
 * aos_slide_out_right.
 */
package com.bytedance.awemeopen.export.api.pagetransition

import com.bytedance.awemeopen.export.api.R

data class AosPageTransition (
    val enterAnim: Int = R.anim.aos_slide_in_right,
    val exitAnim: Int = R.anim.aos_slide_out_right
)
