/*
 * Shows an onboarding screen where the user picks a gender or moves on without one, then opens the
 * tag selection screen. onCreate sets the layout, then initUi binds the views and applies the
 * remote title and subtitle, and then initAction wires the clicks; initAction must run after
 * initUi because it uses the lateinit views. Picking a gender by image or by text stores a
 * gender-set flag and the gender code in the default key-value store, while next and skip store
 * nothing. Every path logs one event and starts SelectTagActivity with the gender code.
 */
package com.garnomex.biz.user.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.garnomex.biz.user.R
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.remote.GlobalSettings
import com.garnomex.commonbiz.widget.activity.BaseActivity
import com.garnomex.commonbiz.widget.image.BcyImageView
import com.garnomex.lib.base.kv.KV
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.PageInfo

class SelectSexActivity : BaseActivity() {

    private lateinit var nextButton: View
    private lateinit var maleText: TextView
    private lateinit var femaleText: TextView
    private lateinit var maleImage: BcyImageView
    private lateinit var femaleImage: BcyImageView
    private lateinit var titleText: TextView
    private lateinit var subTitleText: TextView
    private lateinit var skipText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_sex)
        initUi()
        initAction()
    }

    override fun initUi() {
        nextButton = findViewById(R.id.next)
        maleImage = findViewById(R.id.image_male)
        femaleImage = findViewById(R.id.image_female)
        maleText = findViewById(R.id.male)
        femaleText = findViewById(R.id.female)
        titleText = findViewById(R.id.select_sex_title)
        subTitleText = findViewById(R.id.select_sex_sub_title)
        skipText = findViewById(R.id.skip_tv)
        // The layout's own text stays when a remote value is null or empty, since
        // TextUtils.isEmpty treats null as empty.
        val title = BcySettings.get(GlobalSettings::class.java).selectSexTitle
        val subTitle = BcySettings.get(GlobalSettings::class.java).selectSexSubTitle
        if (!TextUtils.isEmpty(title)) {
            titleText.text = title
        }
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleText.text = subTitle
        }
    }

    override fun initAction() {
        // Next and skip act the same: gender code 2 and is_skip 1, with nothing written to the
        // key-value store.
        nextButton.setOnClickListener { navigateToTagSelection(2, 1) }
        skipText.setOnClickListener { navigateToTagSelection(2, 1) }
        maleImage.setOnClickListener {
            // The image and the text for one gender run the same three steps, so a change to one
            // pair must be made in both.
            KV.defaultKV().put("kv_key_gender_set", true)
            KV.defaultKV().put("kv_key_user_gender", 1)
            navigateToTagSelection(1, 0)
        }
        femaleImage.setOnClickListener {
            KV.defaultKV().put("kv_key_gender_set", true)
            KV.defaultKV().put("kv_key_user_gender", 0)
            navigateToTagSelection(0, 0)
        }
        maleText.setOnClickListener {
            KV.defaultKV().put("kv_key_gender_set", true)
            KV.defaultKV().put("kv_key_user_gender", 1)
            navigateToTagSelection(1, 0)
        }
        femaleText.setOnClickListener {
            KV.defaultKV().put("kv_key_gender_set", true)
            KV.defaultKV().put("kv_key_user_gender", 0)
            navigateToTagSelection(0, 0)
        }
    }

    // gender codes: 0 female, 1 male, anything else means not chosen
    private fun navigateToTagSelection(gender: Int, isSkip: Int) {
        // Turns the code into the logged label; code 2, from next or skip, falls to the else
        // branch.
        val genderId = when (gender) {
            1 -> "male"
            0 -> "female"
            else -> "secrete"
        }
        EventLogger.log(this, Event.create("information_next")
                .addParams("gender", genderId)
                .addParams("is_skip", isSkip))
        // This screen is not finished here, so it stays on the back stack under the tag screen.
        SelectTagActivity.start(this, gender)
    }

    override fun getCurrentPageInfo(): PageInfo? {
        // Creates the page info on first call and returns the same object afterwards.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo
                    .create("advance_gender_choice")
        }
        return currentPageInfo
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, SelectSexActivity::class.java))
        }
    }
}
