/*
 * Holds a list's data, a second value of the same type, paging fields and a load-phase marker; the
 * class only stores them, so callers set every field, including state, as each load step starts
 * and finishes.
 */
package com.bytedance.awemeopen.apps.framework.framework.datawithstate

class ListState<T>(data: T, tempData: T) {

    var data: T = data
    var tempData: T = tempData
    var page = 0
    var cursor = 0
    var hasMore = false
    var hasMoreForward = false

    enum class State {
        NEW,
        /**
         * initial
         */
        INITIAL_LOAD,
        INITIAL_SUCCESS,
        INITIAL_FAIL,

        /**
         * refresh
         */
        START_REFRESH,
        REFRESH_SUCCESS,
        REFRESH_FAIL,

        /**
         * load more
         */
        START_LOAD_MORE,
        LOAD_MORE_SUCCESS,
        LOAD_MORE_FAIL,

        /**
         * load forward
         */
        START_LOAD_FORWARD,
        LOAD_FORWARD_SUCCESS,
        LOAD_FORWARD_FAIL,

        /**
         * dislike
         */
        DISLIKE_CURRENT,

        /**
         * clear
         */
        CLEAR_DATA
    }

    /**
     * Starts at NEW; nothing in this class advances it.
     */
    var state: State = State.NEW

    fun data() = data

}
