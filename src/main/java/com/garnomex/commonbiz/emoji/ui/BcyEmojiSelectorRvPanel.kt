/*
 * Builds a paged emoji picker. init inflates emoji_panel_layout, and bindViews calls addItem once
 * for each non-null group from EmojiManager and once more for a text-emoji page. Only after that
 * does setupPager attach an adapter over the same items list, so every page exists before the
 * adapter counts them. Tapping a cover in the horizontal strip and swiping the ViewPager both end
 * in selectPage, which shows one panel, hides the rest and reports the page through
 * dispatchPageSelected. Taps inside a panel reach the text or emoji listener through
 * dispatchSelection, and delete taps go to the image or text delete listener depending on the
 * panel type.
 */
package com.garnomex.commonbiz.emoji.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.garnomex.commonbiz.emoji.EmojiManager
import com.garnomex.commonbiz.emoji.R
import com.garnomex.commonbiz.emoji.api.Emoji
import com.garnomex.commonbiz.emoji.api.EmojiCollection
import com.garnomex.commonbiz.emoji.panel.rv.EmojiCollectionPanel
import com.garnomex.commonbiz.emoji.panel.rv.ImageCoverItem
import com.garnomex.commonbiz.emoji.panel.rv.TextCoverItem
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class BcyEmojiSelectorRvPanel : FrameLayout {
    /**
     * Optional callbacks; every dispatch uses a safe call, so a null listener just drops the
     * event. The four setters below return this so calls can be chained.
     */
    private var emojiSelectListener: EmojiSelectListener? = null
    private var collectionSelectListener: CollectionSelectListener? = null
    private var textSelectListener: EmojiTextSelectListener? = null
    private var recentSelectListener: RecentSelectListener? = null
    /**
     * Public and read only when a delete is tapped inside addItem's callbacks, so setting them
     * after construction still takes effect.
     */
    var imageDeleteClickListener: ImageDeleteListener? = null
    var textDeleteClickListener: TextDeleteListener? = null

    /**
     * Panels in page order; a panel's list index is both its ViewPager position and the index its
     * cover click captured in addItem, so the two must stay in step.
     */
    private val items = mutableListOf<EmojiCollectionPanel>()

    /**
     * Starts at -1 so the first selectPage(0) from setupPager is not skipped by the same-page
     * check.
     */
    private var selectedPage = -1

    private var currentIndex = 0
    private var coverSelectedColor = 0

    private lateinit var pager: ViewPager
    private lateinit var coverScroll: HorizontalScrollView
    private lateinit var coverContainer: ViewGroup

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
            context,
            attrs,
            defStyleAttr,
            defStyleRes
    ) {
        init(context)
    }

    fun setEmojiSelectListener(listener: EmojiSelectListener?): BcyEmojiSelectorRvPanel {
        emojiSelectListener = listener
        return this
    }

    fun setCollectionSelectListener(listener: CollectionSelectListener?): BcyEmojiSelectorRvPanel {
        collectionSelectListener = listener
        return this
    }

    fun setTextSelectListener(listener: EmojiTextSelectListener?): BcyEmojiSelectorRvPanel {
        textSelectListener = listener
        return this
    }

    fun setRecentSelectListener(listener: RecentSelectListener?): BcyEmojiSelectorRvPanel {
        recentSelectListener = listener
        return this
    }

    fun init(context: Context?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, 18667).isSupported) return
        // Inflated with attachToRoot false and added only after bindViews and setupPager have run,
        // so the pager is fully wired before the layout joins this view.
        val layout = LayoutInflater.from(context).inflate(R.layout.emoji_panel_layout, this, false) as ViewGroup
        bindViews(layout)
        setupPager()
        addView(layout)
    }

    private fun bindViews(group: ViewGroup) {
        if (PatchProxy.proxy(arrayOf<Any>(group), this, changeQuickRedirect, false, 18668).isSupported) return
        val manager = EmojiManager.getInstance()
        manager.parseEmojis()
        //获取 emoji 组
        val emojiGroups = manager.groups
        currentIndex = 0
        coverSelectedColor = group.context.resources.getColor(R.color.emoji_cover_selected)
        pager = group.findViewById(R.id.emoji_panel_pager)
        coverScroll = group.findViewById(R.id.emoji_collection_scroll_selector)
        coverContainer = group.findViewById(R.id.emoji_collection_cover_container)
        // index counts only pages actually added, so groups [A, null, B] give A page 0, B page 1
        // and the text page 2; a null or empty group list leaves the text page alone at 0.
        var index = 0
        emojiGroups?.run {
            if (this.size > 0) {
                this.forEach {
                    // A null group adds no page and does not advance index.
                    it?.let {
                        addItem(ImageCoverItem(it), index)
                        index += 1
                    }
                }
            }
        }
        // The text page always comes last, after every image group.
        addItem(TextCoverItem(group.context.resources.getStringArray(R.array.text_emojis),
                group.resources.getString(R.string.text_emoji_title)), index)
    }

    private fun dispatchSelection(data: Any?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 18663).isSupported) return
        // Any other type, null included, is ignored.
        when (data) {
            is String -> {
                textSelectListener?.onTextSelected(data)
            }
            is Emoji -> {
                emojiSelectListener?.onEmojiSelected(data)
            }
        }
    }

    private fun addItem(item: EmojiCollectionPanel, index: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(item, index), this, changeQuickRedirect, false, 18664).isSupported) return
        // If createHeaderView returns null, no click handler is set for this panel.
        val coverView = item.createHeaderView(coverContainer)
        // The captured index is this panel's page; selectPage runs before setCurrentItem, so the
        // onPageSelected call that may follow for the same index hits the same-page check and
        // returns.
        coverView?.setOnClickListener {
            if (PatchProxy.proxy(arrayOf<Any?>(this, index, it), null, changeQuickRedirect, true, 18660).isSupported) return@setOnClickListener
            selectPage(index)
            pager.setCurrentItem(index, true)
        }
        item.setItemListener(object : EmojiCollectionPanel.ItemClickListener {
            override fun onItemSelected(data: Any?) {
                if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 18654).isSupported) return
                dispatchSelection(data)
            }
        })
        // ImageCoverItem panels report deletes to imageDeleteClickListener; any other panel type,
        // here the text page, reports to textDeleteClickListener.
        if (item is ImageCoverItem) {
            item.setDeleteListener(object : EmojiCollectionPanel.DeleteListener {
                override fun onDeleteClicked(view: View?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 18655).isSupported) return
                    imageDeleteClickListener?.onImageDelete(view)
                }
            })
        } else {
            item.setDeleteListener(object : EmojiCollectionPanel.DeleteListener {
                override fun onDeleteClicked(view: View?) {
                    if (PatchProxy.proxy(arrayOf<Any?>(view), this, changeQuickRedirect, false, 18656).isSupported) return
                    textDeleteClickListener?.onTextDelete(view)
                }
            })
        }
        // The adapter is created later in setupPager, so its getCount already sees every panel
        // added here.
        items.add(item)
        this.coverContainer.addView(coverView)
    }

    private fun setupPager() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18662).isSupported) return
        pager.adapter = CoverPagerAdapter()
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (PatchProxy.proxy(arrayOf<Any>(position), this, changeQuickRedirect, false, 18657).isSupported) return
                selectPage(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
            }
        })
        // selectPage(0) shows the first panel and reports it. Because init runs in the
        // constructor, listeners set afterwards through the setters miss this first report.
        pager.currentItem = 0
        selectPage(0)
    }

    private fun selectPage(target: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(target), this, changeQuickRedirect, false, 18658).isSupported) return
        // A repeat request for the page already selected does nothing, so a cover tap followed by
        // the pager's own callback reports once.
        if (selectedPage == target) {
            return
        }
        selectedPage = target
        var index = 0
        // Exactly one panel is made visible; a target outside 0 until items.size hides them all.
        items.forEach {
            if (index == target) {
                it.setVisibleState(true)
            } else {
                it.setVisibleState(false)
            }
            index += 1
        }
        dispatchPageSelected(target)
    }

    /**
     * Scroll tab to show the given view
     */
    private fun scrollCoverTo(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, changeQuickRedirect, false, 18661).isSupported) return
        coverScroll.requestChildFocus(view, view)
    }

    private fun dispatchPageSelected(position: Int) {
        if (PatchProxy.proxy(arrayOf<Any>(position), this, changeQuickRedirect, false, 18659).isSupported) return
        // Positions past the end of items report nothing.
        if (items.size > position) {
            val item = items[position]
            if (item is ImageCoverItem) {
                // The image panel's getCurrentItem result is cast to EmojiCollection; the text
                // page instead fires onRecentSelected with no argument.
                collectionSelectListener?.onCollectionSelected(item.getCurrentItem() as EmojiCollection)
            } else if (item is TextCoverItem) {
                recentSelectListener?.onRecentSelected()
            }
        }
    }

    interface EmojiSelectListener {
        fun onEmojiSelected(emoji: Emoji)
    }

    interface EmojiTextSelectListener {
        fun onTextSelected(text: String)
    }

    interface RecentSelectListener {
        fun onRecentSelected()
    }

    interface CollectionSelectListener {
        fun onCollectionSelected(collection: EmojiCollection)
    }

    interface ImageDeleteListener {
        fun onImageDelete(view: View?)
    }

    interface TextDeleteListener {
        fun onTextDelete(view: View?)
    }

    /**
     * Pages come straight from items: getCount is its size, and each page view comes from that
     * panel's getMainView.
     */
    private inner class CoverPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            val result = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18651)
            if (result.isSupported) {
                return result.result as Int
            }
            return items.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val result = PatchProxy.proxy(arrayOf<Any>(container, position), this, changeQuickRedirect, false, 18652)
            if (result.isSupported) {
                return result.result
            }
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares by identity and destroyItem casts the key back to View.
            val page = items[position].getMainView(container)
            container.addView(page)
            return page!!
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            if (PatchProxy.proxy(arrayOf<Any>(container, position, `object`), this, changeQuickRedirect, false, 18650).isSupported) return
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            val result = PatchProxy.proxy(arrayOf<Any>(view, `object`), this, changeQuickRedirect, false, 18653)
            if (result.isSupported) {
                return result.result as Boolean
            }
            return view === `object`
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
