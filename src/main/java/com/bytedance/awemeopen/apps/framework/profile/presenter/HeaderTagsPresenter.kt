/*
 * Renders a horizontal row of small text chips in the profile header from the user published by
 * the view model: one age/gender chip, one location chip and one chip for the user's schoolName.
 * Binding registers an observer on the user LiveData. Each emission stores the user and rebuilds
 * the row from scratch, clearing the container before the three add methods append chips in a
 * fixed order. The enclosing scroll view is shown only when at least one chip was added, and is
 * hidden with an emptied container when the user is null; unbinding removes the observer.
 */
package com.bytedance.awemeopen.apps.framework.profile.presenter

import android.content.res.Resources
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.bytedance.awemeopen.apps.framework.R
import com.bytedance.awemeopen.apps.framework.base.view.refresh.DmtTextView
import com.bytedance.awemeopen.apps.framework.framework.presenter.BasePresenter
import com.bytedance.awemeopen.apps.framework.profile.AgeUtils
import com.bytedance.awemeopen.apps.framework.profile.UserProfilePGParameters
import com.bytedance.awemeopen.bizmodels.dto.User2
import com.bytedance.awemeopen.export.api.ext.makeGone
import com.bytedance.awemeopen.export.api.ext.makeVisible
import kotlin.math.roundToInt

/**
 * user tags: gender and age, location, school
 */
