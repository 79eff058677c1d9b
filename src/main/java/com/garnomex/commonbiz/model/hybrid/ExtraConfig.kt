package com.garnomex.commonbiz.model.hybrid

import java.io.Serializable

/**
 * @Description : 额外参数配置
 */
class ExtraConfig : Serializable {
}
