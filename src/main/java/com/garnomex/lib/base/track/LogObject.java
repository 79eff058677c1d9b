package com.garnomex.lib.base.track;

import java.io.Serializable;

/**
 * 用于统计页面链路的上下文接口，由各个界面实现，进行埋点打印
 */

public interface LogObject extends Serializable {

}
