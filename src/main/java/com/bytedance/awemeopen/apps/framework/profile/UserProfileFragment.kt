/*
 * Shows a user's profile page: a scrollable header driven by a group of presenters, above a
 * two-tab pager of works and liked videos. initData reads the arguments, initViews wires the views
 * and the recently-seen helper, and bindEvents configures the view model, binds the presenters and
 * picks one of two data paths. Inside the home feed container the page follows the recommend
 * feed's selected item and the container's page state; anywhere else it loads the user info itself
 * and mirrors the load state. The entry video id and live flag are kept here and pushed to the
 * pager adapter whenever the feed item changes. unbindEvents undoes the scroll listener, the
 * presenter binding, the event bus observer and the tracker attachment.
 */
package com.bytedance.awemeopen.apps.framework.profile

import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtStatusView
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.DampScrollableLayout
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.ScrollableLayout
import com.bytedance.awemeopen.apps.framework.base.view.scrollablelayout.UserProfileViewPager
import com.bytedance.awemeopen.apps.framework.base.view.tablayout.DmtTabLayout
import com.bytedance.awemeopen.bizmodels.feed.d.AwemeFilter
import com.bytedance.awemeopen.apps.framework.feed.model.AwemeState
import com.bytedance.awemeopen.apps.framework.feed.home.HomeContainerViewModel
import com.bytedance.awemeopen.apps.framework.feed.home.HomeFeedFragment
import com.bytedance.awemeopen.apps.framework.feed.pages.recommend.RecommendFeedFragment
import com.bytedance.awemeopen.apps.framework.framework.AosBaseFragment
import com.bytedance.awemeopen.apps.framework.framework.eventbus.EventBus2
import com.bytedance.awemeopen.apps.framework.framework.presenter.PresenterGroup
import com.bytedance.awemeopen.apps.framework.framework.recyclerlist.RecyclerListFragment
import com.bytedance.awemeopen.infra.base.npth.ErrorPriority
import com.bytedance.awemeopen.infra.base.npth.ExceptionReporter
import com.bytedance.awemeopen.apps.framework.profile.autoposition.ProfileTracker
import com.bytedance.awemeopen.apps.framework.profile.fragmentevent.FragmentNameEvent
import com.bytedance.awemeopen.apps.framework.profile.likes.LikedAwemeFragment
import com.bytedance.awemeopen.apps.framework.profile.presenter.HeaderInfoPresenter
import com.bytedance.awemeopen.apps.framework.profile.presenter.HeaderTagsPresenter
import com.bytedance.awemeopen.apps.framework.profile.presenter.ProfileBackgroundPresenter
import com.bytedance.awemeopen.apps.framework.profile.presenter.ProfileBottomStatusPresenter
import com.bytedance.awemeopen.apps.framework.profile.presenter.ProfileFollowPresenter
import com.bytedance.awemeopen.apps.framework.profile.presenter.ProfileStatsPresenter
import com.bytedance.awemeopen.apps.framework.profile.presenter.ProfileTabPresenter
import com.bytedance.awemeopen.apps.framework.profile.presenter.ProfileTabPresenter2
import com.bytedance.awemeopen.apps.framework.profile.presenter.TitleBarPresenter
import com.bytedance.awemeopen.apps.framework.profile.works.ProfileWorksFragment
import kotlin.math.roundToInt
import android.content.res.Resources

/**
 * Also observes FragmentNameEvent on a global bus, so it can pick the scrollable child once the
 * tab fragments report in.
 */
class UserProfileFragment : AosBaseFragment<ProfileViewModel>(), Observer<FragmentNameEvent> {

  companion object {
    const val TAG = "tag_AosUserProfileFragment"

    const val SEC_UID = "secUid"

    const val ARG_ENTER_AID = "argument_enter_aid"

    const val ARG_ENTER_IS_LIVE = "argument_enter_is_live"
  }

