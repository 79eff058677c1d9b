package com.garnomex.commonbiz.history.base

/**
 * Why a history store call failed; the message is the cause's, or null when it had none.
 */
class HistoryRecordError(val errMsg: String?)
