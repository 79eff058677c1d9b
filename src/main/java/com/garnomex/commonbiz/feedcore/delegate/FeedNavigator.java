package com.garnomex.commonbiz.feedcore.delegate;

import android.content.Context;
import android.os.Bundle;

import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.lib.base.track.ITrackHandler;

import java.util.List;

/**
 * Navigation entry points for feed content. Each method opens one kind of page; the variants
 * differ only in which context, tracking and source arguments they take.
 */
public interface FeedNavigator {

    /**
     * Reports the outcome of a navigation to the caller, as either onSuccess or onFailure.
     */
    interface NavigationCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Takes no Context, so the caller cannot choose which screen starts the page.
     */
    void openPostById(long id, String fromPage, String source, NavigationCallback callback);

    void openHome(Context context);

    void openPage(Context context, String route);

    /**
     * Open post detail page.
     */
    void openFeedDetail(Context context, String fromPage,
                        ITrackHandler parent, Feed item);

    /**
     * Open post detail page.
     */
    void openFeedDetailWithBundle(Context context, String fromPage, ITrackHandler parent,
                                  Feed item, Bundle params);

    /**
     * Open post detail page.
     */
    void openFeedDetailWithCallback(Context context, String fromPage, ITrackHandler parent,
                                    Feed item, NavigationCallback callback);

    /**
     * Open post detail page.
     */
    void openPostByIdWithTrack(Context context, String fromPage, ITrackHandler parent, String postId);

    /**
     * Open post detail page.
     */
    void openPostWithOptions(Context context, String fromPage, ITrackHandler parent, String postId,
                             String source, GoDetailOptionalParam param);

    /**
     * Open post detail page.
     */
    void openPostWithSource(Context context, String fromPage, ITrackHandler parent, String postId,
                            String from, String source);

    /**
     * Open post detail page.
     */
    void openPostScrolled(Context context, String fromPage, ITrackHandler parent, String postId,
                          String from, boolean scroll2Comment);

    /**
     * Open post detail page.
     */
    void openPostWithFlag(Context context, String fromPage, ITrackHandler parent, String postId, boolean openEditor);

    /**
     * Unlike the other methods, the tracking parent comes last here, after the id and source
     * strings.
     */
    void openPageWithTrack(Context context, String fromPage, String id, String source, ITrackHandler parent);

    /**
     * Open post detail page.
     */
    void openPostFromListAt(String fromPage, ITrackHandler parent, String postId, String index);

    /**
     * Open  post detail page
     */
    void openPostFromList(String fromPage, ITrackHandler parent, String postId
            , NavigationCallback callback);

    /**
     * Open post detail page.
     */
    void openPostFromListWithCallback(String fromPage, ITrackHandler parent, String postId,
                                      String from, NavigationCallback callback);

    /**
     * Open post detail page.
     */
    void openPostFromListWithSource(String fromPage, ITrackHandler parent, String postId,
                                    String from, String source);

    /**
     * Open post detail page.
     */
    void openPostFromListWithSourceCallback(String fromPage, ITrackHandler parent, String postId,
                                            String from, String source, NavigationCallback callback);

    /**
     * Open search page
     */
    void openTagSearch(String fromPage, ITrackHandler parent, String source, String keyword, List<TagDetail> tagDetailList);

    /**
     * Open search page
     */
    void openTagSearchAt(String keyword, String cp, String source, int uid, String mcn,
                         NavigationCallback callback);

    /**
     * Open share dialog to share the feed.
     */
    boolean shareFeed(Context context, String fromPage, ITrackHandler parent,
                      SharePlatforms.Plat plat, Feed feed, NavigationCallback callback);

    /**
     * Open user page.
     */
    public void openUserPage(Context context, String fromPage, ITrackHandler parent, String uid);

    /**
     * Both uid and iid are plain Strings, so swapping them compiles without error.
     */
    public void openUserPageWithSource(Context context, String fromPage, ITrackHandler parent, String uid, String source, String iid);

