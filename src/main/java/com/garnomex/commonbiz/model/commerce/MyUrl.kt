/*
 * Wraps one url so JSON url objects deserialize into it.
 */
package com.garnomex.commonbiz.model.commerce

import java.io.Serializable

class MyUrl : Serializable {
    var url = ""
}
