/*
 * A callback that passes the new PublishFlags whenever the mode changes.
 */
package com.garnomex.biz.publish.callback

import com.garnomex.biz.publish.component.model.PublishFlags

interface ModelListener {
    /**
     *  模式更改
     */
    fun onModelChanged(model: PublishFlags)
}
