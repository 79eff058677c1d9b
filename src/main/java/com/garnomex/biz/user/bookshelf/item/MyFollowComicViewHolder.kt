/*
 * Binds one followed-comic entry of the bookshelf list to its card: cover, title, last-read
 * chapter line, update tag and a selection checkmark. The full bind sets every visible field and
 * finishes with the status bind, while the payload overload can rebind only the selection status.
 * The status bind also installs the click listener, which either toggles selection in edit mode or
 * opens the reader. Each binding method first asks the patch proxy and returns early if it reports
 * the call as handled.
 */
package com.garnomex.biz.user.bookshelf.item

import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garnomex.biz.user.R
import com.garnomex.biz.user.bookshelf.view.follow.BookshelfSelector
import com.garnomex.commonbiz.model.comic.MyFollowComic
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.imageloader.XImageLoader
import com.garnomex.lib.base.App
import com.garnomex.lib.cmc.CMC
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.action.Action
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class MyFollowComicViewHolder(itemView: View) : ListViewHolder<BookshelfItem>(itemView) {

    private val coverView = itemView.findViewById<BcyImageView>(R.id.my_favorite_comic_cover)
    private val titleView = itemView.findViewById<TextView>(R.id.my_favorite_comic_title)
    private val infoView = itemView.findViewById<TextView>(R.id.my_favorite_comic_info)
    private val updateTag = itemView.findViewById<TextView>(R.id.update_tag)
    private val checkView = itemView.findViewById<ImageView>(R.id.comic_book_check)

    init {
        // The selector drawable follows isSelected, so the status bind only flips that flag to
        // show a checked or unchecked mark.
        checkView.setImageDrawable(BookshelfSelector.stateListDrawable)
    }

    override fun bindData(data: BookshelfItem?) {
        // The cast throws if the list passes null, because bindCard takes a non-null item.
        bindCard(data as BookshelfItem)
    }

    override fun bindData(data: BookshelfItem?, payloads: List<Any>) {
        bindCard(data as BookshelfItem, payloads)
    }

    fun bindCard(bookCard: BookshelfItem) {
        if (PatchProxy.proxy(arrayOf(bookCard), this, patchRedirect, false, 13440).isSupported) {
            return
        }
        super.bindData(bookCard)
        // A missing comic falls back to an empty MyFollowComic, so the card still binds with
        // default values instead of failing.
        val comic = bookCard.comic ?: MyFollowComic()
        // A missing cover URL is passed to the loader as an empty string.
        XImageLoader.getInstance().displayImage(comic.verticalCover?.imageUrl ?: "", coverView)
        titleView.text = comic.title
        // isEmpty is true for both a null and an empty chapter title, and either case hides the
        // line.
        if (!TextUtils.isEmpty(comic.comicChapterInfo?.title)) {
            infoView.visibility = View.VISIBLE
            infoView.text = String.format(App.context().getString(R.string.follow_comic_read_state), comic.comicChapterInfo?.title)
        } else {
            infoView.visibility = View.GONE
        }

        updateTag.visibility = if (!comic.hasUpdate) View.GONE else View.VISIBLE
        // Status is bound last, so the overlay, checkmark and click listener match the item's
        // current edit state.
        bindStatus(bookCard)
    }

    fun bindCard(data: BookshelfItem, payloads: List<Any>) {
        if (PatchProxy.proxy(arrayOf(data, payloads), this, patchRedirect, false, 13442).isSupported) {
            return
        }
        if (!payloads.isEmpty()) {
            val payload = payloads[0]
            // Only an Int payload equal to the constant below takes the status-only path; an empty
            // list or any other payload falls through to a full bind.
            val type = if (payload is Int) payload else null
            // Partial refresh: only the selection state needs rebinding
            if (type != null && type == 100000233) {
                bindStatus(data)
                return
            }
        }
        bindCard(data)
    }

    private fun bindStatus(bookCard: BookshelfItem) {
        if (PatchProxy.proxy(arrayOf(bookCard), this, patchRedirect, false, 13441).isSupported) {
            return
        }
        checkView.visibility = if (bookCard.isEditable) View.VISIBLE else View.GONE
        // A selection left on the item outside edit mode is not shown, because both flags must be
        // true.
        checkView.isSelected = bookCard.isEditable && bookCard.isSelected
        // The overlay must be cleared when not editing, since a reused holder would otherwise keep
        // the dimmed cover from an earlier bind.
        coverView.hierarchy.setOverlayImage(if (bookCard.isEditable) ColorDrawable(ContextCompat.getColor(App.context(), R.color.D_Black60)) else null)
        // The listener is replaced on every bind and captures the current item.
        itemView.setOnClickListener {
            if (bookCard.isEditable) {
                checkView.isSelected = !checkView.isSelected
                // View and item are flipped together so the checkmark and the model stay in step;
                // the emitted action depends on the new state.
                bookCard.isSelected = !bookCard.isSelected
                emit(Action.obtain(if (checkView.isSelected) getBookshelfType() else getComicType()))
            } else {
                // Open the last read chapter, falling back to the comic itself
                CMC.getService(IComicService::class.java).startReader(context, if (bookCard.comic?.comicChapterInfo?.itemId != null) bookCard.comic?.comicChapterInfo?.itemId!! else bookCard.comic?.itemId
                        ?: "")
            }
        }
    }

    companion object {
        var patchRedirect: ChangeQuickRedirect? = null

        @JvmStatic
        fun create(inflater: LayoutInflater, parent: ViewGroup): MyFollowComicViewHolder {
            val patch = PatchProxy.proxy(arrayOf(inflater, parent), null, patchRedirect, true, 13443)
            if (patch.isSupported) {
                return patch.result as MyFollowComicViewHolder
            }
            // attachToRoot is false because the list adds the item view to the parent itself.
            val itemView = inflater.inflate(R.layout.my_follow_comic_item, parent, false)
            return MyFollowComicViewHolder(itemView)
        }
    }
}
