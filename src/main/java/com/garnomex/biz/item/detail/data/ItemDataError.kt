/*
 * Holds a serializable item error as a mutable code and message. init overwrites the field
 * defaults with the constructor arguments, and message defaults to an empty string.
 */
package com.garnomex.biz.item.detail.data

import java.io.Serializable

public class ItemDataError public constructor(code: Int, message: String = "") :
    Serializable {

    public var code: Int = ItemStatusCodes.CODE_DEFAULT

    public var message: String = ""

    init {
        this.code= code
        this.message = message
    }
}
