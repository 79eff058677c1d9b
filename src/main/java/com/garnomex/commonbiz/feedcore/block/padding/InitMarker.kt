package com.garnomex.commonbiz.feedcore.block.padding

/**
 * 仅作为标记使用的注解.
 */
annotation class InitMarker