  lateinit var adapter: ProfilePagerAdapter
  private lateinit var statusView: DmtStatusView
  private lateinit var viewPager: UserProfileViewPager
  private lateinit var tabLayout: DmtTabLayout
  private lateinit var scrollLayout: DampScrollableLayout

  private lateinit var recentlyButton: LinearLayout
  private lateinit var profileLayout: ConstraintLayout

  /**
   * Created in bindEvents and unbound in unbindEvents, so both must run in that order for each
   * view.
   */
  private lateinit var groupPresenter: PresenterGroup<Unit>

  /**
   * Kept as a field because the scroll reset action set up in initViews calls it. If that action
   * fires before bindEvents has run, it throws UninitializedPropertyAccessException.
   */
  private lateinit var dampScrollMaxHeightPresenter: ProfileTabPresenter

  private val logTag = "UserProfileFragment"

  override fun initData(bundle: Bundle?) {
    // A non-null saved state bundle marks the fragment as restored. The first non-empty feed
    // selection after that is then skipped rather than reloading the profile.
    isRestored = bundle != null
    // Missing arguments fall back to an empty secUid or aid and to false for the live flag.
    vm.profileStateCache.secondValue = arguments?.getString(SEC_UID, "")
    enterAid = arguments?.getString(ARG_ENTER_AID, "")
    enterIsLive = arguments?.getBoolean(ARG_ENTER_IS_LIVE, false) ?: false
  }

  private var enterAid: String? = null
  private var enterIsLive = false

  override fun getLayoutRes() = R.layout.aos_fragment_user_profile

  override fun initViews() {
    statusView = findView(R.id.status_view) as DmtStatusView
    scrollLayout = findView(R.id.scroll_layout) as DampScrollableLayout
    viewPager = findView(R.id.user_works_viewpage) as UserProfileViewPager
    tabLayout = findView(R.id.user_profile_tab_layout) as DmtTabLayout
    recentlyButton = findView(R.id.recently_see_btn) as LinearLayout
    profileLayout = findView(R.id.profile_layout) as ConstraintLayout
    vm.recentlySeeHelper.run {
      bindView(recentlyButton)
      setSecUidProvider { vm.secUid }
      // Reports the bottom edge of the content view in screen coordinates. For example, a view
      // whose top is at y 200 with height 1800 gives 2000.
      setBottomYProvider {
        contentView.getLocationOnScreen(locationOnScreen)
        return@setBottomYProvider locationOnScreen[1] + contentView.height
      }
      // Refreshes the max scroll height between the scroll layout's prepare and apply calls, so
      // the layout applies the new height as one change.
      setScrollResetAction {
        scrollLayout.prepareHeightChange()
        dampScrollMaxHeightPresenter.refreshMaxScrollHeight()
        scrollLayout.applyHeightChange()
      }
    }

    initStatusView()
    initScrollLayout()
    initViewPager()
    initTabs()
  }

  /**
   * Reused by the bottom-Y provider so that each call does not allocate a new array.
   */
  private val locationOnScreen = IntArray(2)

  override fun getViewModelClass(): Class<ProfileViewModel> = ProfileViewModel::class.java

  override fun bindEvents() {

    // The page config is read before liveMode is set and before the view model is reset, so the
    // presenters built below see the configured state.
    vm.readPageConfig(arguments)

    vm.liveMode = isInFeedHome()

    vm.reset()

    val pgParameters = UserProfilePGParameters(
      fragmentView = contentView,
      viewModel = vm,
      lifecycleOwner = this,
      activity = requireActivity(),
      profileFragment = this
    )
    groupPresenter = PresenterGroup<Unit>(pgParameters.fragmentView)

    dampScrollMaxHeightPresenter = ProfileTabPresenter(pgParameters)

    groupPresenter.addChild(TitleBarPresenter(pgParameters))
      .addChild(ProfileBackgroundPresenter(pgParameters))
      .addChild(HeaderInfoPresenter(pgParameters))
      .addChild(ProfileStatsPresenter(pgParameters))
      .addChild(HeaderTagsPresenter(pgParameters))
      .addChild(ProfileFollowPresenter(pgParameters))
      .addChild(ProfileTabPresenter2(pgParameters))
      .addChild(ProfileBottomStatusPresenter(pgParameters))
      .addChild(dampScrollMaxHeightPresenter)
      .bind(Unit)

    // Only one data path is observed: feed-driven inside HomeFeedFragment, self-loaded elsewhere.
    if (vm.liveMode) {
      observeFeedSources()
    } else {
      observeLoadState()
    }

    scrollLayout.addScrollListener(vm.recentlySeeHelper.scrollListener())

    // observeForever is not tied to a lifecycle, so the matching removeObserver in unbindEvents is
    // required to stop events reaching a destroyed view.
    EventBus2.getBus(FragmentNameEvent::class.java).observeForever(this)

    applyProfileConstraints()
  }

