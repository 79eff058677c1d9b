/*
 * Click listener for images inside an article body that tells single taps from repeated ones. A
 * single tap parses the bridge's JSON list of image URLs and wraps each in a ViewPicModel whose
 * download block follows the item's forbidden-right-click setting. It then opens the gallery at
 * the bridge's index. A repeated tap notifies the activity of a scroll change and, when the item
 * is not yet liked, posts a double_click like action for the item.
 */
package com.garnomex.biz.item.detail.article.view

import com.garnomex.biz.item.detail.bridge.ImageBridge
import com.garnomex.commonbiz.model.Complex
import com.garnomex.commonbiz.viewpic.GalleryActivity
import com.garnomex.commonbiz.viewpic.GalleryConfig
import com.garnomex.commonbiz.viewpic.ViewPicModel
import com.garnomex.commonbiz.widget.utilbar.ActionClickInfo
import com.garnomex.lib.base.listener.click.MultiClickListener
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import android.view.View

class ImageClickListener(private val imageBridge: ImageBridge, private val complex: Complex, private val activity: ArticleDetailActivity) : MultiClickListener() {
    override fun oneClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 6353).isSupported) {
            return
        }
        // imageUrl must hold a JSON array of strings; for example, ["a.jpg","b.jpg"] gives two
        // entries. The TypeToken keeps the generic list type for Gson.
        val list: List<String?> = Gson().fromJson<List<String?>>(imageBridge.imageUrl, object : TypeToken<List<String?>?>() {}.type)
        val arrayList = ArrayList<ViewPicModel>()
        val size = list.size
        for (i in 0 until size) {
            arrayList.add(ViewPicModel.Builder().withPath(list[i]).withForbidDownload(complex.properties.isForbidden_right_click).getModel())
        }
        // imageIndex is passed as is and picks the starting image within the parsed list.
        GalleryActivity.start(activity, GalleryConfig.Builder().setViewPicModels(arrayList).setIndex(imageBridge.imageIndex).build())
    }

    override fun multiClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 6354).isSupported) {
            return
        }
        activity.onScrollChanged()
        // An item that is already liked gets no event, so double-tapping never unlikes.
        if (!complex.isUser_liked) {
            EventBus.getDefault().post(ActionClickInfo("double_click", null, true, complex.item_id))
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
