/*
 * Handles the response to updating an existing article draft. Success runs the caller's onSuccess
 * action. An error shows its message as a toast, runs onFailure and hides the presenter's page.
 */
package com.garnomex.biz.publish.component.presenter

import com.garnomex.commonbiz.model.ArticleDraftResult
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.net.BCYDataCallback
import com.garnomex.lib.net.BCYNetError

/**
 * 文章草稿保存回调
 * 处理文章保存的响应
 *
 */
class DraftSaveCallback(
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit,
    private val presenter: ArticlePublishPresenter
) : BCYDataCallback<ArticleDraftResult>() {
    override fun onDataResult(data: ArticleDraftResult?) {
        onDraftSaved(data)
    }

    /**
     * The returned result is not read here, so unlike the create path no draft id is stored.
     */
    private fun onDraftSaved(data: ArticleDraftResult?) {
        onSuccess()
    }

    public override fun onDataError(e: BCYNetError?) {
        MyToast.show(e?.message)
        onFailure()
        presenter.view?.hidePage()
    }
}