  override fun unbindEvents() {
    scrollLayout.removeScrollListener(vm.recentlySeeHelper.scrollListener())

    groupPresenter.unbind()

    EventBus2.getBus(FragmentNameEvent::class.java).removeObserver(this)

    ProfileTracker.detach()
  }

  override fun isLazyLoadEnabled(): Boolean {
    // Besides answering, this has a side effect: for the user's own profile inside
    // HomeFeedFragment it tells the container that page 0 is selected and enables lazy loading.
    if (vm.selfProfile) {
      val fragment = parentFragment
      if (fragment is HomeFeedFragment) {
        fragment.dispatchPageSelected(0)
        return true
      }
    }
    return false
  }

  private fun isInFeedHome(): Boolean {
    return parentFragment is HomeFeedFragment
  }

  private fun observeLoadState() {
    // A value of 0 shows the loading view, 1 clears it, and null or any other value leaves the
    // status view alone. The user info load is started only after the observer is attached.
    vm.loadState.observe(this,
      Observer { integer ->
        if (integer != null && integer == 0) {
          statusView.showLoading()
        } else if (integer != null && integer == 1) {
          statusView.reset()
        }
      })
    vm.loadUserInfo(requireContext())
  }

  /**
   * 来自推荐列表和首页容器的信号
   */
  private fun observeFeedSources() {
    val fragments = fragmentManager?.fragments ?: emptyList()
    // The match is on the exact class, so a subclass of RecommendFeedFragment is not found. Inside
    // run, this is the recommend fragment, so its view model and lifecycle are used for this
    // observer.
    fragments
      .firstOrNull { it.javaClass == RecommendFeedFragment::class.java }
      ?.run {
        val rf = this as RecommendFeedFragment
        val dataSource = ViewModelProvider(this).get(rf.getViewModelClass())
        dataSource.selectedIndex.observe(this,
          object : Observer<Int> {
            override fun onChanged(integer: Int) {
              Log.d(logTag, "AosRecommendFragment selectedIndex: " + integer)
              // Negative indexes and empty lists are ignored, and an empty list also leaves
              // isRestored unchanged. dataList.value is asserted non-null here.
              if (integer >= 0) {
                val data =
                  dataSource.dataList.value!!.data
                if (data.size > 0) {
                  if (!isRestored) {
                    // An index past the end is reported at p0 and the previous feedHolder is kept,
                    // but loadIfNeeded still runs.
                    if (integer < data.size) {
                      this@UserProfileFragment.vm.feedHolder = (data as List<AwemeState>)[integer]
                    } else {
                      ExceptionReporter.reportError(
                        ErrorPriority.p0, logTag, "",
                        "invalidate selectedIndex=" + integer + ",data size is " + data.size,
                        Throwable()
                      )
                    }
                    loadIfNeeded()
                  }
                  isRestored = false
                }
              }
            }
          })
      }
    val parentFragment = parentFragment as? HomeFeedFragment
    parentFragment?.run {
      val homeViewModel = ViewModelProvider(this).get(getViewModelClass()) as HomeContainerViewModel
      // Observed with the parent container's lifecycle. Each page style change writes a marker
      // string into vm.secUid and then reloads the profile data and the entry arguments.
      homeViewModel.pageStyleLiveData.observe(this,
        object : Observer<HomeContainerViewModel.PageStyle?> {
          override fun onChanged(integer: HomeContainerViewModel.PageStyle?) {
            Log.d(logTag, "AosFeedsHomeFragment startDraggingToProfile")
            if (integer == HomeContainerViewModel.PageStyle.Dragging) {
              this@UserProfileFragment.vm.secUid = "slide_left"
            } else if (integer == HomeContainerViewModel.PageStyle.Idle) {
              this@UserProfileFragment.vm.secUid = "click_head"
            } else if (integer == HomeContainerViewModel.PageStyle.Settled) {
              this@UserProfileFragment.vm.secUid = "click_name"
            }
            refreshAfterLoad()
          }
        })

      homeViewModel.selectedIndexLiveData.observe(this, object : Observer<Int?> {
        override fun onChanged(integer: Int?) {
          Log.d(logTag, "AosFeedsHomeFragment selectedToProfile: " + integer)
          // Container index 1 is treated as the user's own profile.
          this@UserProfileFragment.vm.selfProfile =
            integer != null && integer == 1
          if (!this@UserProfileFragment.vm.isSameUser()) {
            // The load is posted 200 ms later on the pager rather than run at once.
            this@UserProfileFragment.viewPager.postDelayed(Runnable { loadIfNeeded() }, 200L)
          }
          // if is self page, need reload user info
          if (integer == 1) {
            reloadUserInfo()
          }
        }
      })
    }
  }