class HeaderTagsPresenter(private val pgParameters: UserProfilePGParameters) : BasePresenter<Unit>(pgParameters.fragmentView) {
    private val logTag = "HeaderInfoPresenter"
    private val tagsScrollView = findView<HorizontalScrollView>(R.id.user_tags_sl)
    private val tagsContainer = findView<LinearLayout>(R.id.user_tags_ll)
    /**
     * Paddings are converted from dp with the system display metrics once per presenter, so 5dp at
     * density 2.0 gives 10px and 3dp gives 6px.
     */
    private val tagHorizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).roundToInt()
    private val tagVerticalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, Resources.getSystem().displayMetrics).roundToInt()
    /**
     * Latest user delivered by the observer; null means the row is cleared and hidden.
     */
    private var userInfo: User2? = null

    /**
     * Each emission replaces the stored user and redraws, so a repeated emission of the same user
     * still rebuilds every chip.
     */
    private val userObserver = Observer<User2?> {
        userInfo = it

        renderTags()
    }

    override fun onBind(data: Unit) {
        this.pgParameters.viewModel.user.observe(this.pgParameters.lifecycleOwner, userObserver)
    }

    private fun renderTags() {
        if (userInfo == null) {
            tagsContainer.removeAllViews()
            tagsScrollView.makeGone()
            return
        }

        // Clearing first keeps chips from piling up across emissions. The order of the three calls
        // fixes the left-to-right order of the chips.
        userInfo?.let {
            tagsContainer.removeAllViews()
            addTextTags(it)
            addLocationTag(it)
            addSignatureTag(it)
            // Visibility follows what was actually added, so a user with no age, gender, location
            // or school hides the whole row.
            if (tagsContainer.childCount > 0) {
                tagsScrollView.makeVisible()
            } else {
                tagsScrollView.makeGone()
            }
        }
    }

    /**
     * Builds at most one chip. Age is filled only when birthday is non-empty and birthdayHideLevel
     * is 0. A gender icon is chosen only when showGenderStrategy is 0; any other strategy forces
     * gender to 0, so no gender is shown.
     */
    private fun addTextTags(userInfo: User2) {
        var age = ""
        val birthday = userInfo.birthday
        if (!birthday.isNullOrEmpty() && birthday.length > 0) {
            if (userInfo.birthdayHideLevel == 0) {
                age = AgeUtils.calculateAge(birthday).toString()
            }
        }

        var gender = userInfo.gender
        var genderResId = 0
        if (userInfo.showGenderStrategy == 0) {
            when (gender) {
                1 -> {
                    genderResId = R.drawable.aos_im_sgame_chat_room_dialog_man
                }
                2 -> {
                    genderResId = R.drawable.aos_im_sgame_chat_room_dialog_woman
                }
                else -> {
                    genderResId = 0
                }
            }
        } else {
            gender = 0
        }

        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A 6dp end margin separates this chip from the next. Each add method builds its own
        // params rather than sharing one instance.
        layoutParams.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).roundToInt()
        // Both known gives the icon plus the bare age number; age only gives the age followed by
        // "岁"; gender only gives the icon plus "男" for 1, else "女". Neither known adds nothing.
        if (age.length > 0 && gender > 0) {
            tagsContainer.addView(createTextView().apply {
                setBackgroundResource(R.drawable.aos_bg_profile_tag_item)
                setPadding(tagHorizontalPadding, tagVerticalPadding, tagHorizontalPadding, tagVerticalPadding)
                setCompoundDrawablesWithIntrinsicBounds(genderResId, 0, 0, 0)
                // 4dp gap between the gender icon and the text.
                compoundDrawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).roundToInt()
                setTextColor(context.resources.getColor(R.color.aos_text_primary))
                textSize = 11f
                text = age
            }, layoutParams)
        } else if (age.length > 0) {
            tagsContainer.addView(createTextView().apply {
                setBackgroundResource(R.drawable.aos_bg_profile_tag_item)
                setPadding(tagHorizontalPadding, tagVerticalPadding, tagHorizontalPadding, tagVerticalPadding)
                setTextColor(context.resources.getColor(R.color.aos_text_primary))
                textSize = 11f
                text = "${age}岁"
            }, layoutParams)
        } else if (gender > 0) {
            tagsContainer.addView(createTextView().apply {
                setBackgroundResource(R.drawable.aos_bg_profile_tag_item)
                setPadding(tagHorizontalPadding, tagVerticalPadding, tagHorizontalPadding, tagVerticalPadding)
                setCompoundDrawablesWithIntrinsicBounds(genderResId, 0, 0, 0)
                compoundDrawablePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics).roundToInt()
                setTextColor(context.resources.getColor(R.color.aos_text_primary))
                textSize = 11f
                text = if (gender == 1) {
                    "男"
                } else {
                    "女"
                }
            }, layoutParams)
        }
    }

    private fun createTextView() = DmtTextView(context)

    /**
     * Adds one location chip unless hideLocation is set or country, province, location and
     * district are all empty.
     */
    private fun addLocationTag(userInfo: User2) {
        if (userInfo.hideLocation) {
            return
        }

        val country = userInfo.country
        val province = userInfo.province
        val city = userInfo.location
        val area = userInfo.district
        if (country.isNullOrEmpty() && province.isNullOrEmpty() && city.isNullOrEmpty() && area.isNullOrEmpty()) {
            return
        }

        var displayLocation: String? = null

        // Province wins over city, and city over country. Province A with city B gives "A·B".
        // Province A with city A and district C gives "A·C", so the repeated name is not shown
        // twice. No province, with city B and district C, gives "B·C". Only a country gives the
        // country alone. Province with an empty city shows the province alone.
        if (!province.isNullOrEmpty()) {
            displayLocation = province
            if (!city.isNullOrEmpty()) {
                if (city != province) {
                    displayLocation += "·$city"
                } else {
                    if (!area.isNullOrEmpty()) {
                        displayLocation += "·$area"
                    }
                }
            }
        } else if (!city.isNullOrEmpty()) {
            displayLocation = city
            if (!area.isNullOrEmpty()) {
                displayLocation += "·$area"
            }
        } else if (!country.isNullOrEmpty()) {
            displayLocation = country
        }

        // Needed because a user with only a district passes the all-empty check yet leaves
        // displayLocation null, so no chip is added.
        if (!displayLocation.isNullOrEmpty()) {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).roundToInt()
            tagsContainer.addView(createTextView().apply {
                setBackgroundResource(R.drawable.aos_bg_profile_tag_item)
                setPadding(tagHorizontalPadding, tagVerticalPadding, tagHorizontalPadding, tagVerticalPadding)
                setTextColor(context.resources.getColor(R.color.aos_text_primary))
                textSize = 11f
                text = displayLocation
            }, layoutParams)
        }
    }

    /**
     * Adds a plain chip with the user's schoolName when it is non-empty; null or empty adds
     * nothing.
     */
    private fun addSignatureTag(userInfo: User2) {
        val createTime = userInfo.schoolName
        if (createTime != null && createTime.isNotEmpty() && createTime.length > 0) {
            val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.marginEnd = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics).roundToInt()
            tagsContainer.addView(createTextView().apply {
                setBackgroundResource(R.drawable.aos_bg_profile_tag_item)
                setPadding(tagHorizontalPadding, tagVerticalPadding, tagHorizontalPadding, tagVerticalPadding)
                setTextColor(context.resources.getColor(R.color.aos_text_primary))
                textSize = 11f
                text = createTime
            }, layoutParams)
        }
    }

    /**
     * Only stops further updates; chips already drawn stay in the container.
     */
    override fun onUnbind() {
        pgParameters.viewModel.user.removeObserver(userObserver)
    }
}
