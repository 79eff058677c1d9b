package com.garnomex.commonbiz.service.message

import androidx.fragment.app.Fragment
import com.garnomex.lib.cmc.service.ICMCService

/**
 * The message part's service as the bottom message tab asks for it.
 */
interface IMessageService : ICMCService {
    fun getMessageFragment(): Fragment
}
