/*
 * Shows a full-screen picker of area codes grouped into labelled sections, with a pinned section
 * header and a letter side bar for jumping between sections. In onCreate it first loads the
 * sections into headers and the ordered dataSet, taking them from areaCodes or else from JSON read
 * from settings with a string-resource fallback; it then hands those to the side bar and adapter
 * and wires the listeners. Row positions follow dataSet order, with one header row before each
 * section's items, and both the adapter and scrollToLetter depend on this. A tap on an entry
 * passes its code to listener, while the action bar's back button dismisses the dialog.
 */
package com.garnomex.commonbiz.areacode

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garnomex.commbizwidget.R
import com.garnomex.commonbiz.actionbar.ActionBar
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.CommonBizSettings
import com.garnomex.commonbiz.widget.LetterSideBar
import com.garnomex.commonbiz.widget.recyclerview.pinned.PinnedHeaderRecyclerView
import com.garnomex.commonbiz.widget.recyclerview.pinned.PinnedSectionAdapter
import com.garnomex.lib.base.utils.BCYGson
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.google.gson.reflect.TypeToken

import org.json.JSONObject

class AreaCodeDialog : Dialog {
    private var recyclerView: PinnedHeaderRecyclerView? = null
    private var actionBarView: View? = null
    private var sideBar: LetterSideBar? = null
    /**
     * Read only when a row is tapped, so it may be set before or after the dialog is shown.
     */
    var listener: AreaCodeSelectListener? = null
    var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>? = null
    /**
     * Section labels in sorted order, shared with the side bar; after loading, its first element
     * is replaced by "#".
     */
    private val headers = ArrayList<String>()
    /**
     * Maps each section key to its entries, inserted in sorted key order; the adapter renders and
     * scrollToLetter counts positions in this insertion order.
     */
    private lateinit var dataSet: LinkedHashMap<String, List<AreaCode>>
    /** Codes the phone editor was handed; when set, they are listed in place of the setting's. */
    var areaCodes: Map<String, List<AreaCode>>? = null

    /**
     * Creates the dialog with the full-screen style as soon as the builder is constructed; callers
     * configure it through the builder and take it from dialog.
     */
    class Builder(mContext: Context) {
        var dialog: AreaCodeDialog? = null
            private set

        fun setListener(listener: AreaCodeSelectListener?): Builder {
            val proxy = PatchProxy.proxy(arrayOf<Any?>(listener), this, quickRedirect, false, 17141)
            if (proxy.isSupported) {
                return proxy.result as Builder
            }
            dialog?.listener = listener
            return this
        }

