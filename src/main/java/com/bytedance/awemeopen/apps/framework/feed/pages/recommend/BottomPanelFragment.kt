/*
 * Shows a bottom sheet of feed actions (not interested, report and an auto-play switch) and passes
 * taps to listeners that the host sets. Callers set visibility, the auto-play state and the
 * listeners, often before the sheet's views exist. In that case the visibility setters only record
 * the flag, and initViews later finds the views and replays the stored flags through
 * updateVisibility. Each of the two action rows calls the action listener and then dismisses the
 * sheet, and unbindEvents asks the listener for a refresh.
 */
package com.bytedance.awemeopen.apps.framework.feed.pages.recommend

import android.view.View
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.feed.ui.panelswitch.BottomPanelSwitch
import com.bytedance.awemeopen.apps.framework.framework.bottomsheet.BaseBottomSheetFragment
import com.bytedance.awemeopen.apps.framework.framework.bottomsheet.BottomSheetViewModel
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible

class BottomPanelFragment : BaseBottomSheetFragment<BottomSheetViewModel>() {

    private var notInterestedView: View? = null
    private var notInterestingLineView: View? = null
    private var autoPlayView: View? = null
    private var reportView: View? = null
    /**
     * Only initViews reads this, so it must be set before the views are built to reach the switch.
     */
    private var panelListener : BottomPanelSwitch.SwitchListener? = null

    fun setPanelListener(listener : BottomPanelSwitch.SwitchListener) {
        this.panelListener = listener
    }

    fun setAutoPlayOn(autoPlayOn : Boolean) {
        // Like the panel listener, this is applied to the switch once in initViews, and later
        // changes do not reach a switch that is already built.
        this.isAutoPlayOn = autoPlayOn
    }

    interface PanelActionListener {
        fun onNotInterestedClick()

        fun onReportClick()

        fun onRefreshRequested()
    }

    /**
     * Each visibility setter stores the flag and shows or hides its view when that view exists;
     * before initViews the view is null and only the flag changes.
     */
    private var notInterestedVisible: Boolean = true
        set(value) {
            field = value
            if (value) notInterestedView?.makeVisible() else notInterestedView?.makeGone()
        }
    /**
     * initViews also calls this to apply the stored flags. For example, (true, false, true) shows
     * the not-interested and auto-play rows, hides the report row, and hides the divider.
     */
    fun updateVisibility(notInterestedVisi : Boolean, reportVisi: Boolean, autoPlayVisi : Boolean) {
        notInterestedVisible = notInterestedVisi
        reportVisible = reportVisi
        autoPlayVisible = autoPlayVisi
        // the divider only shows between two visible items
        if (notInterestedVisible && reportVisible) {
            notInterestingLineView?.makeVisible()
        } else {
            notInterestingLineView?.makeGone()
        }
    }

    private var reportVisible: Boolean = true
        set(value) {
            field = value
            if (value) reportView?.makeVisible() else reportView?.makeGone()
        }

    private var autoPlayVisible: Boolean = false
        set(value) {
            field = value
            if (value) autoPlayView?.makeVisible() else autoPlayView?.makeGone()
        }

    private var isAutoPlayOn : Boolean = true

    private var actionListener: PanelActionListener? = null

    fun setActionListener(listener: PanelActionListener?) {
        this.actionListener = listener
    }


    override fun getLayoutRes(): Int {
        return R.layout.aos_fragment_bottom_panel
    }

    override fun initViews() {
        notInterestedView = findView(R.id.not_interesting_ll)
        notInterestingLineView = findView(R.id.not_interesting_line)
        autoPlayView = findView(R.id.autoPlay_ll)
        reportView = findView(R.id.report_ll)


        // The listener runs before dismiss, so it still receives the tap even though the sheet
        // then closes.
        notInterestedView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                actionListener?.onNotInterestedClick()
                dismiss(requireActivity())
            }
        })

        reportView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                actionListener?.onReportClick()
                dismiss(requireActivity())
            }
        })

        reportView?.setBackgroundResource(R.drawable.aos_feed_bottom_panel_item_round_shape)

        // Re-applies the flags that were recorded before the views were found.
        updateVisibility(notInterestedVisible, reportVisible, autoPlayVisible)

        autoPlayView?.let {
            // The switch lives inside the auto-play row and receives the stored on/off state and
            // the panel listener.
            val switch = it.findViewById<BottomPanelSwitch>(R.id.autoplay_switch)
            if (switch != null) {
                switch?.setBottomPanelSwitchState(isAutoPlayOn)
                switch?.setSwitchListener(panelListener)
            }
        }
    }

    override fun unbindEvents() {
        // The base class calls this when events are unbound, and the action listener is asked for
        // a refresh.
        this.actionListener?.onRefreshRequested()
    }

    override fun bindEvents() {

    }

    override fun getViewModelClass(): Class<BottomSheetViewModel> {
        return BottomSheetViewModel::class.java
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
