package com.bytedance.helios.api.reflection

interface ReflectionInterceptor {
    /**
     * Params are keyed by the KEY_* constants below and may hold nulls. The returned map holds
     * only non-null values.
     */
    fun intercept(params: Map<String, Any?>): Map<String, Any>

    companion object {
        /**
         * Hook ID.
         */
        const val KEY_ID = "id"

        /**
         * The invoked time.
         */
        const val KEY_CALLED_TIME = "calledTime"

        /**
         * Indicates which type of reflection is traced.
         */
        const val KEY_REFLECTION = "reflection"

        /**
         * String. The invoked class' name.
         */
        const val KEY_CLASS_NAME = "className"

        /**
         * The getting or called member's name.
         */
        const val KEY_MEMBER_NAME = "memberName"

        /**
         * The intercept level.
         */
        const val KEY_INTERCEPT = "intercept"
    }
}
