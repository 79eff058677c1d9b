package com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The home screen's tab pager. */
open class RtlViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs)
