/*
 * SearchBar is a FrameLayout that shows either an editable search field or two stacked hint
 * TextViews that cycle through hot words. Hot words go into hotWordList, and updateHintText
 * formats them with hintFormat into the field hint and the two hint views. startRotation runs
 * hintRotateRunnable, which refreshes the hints and, with more than one word, calls
 * animateHintSwap; that slides the views and reposts the runnable every 5000 ms until stopRotation
 * removes it. Typing, the IME search action and clicks reach searchBarListener, but text written
 * by setKeyword is not reported. Every method first calls PatchProxy.proxy and returns early when
 * the result reports isSupported.
 */
package com.garnomex.commonbiz.widget

import android.animation.Animator
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.garnomex.commbizwidget.R
import com.garnomex.lib.base.App
import com.garnomex.lib.base.utils.CollectionUtils
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SearchBar : FrameLayout, View.OnClickListener {

    companion object {
        /**
         * Passed to every PatchProxy.proxy call in this class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Used as the hint whenever hotWordList is null or empty.
         */
        @JvmStatic
        private val DEFAULT_HINT = "搜索你感兴趣的内容、用户"

        /**
         * Expects one %s placeholder, which String.format fills with a hot word in updateHintText.
         */
        @JvmStatic
        private val DEFAULT_HINT_FORMAT = "大家都在搜：%s"
    }

    var searchEditText: EditText? = null
    private var hintText1: TextView? = null
    private var hintText2: TextView? = null
    /**
     * currentHintView and nextHintView point at hintText1 and hintText2 and trade places after
     * each swap animation.
     */
    private var currentHintView: TextView? = null
    private var nextHintView: TextView? = null
    private var deleteView: View? = null

    /**
     * Only ever increases and is always read modulo the list size, so it never needs a bounds
     * reset when the list changes length.
     */
    private var hotWordIndex = 0
    private var hintRotateRunnable: Runnable? = null
    /**
     * Set to false by setKeyword so the TextWatcher skips exactly one change, then set back to
     * true there.
     */
    private var shouldNotifyListener = true
    var hotWordList: ArrayList<String>? = null

    private var hint: String? = DEFAULT_HINT
    var hintFormat: String? = DEFAULT_HINT_FORMAT

    private var keyword: String? = null
    var searchBarListener: SearchBarListener? = null

    constructor(context: Context) : super(context) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        initViews(context)
    }

    private fun initViews(context: Context) {
        if (PatchProxy.proxy(arrayOf(context), this, changeQuickRedirect, false, 21842).isSupported) return
        View.inflate(context, R.layout.layout_search_bar, this)
        searchEditText = findViewById(R.id.search_edit)
        hintText1 = findViewById(R.id.search_text_hint_1)
        hintText2 = findViewById(R.id.search_text_hint_2)
        deleteView = findViewById(R.id.delete)

        // Starts in display mode: hints shown, edit field hidden until setEditEnable(true).
        searchEditText?.visibility = View.GONE
        hintText1?.visibility = View.VISIBLE
        hintText2?.visibility = View.VISIBLE
        setOnClickListener(this)

        searchEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                val result = PatchProxy.proxy(arrayOf(v, actionId, event), this, changeQuickRedirect, false, 21833)
                if (result.isSupported) {
                    return result.result as Boolean
                }
                // Returns true for every action id, so the IME action is always consumed even when
                // it is not a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Without a typed keyword, search for the hot word currently shown
                    var keyword: String? = this@SearchBar.keyword
                    if (TextUtils.isEmpty(keyword)) {
                        keyword = currentHotWord
                    }
                    searchBarListener?.let { listener ->
                        listener.onSearch(keyword)
                    }

                }
                return true
            }
        })

        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (PatchProxy.proxy(arrayOf(s), this, changeQuickRedirect, false, 21834).isSupported) return
                deleteView?.let {
                    // The clear button is shown only while the field has text.
                    it.visibility = if (s?.toString()!!.isEmpty()) View.GONE else View.VISIBLE
                }
                // Text set through setKeyword is not reported to the listener
                if (shouldNotifyListener) {
                    keyword = s?.toString()
                    searchBarListener?.let { listener ->
                        listener.onKeywordChanged(keyword)
                    }
                } else {
                    shouldNotifyListener = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        deleteView?.setOnClickListener { v -> onDeleteClick(v) }
        // Calls setHint at the end so the hint views get DEFAULT_HINT before any hot word arrives.
        deleteView?.visibility = View.GONE

        setHint(hint)
    }

    /**
     * Switches between the hint views and the edit field; focusable-in-touch-mode follows the same
     * flag.
     */
    fun setEditEnable(enable: Boolean) {
        if (PatchProxy.proxy(arrayOf(enable), this, changeQuickRedirect, false, 21850).isSupported) return
        hintText1?.visibility = if (enable) View.GONE else View.VISIBLE
        hintText2?.visibility = if (enable) View.GONE else View.VISIBLE
        searchEditText?.visibility = if (!enable) View.GONE else View.VISIBLE
        searchEditText?.isEnabled = enable
        searchEditText?.isFocusableInTouchMode = enable
    }

    fun setHotWord(hotSearchItem: String?) {
        if (PatchProxy.proxy(arrayOf(hotSearchItem), this, changeQuickRedirect, false, 21839).isSupported) return
        // A null argument leaves the current list unchanged; otherwise the whole list is replaced
        // by one word.
        hotSearchItem?.let { hotWordList = arrayListOf(hotSearchItem) }
        updateHintText()
    }

    /**
     * Returns early when the list is null or already empty and otherwise empties it in place; the
     * shown hints keep their text until updateHintText runs again.
     */
    fun clearHotWords() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21847).isSupported) return
        hotWordList?.let {
            if (it.isEmpty()) {
                return
            }
        } ?: return
        hotWordList?.clear()
    }

    fun setKeyword(keyword: String?) {
        if (PatchProxy.proxy(arrayOf(keyword), this, changeQuickRedirect, false, 21836).isSupported) return
        // setText below triggers afterTextChanged synchronously, which sees this flag, skips the
        // listener and resets it.
        shouldNotifyListener = false
        this.keyword = keyword
        searchEditText?.setText(keyword)
        // Puts the cursor at the end of the text, or at 0 for null.
        searchEditText?.setSelection(keyword?.length ?: 0)
    }

    fun setHint(hint: String?) {
        if (PatchProxy.proxy(arrayOf(hint), this, changeQuickRedirect, false, 21837).isSupported) return
        this.hint = hint
        updateHintText()
    }

    fun stopRotation() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21844).isSupported) return
        // Only removes the pending post; a swap animation already running still finishes and swaps
        // the view references.
        hintRotateRunnable?.let { removeCallbacks(it) }
    }

    fun startRotation() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21838).isSupported) return
        hintText1?.visibility = View.VISIBLE
        hintText2?.visibility = View.VISIBLE
        // Resets the roles so the first swap always moves hintText1 out and hintText2 in.
        currentHintView = hintText1
        nextHintView = hintText2
        if (hintRotateRunnable == null) {
            // Refreshes the hints and, with several hot words, scrolls to the next one
            hintRotateRunnable = Runnable {
                if (PatchProxy.proxy(arrayOf(this), null, changeQuickRedirect, true, 21848).isSupported) return@Runnable
                updateHintText()
                hotWordList?.let { words ->
                    if (CollectionUtils.notEmpty(words) && words.size > 1) {
                        animateHintSwap()
                    }
                }
            }
        } else {
            // Removes the pending post so a second call does not leave two chains of the runnable
            // running.
            removeCallbacks(hintRotateRunnable)
        }
        // Runs once at once; later runs come from animateHintSwap's postDelayed.
        hintRotateRunnable?.run()
    }

    fun hideKeyboard() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21851).isSupported) return
        // The input service is taken from App.context() rather than this view's context, and
        // nothing is done unless the manager reports isActive.
        val manager = App.context().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (manager?.isActive == true) {
            manager.hideSoftInputFromWindow(searchEditText?.applicationWindowToken, 0)
        }
    }

    fun showKeyboard() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21846).isSupported) return
        val manager = App.context().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (manager?.isActive == true) {
            manager.showSoftInputFromInputMethod(searchEditText?.windowToken, 0)
            manager.toggleSoftInput(0, 0)
        }
    }

    private fun onDeleteClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(this, v), null, changeQuickRedirect, true, 21835).isSupported) return
        // setText("") then fires afterTextChanged, which sets keyword to "" again, hides this
        // button and sends "" to onKeywordChanged.
        keyword = ""
        searchEditText?.setText("")
        showKeyboard()
    }

    private fun updateHintText() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21843).isSupported) return
        if (CollectionUtils.nullOrEmpty(hotWordList)) {
            searchEditText?.hint = hint
            hintText1?.text = hint
            hintText2?.text = hint
        } else {
            // With one word only hintText1 shows it; hintText2 is hidden until startRotation makes
            // it visible again.
            if (hotWordList?.size == 1) {
                val hotWord = hotWordList?.let {
                    hintFormat?.let { format ->
                        String.format(format, it[0])
                    }
                }
                searchEditText?.hint = hotWord
                hintText1?.text = hotWord
                hintText2?.visibility = View.GONE
            } else {
                // Current hot word, then advance the index to the one shown next
                val hotWord1 = hotWordList?.let {
                    hintFormat?.let { format ->
                        String.format(format, it[hotWordIndex % it.size])
                    }
                }
                val hotWord2 = hotWordList?.let {
                    hintFormat?.let { format ->
                        String.format(format, it[++hotWordIndex % it.size])
                    }
                }
                searchEditText?.hint = hotWord1
                currentHintView?.text = hotWord1
                nextHintView?.text = hotWord2
            }
        }
    }

    private fun animateHintSwap() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21849).isSupported) return
        // Move the current hint out upwards while the next one slides in from below
        currentHintView?.translationY = 0f
        // Places the incoming view one view height below its resting spot so it can slide up to 0.
        nextHintView?.translationY = nextHintView!!.height.toFloat()
        currentHintView?.animate()?.let {
            it.translationY(-currentHintView!!.height.toFloat())
            it.duration = 500
            it.setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                // Swaps the references so the view now on screen is the one the next
                // updateHintText writes as current.
                override fun onAnimationEnd(animation: Animator?) {
                    if (PatchProxy.proxy(arrayOf(animation), this, changeQuickRedirect, false, 21832).isSupported) return
                    val tempView = currentHintView
                    currentHintView = nextHintView
                    nextHintView = tempView
                }

                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}
            })
            it.start()
        }
        nextHintView?.animate()?.let {
            it.translationY(0f)
            it.duration = 500
            it.start()
        }
        // The 5000 ms delay is counted from the start of the 500 ms animation, not its end.
        postDelayed(hintRotateRunnable, 5000)
    }

    /**
     * Because updateHintText advances the index before the swap, this is the word sliding into
     * view; with one word it is index 0, and with no words it is null.
     */
    private val currentHotWord: String?
        get() {
            val result = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 21840)
            if (result.isSupported) {
                return result.result as String?
            }
            if (CollectionUtils.nullOrEmpty(hotWordList)) {
                return null
            }
            return hotWordList?.let {
                it[hotWordIndex % it.size]
            }

        }

    override fun onClick(v: View?) {
        if (PatchProxy.proxy(arrayOf(v), this, changeQuickRedirect, false, 21841).isSupported) return
        // Only the SearchBar itself is registered with this listener in initViews, so in practice
        // v is this.
        if (v == this
                || v == hintText1
                || v == hintText2) {
            if (searchBarListener != null) {
                searchBarListener!!.onHotWordClicked(hotWordList, currentHotWord)
            }
        }
    }

    /**
     * Every method has an empty default body, so implementers override only the callbacks they
     * need.
     */
    interface SearchBarListener {
        fun onKeywordChanged(keyword: String?) {}

        fun onSearch(keyword: String?) {}

        fun onHotWordClicked(hotWordList: ArrayList<String>?, currentHotWord: String?) {}
    }
}
