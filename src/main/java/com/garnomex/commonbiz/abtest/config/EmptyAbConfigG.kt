/*
 * Subclasses s with no body, adding or overriding nothing of its own.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.s

internal class EmptyAbConfigG : s()
