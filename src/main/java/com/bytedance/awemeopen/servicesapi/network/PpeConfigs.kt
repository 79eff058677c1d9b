/*
 * Maps URLs or URL prefixes to config strings, trying an exact match before prefixes.
 */
package com.bytedance.awemeopen.servicesapi.network

class PpeConfigs(var ppeConfigs: MutableMap<String, String>) {

    /**
     * 查找url对应的Ppe配置
     * @param url
     * @return Ppe配置
     *
     * @apiNote
     * 先按url精确匹配保存的PpeConfig，再按前缀匹配
     * 如果没有找到对应的配置，则返回null
     *
     */
    fun getConfigForUrl(url: String): String? {
        if (ppeConfigs.keys.contains(url)) {
            return ppeConfigs[url]
        }

        // The first prefix in the map's iteration order wins, so with keys "a" and "ab", the URL
        // "abc" gets whichever key comes first.
        ppeConfigs.keys.forEach {
            if (url.startsWith(it)) {
                return ppeConfigs[it]
            }
        }
        return null
    }
    
}
