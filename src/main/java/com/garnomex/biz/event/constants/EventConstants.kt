/*
 * Groups string keys and values for activity-page events: parameter keys for the activity id and
 * name, plus event type names.
 */
package com.garnomex.biz.event.constants

object EventConstants {

    object EventParams {

        const val eventIdKey = "event_id" // 活动id

        const val eventNameKey = "event_name" // 活动名称
    }

    object EventNames {

        const val eventType = "event" // 事件类型-活动页

        // 活动页查看更多tab
        const val detailSelectMoreEvent = "detail_select_more"

    }

}