    public void openUserFromListWithSource(String fromPage, ITrackHandler parent, String uid, String source, String iid);

    /**
     * Identifies the user by name rather than by uid.
     */
    public void openUserFromListWithCallback(String fromPage, ITrackHandler parent, String name, String source, NavigationCallback callback);

    /**
     * Takes no user identifier at all, only the source and a callback.
     */
    public void openUserFromList(String fromPage, ITrackHandler parent, String source, NavigationCallback callback);

    /**
     * Open topic page.
     */
    void openTopicPage(Context context, String fromPage, ITrackHandler parent, String topicId);

    /**
     * The argument order is topicId, source, then iid. It matches openTopicFromListWithSource but
     * not openTopicFromList.
     */
    void openTopicPageWithSource(Context context, String fromPage, ITrackHandler parent, String topicId, String source, String iid);

    public void openTopicFromListWithSource(String fromPage, ITrackHandler parent, String topicId, String source, String iid);

    /**
     * Here iid comes directly after topicId, with no source. Both are Strings, so mixing up the
     * order goes unnoticed.
     */
    void openTopicFromList(String fromPage, ITrackHandler parent, String topicId, String iid, NavigationCallback callback);

    /**
     * Open comment page.
     */
    public void openCommentPage(Context context, String fromPage, ITrackHandler parent, String postId);

    /**
     * The comment page is opened by post id, with the from and recommend strings passed alongside.
     */
    public void openCommentFromList(String fromPage, ITrackHandler parent, String postId, String from, String recommend);

    /**
     * Open post report page for report post detail.
     */
    void openReportPage(Context context, String fromPage, ITrackHandler parent, String postDetail);

    /**
     * Follow a user: the same call as openCommentPage.
     */
    default void follow(Context context, String fromPage, ITrackHandler parent, String uid) {
        openCommentPage(context, fromPage, parent, uid);
    }

    /**
     * Unfollow a user after the user confirms: the same call as openReportPage.
     */
    default void unfollow(Context context, String fromPage, ITrackHandler parent, String uid) {
        openReportPage(context, fromPage, parent, uid);
    }

    /**
     * Unfollow a user, asking first when confirm is true: the same call as openPostWithFlag.
     */
    default void unfollow(Context context, String fromPage, ITrackHandler parent, String uid, boolean confirm) {
        openPostWithFlag(context, fromPage, parent, uid, confirm);
    }

    /**
     * Follow a circle: the same call as openPostFromListWithSource, which takes type, id and name in that order.
     */
    default void followCircle(String fromPage, ITrackHandler parent, String id, String name, String type) {
        openPostFromListWithSource(fromPage, parent, type, id, name);
    }

    /**
     * Unfollow a circle: the same call as openUserFromListWithSource, which takes type, id and name in that order.
     */
    default void unfollowCircle(String fromPage, ITrackHandler parent, String id, String name, String type) {
        openUserFromListWithSource(fromPage, parent, type, id, name);
    }

    /**
     * Like an item: the same call as openTagSearch.
     */
    default void like(String fromPage, ITrackHandler parent, String itemId, String itemType, List<TagDetail> tags) {
        openTagSearch(fromPage, parent, itemId, itemType, tags);
    }

    /**
     * Take back the like of an item: the same call as openPostFromListAt.
     */
    default void unlike(String fromPage, ITrackHandler parent, String itemId, String itemType) {
        openPostFromListAt(fromPage, parent, itemId, itemType);
    }

    /**
     * Open event page: the same call as openUserPage.
     */
    default void openEvent(Context context, String fromPage, ITrackHandler parent, String eventId) {
        openUserPage(context, fromPage, parent, eventId);
    }

    /**
     * Open circle page: the same call as openPostWithSource.
     */
    default void openCircle(Context context, String fromPage, ITrackHandler parent, String id, String name, String type) {
        openPostWithSource(context, fromPage, parent, id, name, type);
    }
}
