/*
 * A no-argument Boolean function that opens TeamSettingActivity with the question's group image,
 * name, intro and gid as extras, then returns true.
 */
package com.garnomex.biz.item.groupask.view

import android.app.Activity
import android.content.Intent

import com.garnomex.commonbiz.model.QuestionInfo

class EditMenuItemAction(
        private val activity: Activity,
        private val questionInfo: QuestionInfo?
) : () -> Boolean {

    override fun invoke(): Boolean {
        val intent = Intent(activity, TeamSettingActivity::class.java)
        intent.putExtra("valueone", questionInfo?.group?.imgSrc)
        intent.putExtra("valuetwo", questionInfo?.group?.name)
        intent.putExtra("valuethree", questionInfo?.group?.intro)
        intent.putExtra("gid", questionInfo?.group?.gid)
        // Each extra is null when questionInfo or its group is null. The result comes back under
        // request code 1124.
        activity.startActivityForResult(intent, 1124)
        return true
    }

}
