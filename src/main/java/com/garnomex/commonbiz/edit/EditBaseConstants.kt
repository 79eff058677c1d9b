package com.garnomex.commonbiz.edit

/**
 * Extra keys of the edit screens, as their callers put them.
 */
object EditBaseConstants {
    const val EXTRA_QUESTION_INFO = "extra_question_info"
}
