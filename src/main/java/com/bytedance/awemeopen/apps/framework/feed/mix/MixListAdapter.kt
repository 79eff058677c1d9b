/*
 * Binds the episode rows of a mix into a RecyclerView, with spinner rows at the top or bottom
 * while earlier or later pages load. updateItems diffs a whole new MixItem list against the
 * current one and dispatches only the changes, so callers hand over a fresh list each time. Each
 * episode row shows a cover, a title from MixTextHelper, a minutes:seconds duration and a like
 * count from the digg repository, and reports clicks through onItemClickListener.
 * findSelectedAweme and findSelectedPosition read the selection back from the same list.
 */
package com.bytedance.awemeopen.apps.framework.feed.mix

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.awemeopen.appservice.ServiceRegistry
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.utils.UrlUtils3
import com.bytedance.awemeopen.bizmodels.feed.Aweme
import com.bytedance.awemeopen.bizmodels.rules.FeedUserRules
import com.bytedance.awemeopen.common.service.digg.DiggRepository
import com.bytedance.awemeopen.export.api.ext.setCountText
import com.bytedance.awemeopen.infra.base.image.ImageRequestBuilder2 as AoLoadImageOptions
import com.bytedance.awemeopen.infra.base.login.LoginManager
import com.bytedance.awemeopen.infra.util.CollectionUtils2
import kotlin.math.roundToInt

class MixListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val statsService = ServiceRegistry.instance.getService(DiggRepository::class.java)

    companion object {
        val TYPE_ITEM = 0
        val TYPE_LOADING_TOP = 1
        val TYPE_LOADING_BOTTOM = 2
    }

    /**
     * 300 dp in pixels by the system display metrics, e.g. 900 px at density 3; videos shorter
     * than this get the loading background without the icon.
     */
    private val heightThreshold =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 300f,
            Resources.getSystem().displayMetrics
        ).roundToInt()

    var onItemClickListener: ((Aweme) -> Unit)? = null

    private var data: List<MixItem> = ArrayList()

    fun updateItems(newData: List<MixItem>) {
        // The diff must be computed before data is replaced, or it would compare the new list with
        // itself.
        val result = DiffUtil.calculateDiff(MixDiffCallback(newData, data))
        this.data = newData
        result.dispatchUpdatesTo(this)
    }

    fun findSelectedAweme(): Aweme? {
        // Returns the first selected row that carries an Aweme, or null when there is none.
        data.forEach {
            if (it.aweme != null && it.selected) {
                return it.aweme
            }
        }
        return null
    }

    fun findSelectedPosition(): Int? {
        // Unlike findSelectedAweme this does not require an Aweme, so a selected row without one
        // still yields its index.
        data.forEachIndexed { index, it ->
            if (it.selected) {
                return index
            }
        }
        return null
    }

    override fun getItemViewType(position: Int): Int {
        return data[position].run {
            // loadingTop is tested first, so a row with both loading flags counts as a top loading
            // row.
            when {
                loadingTop -> {
                    TYPE_LOADING_TOP
                }
                loadingBottom -> {
                    TYPE_LOADING_BOTTOM
                }
                else -> {
                    TYPE_ITEM
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Both loading types use the same holder; the separate types only keep them in
            // separate recycling pools.
            TYPE_LOADING_BOTTOM -> {
                MixLoadingViewHolder.Factory.create(parent.context)
            }
            TYPE_LOADING_TOP -> {
                MixLoadingViewHolder.Factory.create(parent.context)
            }
            else -> {
                MixItemViewHolder.FACTORY.create(parent.context)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MixLoadingViewHolder) {
            // The spinner is started on every bind, not only when its holder is created.
            holder.refreshView.setResumeWhenAttached(true)
            holder.refreshView.startAnimation()
        }
        if (holder is MixItemViewHolder) {
            // Rows without an Aweme get no click listener, background or text here.
            data[position].aweme?.let { aweme ->
                holder.itemView.setOnClickListener {
                    onItemClickListener?.invoke(aweme)
                }
                // Selection is shown by background alone, so a recycled holder is reset to
                // transparent to drop an old highlight.
                if (data[position].selected) {
                    holder.itemView.setBackgroundResource(R.color.aos_mix_list_item_selected_bg)
                } else {
                    holder.itemView.setBackgroundColor(Color.TRANSPARENT)
                }

                val video = aweme.video
                // Without a play address list or a valid cover URL the cover is cleared to a
                // transparent drawable, and title, duration and count are still filled in below.
                if (video == null || video.playAddr == null || CollectionUtils2.isEmpty(video.playAddr?.urlList)
                    || !UrlUtils3.isUrlValid(video.originCover)
                ) {
                    holder.cover.setImageResource(R.drawable.aos_legacy_transparent)
                } else {
                    //增加渲染前的封面图
                    if (video.height < heightThreshold) {
                        holder.cover.setBackgroundResource(R.drawable.aos_common_feed_ic_video_loading_background)
                    } else {
                        holder.cover.setBackgroundResource(R.drawable.aos_common_feed_ic_video_loading_background_with_icon)
                    }
                    if (!FeedUserRules.instance.isUserAllowed(aweme) { LoginManager.loginInfo?.secUid ?: "" }) {
                        holder.cover.loadImage(
                            AoLoadImageOptions(
                                video.originCover?.urlList ?: ArrayList()
                            ).centerCrop()
                        )
                    } else {
                        holder.cover.setImageResource(R.drawable.aos_legacy_transparent)
                        return
                    }
                }

                val formatStr = MixTextHelper.format(aweme)
                holder.title.text = formatStr
                // Duration is in milliseconds, cut to whole seconds: 125000 ms gives 125 s, shown
                // as 02:05; minutes do not wrap into hours, so 6000 s shows as 100:00.
                val duration = (video?.duration ?: 0) / 1000
                val durationSecondStr = (duration % 60).let {
                    if (it < 10) {
                        "0$it"
                    } else {
                        "$it"
                    }
                }
                val durationMinuteStr = (duration / 60).let {
                    if (it < 10) {
                        "0$it"
                    } else {
                        "$it"
                    }
                }
                holder.durationView.text = "$durationMinuteStr:$durationSecondStr"
                // The like count is read from the digg repository for this Aweme, not from the row
                // item.
                val count = statsService.getDiggCount(aweme)
                holder.countView.setCountText(count)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * One row of the list: an episode with its selected flag, or a loading row marked by
     * loadingTop or loadingBottom.
     */
    class MixItem(
        val aweme: Aweme?,
        val selected: Boolean,
        val loadingTop: Boolean = false,
        val loadingBottom: Boolean = false,
    )

    private class MixDiffCallback(
        val newData: List<MixItem>,
        val oldData: List<MixItem>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldData.size

        override fun getNewListSize(): Int = newData.size

        /**
         * Rows are matched by awemeId alone; two rows with no aweme compare equal here.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldData[oldItemPosition].aweme?.awemeId == newData[newItemPosition].aweme?.awemeId
        }

        /**
         * Contents also compare the selected and loading flags, so moving the selection rebinds
         * both the old and the new row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldData[oldItemPosition].aweme?.awemeId == newData[newItemPosition].aweme?.awemeId
                    && oldData[oldItemPosition].selected == newData[newItemPosition].selected
                    && oldData[oldItemPosition].loadingTop == newData[newItemPosition].loadingTop
                    && oldData[oldItemPosition].loadingBottom == newData[newItemPosition].loadingBottom
        }

    }

}
