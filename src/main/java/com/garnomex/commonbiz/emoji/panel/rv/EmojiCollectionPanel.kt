/*
 * Base for an emoji grid panel: subclasses provide the adapter, span count, items and header, and
 * getMainView wires them into an inflated RecyclerView with a grid layout and a delete button. The
 * last adapter position spans a whole row through EmojiSpanSizeLookup. Once after layout and on
 * every scroll, cells lying under the delete button are faded by how much of them it covers. Item
 * and delete listeners are only stored here. The delete button looks up deleteListener at click
 * time, so that listener may be set after getMainView.
 */
package com.garnomex.commonbiz.emoji.panel.rv

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garnomex.commonbiz.emoji.R
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect
import kotlin.math.roundToInt

abstract class EmojiCollectionPanel {

    interface ItemClickListener {
        fun onItemSelected(item: Any?)
    }

    interface DeleteListener {
        fun onDeleteClicked(view: View?)
    }

    /**
     * Only stored and returned here; nothing in this class calls it.
     */
    private var itemListener: EmojiCollectionPanel.ItemClickListener? = null

    abstract fun getItem(position: Int): Any?

    abstract fun setVisibleState(visible: Boolean)

    abstract fun getPageSize(): Int

    /**
     * Read both for the grid's column count and as the span of the last item, so the final row is
     * always exactly one full row wide.
     */
    abstract fun getSpanCount(): Int

    abstract fun getAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>

    abstract fun getCurrentItem(): Any?

    fun setItemListener(listener: EmojiCollectionPanel.ItemClickListener?) {
        this.itemListener = listener
    }

    fun getItemListener(): EmojiCollectionPanel.ItemClickListener? {
        return itemListener
    }


    private var deleteListener: EmojiCollectionPanel.DeleteListener? = null

    fun setDeleteListener(listener: EmojiCollectionPanel.DeleteListener?) {
        this.deleteListener = listener
    }

    fun getDeleteListener(): EmojiCollectionPanel.DeleteListener? {
        return deleteListener
    }

    abstract fun createHeaderView(parent: ViewGroup): View?

    fun getMainView(container: ViewGroup): View {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(container),this, com.garnomex.commonbiz.emoji.panel.rv.EmojiCollectionPanel.Companion.changeQuickRedirect, false, 18577)
        if (result.isSupported) {
            return result.result as View
        } else {
            val rvView = LayoutInflater.from(container.context)
                .inflate(R.layout.emoji_collection_rv_layout, container, false)
            val deleteBtn = rvView.findViewById<ImageView>(R.id.emoji_delete_btn)

            val recyclerView = rvView.findViewById<RecyclerView>(R.id.emoji_collection_rv)
            // getSpanSize later reads layoutManager.itemCount, which reflects this adapter.
            recyclerView.adapter = this.getAdapter()

            val layoutManager = SafeGridLayoutManager(container.context, this.getSpanCount())
            layoutManager.spanSizeLookup = EmojiSpanSizeLookup(layoutManager, this)
            recyclerView.layoutManager = layoutManager

            // Usable width is the real screen width minus 4dp.
            val screenWidth = UIUtils.getRealScreenWidth(container.context) - UIUtils.dip2px(4, container.context)

            // the delete button takes a fifth of the usable screen width
            val width = screenWidth / 5f
            // For example, a usable width of 1080 px gives a button 216 px wide.
            deleteBtn.layoutParams.width = width.roundToInt()
            deleteBtn.setOnClickListener {
                getDeleteListener()?.onDeleteClicked(it)
            }

            // Scratch rects are created once and shared by the post block and the scroll listener,
            // so no Rect is allocated per scroll.
            val  childTempRect = Rect()


            val delRect = Rect()

            // Deferred with post because the button has no on-screen bounds yet while getMainView
            // runs; delRect is filled only here and reused by every later scroll.
            deleteBtn.post{
                deleteBtn.getGlobalVisibleRect(delRect)
                updateChildAlpha(layoutManager, delRect, childTempRect)
            }

            recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    if (PatchProxy.proxy(arrayOf<Any>(recyclerView, dx, dy),this, com.garnomex.commonbiz.emoji.panel.rv.EmojiCollectionPanel.Companion.changeQuickRedirect, false, 18571).isSupported) return
                    updateChildAlpha(layoutManager, delRect, childTempRect)
                }

            })


            return rvView
        }
    }

    // fades out the children that slide under the delete button
    private fun updateChildAlpha(
        layoutManager: RecyclerView.LayoutManager,
        delRect: Rect,
        childTempRect: Rect,
    ) {
        if (PatchProxy.proxy(arrayOf<Any>(layoutManager, delRect, childTempRect),this, com.garnomex.commonbiz.emoji.panel.rv.EmojiCollectionPanel.Companion.changeQuickRedirect, false, 18576).isSupported) return
        for (i in 0 until layoutManager.childCount) {
            val child = layoutManager.getChildAt(i)
            // When a child is null the rect keeps the previous bounds, but the safe calls skip its
            // alpha.
            child?.getGlobalVisibleRect(childTempRect)
            // Half of the child's visible height, taken before intersect shrinks childTempRect to
            // the overlap.
            val height = childTempRect.height() / 2f
            if (childTempRect.intersect(delRect)) {
                // Alpha is 1 minus overlap over half height: a 100 px child with 30 px under the
                // button gives 1 - 30/50 = 0.4, and half or more overlap gives 0 or less.
                child?.alpha = 1 - childTempRect.height() / height
            } else {
                child?.alpha = 1f
            }
        }
    }

    // the last item spans the whole row
    class EmojiSpanSizeLookup(
        private val layoutManager: SafeGridLayoutManager,
        private val panel: EmojiCollectionPanel,
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(position),this, com.garnomex.commonbiz.emoji.panel.rv.EmojiCollectionPanel.EmojiSpanSizeLookup.Companion.changeQuickRedirect, false, 18572)
            return if (result.isSupported) {
                result.result as Int
            } else {
                // For example, span count 5 and 21 items give position 20 a span of 5 and every
                // other position 1.
                if (position == layoutManager.itemCount - 1) {
                    panel.getSpanCount()
                } else {
                    1
                }
            }

        }
        companion object{
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
