/*
 * Groups a profile fragment, its view, view model, lifecycle owner and optional host activity into
 * one value.
 */
package com.bytedance.awemeopen.apps.framework.profile

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

data class UserProfilePGParameters(
  val fragmentView: View,
  val viewModel: ProfileViewModel,
  val lifecycleOwner: LifecycleOwner,
  val activity: FragmentActivity? = null,
  val profileFragment: UserProfileFragment
)
