package com.bytedance.ruler.param

/**
 * Resolves rule parameters for ExpressionAnalyser, which holds one.
 */
class ParamResolver
