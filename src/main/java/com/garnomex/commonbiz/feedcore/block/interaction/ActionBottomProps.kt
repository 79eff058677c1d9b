/*
 * Holds the nullable strings ActionBottomBlock renders: text, link, icon URLs and colors.
 */
package com.garnomex.commonbiz.feedcore.block.interaction

class ActionBottomProps {
    var text : String? = null
    var schemeUrl : String? = null
    var leftIconUrl: String? = null
    var rightIconUrl: String? = null
    var textColor: String? = null
    var backgroundColor: String? = null
}
