/*
 * Keeps per-monitor-id state in memory for the whole process: a data map and an extras map of
 * field values, and a ContainerRef that links the id to its view. Callers fill the maps by id and
 * register the view with putViewHolder. The ForView readers then scan every ContainerRef for ones
 * that point at the given view and return each matching id's map in a single list.
 */
package com.bytedance.android.monitor.container

import android.view.View
import com.bytedance.android.monitor.events.ContainerBaseInfo
import com.bytedance.android.monitor.events.ContainerInfo

object MonitorDataStore {
    private val data = mutableMapOf<String,MutableMap<String,Any>>()

    private val extras = mutableMapOf<String,MutableMap<String,Any>>()

    private val viewHolders = mutableMapOf<String,ContainerRef>()

    fun putData(monitorId: String, field : String, value : Any) {
        getOrCreateData(monitorId)[field] = value
    }

    fun putExtra(monitorId: String, field: String, value: Any) {
        getOrCreateExtra(monitorId)[field] = value
    }

    /**
     * Returns the live stored map rather than a copy, and first creates an empty one when the id
     * is unknown, so a read on its own adds an entry.
     */
    fun getData(monitorId: String): Map<String,Any> {
        return getOrCreateData(monitorId)
    }

    fun getExtra(monitorId: String): Map<String,Any> {
        return getOrCreateExtra(monitorId)
    }


    fun putViewHolder(monitorId: String,ct:ContainerRef) {
        viewHolders[monitorId] = ct
    }

    fun getViewHolder(monitorId: String): ContainerRef? {
        return viewHolders[monitorId]
    }

    /**
     * A collected view makes getView return null, so its ids never match. Results come in the
     * order the ids were first registered, because mutableMapOf keeps insertion order.
     */
    fun findMonitorIds(view: View): List<String> {
        val list = ArrayList<String>()
        viewHolders.forEach{ entry ->
            if(entry.value.getView() == view) {
                list.add(entry.key)
            }
        }
        return list
    }

    /**
     * A view registered under no id gives an empty list. For a matched id with no data yet,
     * getData adds an empty map, and that empty map appears in the list.
     */
    fun getDataForView(view: View): ContainerBaseInfo {
        val ids = findMonitorIds(view)
        val list = ArrayList<Map<String,Any?>>()
        ids.forEach {
            list.add(getData(it))
        }
        return ContainerBaseInfo(list)
    }

    fun getExtraForView(view: View): ContainerInfo {
        val ids = findMonitorIds(view)
        val list = ArrayList<Map<String,Any?>>()
        ids.forEach {
            list.add(getExtra(it))
        }
        return ContainerInfo(list)
    }

    fun remove(monitorId: String) {
        data.remove(monitorId)
        extras.remove(monitorId)
    }

    private fun getOrCreateData(monitorId: String): MutableMap<String, Any> {
        if(data[monitorId] == null) {
            data[monitorId] = mutableMapOf()
        }
        return data[monitorId]!!
    }

    private fun getOrCreateExtra(monitorId: String): MutableMap<String, Any> {
        if(extras[monitorId] == null) {
            extras[monitorId] = mutableMapOf()
        }
        return extras[monitorId]!!
    }

}
