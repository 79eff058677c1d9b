/*
 * Tracks like state per item id on top of each model's own isLike. It checks the item's visibility
 * and the network, then hands the request to a DiggTask. Only a confirmed server reply writes the
 * state and notifies the listeners. Both the counts and isLiked read this state.
 */
package com.bytedance.awemeopen.domain.digg

import android.content.Context
import android.text.TextUtils
import com.bytedance.awemeopen.common.domain.R
import com.bytedance.awemeopen.infra.util.NetworkUtils

class DiggManager {
    /**
     * Local overrides keyed by item id. If an id is missing here, the state falls back to
     * model.isLike.
     */
    private val likeStates = mutableMapOf<String, Boolean>()

    private val listeners = mutableListOf<DiggListener>()

    fun digg(context: Context, model: DiggModel, config: DiggConfig) {
        val isLiked = likeStates[model.awemeId] ?: model.isLike
        // Liking an item that is already liked sends no request and reports success straight away.
        if (isLiked) {
            config.successHint?.invoke(context, "")
            return
        }

        try {
            sendDigg(context, model, config, true)
        } catch (e: Exception) {
            config.failureHint?.invoke(context, "")
        }
    }

    fun cancelDigg(context: Context, model: DiggModel, config: DiggConfig) {
        val isLiked = likeStates[model.awemeId] ?: model.isLike
        // Unliking an item that is not liked returns early in the same way.
        if (!isLiked) {
            config.successHint?.invoke(context, "")
            return
        }

        try {
            sendDigg(context, model, config, false)
        } catch (e: Exception) {
            config.failureHint?.invoke(context, "")
        }
    }

    private fun sendDigg(context: Context, model: DiggModel?, config: DiggConfig, isLike: Boolean) {
        if (model == null) return
        // The item's author, if it is the current user, cannot like their own item when visibility
        // is 1. Other users are blocked when visibility is 2 and friendStatus is 2.
        if (TextUtils.equals(model.authorId, config.userHolder.invoke())) {
            if (model.visibility == 1) {
                config.privateHint?.invoke(context, context.getString(R.string.private_can_not_digg_hint))
                return
            }
        } else {
            if (model.visibility == 2 && model.friendStatus == 2) {
                config.friendHint?.invoke(context, context.getString(R.string.friend_visible_opus_hint))
                return
            }
        }

        if (!NetworkUtils.isNetworkAvailable(context)) {
            config.networkErrorHint?.invoke(context, context.getString(R.string.network_unavailable))
            return
        }

        // Runs only from DiggTask after the server confirms the action. It records the new state,
        // then tells every listener.
        val callback = { aid: String, newIsLike: Boolean ->
            likeStates[aid] = newIsLike
            listeners.forEach { it.onDiggChanged(aid) }
        }

        val digTask = DiggTask(context, model.awemeId, isLike, config, callback)
        val token = config.tokenSource.invoke()
        // Both a null token and an empty token defer the request to confirmAction. If
        // confirmAction is unset, nothing happens.
        if (token.isNullOrEmpty()) {
            config.confirmAction?.invoke(context, digTask)
        } else {
            digTask.onValue(token)
        }
    }

    fun isLiked(model: DiggModel): Boolean {
        return likeStates[model.awemeId] ?: model.isLike
    }

    fun getDiggCount(model: DiggModel): Long {
        // The count is adjusted only when the local state differs from the server flag. For
        // example, count 10 with isLike false that is now liked gives 11. Count 10 with isLike
        // true that is now unliked gives 9.
        val offset = if (!model.isLike && isLiked(model)) 1 else if (model.isLike && !isLiked(model)) -1 else 0
        return model.count + offset
    }

    fun addListener(listener: DiggListener) {
        // Adding the same listener again does nothing.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: DiggListener) {
        listeners.remove(listener)
    }

    fun clear() {
        likeStates.clear()
        listeners.clear()
    }
}
