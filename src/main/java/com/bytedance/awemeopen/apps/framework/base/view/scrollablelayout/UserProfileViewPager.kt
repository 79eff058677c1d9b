package com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout

import android.content.Context
import android.util.AttributeSet

/** The pager of a profile's works and likes tabs. */
class UserProfileViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RtlViewPager(context, attrs)
