package com.garnomex.commonbiz.dialog.bottom

/**
 * One row of the bottom ban dialog: what it does (a TYPE_ constant of BottomBanDialog), its icon and its text.
 */
data class BottomBanItem(val type: Int, val icon: Int, val textRes: Int)
