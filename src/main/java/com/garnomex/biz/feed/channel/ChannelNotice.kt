/*
 * Tracks which feed channels are flagged as new and sets a stored "show notice" flag when any
 * flagged channel id was not among the ids saved last time. refreshNewChannelNotice asks
 * ChannelManager for the channels whose flagNew is true at the current time, compares their ids
 * with the list stored in the "bcy_channel" preferences, and then overwrites that list. The flag
 * stays set until dismissNewChannelNotice clears it.
 */
package com.garnomex.biz.feed.channel

import com.garnomex.commonbiz.model.Channel
import com.garnomex.lib.base.App
import com.garnomex.lib.base.sp.SPHelper
import com.garnomex.lib.base.utils.BCYGson
import com.garnomex.lib.base.utils.CollectionUtils
import com.google.gson.reflect.TypeToken

class ChannelNotice {
    companion object {
        private const val LAST_CHANNEL_KEY = "last_new_channel_id"
        private const val SHOW_NOTICE_KEY = "show_channel_new_notice"


        private fun loadLastSeenIds(): HashSet<Long> {
            val ids: HashSet<Long> = HashSet()
            try {
                // The "[]" default gives an empty set on first run. A parse failure is swallowed
                // and also leaves the set empty, so every flagged channel then counts as unseen.
                val listStr = SPHelper.getString(App.context(), "bcy_channel", LAST_CHANNEL_KEY, "[]")
                val list = BCYGson.get().fromJson<List<Long>>(listStr, object : TypeToken<List<Long?>?>() {}.type)
                ids.addAll(list)
            } catch (e: Exception) {
            }
            return ids
        }

        private fun collectNewChannelIds(): List<Long>? {
            var newChannelIds: MutableList<Long>? = null
            // Seconds, not milliseconds, are passed to flagNew.
            val time = System.currentTimeMillis() / 1000
            val channels: List<Channel> = ChannelManager.getChannels()
            if (CollectionUtils.notEmpty(channels)) {
                newChannelIds = ArrayList()
                for (channel in channels) {
                    if (channel.flagNew(time)) {
                        newChannelIds.add(channel.id)
                    }
                }
            }
            // Returns null when ChannelManager returns no channels, and an empty list when
            // channels exist but none is flagged.
            return newChannelIds
        }

        private fun saveLastSeenIds(list: List<Long>) {
            try {
                val listStr = BCYGson.get().toJson(list)
                SPHelper.putString(App.context(), "bcy_channel", LAST_CHANNEL_KEY, listStr)
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun refreshNewChannelNotice() {
            var showNewNotice = false

            val newNotices = collectNewChannelIds()
            val lastIds = loadLastSeenIds()

            // On null the stored ids are kept, but an empty list overwrites them with "[]".
            if (newNotices != null) {
                for (id in newNotices) {
                    if (!lastIds.contains(id)) {
                        showNewNotice = true
                    }
                }
                // The stored list is replaced even when nothing new was found. A channel that
                // stops being flagged and is flagged again later therefore counts as new once
                // more.
                saveLastSeenIds(newNotices)
            }
            // This only ever sets the flag to true, so an earlier notice survives later refreshes
            // that find nothing new.
            if (showNewNotice) {
                SPHelper.putBoolean(App.context(), "bcy_channel", SHOW_NOTICE_KEY, true)
            }
        }

        @JvmStatic
        fun isNewChannelNoticeShown(): Boolean {
            return SPHelper.getBoolean(App.context(), "bcy_channel", SHOW_NOTICE_KEY, false)
        }

        @JvmStatic
        fun dismissNewChannelNotice() {
            SPHelper.putBoolean(App.context(), "bcy_channel", SHOW_NOTICE_KEY, false)
        }
    }
}
