/*
 * Header block that adds nothing to BaseHeaderBlock beyond fixing its props type.
 */
package com.garnomex.commonbiz.feedcore.block.follow

import com.garnomex.commonbiz.feedcore.block.follow.BaseHeaderBlock.HeaderData

class EmptyBlock : BaseHeaderBlock<HeaderData?>() {
}
