package com.garnomex.biz.publish

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.garnomex.biz.publish.rel.PublishCallback
import com.garnomex.biz.publish.rel.PublishManager
import com.garnomex.commonbiz.edit.EditBaseConstants
import com.garnomex.commonbiz.model.PostItem
import com.garnomex.commonbiz.model.QuestionInfo
import com.garnomex.commonbiz.model.UploadResult
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.design.toast.MyToast
import com.garnomex.lib.net.BCYNetError

/**
 * The editor that a question's "edit" menu opens for result (a QuestionInfo under
 * EditBaseConstants.EXTRA_QUESTION_INFO, "extra_content_type" the question type). It shows the
 * question's title and intro to edit; publishing sends them through the publish manager's question
 * request and answers RESULT_OK when the server takes it.
 */
class WriteArticlePublishActivity : BaseActivity() {

    private var questionInfo: QuestionInfo? = null
    private lateinit var titleView: EditText
    private lateinit var introView: EditText
    private lateinit var publishManager: PublishManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_article_publish)
        publishManager = PublishManager(this)
        initArgs()
        initUi()
    }

    override fun initArgs() {
        super.initArgs()
        // The caller puts it into the extras' bundle; read it whatever way it was put.
        questionInfo = intent.extras?.get(EditBaseConstants.EXTRA_QUESTION_INFO) as? QuestionInfo
    }

    override fun initUi() {
        super.initUi()
        findViewById<TextView>(R.id.base_action_bar_home).setOnClickListener { finish() }
        titleView = findViewById(R.id.write_publish_title)
        introView = findViewById(R.id.write_publish_intro)
        questionInfo?.group?.let {
            titleView.setText(it.name)
            introView.setText(it.intro)
        }
        findViewById<TextView>(R.id.write_publish_commit).setOnClickListener { publish() }
    }

    private fun publish() {
        val title = titleView.text.toString().trim()
        if (title.isEmpty()) {
            MyToast.show(this, getString(R.string.publish_title_forbid_empty))
            return
        }
        val item = PostItem()
        item.title = title
        item.optional.intro = introView.text.toString()
        publishManager.publishAddGroup(item, object : PublishCallback() {
            override fun onUploadSuccess(result: UploadResult?) {
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onUploadError(error: BCYNetError?) {
                MyToast.show(this@WriteArticlePublishActivity, error?.message)
            }
        })
    }
}
