/*
 * Callbacks for entering and exiting, either in general or at a given index.
 */
package com.garnomex.biz.publish.callback

interface EnterExitListener {

    /**
     *  进入回调
     */
    fun onEnter()

    /**
     *  进入指定位置回调
     */
    fun onEnterAt(index: Int)

    /**
     *  退出回调
     */
    fun onExit()


    /**
     *  退出指定位置回调
     */
    fun onExitAt(index: Int)
}