  private var isRestored: Boolean = false

  private fun loadIfNeeded() {
    // Never reloads for the user's own profile. Otherwise it resets the view model and refreshes
    // the lists only when needsLoad() returns false.
    if (vm.selfProfile) {
      return
    }
    if (!vm.needsLoad()) {
      vm.reset()
      refreshWorks()
    }
  }

  private fun refreshWorks() {
    // With no feed item the entry args become an empty aid and false. Otherwise they take the
    // item's id, and the live flag comes from AwemeFilter.isType101.
    val aweme = vm.feedHolder?.aweme
    if (aweme == null) {
      enterAid = ""
      enterIsLive = false
    } else {
      enterAid = aweme.awemeId
      enterIsLive = AwemeFilter.isType101(aweme)
    }
    adapter.updateEnterArgs(enterAid, enterIsLive)

    statusView.reset()
    scrollLayout.resetScroll()

    val list = childFragmentManager.fragments
    // Matches only these two exact classes. Other child fragments keep their scroll position and
    // data.
    list.filter {
      it.javaClass == LikedAwemeFragment::class.java || it.javaClass == ProfileWorksFragment::class.java
    }.forEach {
      // 只有喜欢列表和作品列表需要回到顶部并刷新
      (it as? RecyclerListFragment<*, *>)?.run {
        scrollToTop()
        refresh()
      }
    }
    // Returns to the first tab without animation after the lists restart.
    viewPager.setCurrentItem(0, false)

  }

  private fun refreshAfterLoad() {
    // Profile data is requested before the adapter gets the new entry args. Unlike refreshWorks,
    // this leaves the lists, scroll and tab as they are.
    vm.loadProfileData()
    val aweme = vm.feedHolder?.aweme
    if (aweme == null) {
      enterAid = ""
      enterIsLive = false
    } else {
      enterAid = aweme.awemeId
      enterIsLive = AwemeFilter.isType101(aweme)
    }
    adapter.updateEnterArgs(enterAid, enterIsLive)
  }

  private fun reloadUserInfo() {
    vm.loadUserInfo(requireContext())
  }

  private fun initStatusView() {
    val builder = DmtStatusView.StatusViewBuilder.create(context)
    builder.setErrorView(createPagerAdapter(statusView).let { netErrorView ->
    netErrorView.findViewById<View>(R.id.retry_btn).setOnClickListener {
      vm.loadUserInfo(requireContext())
    }
    netErrorView
  })

    statusView.setBuilder(builder)
    statusView.reset()
  }

