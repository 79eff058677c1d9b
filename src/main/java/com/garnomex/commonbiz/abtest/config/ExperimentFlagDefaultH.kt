/*
 * An empty subclass of s that keeps every inherited member unchanged.
 */
package com.garnomex.commonbiz.abtest.config

import com.bytedance.dataplatform.s

class ExperimentFlagDefaultH : s()
