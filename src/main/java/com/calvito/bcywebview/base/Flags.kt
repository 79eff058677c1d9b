/*
 * Defines integer ON and OFF flag values; JvmName exposes them to Java as static members of a
 * Flags class.
 */
@file:JvmName("Flags")

package com.calvito.bcywebview.base

const val ON = 1

const val OFF = 0
