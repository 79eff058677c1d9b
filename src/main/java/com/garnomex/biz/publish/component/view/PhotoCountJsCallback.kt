/*
 * Reads an image count from a JavaScript result and, on the view's handler, decides whether to
 * open the photo picker. For status -6, the value is decoded with Gson to a string and parsed as
 * JSON, and its count field is stored in a Ref.IntRef. openPhotoPicker is then posted to
 * articleView's handler. There, a count above 30 shows a limit toast, and any other count starts
 * PhotoActivity from the article view's activity.
 */
package com.garnomex.biz.publish.component.view

import android.text.TextUtils
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity
import com.garnomex.biz.publish.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.BCYGson
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.bytedance.sdk.bridge.js.spec.IJsLoadUrlResult
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * 图片回调
 */
class PhotoCountJsCallback(private val articleView: PublishArticleView) :
    IJsLoadUrlResult {
    override fun loadUrlResult(status: Int, value: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(status, value),
                this,
                changeQuickRedirect,
                false,
                10564
            ).isSupported
        ) {
            return
        }
        // Starts at 0, so an empty value, a missing key or a parse error all count as zero images;
        // the same IntRef is handed to the posted lambda.
        val count = Ref.IntRef()
        if (status == -6) {
            try {
                count.element = if (!TextUtils.isEmpty(value)) {
                    val json = BCYGson.get().fromJson(value, String::class.java)
                    JSONObject(json).optInt(
                        "count",
                        0
                    )
                } else {
                    0
                }
            } catch (ignored: Exception) {
                // 解析错误，就代表当前文章无图片
            }
            // Posted rather than called directly, so the toast or picker starts from the handler's
            // queue; if handler is null, nothing is posted and nothing opens.
            articleView.handler?.post { openPhotoPicker(count, articleView) }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * 打开图片选择
         */
        private fun openPhotoPicker(
            count: Ref.IntRef,
            articleView: PublishArticleView
        ) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(count, articleView),
                    null,
                    changeQuickRedirect,
                    true,
                    10565
                ).isSupported
            ) {
                return
            }
            // The limit is strict: a count of 30 still opens the picker, while 31 shows the toast.
            if (30 < count.element) {
                articleView.showToast(
                    App.context().resources.getString(
                        R.string.publish_max_img_limit_reached
                    )
                )
            } else {
                PhotoActivity.startActivityForResult(
                    articleView.activity,
                    true,
                    null,
                    "article",
                    null,
                    1,
                    false
                )
            }
        }
    }
}
