/*
 * Implements IRulerBusinessService by forwarding each call to the Ruler, ParamGetterManager or
 * StrategyManager singletons, keeping no state of its own besides a constant tag.
 */
package com.bytedance.timon.ruler.adapter

import com.bytedance.ruler.Ruler
import com.bytedance.ruler.base.interfaces.Func
import com.bytedance.ruler.base.interfaces.IParamGetter
import com.bytedance.ruler.base.interfaces.Operator
import com.bytedance.ruler.base.models.StrategyExecuteResult
import com.bytedance.ruler.param.ParamGetterManager
import com.bytedance.ruler.strategy.StrategyManager
import com.bytedance.timon.ruler.adapter.impl.IRulerBusinessService

class RulerBusinessServiceImpl : IRulerBusinessService {

    val tag = "RuleEngineServiceImpl"

    /**
     * Fixed identifier "ruler" returned for every instance.
     */
    override fun businessName(): String {
        return "ruler"
    }

    override fun allParamGetter(): Map<String, IParamGetter<*>>? {
        // Any exception from ParamGetterManager becomes null instead of propagating to the caller.
        return runCatching {
            ParamGetterManager.getAllParamGetters()
        }.getOrNull()
    }

    override fun addFunction(func: Func) {
        Ruler.addFunction(func)
    }

    override fun addOperator(operator: Operator) {
        Ruler.addOperator(operator)
    }

    /**
     * Validates with no source argument; the overload below passes a source through to
     * StrategyManager.
     */
    override fun validate(params: Map<String, Any?>): StrategyExecuteResult {
        return StrategyManager.validate(params)
    }

    override fun validate(source: String, params: Map<String, Any?>): StrategyExecuteResult {
        return StrategyManager.validate(source, params)
    }

    override fun getStrategySignature(): String {
        return StrategyManager.getStrategySignature()
    }

    /**
     * Registers through Ruler, not ParamGetterManager, which allParamGetter reads.
     */
    override fun registerParamGetter(paramGetter: IParamGetter<*>) {
        Ruler.registerParamGetter(paramGetter)
    }
}