        init {
            dialog = AreaCodeDialog(mContext, R.style.full_screen_dialog)
        }
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context, cancelable, cancelListener
    )

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Here and in the other guarded methods, when PatchProxy reports isSupported the method
        // returns at once, with the proxy's result where it has one, and skips its own body.
        if (PatchProxy.proxy(arrayOf<Any?>(savedInstanceState), this, quickRedirect, false, 17149).isSupported) {
            return
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_choose_area_code_dialog)
        window?.setWindowAnimations(R.style.choose_area_code_dialog_animation)
        // The light status bar flag is available only from API 23, hence the version check; it
        // switches the status bar icons to a dark colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // loadData must come first, because initViews hands headers to the side bar and the
        // lateinit dataSet to the adapter, and setupListeners uses the views that initViews looks
        // up.
        loadData()
        initViews()
        setupListeners(this)
    }

    private fun loadData() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 17153).isSupported) {
            return
        }
        // areaCodes is read only here, during onCreate, so it must be set before the dialog is
        // first shown.
        val given = areaCodes
        if (!given.isNullOrEmpty()) {
            dataSet = LinkedHashMap()
            headers.addAll(given.keys.sorted())
            // Sections are copied in sorted key order; orEmpty turns a missing lookup result into
            // an empty list.
            headers.forEach { dataSet[it] = given[it].orEmpty() }
            // Only the label list changes. With keys A and B, headers becomes # and B while
            // dataSet still holds A, so the side bar's # scrolls to the top, where section A
            // starts.
            headers[0] = "#"
            return
        }
        val jsonObject = readAreaCodeJson()
        // The "data" value is read as text and parsed again into an object whose keys are section
        // labels and whose values are arrays of code and name entries.
        val objectJson = JSONObject(jsonObject.getString("data"))
        dataSet = LinkedHashMap()

        // section keys, sorted alphabetically
        val keys = objectJson.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            headers.add(key)
        }
        // JSONObject does not define the order of its keys, so they are sorted to fix the order of
        // the sections.
        headers.sort()

        for (header in headers) {
            val json = objectJson.getJSONArray(header).toString()
            // The TypeToken keeps the generic ArrayList<AreaCode> type, so Gson maps each array
            // element to an AreaCode.
            val typeToken = object : TypeToken<ArrayList<AreaCode>>() {}.type
            val list: List<AreaCode> = BCYGson.get().fromJson(json, typeToken)

            dataSet[header] = list
        }
        // Applies the same first-label relabelling as the areaCodes branch.
        headers[0] = "#"
    }

    private fun readAreaCodeJson(): JSONObject {
        val proxy = PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 17152)
        if (proxy.isSupported) {
            return proxy.result as JSONObject
        }
        // The bundled resource is used when the setting is null or fails to parse; the resource's
        // own parse in the catch is not guarded.
        val defaultAreaCode = context.getString(R.string.default_area_codes)
        var areaCodeJson = BcySettings.get(CommonBizSettings::class.java).getAreaCodeSettings()
        if (areaCodeJson == null) {
            areaCodeJson = defaultAreaCode
        }
        var jsonObject: JSONObject
        try {
            jsonObject = JSONObject(areaCodeJson)
        } catch (e: Exception) {
            jsonObject = JSONObject(defaultAreaCode)
        }
        return jsonObject
    }

    private fun initViews() {
        if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 17150).isSupported) {
            return
        }
        recyclerView = findViewById(R.id.rv_area_codes)
        actionBarView = findViewById(R.id.base_action_bar)
        sideBar = findViewById(R.id.slide_bar)
        sideBar?.setLetters(headers)
        // The adapter gets dataSet itself, so sections appear in its sorted insertion order, under
        // their original keys.
        adapter = AreaCodeAdapter().apply { sections = dataSet }
        recyclerView?.adapter = adapter
        recyclerView?.layoutManager = SafeLinearLayoutManager(context)
    }

    private fun setupListeners(dialog: AreaCodeDialog) {
        if (PatchProxy.proxy(arrayOf<Any>(dialog), this, quickRedirect, false, 17151).isSupported) {
            return
        }
        val actionBar = ActionBar(context, actionBarView)
        actionBar.setTitle(context.getString(R.string.select_country))
        actionBar.showHomeText(context.getString(R.string.cancel))
        actionBar.setListener(DismissCallback(dialog))
        // Each side bar pick arrives as the chosen label string and is passed on to
        // scrollToLetter.
        sideBar?.setOnStrSelectCallBack { _, str ->
            scrollToLetter(this@AreaCodeDialog, str)
        }
        recyclerView?.setHeaderChangedListener(object : PinnedSectionAdapter.PinnedScrollListener() {
            override fun onSectionChanged(sectionPos: Int, headerPos: Int) {
                if (PatchProxy.proxy(arrayOf<Any>(sectionPos, headerPos), this, quickRedirect, false, 17148).isSupported) {
                    return
                }
                super.onSectionChanged(sectionPos, headerPos)
                // Keeps the side bar highlight in step with the section pinned at the top, using
                // headerPos as the index into headers.
                sideBar?.setCurrentSelectIndex(headers[headerPos])
            }
        })
    }

    /**
     * The action bar's back button dismisses the dialog, and its item clicks are ignored.
     */
    private class DismissCallback(private val dialog: AreaCodeDialog) : ActionBar.ActionBarListener {
        override fun onBackClick() {
            if (PatchProxy.proxy(arrayOf<Any>(), this, quickRedirect, false, 17147).isSupported) {
                return
            }
            dialog.dismiss()
        }

        override fun onItemClick(i: Int) {

        }
    }

    /**
     * Renders dataSet as sections, binding the String headers to CharacterViewHolder and the
     * AreaCode entries to AreaCodeViewHolder; the casts in the bind methods rely on the matching
     * create methods.
     */
    inner class AreaCodeAdapter : PinnedSectionAdapter<RecyclerView.ViewHolder, String, AreaCode>() {
        override fun createHeaderViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            val proxy = PatchProxy.proxy(arrayOf<Any>(parent, type), this, quickRedirect, false, 17145)
            return if (proxy.isSupported) {
                proxy.result as RecyclerView.ViewHolder
            } else CharacterViewHolder.Factory.create(context, parent)
        }

        override fun bindHeader(holder: RecyclerView.ViewHolder, i: Int, header: String) {
            if (PatchProxy.proxy(arrayOf<Any>(holder, i, header), this, quickRedirect, false, 17146).isSupported) {
                return
            }
            (holder as CharacterViewHolder).bind(header)
        }

        override fun bindContent(holder: RecyclerView.ViewHolder, i: Int, content: AreaCode) {
            if (PatchProxy.proxy(arrayOf<Any>(holder, i, content), this, quickRedirect, false, 17142).isSupported) {
                return
            }
            (holder as AreaCodeViewHolder).bind(content)
            // The click listener is replaced on every bind, so a recycled row reports the entry it
            // was bound to last.
            holder.itemView.setOnClickListener { view ->
                onItemClick(this@AreaCodeDialog, content, view)
            }
        }

        /**
         * Sends the tapped code to the dialog's listener, or the literal "+86" when the code is
         * null; it does not dismiss the dialog.
         */
        private fun onItemClick(dialog: AreaCodeDialog, areaCode: AreaCode, view: View) {
            if (PatchProxy.proxy(arrayOf<Any>(dialog, areaCode, view), null, quickRedirect, true, 17143).isSupported) {
                return
            }
            dialog.listener?.onAreaCodeSelected(areaCode.code ?: "+86")
        }

        override fun createContentViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
            val proxy = PatchProxy.proxy(arrayOf<Any>(parent, type), this, quickRedirect, false, 17144)
            return if (proxy.isSupported) {
                proxy.result as RecyclerView.ViewHolder
            } else AreaCodeViewHolder.Factory.create(context, parent)
        }
    }

    companion object {
        @JvmField
        var quickRedirect: ChangeQuickRedirect? = null

        /**
         * Scrolls to the section of the given letter; "#" scrolls to the top.
         * Every section takes one header row plus its items.
         */
        private fun scrollToLetter(dialog: AreaCodeDialog, c: String) {
            if (PatchProxy.proxy(arrayOf<Any>(
                    dialog,
                    c
                ), null, quickRedirect, true, 17154).isSupported) {
                return
            }
            // "#" is the relabelled first header, whose section begins at row 0.
            if ("#" == c) {
                dialog.recyclerView?.scrollToPosition(0)
                return
            }
            // pos skips each earlier section's items plus its header row: with A holding 3 items
            // and B holding 2, C starts at (3+1)+(2+1) = 7.
            var pos = 0
            for ((key, value) in dialog.dataSet.entries) {
                // Offset 0 puts the section header at the top edge rather than just scrolling it
                // into view; a label with no matching key leaves the list unchanged.
                if (key == c) {
                    (dialog.recyclerView?.layoutManager as LinearLayoutManager?)
                        ?.scrollToPositionWithOffset(pos, 0)
                    break
                }
                pos += value.size + 1
            }
        }
    }
}
