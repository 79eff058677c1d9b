/*
 * Holds a log tag that is private to this file and matches BcyFlutterBridge's tag.
 */
package com.garnomex.commonbiz.bridge.flutter

private const val LOG_TAG = "BcyFlutterBridge"
