/*
 * Integer status codes for item detail. STATUS_OK and CODE_DEFAULT share the value 1, and
 * DetailTrackLogger treats STATUS_OK and CODE_4010 as statuses worth logging.
 */
package com.garnomex.biz.item.detail.data

public object ItemStatusCodes {
    public const val STATUS_OK: Int = 1

    public const val CODE_4000: Int = 4000
    public const val CODE_4010: Int = 4010
    public const val CODE_4050: Int = 4050
    public const val CODE_120: Int = 120
    public const val CODE_140: Int = 140
    public const val CODE_540001: Int = 540001
    public const val CODE_100000001: Int = 100000001

    public const val CODE_NONE: Int = -1
    public const val CODE_DEFAULT:Int = 1
}
