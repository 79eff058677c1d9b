package com.bytedance.timon.foundation.interfaces

import android.app.Application

/**
 * 仓库工厂接口
 */
interface IStore {

    /**
     * 根据仓库名、模式创建仓库实例
     * @param context 应用全局的 Application Context
     * @param repoName 仓库名
     * @param mode 仓库模式
     *
     * @return IStoreRepo
     */
    fun getRepo(context: Application?, repoName: String, mode: Int): IStoreRepo
}
