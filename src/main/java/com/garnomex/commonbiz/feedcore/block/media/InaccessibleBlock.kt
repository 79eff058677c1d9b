/*
 * Shows a fixed placeholder layout, inflated asynchronously with this block as the callback; it
 * accepts any props but renders nothing from them, and both click handlers do nothing.
 */
package com.garnomex.commonbiz.feedcore.block.media

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.garnomex.commonbiz.feedcore.R
import com.garnomex.lib.list.block.MultiClickBlock

class InaccessibleBlock : MultiClickBlock<Any>() {


    override fun inflate(inflater: LayoutInflater, asyncLayoutInflater: AsyncLayoutInflater, parent: ViewGroup) {
        asyncLayoutInflater.inflate(R.layout.feedcore_inaccessible_block_layout, parent, this)
    }

    override fun renderProps(props: Any) {

    }

    override fun onSingleClick(view: View) {
    }

    override fun onMultiClick(view: View) {

    }
}
