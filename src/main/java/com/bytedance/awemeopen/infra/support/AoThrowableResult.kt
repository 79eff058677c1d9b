package com.bytedance.awemeopen.infra.support

import kotlin.LazyThreadSafetyMode.NONE

/**
 * Same layout as AoCodeResult, but a failure holds a Throwable instead of an Int code. `value`
 * never changes, so each lazy flag computes the same answer even without synchronisation.
 */
class AoThrowableResult<out T> @PublishedApi internal constructor( // Either this or Result.Failure[ exception].
    @PublishedApi
    internal val value: Any?,
) {
    /**
     * Returns a new [AoThrowableResult], mapping any successful value using the given [transform] function.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <R> map(transform: (T) -> R): AoThrowableResult<R> =
        if (isSuccess) success(transform(value as T))
        else AoThrowableResult(value)

    /**
     * Throws the encapsulated [Throwable] exception if this instance represents [failure][isFail].
     */
    @Suppress("UNCHECKED_CAST", "NOTHING_TO_INLINE")
    fun throwIfFailure() {
        // The smart cast works because `value` is a val; the stored exception is rethrown as-is.
        if (value is Failure) throw value.exception
    }

    /**
     * Returns the encapsulated value, or throws the encapsulated [Throwable] exception
     * if this instance represents [failure][isFail].
     */
    @Suppress("UNCHECKED_CAST")
    inline fun getOrThrow(): T {
        // On success this returns the stored value, which is null if success(null) was used.
        throwIfFailure()
        return value as T
    }

    /**
     * Returns the encapsulated value if this instance represents [success][AoThrowableResult.isSuccess] or `null`
     * if it is [failure    ][AoThrowableResult.isFail].
     */
    @Suppress("UNCHECKED_CAST")
    fun getOrNull(): T? =
        if (isSuccess) value as T else null

    /**
     * Returns the [Throwable].
     */
    fun getExceptionOrNull(): Throwable? =
        if (isFail) (value as Failure).exception else null

    /**
     * Performs the given [action] on the exception if this instance represents [failure][isFail].
     * Returns the original `Result` unchanged.
     */
    inline fun onFailure(action: (Throwable) -> Unit): AoThrowableResult<T> {
        // The action runs only for a failure. Anything the action throws propagates to the caller.
        getExceptionOrNull()?.let { action(it) }
        return this
    }

    /**
     * Performs the given [action] on the encapsulated value if this instance represents [success][isSuccess].
     * Returns the original `Result` unchanged.
     */
    inline fun onSuccess(action: (value: T) -> Unit): AoThrowableResult<T> {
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
        fun <T> success(value: T): AoThrowableResult<T> = AoThrowableResult(value)

        /**
         * Returns an instance that encapsulates the given [exception] as failure.
         */
        fun <T> failure(exception: Throwable): AoThrowableResult<T> = AoThrowableResult(Failure(exception))
    }

    /**
     * Failure equality delegates to the exception's own equals, which for most throwables is
     * identity.
     */
    private class Failure(val exception: Throwable) {
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
