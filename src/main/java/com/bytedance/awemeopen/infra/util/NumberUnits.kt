/*
 * Holds private Long constants for one million, one hundred million and one billion, visible only
 * inside this object.
 */
package com.bytedance.awemeopen.infra.util

/**
 * 数字的单位换算
 */
object NumberUnits {

    private const val MILLION = 1000000L

    private const val HUNDRED_MILLION = 100000000L

    private const val BILLION = 1000000000L
}
