/*
 * Matches a throwable against one configured rule. Some throwable in the cause chain must have the
 * configured type and also a stack frame with the configured class and method names. All three
 * values are copied from the rule at construction.
 */
package com.garnomex.lib.base.crash2

import com.garnomex.lib.base.crash.config.GuardConfig
import com.garnomex.lib.base.crash2.guard.CrashGuard

class MethodCrashRule(
    configItem: GuardConfig.GuardRule,
) : CrashGuard() {

    private var exceptionType: String = configItem.exceptionType
    private var className: String = configItem.stackClass
    private var methodName: String = configItem.stackMethod

    override fun getGuardName(): String {
        // For example, type X, class C and method m give the name X-C-m.
        return "$exceptionType-$className-$methodName"
    }

    override fun isGuarded(throwable: Throwable): Boolean {
        var current: Throwable? = throwable
        // 遍历异常链，检查任何一层是否匹配
        while (current != null) {
            if (hasMatchingFrame(current)) {
                return true
            }
            current = current.cause
        }
        return false
    }

    /**
     * 检查单个异常的堆栈中是否包含匹配的方法
     */
    private fun hasMatchingFrame(throwable: Throwable): Boolean {
        // Both forms are compared because they differ for nested classes: the Java name uses '$'
        // where the Kotlin qualified name uses '.'.
        val typeMatches = throwable::class.java.name == exceptionType ||
                throwable::class.qualifiedName == exceptionType
        if (!typeMatches) {
            return false
        }

        return throwable.stackTrace?.any { frame ->
            frame != null &&
                    className == frame.className &&
                    methodName == frame.methodName
        } ?: false
    }
}
