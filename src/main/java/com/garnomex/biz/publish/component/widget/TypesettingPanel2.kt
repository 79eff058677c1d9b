/*
 * Builds a bottom-sheet panel of typesetting choices, three alignment icons and three on/off
 * icons, and turns the confirmed choice into a PublishFlags sent to the ModelListener.
 * Construction fills the settings map with all four keys at 0 and then inflates the panel into the
 * dialog. show resets both the map and the icons before displaying, and each icon click updates
 * its icon and map entry. Apply asks for confirmation, after which onConfirmClick builds the model
 * and closes the sheet. Every method first calls PatchProxy.proxy and returns early when it
 * reports isSupported, and the getters return its result instead.
 */
package com.garnomex.biz.publish.component.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garnomex.biz.publish.R
import com.garnomex.biz.publish.callback.ModelListener
import com.garnomex.biz.publish.component.model.PublishFlags
import com.garnomex.commonbiz.widget.selector.IconSelector
import com.garnomex.design.dialog.BcyBottomSheetDialog
import com.garnomex.design.dialog.ConfirmDialog
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.DialogUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class TypesettingPanel2(private val context: Context) {
    companion object {
        var redirect: ChangeQuickRedirect? = null
    }
    /**
     * Each view field below is nullable and stays null until createView calls its setter. Its
     * getter throws UninitializedPropertyAccessException while the field is still null.
     */
    private var applyAllButton: TextView? = null
    private var cancelButton: TextView? = null
    private var leftAlignIcon: ImageView? = null
    private var midAlignIcon: ImageView? = null
    private var rightAlignIcon: ImageView? = null
    private var indentationIcon: ImageView? = null
    private var addBlankIcon: ImageView? = null
    private var trimSpaceIcon: ImageView? = null

    /**
     * Built when the panel is constructed. createView puts the panel content on the dialog held at
     * that moment, and setDialog only swaps the reference afterwards.
     */
    private var dialog: BcyBottomSheetDialog = BcyBottomSheetDialog(context)
    private var callback: ModelListener? = null

    /**
     * Holds the keys typesetting.alignment, typesetting.firstlineindent,
     * typesetting.linebetweensegment and typesetting.trimspace, and initDefaults must add all four
     * before onConfirmClick reads them with !!. Alignment is 1 left, 2 center or 3 right, and any
     * other value becomes none. The other three keys hold 0 or 1.
     */
    private val settings: MutableMap<String, Int> = mutableMapOf()

    /**
     * Runs after dialog and settings are initialized because they are declared above it.
     * initDefaults goes first so the keys exist before any reset or confirm.
     */
    init {
        initDefaults()
        createView()
    }

    fun getDialog(): BcyBottomSheetDialog {
        return dialog
    }

    fun setDialog(dialog: BcyBottomSheetDialog) {
        if (PatchProxy.proxy(arrayOf(dialog), this, redirect, false, 10947).isSupported) {
            return
        }
        this.dialog = dialog
    }

    fun setApplyAllButton(applyAllButton: TextView) {
        if (PatchProxy.proxy(arrayOf<Any>(applyAllButton), this, redirect, false, 10973).isSupported) {
            return
        }
        this.applyAllButton = applyAllButton
    }

    fun getApplyAllButton(): TextView {
        // When the proxy reports isSupported, its result is cast and returned in place of the
        // field.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, redirect, false, 10946)
        if (result.isSupported) {
            return result.result as TextView
        }
        return applyAllButton?: throw UninitializedPropertyAccessException("lateinit property applyAll has not been initialized")
    }

    fun setCancelButton(cancelButton: TextView) {
        if (PatchProxy.proxy(arrayOf<Any>(cancelButton), this, redirect, false, 10976).isSupported) {
            return
        }
        this.cancelButton = cancelButton
    }

    fun getCancelButton(): TextView {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, redirect, false, 10964)
        if (result.isSupported) {
            return result.result as TextView
        }
        return cancelButton?: throw UninitializedPropertyAccessException("lateinit property cancel has not been initialized")
    }

    fun setLeftAlignIcon(leftAlignIcon: ImageView) {
        if (PatchProxy.proxy(arrayOf<Any>(leftAlignIcon), this, redirect, false, 10967).isSupported) {
            return
        }
        this.leftAlignIcon = leftAlignIcon
    }

    fun getLeftAlignIcon(): ImageView {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, redirect, false, 10951)
        if (result.isSupported) {
            return result.result as ImageView
        }
        return leftAlignIcon?: throw UninitializedPropertyAccessException("lateinit property leftAlignSelect has not been initialized")
    }

    fun setMidAlignIcon(midAlignIcon: ImageView) {
        if (PatchProxy.proxy(arrayOf<Any>(midAlignIcon), this, redirect, false, 10962).isSupported) {
            return
        }
        this.midAlignIcon = midAlignIcon
    }

    fun getMidAlignIcon(): ImageView {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, redirect, false, 10974)
        if (result.isSupported) {
            return result.result as ImageView
        }
        return midAlignIcon?: throw UninitializedPropertyAccessException("lateinit property midAlignSelect has not been initialized")
    }

    fun setRightAlignIcon(rightAlignIcon: ImageView) {
        if (PatchProxy.proxy(arrayOf<Any>(rightAlignIcon), this, redirect, false, 10959).isSupported) {
            return
        }
        this.rightAlignIcon = rightAlignIcon
    }

    fun getRightAlignIcon(): ImageView {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, redirect, false, 10965)
        if (result.isSupported) {
            return result.result as ImageView
        }
        return rightAlignIcon?: throw UninitializedPropertyAccessException("lateinit property rightAlignSelect has not been initialized")
    }

    fun setIndentationIcon(indentationIcon: ImageView) {
        if (PatchProxy.proxy(arrayOf<Any>(indentationIcon), this, redirect, false, 10953).isSupported) {
            return
        }
        this.indentationIcon = indentationIcon
    }

    fun getIndentationIcon(): ImageView {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, redirect, false, 10966)
        if (result.isSupported) {
            return result.result as ImageView
        }
        return indentationIcon?: throw UninitializedPropertyAccessException("lateinit property indentationSelect has not been initialized")
    }

    fun setAddBlankIcon(addBlankIcon: ImageView) {
        if (PatchProxy.proxy(arrayOf<Any>(addBlankIcon), this, redirect, false, 10970).isSupported) {
            return
        }
        this.addBlankIcon = addBlankIcon
    }

    fun getAddBlankIcon(): ImageView {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, redirect, false, 10963)
        if (result.isSupported) {
            return result.result as ImageView
        }
        return addBlankIcon?: throw UninitializedPropertyAccessException("lateinit property addBlankSelect has not been initialized")
    }

    fun setTrimSpaceIcon(trimSpaceIcon: ImageView) {
        if (PatchProxy.proxy(arrayOf<Any>(trimSpaceIcon), this, redirect, false, 10975).isSupported) {
            return
        }
        this.trimSpaceIcon = trimSpaceIcon
    }

    fun getTrimSpaceIcon(): ImageView {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, redirect, false, 10968)
        if (result.isSupported) {
            return result.result as ImageView
        }
        return trimSpaceIcon?: throw UninitializedPropertyAccessException("lateinit property trimSpaceSelect has not been initialized")
    }

    private fun createView() {
        if (PatchProxy.proxy(arrayOf(), this, redirect, false, 10955).isSupported) {
            return
        }

        // Inflated without a parent because the dialog receives it through setContentView below.
        val root = LayoutInflater.from(context).inflate(R.layout.publish_article_apply_all_container, null)

        setApplyAllButton(root.findViewById(R.id.publish_article_auto_apply_btn))
        setCancelButton(root.findViewById(R.id.publish_article_auto_cancel_btn))

        setLeftAlignIcon(root.findViewById(R.id.publish_article_auto_item_icon_left))
        // Each getter is read right after its setter, so the icon is non-null here.
        getLeftAlignIcon().setOnClickListener {
            onLeftAlignClick(it)
        }

        setMidAlignIcon(root.findViewById(R.id.publish_article_auto_item_icon_mid))
        getMidAlignIcon().setOnClickListener {
            onMidAlignClick(it)
        }

        setRightAlignIcon(root.findViewById(R.id.publish_article_auto_item_icon_right))
        getRightAlignIcon().setOnClickListener {
            onRightAlignClick(it)
        }

        setIndentationIcon(root.findViewById(R.id.publish_article_auto_item_select_indentation))
        // Only the three on/off icons get an IconSelector drawable built from the unselected and
        // selected resources. The alignment icons keep what the layout gives them.
        getIndentationIcon().setImageDrawable(
            IconSelector(
                R.drawable.publish_article_apply_unselected,
                R.drawable.publish_article_apply_selected
            ).stateListDrawable
        )
        getIndentationIcon().setOnClickListener {
            onIndentClick(it)
        }

        setAddBlankIcon(root.findViewById(R.id.publish_article_auto_item_select_add_blank))
        getAddBlankIcon().setImageDrawable(
            IconSelector(
                R.drawable.publish_article_apply_unselected,
                R.drawable.publish_article_apply_selected
            ).stateListDrawable
        )
        getAddBlankIcon().setOnClickListener {
            onAddBlankClick(it)
        }

        setTrimSpaceIcon(root.findViewById(R.id.publish_article_auto_item_select_remove_blank))
        getTrimSpaceIcon().setImageDrawable(
            IconSelector(
                R.drawable.publish_article_apply_unselected,
                R.drawable.publish_article_apply_selected
            ).stateListDrawable
        )
        getTrimSpaceIcon().setOnClickListener {
            onTrimSpaceClick(it)
        }

        getApplyAllButton().setOnClickListener {
            onApplyAllClick(it)
        }
        getCancelButton().setOnClickListener {
            onCancelClick(it)
        }

        // The content goes on the dialog field as it is now, so a dialog passed later to setDialog
        // does not get this view.
        dialog.setContentView(root)
    }

    private fun onLeftAlignClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(this, view), null, redirect, true, 10950).isSupported) {
            return
        }
        // Toggles left. Selecting it clears mid and right so at most one alignment is selected,
        // and unselecting it stores 0. For example, with left selected a tap leaves no alignment
        // and stores 0; with mid selected a tap on left stores 1 and clears mid.
        getLeftAlignIcon().isSelected = !getLeftAlignIcon().isSelected
        if (getLeftAlignIcon().isSelected) {
            settings["typesetting.alignment"] = 1
            getMidAlignIcon().isSelected = false
            getRightAlignIcon().isSelected = false
        } else {
            settings["typesetting.alignment"] = 0
        }
    }

    private fun onMidAlignClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(this, view), null, redirect, true, 10972).isSupported) {
            return
        }
        // Same toggle as the left icon, with value 2: selecting it clears the other two, and
        // unselecting stores 0.
        getMidAlignIcon().isSelected = !getMidAlignIcon().isSelected
        if (getMidAlignIcon().isSelected) {
            settings["typesetting.alignment"] = 2
            getRightAlignIcon().isSelected = false
            getLeftAlignIcon().isSelected = false
        } else {
            settings["typesetting.alignment"] = 0
        }
    }

    private fun onRightAlignClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(this, view), null, redirect, true, 10960).isSupported) {
            return
        }
        // Same toggle with value 3. Tapping right while it is selected stores 0, which
        // onConfirmClick maps to none.
        getRightAlignIcon().isSelected = !getRightAlignIcon().isSelected
        if (getRightAlignIcon().isSelected) {
            settings["typesetting.alignment"] = 3
            getMidAlignIcon().isSelected = false
            getLeftAlignIcon().isSelected = false
        } else {
            settings["typesetting.alignment"] = 0
        }
    }

    private fun onIndentClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(this, view), null, redirect, true, 10948).isSupported) {
            return
        }
        getIndentationIcon().isSelected = !getIndentationIcon().isSelected
        // Stores 1 when the icon ends up selected and 0 otherwise, so map and icon stay in step.
        // The two handlers below follow the same rule.
        settings["typesetting.firstlineindent"] = if (getIndentationIcon().isSelected) 1 else 0
    }

    private fun onAddBlankClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(this, view), null, redirect, true, 10969).isSupported) {
            return
        }
        getAddBlankIcon().isSelected = !getAddBlankIcon().isSelected
        settings["typesetting.linebetweensegment"] = if (getAddBlankIcon().isSelected) 1 else 0
    }

    private fun onTrimSpaceClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(this, view), null, redirect, true, 10954).isSupported) {
            return
        }
        getTrimSpaceIcon().isSelected = !getTrimSpaceIcon().isSelected
        settings["typesetting.trimspace"] = if (getTrimSpaceIcon().isSelected) 1 else 0
    }

    /**
     * Apply does not send the model itself. Only the confirm action of the dialog opened here
     * does.
     */
    private fun onApplyAllClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(this, view), null, redirect, true, 10949).isSupported) {
            return
        }
        /*
            show confirm dialog.
         */
        showConfirmDialog()
    }

    private fun onCancelClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(this, view), null, redirect, true, 10961).isSupported) {
            return
        }
        // The selection is reset before dismissing, so unconfirmed choices are dropped and the
        // callback is not called.
        resetSelection()
        /*
            dismiss the dialog.
         */
        dismiss()
    }

    private fun showConfirmDialog() {
        if (PatchProxy.proxy(arrayOf(), this, redirect, false, 10957).isSupported) {
            return
        }

        // The action button calls onConfirmClick. The cancel button gets only its text here, so no
        // handler in this class touches the panel or settings on cancel.
        ConfirmDialog.Builder(context)
            .setDescString(App.context().resources.getString(R.string.publish_article_apply_text))
            .setActionString(App.context().resources.getString(R.string.publish_confirm))
            .setActionClickListener(this::onConfirmClick)
            .setCancelString(App.context().resources.getString(R.string.publish_cancel))
            .create()
            .safeShow()
    }

    private fun onConfirmClick(view: View) {
        if (PatchProxy.proxy(arrayOf<Any>(this, view), null, redirect, true, 10971).isSupported) {
            return
        }

        // A new PublishFlags is built on each confirm. For example, right after show, alignment
        // and the other keys are 1, giving source left and isSyncToFeed, isShowTips and
        // isAllowRepost all true. Unselecting left beforehand gives source none.
        val model = PublishFlags()
        model.source = when (settings["typesetting.alignment"]) {
            1 -> "left"
            2 -> "center"
            3 -> "right"
            else -> "none"
        }
        // The !! checks cannot fail because initDefaults added these keys and no code here removes
        // them. Any value above 0 counts as on.
        model.isSyncToFeed = settings["typesetting.firstlineindent"]!! > 0
        model.isShowTips = settings["typesetting.linebetweensegment"]!! > 0
        model.isAllowRepost = settings["typesetting.trimspace"]!! > 0

        // With no callback set the model is dropped, but the sheet still closes.
        callback?.onModelChanged(model)
        dismiss()
    }

    fun show() {
        if (PatchProxy.proxy(arrayOf(), this, redirect, false, 10945).isSupported) {
            return
        }

        // Resetting before showing means each display starts from the same selection, whatever was
        // left from the last time.
        resetSelection()
        
        DialogUtils.safeShow(dialog)
    }

    fun dismiss() {
        if (PatchProxy.proxy(arrayOf(), this, redirect, false, 10952).isSupported) {
            return
        }

        DialogUtils.safeDismiss(dialog)
    }

    fun setCallback(callback: ModelListener?) {
        this.callback = callback
    }

    private fun resetSelection() {
        if (PatchProxy.proxy(arrayOf(), this, redirect, false, 10958).isSupported) {
            return
        }

        // Sets every existing key to 1 and adds none, so it relies on initDefaults having run.
        // Alignment 1 matches the left icon selected below.
        settings.entries.forEach { entry ->
            entry.setValue(1)
        }

        // The icons are set to match the map: left alignment and the three on/off options are
        // selected.
        getLeftAlignIcon().isSelected = true
        getMidAlignIcon().isSelected = false
        getRightAlignIcon().isSelected = false

        getIndentationIcon().isSelected = true
        getAddBlankIcon().isSelected = true
        getTrimSpaceIcon().isSelected = true
    }

    private fun initDefaults() {
        if (PatchProxy.proxy(arrayOf(), this, redirect, false, 10956).isSupported) {
            return
        }

        // All four keys start at 0. resetSelection replaces them with 1 before show first displays
        // the panel.
        settings["typesetting.alignment"] = 0

        settings["typesetting.firstlineindent"] = 0
        settings["typesetting.linebetweensegment"] = 0
        settings["typesetting.trimspace"] = 0
    }
}
