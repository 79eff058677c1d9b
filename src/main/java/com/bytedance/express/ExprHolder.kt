package com.bytedance.express

import android.util.Log
import com.bytedance.express.util.RuleEngineFacade

/**
 * Holds the rule engine the express module reports to, and runs cache work so that a failure is logged, not thrown.
 */
class ExprHolder {

    interface RuleEngine {
        fun configureLog(logType: Int, initBlock: (RuleEngineFacade.LogInfo) -> Unit)

        fun configure(initBlock: (RuleEngineFacade.ExpressConfig) -> Unit)
    }

    fun runWithExceptionHandler(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            Log.w("ExprHolder", "express block failed", e)
        }
    }

    companion object {
        private val instance = ExprHolder()

        @Volatile
        var ruleEngine: RuleEngine? = null

        fun get(): ExprHolder? = instance
    }
}
