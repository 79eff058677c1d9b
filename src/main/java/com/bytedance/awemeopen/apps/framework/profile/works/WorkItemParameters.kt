/*
 * Groups the item view, parent, lifecycle owner, works data source, activity and optional name
 * supplier that a work item view holder receives.
 */
package com.bytedance.awemeopen.apps.framework.profile.works

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

internal open class WorkItemParameters(
    val itemView: View,
    val parent: ViewGroup,
    val lifecycleOwner: LifecycleOwner,
    val vm: ProfileWorksDataSource,
    val activity: FragmentActivity,
    val nameProvider: (()->String)?
)
