/*
 * Tracks one loaded value and the phase of its latest load; each mark method sets the phase and
 * returns this so calls chain.
 */
package com.bytedance.awemeopen.apps.framework.framework.datawithstate

class SingleState<T> {
    enum class State {
        INIT, //还未加载过
        LOADING, //正在加载
        SUCCESS, //上一次加载成功
        FAIL //上一次加载失败
    }

    var state: State = State.INIT
    var data: T? = null
    fun markLoading(): SingleState<T> {
        state = State.LOADING
        return this
    }

    fun markSuccess(data: T): SingleState<T> {
        this.data = data
        this.state = State.SUCCESS
        return this
    }

    /**
     * Leaves data as it was.
     */
    fun markFail(): SingleState<T> {
        this.state = State.FAIL
        return this
    }
}
