/*
 * Draws a colored spacer of configurable height and margins inside a feed list. It reuses
 * PaddingBlock's padding handling, then replaces the background chosen there. It also sizes the
 * inner space view from blockHeight and the margin fields, all given in dp. renderProps does
 * nothing, so the look depends only on values set through the setters.
 */
package com.garnomex.commonbiz.feedcore.block.space

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.commonbiz.feedcore.block.padding.PaddingBlock
import com.garnomex.lib.base.utils.UIUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SpaceBlock : PaddingBlock<Any?>() {
    companion object {
        @JvmField
        var patchRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Margins are in dp and converted in applyStyle; unlike PaddingBlock's fields, they are not
     * reset on unbind.
     */
    private var leftMargin = 0
    private var rightMargin = 0
    private var topMargin = 0

    fun setBlockHeight(height: Int) {
        blockHeight = height
    }

    fun getBlockHeight(): Int {
        return blockHeight
    }

    fun setLeftMargin(margin: Int) {
        leftMargin = margin
    }

    fun getLeftMargin(): Int {
        return leftMargin
    }

    fun setRightMargin(margin: Int) {
        rightMargin = margin
    }

    fun getRightMargin(): Int {
        return rightMargin
    }

    fun setTopMargin(margin: Int) {
        topMargin = margin
    }

    fun getTopMargin(): Int {
        return topMargin
    }

    fun setBackgroundColorRes(colorRes: Int) {
        backgroundColorRes = colorRes
    }

    fun getBackgroundColorRes(): Int {
        return backgroundColorRes
    }

    private var spaceView: View? = null
    /**
     * Height in dp, 8 unless set.
     */
    private var blockHeight = 8
    private var backgroundColorRes = R.color.D_CustomGray

    override fun createView(inflater: LayoutInflater, parent: ViewGroup): View {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(inflater, parent), this, patchRedirect, false, 19010)
        if (result.isSupported) {
            return result.result as View
        }
        return inflater.inflate(
            R.layout.space_block_layout,
            parent,
            false
        )
    }

    override fun onViewCreated(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(view), this, patchRedirect, false, 19009).isSupported) {
            return
        }
        super.onViewCreated(view)
        // Stays null if the layout has no space_view; every later use is null-safe.
        spaceView = view.findViewById(R.id.space_view)
    }

    override fun renderProps(props: Any?) {
    }

    override fun applyStyle(blockView: View) {
        if (PatchProxy.proxy(arrayOf<Any>(blockView), this, patchRedirect, false, 19011).isSupported) {
            return
        }
        // Super sets the padding and a first background, which the branch below always replaces.
        super.applyStyle(blockView)

        // Type 1 gives black, type 3 gives white, and every other type, including 2 and -1, uses
        // backgroundColorRes, which defaults to D_CustomGray.
        if (getBackgroundType() == 1) {
            blockView.setBackgroundColor(Color.BLACK)
        } else if (getBackgroundType() == 3) {
            blockView.setBackgroundColor(getColor2(R.color.D_White))
        } else {
            blockView.setBackgroundColor(getColor2(backgroundColorRes))
        }
        spaceView?.layoutParams?.apply {
            height = UIUtils.dip2px(blockHeight, context)
        }
        // Assigning the layout params back to the view makes it request a new layout with the
        // changed height.
        spaceView?.layoutParams = spaceView?.layoutParams
        (spaceView?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            leftMargin = UIUtils.dip2px(getLeftMargin(), context)
            rightMargin = UIUtils.dip2px(getRightMargin(), context)
            topMargin = UIUtils.dip2px(getTopMargin(), context)
        }

    }
}
