/*
 * Feeds a list of photos to a vertical pager that pages endlessly, creating or reusing item views
 * and binding each one to its photo. setPhotos replaces the list and notifies the pager. getView
 * maps the virtual position to a real index, takes the holder from the view's tags or inflates a
 * new one, binds it and records it by virtual position. destroyItem and releaseHolders unbind
 * those holders and drop them. The view type and the holder live as tags on each item view, which
 * is how a reused view finds its holder again.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.verticalviewPager.VerticalPagerAdapter
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.PhotoModel
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.model.SlidesPhotosHolder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewholder.SlidesPhotoItemViewHolder
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.photo.viewholder.SlidesPhotoViewHolder
import com.bytedance.awemeopen.apps.framework.framework.viewpager.PagerItemViewHolder

/**
 * Presents the photos as an endless loop. The count is VIRTUAL_COUNT, or 0 with no photos, and each position
 * maps to position modulo the photo count.
 */
class PhotoPagerAdapter(
    val context: Context,
    val params: SlidesPhotosHolder,
) : VerticalPagerAdapter(context) {

    companion object {
        // 虚拟个数，各函数内对真实个数取模实现循环翻页
        const val VIRTUAL_COUNT = 10000
    }

    /**
     * Reads the type tag that getView stores, falling back to 0 for a null or untagged view.
     */
    override fun getViewType(view: View?): Int {
        return view?.getTag(R.id.feed_pager_adapter_tag_type) as? Int ?: 0
    }

    /**
     * Empty, so getView builds a new holder only when convertView is null and otherwise reuses
     * that view's holder.
     */
    override fun getReusableTypes(): MutableList<Int> = arrayListOf()

    /**
     * Every item counts as POSITION_NONE, the PagerAdapter value for an item no longer present, so
     * pages are rebuilt after setPhotos.
     */
    override fun getItemPosition(any: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getCount(): Int {
        return if (photos.isEmpty()) 0 else VIRTUAL_COUNT
    }

    private val photos = mutableListOf<PhotoModel>()
    /**
     * Holders bound in getView, keyed by virtual position, so destroyItem and releaseHolders can
     * find and unbind them.
     */
    private val holderMap = hashMapOf<Int, PagerItemViewHolder<PhotoModel>>()

    /**
     * With no photos the position passes through unchanged and getOrNull returns null instead of
     * throwing.
     */
    fun getPhoto(position: Int) = photos.getOrNull(toRealPosition(position))
    fun setPhotos(photos: List<PhotoModel>?) {
        this.photos.clear()
        photos?.also {
            this.photos.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun getView(
        position: Int,
        blockPosition: Int,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val type = getItemViewType(toRealPosition(position))
        val itemView: View
        val holder: PagerItemViewHolder<PhotoModel> =
            if (getReusableTypes().contains(type) || convertView == null) {
                val newHolder = createHolder(parent!!, type)
                itemView = newHolder.itemView
                itemView.setTag(R.id.feed_pager_adapter_tag_type, type)
                itemView.setTag(R.id.feed_pager_adapter_tag_holder, newHolder)
                newHolder
            } else {
                itemView = convertView
                // The holder was tagged onto this view when it was first created in the branch
                // above; the !! expects every convertView to come from this adapter.
                getHolder(itemView)!!
            }

        // Example: with 3 photos, virtual position 7 binds photos[1].
        val model = photos[toRealPosition(position)]
        holderMap[position] = holder
        holder.bind(model, position)
        return itemView
    }

    override fun destroyItem(container: View?, position: Int) {
        super.destroyItem(container, position)
        val holder = getHolder(container)
        // Removes by position and unbinds the holder tagged on the container view, not the one in
        // the map.
        holderMap.remove(position)
        holder?.unbind()
    }

    private fun getHolder(convertView: Any?): PagerItemViewHolder<PhotoModel>? {
        return (convertView as? View)?.getTag(R.id.feed_pager_adapter_tag_holder) as?
            PagerItemViewHolder<PhotoModel>
    }

    private fun createHolder(
        parent: ViewGroup,
        position: Int
    ): SlidesPhotoViewHolder {
        return SlidesPhotoItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.aos_familiar_item_slides_photo, parent, false),
            params
        )
    }

    fun getPhotoCount(): Int {
        return photos.count()
    }

    /**
     * Example: 3 photos, position 10001 gives 2; with no photos the position is returned as is and
     * getCount is 0.
     */
    private fun toRealPosition(position: Int): Int {
        return if (getPhotoCount() > 0) {
            position % getPhotoCount()
        } else {
            position
        }
    }

    /**
     * Unbinds every holder still recorded and empties the map, for use when the pages are torn
     * down together.
     */
    fun releaseHolders() {
        for (holder in holderMap.values) {
            holder.unbind()
        }
        holderMap.clear()
    }

}
