/*
 * Turns search feed records into the props objects that the search result blocks render. Each
 * public factory is a BlockConverter that first calls PatchProxy.proxy with its own numeric id. It
 * returns the proxy's result when isSupported is true, and otherwise calls the matching private
 * build function. The list builders run every element through the item factories, so circle and
 * user entries take the same proxy path as top-level cards. Every builder fills the props passed
 * in when there is one and allocates new props only for null, so callers can reuse props across
 * conversions.
 */
package com.garnomex.biz.search.ui.content.circle

import com.garnomex.biz.search.R
import com.garnomex.biz.search.ui.SearchRequests
import com.garnomex.commonbiz.model.CircleStatus
import com.garnomex.commonbiz.model.Feed
import com.garnomex.commonbiz.model.UserDetail
import com.garnomex.lib.base.App
import com.garnomex.lib.list.block.BlockConverter
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class SearchBlocks {
    companion object {
        /**
         * Passed to every PatchProxy.proxy call in this companion, so all six factories share this
         * one redirect target.
         */
        var patchRedirect: ChangeQuickRedirect? = null

        val titleFactory: BlockConverter<Feed, SearchTitleBlock.TitleProps> = BlockConverter { feed, props ->
            PatchProxy.proxy(arrayOf(feed, props), null, patchRedirect, true, 12209).run {
                // When the proxy reports isSupported for id 12209, its result is cast to
                // TitleProps and buildTitleProps never runs. Each factory below repeats this
                // pattern with its own id and props type.
                if (isSupported) {
                    return@run result as SearchTitleBlock.TitleProps
                }
                return@run buildTitleProps(feed, props)
            }
        }
        val hasMoreFactory: BlockConverter<Feed, CircleViewAllBlock.ViewAllProps> = BlockConverter { feed, props ->
            PatchProxy.proxy(arrayOf(feed, props), null, patchRedirect, true, 12210).run {
                if (isSupported) {
                    return@run result as CircleViewAllBlock.ViewAllProps
                }
                return@run buildHasMoreProps(feed, props)
            }
        }
        /**
         * circleItemFactory is declared later, but it is only read inside buildCircleListProps
         * when a conversion runs, after the whole companion is initialized.
         */
        val circleListFactory: BlockConverter<Feed, CircleListBlock.Props> = BlockConverter { feed, props ->
            PatchProxy.proxy(arrayOf(feed, props), null, patchRedirect, true, 12212).run {
                if (isSupported) {
                    return@run result as CircleListBlock.Props
                }
                return@run buildCircleListProps(feed, props)
            }

        }
        val circleItemFactory: BlockConverter<CircleStatus, HotCircleBlock.HotCircleProps> = BlockConverter { status, props ->
            PatchProxy.proxy(arrayOf(status, props), null, patchRedirect, true, 12213).run {
                if (isSupported) {
                    return@run result as HotCircleBlock.HotCircleProps
                }
                return@run buildCircleItemProps(status, props)
            }
        }
        val userListFactory: BlockConverter<Feed, CircleListBlock2.CircleListProps> = BlockConverter { feed, props ->
            PatchProxy.proxy(arrayOf(feed, props), null, patchRedirect, true, 12208).run {
                if (isSupported) {
                    return@run result as CircleListBlock2.CircleListProps
                }
                return@run buildUserListProps(feed, props)
            }
        }
        val userItemFactory: BlockConverter<UserDetail, SearchUserBlock.SearchUserProps> = BlockConverter { detail, props ->
            PatchProxy.proxy(arrayOf(detail, props), null, patchRedirect, true, 12211).run {
                if (isSupported) {
                    return@run result as SearchUserBlock.SearchUserProps
                }
                return@run buildUserItemProps(detail, props)
            }
        }


        /**
         * Chooses the header text from tl_type. Only circle_list and the two user types show the
         * check-more link and set a real resultType. Any unknown tl_type gets an empty title and
         * no link.
         */
        private fun buildTitleProps(feed: Feed, props: SearchTitleBlock.TitleProps?): SearchTitleBlock.TitleProps {
            val target: SearchTitleBlock.TitleProps
            if (props != null)
                target = props
            else
                target = SearchTitleBlock.TitleProps()
            val context = App.context()
            // The reset is needed because a reused props object could still hold the view type
            // from an earlier card, and a tap would then open the wrong section.
            target.resultType = -1
            when (feed.tl_type) {
                "rawdata_card" -> {
                    target.title = context.getString(R.string.function)
                    target.showCheckMore = false
                }
                "circle_list" -> {
                    target.title = context.getString(R.string.search_circle_result_title)
                    target.showCheckMore = true
                    target.resultType = hashtagViewType
                }
                "game_search_card" -> {
                    target.title = context.getString(R.string.game)
                    target.showCheckMore = false
                }
                "user_list", "search_user_horizontal_card" -> {
                    target.title = context.getString(R.string.related_user)
                    target.showCheckMore = true
                    target.resultType = userViewType
                }
                else -> {
                    target.title = ""
                    target.showCheckMore = false
                }
            }

            return target
        }

        // "View all" is shown only when the server reports more items than the card carries
        private fun buildHasMoreProps(feed: Feed, props: CircleViewAllBlock.ViewAllProps?): CircleViewAllBlock.ViewAllProps {
            val target: CircleViewAllBlock.ViewAllProps
            if (props != null)
                target = props
            else
                target = CircleViewAllBlock.ViewAllProps()
            // Each branch first requires the collection to exist and then compares total with the
            // number of items carried. For example, total 12 with 5 circles gives true, while
            // total 5 with 5 circles gives false. A null total counts as 0 and hides the link.
            // rawdata_card and game_search_card also need total above 0 and a non-empty list. Any
            // other tl_type hides the link.
            target.isVisible = (
                when (feed.tl_type) {
                    "rawdata_card" -> feed.rawDataCardList != null && feed.rawDataCardList!!.total > 0 && feed.rawDataCardList!!.list != null && !feed.rawDataCardList!!.list.isEmpty() &&
                            (feed.rawDataCardList!!.total ?: 0) > (feed.rawDataCardList!!.list?.size ?: 0)
                    "game_search_card" -> feed.rawDataCardList != null && feed.rawDataCardList!!.total > 0 && feed.rawDataCardList!!.list != null && !feed.rawDataCardList!!.list.isEmpty() &&
                            (feed.rawDataCardList!!.total ?: 0) > (feed.rawDataCardList!!.list?.size ?: 0)
                    "circle_list" -> feed.circleListDetail != null && feed.circleListDetail!!.circles != null &&
                            (feed.circleListDetail!!.total ?: 0) > feed.circleListDetail!!.circles.size
                    "user_list" -> feed.userListDetail != null && feed.userListDetail!!.users != null &&
                            (feed.userListDetail!!.total ?: 0) > feed.userListDetail!!.users.size
                    else -> false
                }
            )
            return target
        }

        private fun buildCircleListProps(feed: Feed, props: CircleListBlock.Props?): CircleListBlock.Props {
            val target: CircleListBlock.Props = props
                ?: CircleListBlock.Props()
            // If circleListDetail or its circles is null, circles becomes null and replaces any
            // list held by reused props. Null is passed to the item factory, so each circle gets
            // fresh props.
            target.circles = feed.circleListDetail?.circles?.map { circleItemFactory.convert(it, null) }
            return target
        }

        /**
         * Copies a CircleStatus into card props field by field. Nullable strings fall back to
         * empty, and the counts and follow status are copied as they are.
         */
        private fun buildCircleItemProps(status: CircleStatus, props: HotCircleBlock.HotCircleProps?): HotCircleBlock.HotCircleProps {
            val target: HotCircleBlock.HotCircleProps
            if (props != null)
                target = props
            else
                target = HotCircleBlock.HotCircleProps()

            // circleId takes the circle id and description takes eventId. Null strings become empty.
            target.circleId = status.id
            target.cover = status.cover ?: ""
            target.followed = status.followStatus
            target.name = status.name ?: ""
            target.followerCount = status.followCount
            target.nickname = status.nickName ?: ""
            target.workCount = status.postCount
            target.type = status.type ?: ""
            target.description = status.eventId ?: ""
            // logParam is passed through unchanged, null included.
            target.extraInfo = status.logParam

            return target
        }

        private fun buildUserListProps(feed: Feed, props: CircleListBlock2.CircleListProps?): CircleListBlock2.CircleListProps {
            val target: CircleListBlock2.CircleListProps = props
                ?: CircleListBlock2.CircleListProps()
            // Works like buildCircleListProps. A missing userListDetail or users list leaves items
            // null, and each user is converted with fresh props.
            target.items = feed.userListDetail?.users?.map { userItemFactory.convert(it, null) }
            return target
        }

        /**
         * Builds one user row. A missing follow state falls back to unfollow, which bindUserCard
         * shows as a Follow button.
         */
        private fun buildUserItemProps(detail: UserDetail, props: SearchUserBlock.SearchUserProps?): SearchUserBlock.SearchUserProps {
            val target: SearchUserBlock.SearchUserProps
            if (props != null)
                target = props
            else
                target = SearchUserBlock.SearchUserProps()
            target.uname = detail.uname ?: ""
            target.uid = detail.uid ?: ""
            target.avatar = detail.avatar ?: ""
            target.valueUser = detail.isValue_user
            target.rights = detail.rights
            target.followState = detail.followstate ?: "unfollow"
            // The intro line comes from SearchRequests.formatFollowerText, which is given the
            // whole detail rather than a single field.
            target.searchInfo = SearchRequests.formatFollowerText(detail)
            target.logParam = detail.logParam
            return target
        }
    }

}