  private fun initScrollLayout() {
    // The tracker stays attached until unbindEvents detaches it.
    ProfileTracker.attach(scrollLayout)
    // The minimum Y is -300 dp, converted with the system display metrics rather than the
    // fragment's context. At density 3.0 this gives -900 px.
    scrollLayout.setMinY(TypedValue.applyDimension(
      TypedValue.COMPLEX_UNIT_DIP,
      -300f,
      Resources.getSystem().displayMetrics
    ).roundToInt())
  }

  private fun initViewPager() {
    // The adapter starts with the entry args read in initData. Later changes reach it through
    // updateEnterArgs.
    adapter = ProfilePagerAdapter(this.viewPager, this, enterAid, enterIsLive)
    viewPager.adapter = adapter
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {
      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
      }

      // A page swipe updates the view model's tab index, selects the matching tab and hands the
      // new page to the scroll layout as its scrollable child.
      override fun onPageSelected(position: Int) {
        vm.setTabIndex(position)
        val tabAt = tabLayout.getTabAt(position)
        tabAt?.select()
        updateScrollableChild(position)
      }
    })
    scrollLayout.setChildViewPager(viewPager)
  }

  private fun updateScrollableChild(i: Int) {
    val helper = scrollLayout.helper
    // A fragment that is not a ScrollableChild, or a missing one, is passed as null.
    val f = adapter.getFragmentAt(i) as? ScrollableLayout.ScrollableChild
    helper.setCurrentScrollableChild(f)
  }

  override fun onChanged(fragmentNameEvent: FragmentNameEvent) {
    if (null != fragmentNameEvent) {
      // A negative tab index means no tab is chosen yet. In that case only the works fragment's
      // event picks tab 0; later events re-bind the child only when they come from the current
      // tab. tabIndex.value is asserted non-null.
      if (vm.tabIndex.value!! < 0) {
        if (fragmentNameEvent.fragmentName == ProfileWorksFragment::class.java.name) {
          updateScrollableChild(0)
          vm.setTabIndex(0)
        }
      } else if (vm.tabIndex.value!! == fragmentNameEvent.pagerIndex) {
        updateScrollableChild(vm.tabIndex.value!!)
      }
    }
  }

  private fun initTabs() {
    tabLayout.setTabMode(0)
    tabLayout.setAutoFillWhenScrollable(true)
    val tab =
      tabLayout.newTab(R.layout.aos_profile_item_profile_tab)
    val workipName = "作品"
    tab.setText(workipName)
    // The works tab is added first and selected; the likes tab follows at position 1, matching the
    // pager order used by refreshWorks.
    tabLayout.addTab(tab, true)
    val tab2 =
      tabLayout.newTab(R.layout.aos_profile_item_profile_tab)
    val likesName = "喜欢"
    tab2.setText(likesName)
    tabLayout.addTab(tab2)
    tabLayout.setOnTabClickListener(object : DmtTabLayout.OnTabClickListener {
      override fun onTabClick(tab: DmtTabLayout.Tab) {
        // A tab click moves the pager with animation, and the pager's listener then syncs the view
        // model and the scroll child.
        viewPager.setCurrentItem(tab.position, true)
      }
    })
  }

  private fun applyProfileConstraints() {
    val constraintSet = ConstraintSet()
    // The ConstraintSet is cloned from the current layout so that only the recently-seen button's
    // bottom constraint changes when it is applied.
    constraintSet.clone(profileLayout)
    constraintSet.connect(
      R.id.recently_see_btn,
      ConstraintSet.BOTTOM,
      ConstraintSet.PARENT_ID,
      ConstraintSet.BOTTOM,
      vm.profilePageConfig.bottomMarginProfileRecentSee
    )
    constraintSet.applyTo(profileLayout)
  }

}
