package com.garnomex.commonbiz.publish

/**
 * The content types an editor is opened in ("extra_content_type"); a question is the "gask" type the
 * publish screens use.
 */
object Publisher {
    const val PUB_GASK = "gask"
}
