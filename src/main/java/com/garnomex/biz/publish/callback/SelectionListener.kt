/*
 * Reports a selected id together with content that may be null.
 */
package com.garnomex.biz.publish.callback

interface SelectionListener {

    fun onSelected(id: String, content: String?)
}
