package com.garnomex.commonbiz.service.message

import androidx.fragment.app.Fragment
import com.garnomex.commonbiz.model.ShareItemWithUsersModel
import com.garnomex.lib.cmc.service.ICMCService

/**
 * The message part's service as the bottom message tab, the app's start and the share panels ask for it.
 */
interface IMessageService : ICMCService {
    fun getMessageFragment(): Fragment

    fun isNewIMEnable(): Boolean

    fun updateShareUserList(onSuccess: ((List<ShareItemWithUsersModel>) -> Unit)?)
}
