/*
 * Holds constants shared by the phone rebinding flow. RebindPhoneActivity matches PageName values
 * to choose which page to show, and matches FlowType codes to choose a dialog or feedback action.
 */
package com.garnomex.biz.user.rebind

object RebindConstants {

    object FlowType {
        const val CHANGE_MOBILE = "change_mobile"
        const val CHANGE_MOBILE_WITHOUT_OLD_MOBILE = "change_mobile_without_old_mobile"

        /**
         * Codes 2 to 4 are compared with the view model's step values in
         * RebindPhoneActivity.handleErrorCode.
         */
        const val CODE_USABLE_DIALOG = 2
        const val CODE_FEEDBACK = 3
        const val CODE_FEEDBACK_REUSED = 4
    }

    object PageName {
        const val OLD_PHONE = "old_phone"
        const val OLD_PHONE_VERIFY = "old_phone_verify"
        const val NEW_PHONE = "new_phone"
        const val NEW_PHONE_VERIFY = "new_phone_verify"
        const val VERIFY_WITH_PASSWORD = "verify_with_password"
        const val VERIFY_SUCCESS = "verify_success"
        const val THIRD_PLATFORM = "third_platform"
    }

}
