/*
 * Contract that turns params P into an R, reported through onSuccess or onError.
 */
package com.garnomex.lib.videocore.resolver

/**
 * 解析器接口
 */
interface Resolver<P, R> {

    fun resolve(params: P, callback: ResolveCallback<R>?)

    interface ResolveCallback<R> {

        fun onSuccess(r: R)

        fun onError(e: ResolveException)

    }

}
