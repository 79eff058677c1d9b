package com.bytedance.ruler.utils

/**
 * A rule-engine hook the host may hand to RulerConfigBuilder; the config only keeps it.
 */
interface RuleMatcher
