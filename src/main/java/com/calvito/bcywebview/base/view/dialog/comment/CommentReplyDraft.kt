/*
 * Plain mutable holder with no logic; every field starts null or false, including the
 * DetailComment it refers to.
 */
package com.calvito.bcywebview.base.view.dialog.comment

import com.garnomex.commonbiz.model.DetailComment

class CommentReplyDraft {

    var hint: String? = null

    var text: String? = null

    var content: String? = null

    var enabled: Boolean = false

    var selected: Boolean = false

    var comment: DetailComment? = null
}
