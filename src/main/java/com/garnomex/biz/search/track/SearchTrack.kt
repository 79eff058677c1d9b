/*
 * Sends search analytics events, either through the general EventLogger or through the comic
 * module's logger. All functions are static and share two mutable fields. Start events record the
 * query context, and result events attach whatever searchId is current at that moment. So a start
 * call, or updateSearchId, must come before the matching result call for the two to be linked, and
 * every later result shares that id until it is replaced.
 */
package com.garnomex.biz.search.track

import com.garnomex.biz.search.track.entity.SearchLogEntity
import com.garnomex.commonbiz.service.comic.service.IComicService
import com.garnomex.lib.base.track.Event
import com.garnomex.lib.base.track.EventLogger
import com.garnomex.lib.base.track.ITrackHandler
import com.garnomex.lib.cmc.CMC
import java.util.UUID

class SearchTrack {

    companion object {

        /**
         * Shared by both result loggers; replaced by updateSearchId and by each
         * logComicStartSearch. Until it is set, result events carry no search_id, because
         * withSearchId skips null.
         */
        var searchId: String? = null

        /**
         * Written by logStartSearch with the search type; the result loggers take request_id from
         * their own parameter, which shadows this field.
         */
        var requestId: String? = null

        @JvmStatic
        fun updateSearchId(searchId: String?) {
            this.searchId = searchId
        }

        /**
         * log name: start_search
         */
        @JvmStatic
        fun logStartSearch(search_purpose: String?, inputText: String?, search_type: String?, search_rank: Int?, isOutSide: Boolean, sugRequestId: String?, sugIsEmpty: Int, page: ITrackHandler?) {
            requestId = search_type
            // Unlike the comic variant, this neither renews searchId nor skips a null page; the
            // page goes to EventLogger as given.
            EventLogger.log(page,
                    Event.create("start_search")
                            .addLogObj(
                                    SearchLogEntity()
                                            .withSearchPurpose(search_purpose)
                                            .withOutside(isOutSide)
                                            .withKeyWords(inputText)
                                            .withSearchType(search_type)
                                            .withSugRequestId(sugRequestId)
                                            .withSugIsEmpty(sugIsEmpty)
                                            .withSearchRank(search_rank)
                            )
            )
        }

        /**
         * log name: search_result
         */
        @JvmStatic
        fun logSearchResult(requestId: String?, keyWords: String?, searchSource: String?, isEmpty: Boolean, trackHandler: ITrackHandler) {
            // requestId here is the parameter, not the companion field.
            EventLogger.log(trackHandler, Event.create("search_result")
                    .addLogObj(SearchLogEntity()
                            .withSearchId(searchId)
                            .withRequestId(requestId)
                            .withKeyWords(keyWords)
                            .withSearchSource(searchSource)
                            .withEmpty(isEmpty)))
        }

        /**
         * log name: start_search
         */
        @JvmStatic
        fun logComicStartSearch(search_purpose: String?, inputText: String?, search_type: String?, search_rank: Int?, isOutSide: Boolean, sugRequestId: String?, sugIsEmpty: Int, page: ITrackHandler?) {
            // A new UUID for every comic search, so the comic result events that follow are
            // grouped under it; non-comic results logged afterwards pick it up too.
            searchId = UUID.randomUUID().toString()
            val iTrackManager = CMC.getService(IComicService::class.java).getComicLogger()
            // With a null page the id is still renewed, but no start event is reported.
            page?.let {
                iTrackManager.reportEventSilently(it, Event.create("start_search")
                        .addLogObj(
                                SearchLogEntity()
                                        .withSearchPurpose(search_purpose)
                                        .withOutside(isOutSide)
                                        .withKeyWords(inputText)
                                        .withSearchType(search_type)
                                        .withSugRequestId(sugRequestId)
                                        .withSugIsEmpty(sugIsEmpty)
                                        .withSearchRank(search_rank)
                        )
                )
            }
        }

        /**
         * log name: search_result
         */
        @JvmStatic
        fun logComicSearchResult(requestId: String?, keyWords: String?, searchSource: String?, isEmpty: Boolean, trackHandler: ITrackHandler) {
            // Same payload as logSearchResult; only the logger it is sent through differs.
            val event = Event.create("search_result")
                    .addLogObj(SearchLogEntity()
                            .withSearchId(searchId)
                            .withRequestId(requestId)
                            .withKeyWords(keyWords)
                            .withSearchSource(searchSource)
                            .withEmpty(isEmpty))

            val iTrackManager = CMC.getService(IComicService::class.java).getComicLogger()
            iTrackManager.reportEventSilently(trackHandler, event)
        }

    }

}
