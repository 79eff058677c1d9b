/*
 * Loads a comic's detail and its chapter detail for a DetailContract view. loadDetail asks
 * DetailPresenterImpl for the detail, and loadChapter goes through the private loadChapters to
 * NetworkReadRecordRepository. Each request answers through an anonymous DataCallback whose
 * results are pushed into the same view. Every method and callback first offers its arguments to
 * PatchProxy with its own numeric id, and skips its own body when the proxy reports the call as
 * supported.
 */
package com.garnomex.biz.comic.detail

import com.garnomex.biz.comic.R
import com.garnomex.biz.comic.detail.api.DetailContract
import com.garnomex.biz.comic.detail.api.impl.DetailPresenterImpl
import com.garnomex.biz.comic.reader.model.NetworkReadRecordRepository
import com.garnomex.commonbiz.model.comic.ComicChapterDetail
import com.garnomex.commonbiz.model.comic.ComicDetail
import com.garnomex.lib.base.App
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ComicDetailPresenter(private val view: DetailContract.DetailView): DetailContract.DetailPresenter {

    /**
     * Created once per presenter and reused by every loadChapter call.
     */
    private val chapterModel : NetworkReadRecordRepository = NetworkReadRecordRepository()
    private val detailModel: DetailPresenterImpl = DetailPresenterImpl()

    override fun loadDetail(itemId: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(itemId), this, patchRedirect, false, 3684).isSupported) {
            return
        }
        detailModel.fetchDetail(itemId, object : com.garnomex.biz.comic.util.net.DataCallback<ComicDetail> {
            override fun onError(s: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(s), this, patchRedirect, false, 3675).isSupported) {
                    return
                }
                // A null message falls back to the network_error string from the app context, so
                // the view always receives non-null text.
                view.showError(s ?: App.context().getString(R.string.network_error))
            }
            // onFailure and onResponse add nothing beyond the proxy check and defer to
            // DataCallback's own handling.
            override fun onFailure(i: Int, s: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(i, s), this, patchRedirect, false, 3676).isSupported) {
                    return
                }
                super.onFailure(i, s)
            }

            override fun onResponse(i: Int, detail: ComicDetail?) {
                if (PatchProxy.proxy(arrayOf<Any?>(i, detail), this, patchRedirect, false, 3677).isSupported) {
                    return
                }
                super.onResponse(i, detail)
            }

            override fun onSuccess(detail: ComicDetail?) {
                if (PatchProxy.proxy(arrayOf<Any?>(detail), this, patchRedirect, false, 3678).isSupported) {
                    return
                }
                // A detail that arrives without an itemId keeps the view in its loading state, and
                // showComicDetail is not called. A null detail is not caught here and reaches
                // showComicDetail as null.
                if (detail != null && detail.itemId == null) {
                    view.showLoading()
                    return
                }
                view.showComicDetail(detail)
            }
        })
    }

    override fun loadChapter(itemId: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(itemId), this, patchRedirect, false, 3683).isSupported) {
            return
        }
        // The public method and the private one each run their own proxy check with their own id.
        loadChapters(itemId)
    }


    private fun loadChapters(itemId: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(itemId), this, patchRedirect, false, 3685).isSupported) {
            return
        }
        chapterModel.fetchChapterDetail(itemId, object : com.garnomex.biz.comic.util.net.DataCallback<ComicChapterDetail> {
            override fun onError(s: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(s), this, patchRedirect, false, 3679).isSupported) {
                    return
                }
                // On error the view is still called, with null, so it gets the same value as a
                // successful response that carried no detail.
                view.showChapterDetail(null)
            }

            override fun onFailure(i: Int, s: String?) {
                if (PatchProxy.proxy(arrayOf<Any?>(i, s), this, patchRedirect, false, 3681).isSupported) {
                    return
                }
                super.onFailure(i, s)
            }

            override fun onResponse(i: Int, detail: ComicChapterDetail?) {
                if (PatchProxy.proxy(arrayOf<Any?>(i, detail), this, patchRedirect, false, 3680).isSupported) {
                    return
                }
                super.onResponse(i, detail)
            }

            override fun onSuccess(detail: ComicChapterDetail?) {
                if (PatchProxy.proxy(arrayOf<Any?>(detail), this, patchRedirect, false, 3682).isSupported) {
                    return
                }
                view.showChapterDetail(detail)
            }
        })
    }

    companion object {
        // Redirect target installed by the hotfix runtime
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

}
