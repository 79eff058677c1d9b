/*
 * Callback receiving the old balance, the new balance and an isImported flag.
 */
package com.garnomex.commonbiz.service.payment.service

interface BalanceListener {
    /**
     *
     * @param quantity 新的余额
     */
    fun onBalanceChanged(oldQuantity: Int, quantity: Int, isImported: Boolean)

}
