package com.garnomex.commonbiz.areacode

/**
 * Receives the chosen code; the dialog never passes null.
 */
interface AreaCodeSelectListener {
    fun onAreaCodeSelected(areaCode: String)
}
