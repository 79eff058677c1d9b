/*
 * Lets the user build a list of tags in a FlowTagEditText, with search suggestions shown in a
 * RecyclerView as they type. Typed text goes to SearchTagsHelper, whose results come back through
 * resetUI into the list and adapter; tapping a suggestion adds it as a tag. Tags passed in under
 * the "tags" extra are preloaded, and confirming returns the tags under the same key with
 * RESULT_OK. canAddTag controls every addition made by typing or by tapping a suggestion.
 */
package com.calvito.bcywebview.biz.main.mineinfo.collection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.calvito.bcywebview.biz.post.tags.CircleSearchTips
import com.calvito.bcywebview.biz.post.tags.SearchTagsHelper
import com.calvito.bcywebview.biz.post.tags.TipsAdapter
import com.garnomex.biz.collection.R
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager
import com.garnomex.commonbiz.tag.edittext.FlowTagEditText
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.lib.base.utils.CollectionUtils
import java.util.Locale

class CollectionCreateTagActivity : BaseActivity() {

    private lateinit var tipsRecycler: RecyclerView
    private lateinit var tagArea: FlowTagEditText

    private var adapter: TipsAdapter? = null
    /**
     * Refilled in place on each result, while the adapter is built from it only once.
     */
    private val tipsList = java.util.ArrayList<CircleSearchTips>()

    private lateinit var searchTagsHelper: SearchTagsHelper

    override fun initArgs() {

    }

    /**
     * initUi must run before initAction, because the listeners and the tag preload in initAction
     * use the lateinit views that initUi assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_tag_collection)
        initArgs()
        initActionbar()
        initUi()
        initData()
        initAction()
    }

    override fun initActionbar() {
        val leftButton = findViewById<TextView>(R.id.base_action_bar_home)
        val title = findViewById<TextView>(R.id.base_action_bar_title)
        val rightButton = findViewById<TextView>(R.id.base_action_bar_plus)
        title.text = ""
        rightButton.text = getString(R.string.mydialog_confirm)
        rightButton.setTextColor(resources.getColor(R.color.D_P50))
        leftButton.setOnClickListener {
            onCancelClick(it)
        }
        rightButton.setOnClickListener {
            onConfirmClick(it)
        }
    }

    private fun onCancelClick(v: View) {
        hideKeyboard()
        finish()
    }

    private fun onConfirmClick(v: View) {
        val data = Intent()
        // Uses the same "tags" key that createIntent writes, so a caller reads the result the same
        // way it passed the input.
        data.putStringArrayListExtra("tags", collectTags())
        setResult(Activity.RESULT_OK, data)
        hideKeyboard()
        finish()
    }

    override fun initData() {

    }

    override fun initUi() {
        tipsRecycler = findViewById(R.id.tips_rv)
        tagArea = findViewById<FlowTagEditText>(R.id.add_tag_lv)
        tipsRecycler.layoutManager = SafeLinearLayoutManager(this)
    }


    override fun initAction() {
        searchTagsHelper = SearchTagsHelper(this)
        searchTagsHelper.setSubjectAndPopup(object : SearchTagsHelper.OnNextCallback {
            override fun isEditEmpty(): Boolean {
                return tagArea.inputText.isEmpty()
            }

            override fun resetUI(data: List<CircleSearchTips>) {
                // A null or empty result hides the suggestions instead of showing an empty list.
                if (CollectionUtils.nullOrEmpty(data)) {
                    hideTips()
                    return
                }
                tipsList.clear()
                tipsList.addAll(data)
                // The adapter and its click listener are made on the first non-empty result; later
                // results only refresh it, and the adapter is set again each time.
                if (adapter == null) {
                    adapter = TipsAdapter(tipsList, this@CollectionCreateTagActivity)
                    adapter?.setClickListener { tips, v ->
                        onTipClick(tips, v)
                    }
                } else {
                    adapter?.notifyDataSetChanged()
                }
                tipsRecycler.adapter = adapter
                tipsRecycler.visibility = View.VISIBLE
            }

            private fun onTipClick(tips: CircleSearchTips, view: View) {
                val tag = tips.circleName
                if (canAddTag(tag)) {
                    addTag(tag)
                }
                // The suggestions close after a tap even when canAddTag rejected the tag.
                hideTips()
            }

        })
        // The edit field asks canAddTag before it commits a typed tag, so typed tags get the same
        // checks and toasts as tapped suggestions.
        tagArea.setTagsEditListener {
            return@setTagsEditListener canAddTag(it)
        }
        tagArea.setTextChangeListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Clearing the input hides the suggestions; any other change searches with the
                // whole current text.
                if (s.toString().isEmpty()){
                    hideTips()
                }else{
                    searchTagsHelper.actionSearch(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        // With no extra, which is what createIntent sends when given a null list, nothing is
        // preloaded. A non-empty list adds each tag and hides fake_et; an empty list calls
        // requestFixPosition.
        val temp = intent.getStringArrayListExtra("tags") ?: return
        if (temp.isNotEmpty()) {
            for (i in temp) {
                tagArea.addTag(i)
            }
            findViewById<EditText>(R.id.fake_et).visibility = View.GONE
        } else {
            tagArea.requestFixPosition()
        }
    }

    /**
     * The checks run in order: empty, duplicate, limit. A duplicate is found only when an existing
     * tag equals the candidate's default-locale uppercase form, e.g. "cos" is rejected when "COS"
     * is present. With 10 tags already present, any further tag is refused.
     */
    private fun canAddTag(tag: String): Boolean {
        val currentTags = tagArea.tags
        if (TextUtils.isEmpty(tag)) {
            Toast.makeText(context, getString(R.string.label_shoudnot_benull), Toast.LENGTH_SHORT).show()
            return false
        }
        if (currentTags.contains(tag.uppercase(Locale.getDefault()))) {
            Toast.makeText(context, getString(R.string.label_mutli_disable), Toast.LENGTH_SHORT).show()
            return false
        }
        if (currentTags.size >= 10) {
            Toast.makeText(context, getString(R.string.collection_label_ten_limit), Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    // Same checks as canAddTag, without showing toasts.
    private fun isTagAddable(tag: String): Boolean {
        val currentTags = tagArea.tags
        if (TextUtils.isEmpty(tag)) {
            return false
        }
        if (currentTags.contains(tag.uppercase(Locale.getDefault()))) {
            return false
        }
        if (currentTags.size >= 10) {
            return false
        }
        return true
    }

    /**
     * Committed tags come first. The uncommitted text is added only if it passes the same checks,
     * and it is dropped silently otherwise, e.g. when 10 tags are already present.
     */
    private fun collectTags(): java.util.ArrayList<String> {
        val list = java.util.ArrayList<String>()
        list.addAll(tagArea.tags)
        val current = tagArea.notCommitTags
        if (isTagAddable(current)) {
            list.add(current)
        }
        return list
    }

    private fun hideTips() {
        tipsRecycler.visibility = View.GONE
    }

    private fun addTag(tag: String) {
        tagArea.addTag(tag)
    }

    /**
     * Runs only when some view has focus; any exception is swallowed so the finish() that follows
     * still runs.
     */
    private fun hideKeyboard() {
        try {
            if (currentFocus != null) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)!!.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            }
        } catch (e: Exception) {

        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context, alreadyTags: java.util.ArrayList<String>?): Intent {
            val intent = Intent(context, CollectionCreateTagActivity::class.java)
            intent.putStringArrayListExtra("tags", alreadyTags)
            return intent
        }
    }
}
