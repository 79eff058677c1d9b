package com.garnomex.lib.list

/**
 * Decides per item whether a delegate takes it.
 */
interface Guard<in T> {
  /**
   * @param data 待判断的数据
   * @param seq 序号
   * @return 是否接受该数据
   */
  fun accept(data: T, seq: Long): Boolean
}
