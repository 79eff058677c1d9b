package com.bytedance.timon.foundation.interfaces

/**
 * 仓库接口，提供常用数据类型操作的API
 */
interface IStoreRepo {

    /**
     * 根据 key 获取字符串
     * @param key 存储的Key，查询数据的标识
     * @param defValue 默认值，如果查找的Key不存在，结果将默认为这个值
     * @return 如果查询成功或者数据已存在，返回查询的String值，否则返回默认值；
     */
    fun getString(key: String, defValue: String?): String?
    /**
     * Stores value under key, so a later getString with that key returns it instead of defValue.
     */
    fun putString(key: String, value: String)

    /**
     * 根据 key 获取整型数值
     * @param key 存储的Key，查询数据的标识
     * @param defValue 默认值，如果查找的Key不存在，结果将默认为这个值
     * @return 如果查询成功或者数据已存在，返回查询的数值，否则返回默认值；
     */
    fun getInt(key: String, defValue: Int): Int
    /**
     * A later getInt on the same key returns this value rather than the default.
     */
    fun putInt(key: String, value: Int)

    /**
     * 根据 key 获取长整型数值
     * @param key 存储的Key，查询数据的标识
     * @param defValue 默认值，如果查找的Key不存在，结果将默认为这个值
     * @return 如果查询成功或者数据已存在，返回查询的值，否则返回默认值；
     */
    fun getLong(key: String, defValue: Long): Long
    fun putLong(key: String, value: Long)

    /**
     * 根据 key 获取浮点数值
     * @param key 存储的Key，查询数据的标识
     * @param defValue 默认值，如果查找的Key不存在，结果将默认为这个值
     * @return 如果查询成功或者数据已存在，返回查询的值，否则返回默认值；
     */
    fun getFloat(key: String, defValue: Float): Float
    /**
     * Stored values are read back with getFloat, not getLong or getInt.
     */
    fun putFloat(key: String, value: Float)

    /**
     * 根据 key 获取布尔数值
     * @param key 存储的Key，查询数据的标识
     * @param defValue 默认值，如果查找的Key不存在，结果将默认为这个值
     * @return 如果查询成功或者数据已存在，返回查询的值，否则返回默认值；
     */
    fun getBoolean(key: String, defValue: Boolean): Boolean
    fun putBoolean(key: String, value: Boolean): Unit

    /**
     * 根据 key 获取字符串集
     * @param key 存储的Key，查询数据的标识
     * @param defValue 默认值，如果查找的Key不存在，结果将默认为这个值
     * @return 如果查询成功或者数据已存在，返回查询的值，否则返回默认值；
     */
    fun getStringSet(key: String, defValue: Set<String>?): Set<String>?
    /**
     * Elements may be null, matching the Set<String?> that getStringSet returns.
     */
    fun putStringSet(key: String, value: Set<String>)

    /**
     * 查询操作
     * @return 返回 Map 类型的键值对结果
     */
    fun getAll(): Map<String, *>?

    /**
     * 删除key-value
     * @param key 删除根据key关联的值
     */
    fun remove(key: String)

    /**
     * 清空仓库
     */
    fun clear()

}
