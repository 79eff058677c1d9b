/*
 * Holds one mutable count that starts at zero and has no JSON annotation.
 */
package com.bytedance.awemeopen.bizmodels.dto

class CounterModel {
    var count: Int = 0
}
