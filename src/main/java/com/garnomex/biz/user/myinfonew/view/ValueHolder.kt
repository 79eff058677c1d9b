/*
 * Mutable box for one Int, 0 unless given.
 */
package com.garnomex.biz.user.myinfonew.view

class ValueHolder(var value: Int = 0) {
}
