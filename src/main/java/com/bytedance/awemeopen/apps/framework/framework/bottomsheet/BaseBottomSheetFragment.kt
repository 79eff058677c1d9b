/*
 * Puts a fragment's inflated layout inside a bottom sheet that BottomSheetManager builds. It also
 * routes the host calls (show, dismiss, listener, remove-or-hide mode) to that manager. Lookups by
 * view id are cached until the view is destroyed.
 */
package com.bytedance.awemeopen.apps.framework.framework.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.bytedance.awemeopen.apps.framework.framework.AosBaseFragment
import java.util.HashMap

abstract class BaseBottomSheetFragment<VM : BottomSheetViewModel> : AosBaseFragment<VM>(),
    BottomSheetHost {

    /**
     * One manager per fragment; it keeps the sheet root and the show state for the fragment's
     * whole lifetime.
     */
    private val bottomSheetManager =
        BottomSheetManager()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentView = inflater.inflate(getLayoutRes(), container, false)
        fragmentRootView = fragmentView
        // The returned sheet root, not the inflated layout, becomes the fragment's view; the init
        // steps below run only after the content has been placed inside the sheet.
        val bottomSheetView = bottomSheetManager.createView(this, fragmentRootView, null)!!
        initViewModel()
        initData(savedInstanceState)
        initViews()
        bindEvents()
        return bottomSheetView
    }
    override fun show(activity: FragmentActivity, tag: String) {
        bottomSheetManager.show(activity, tag, this)
        // Overridable hook that runs after the show request; it does nothing by default.
        verifyDefaultConstructor()
    }

    override fun dismiss(activity: FragmentActivity) {
        bottomSheetManager.dismiss(activity, this)
    }

    override fun setListener(listener: BottomSheetListener?) {
        bottomSheetManager.setListener(listener)
    }

    override fun setRemoveOnHide(removeOnHide: Boolean) {
        bottomSheetManager.setRemoveOnHide(removeOnHide)
    }

    override fun isLazyLoadEnabled(): Boolean {
        // Uses the manager's back-press handling: a shown sheet starts dismissing and this returns
        // true, otherwise false.
        return bottomSheetManager.handleBackPress()
    }
    override fun getSheetHeight(): Int {
        // Zero or less keeps the sheet layout's own height; a subclass returns a positive pixel
        // height to fix it.
        return 0
    }

    open fun verifyDefaultConstructor() {
    }

    //View Cache Start
    private var viewCache: HashMap<Int, View>? = null

    override fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The map is created on first use; a miss searches the current view, and with no view yet
        // it returns null without caching.
        var view = viewCache?.get(resId)
        if (view == null) {
            view = this.view ?: return null
            view = view.findViewById<View>(resId)
            viewCache?.put(resId, view)
        }
        return view
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed hierarchy so a recreated view is searched afresh.
        clearViewCache()
    }

}
