/*
 * Callback that receives a plugin service instance of the bound type T.
 */
package com.garnomex.lib.cmc.plugin

import com.garnomex.lib.plugin.IPluginService

interface IPluginCallBack<T : IPluginService> {
  fun call(service: T)
}
