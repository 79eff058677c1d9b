package com.bytedance.awemeopen.infra.support

import kotlin.LazyThreadSafetyMode.NONE

/**
 * A success stores the raw value, which may be null. A failure stores a private Failure holding
 * the code. Because Failure is private, no success value can be mistaken for a failure.
 */
class AoCodeResult<out T> @PublishedApi internal constructor( // Either this or Result.Failure[ errorCode].
    @PublishedApi
    internal val value: Any?,
) {
    /**
     * Returns a new [AoCodeResult], mapping any successful value using the given [transform] function.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <R> map(transform: (T) -> R): AoCodeResult<R> =
        if (isSuccess) success(transform(value as T))
        else AoCodeResult(value)

    /**
     * Returns the error code if this instance represents [failure][isFail] or `null` otherwise.
     */
    fun getErrorCode(): Int? =
        if (isFail) (value as Failure).errorCode else null

    /**
     * Returns the encapsulated value if this instance represents [success][AoCodeResult.isSuccess] or `null`
     * if it is [failure    ][AoCodeResult.isFail].
     */
    @Suppress("UNCHECKED_CAST")
    fun getOrNull(): T? =
        if (isSuccess) value as T else null

    /**
     * Performs the given [action] on the error code if this instance represents [failure][isFail].
     * Returns the original `AoCodeResult` unchanged.
     */
    fun onFailure(action: (Int) -> Unit): AoCodeResult<T> {
        // The action runs only for a failure; a success skips it.
        value.let { if (it is Failure) action(it.errorCode) }
        return this
    }

    /**
     * Performs the given [action] on the encapsulated value if this instance represents [success][AoCodeResult.isSuccess].
     * Returns the original `AoCodeResult` unchanged.
     */
    inline fun onSuccess(action: (value: T) -> Unit): AoCodeResult<T> {
        if (isSuccess) action(value as T)
        return this
    }

    /**
     * Returns `true` if this instance represents a successful outcome.
     * In this case [isFail] returns `false`.
     */
    val isSuccess: Boolean by lazy(NONE) { value !is Failure }

    /**
     * Returns `true` if this instance represents a failed outcome.
     * In this case [isSuccess] returns `false`.
     */
    val isFail: Boolean by lazy(NONE) { value is Failure }

    companion object {
        /**
         * success(null) is still a success, but getOrNull() then also returns null. Check
         * isSuccess to tell it apart from a failure.
         */
        fun <T> success(value: T): AoCodeResult<T> = AoCodeResult(value)

        /**
         * Returns an instance that encapsulates the given [error] code as failure.
         */
        fun <T> failure(error: Int): AoCodeResult<T> = AoCodeResult(Failure(error))
    }

    /**
     * Failures compare by code. AoCodeResult itself does not override equals, so two results
     * compare by identity.
     */
    private class Failure(val errorCode: Int) {
        override fun equals(other: Any?): Boolean = other is Failure && errorCode == other.errorCode
        override fun hashCode(): Int = errorCode
        override fun toString(): String = "Failure($errorCode)"
    }
}
