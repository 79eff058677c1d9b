package com.bytedance.awemeopen.apps.framework.profile.likes

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

/**
 * feed流使用的itemview + 页面使用的viewmodel + lifecycleOwner
 */
open class LikedAwemeViewHolder(
    val itemView: View,
    val parent: ViewGroup,
    val lifecycleOwner: LifecycleOwner,
    val vm: LikedAwemeListModel,
    val activity: FragmentActivity
)
