/*
 * Builds IShareParam objects that describe what is shared for user profiles, stats, events, feed
 * items, posted content, questions and group answers. Each nested factory has a public entry that
 * checks whether the platform equals SharePlatforms.WEIBO. If it does, a Weibo builder packs name,
 * description and link into one content string and leaves title and link empty. Otherwise a
 * default builder fills title, content, link and image separately. Feed, post and answer items are
 * assembled through ShareContentBuilder and the params-package ShareParamFactory, while user,
 * stat, event and question shares create ShareTextWithImageParam or ShareImageOnlyParam directly.
 * Every method first offers its arguments to PatchProxy.proxy with its class's patchRedirect and
 * returns that result when isSupported is set; all text comes from App.context() string resources.
 */
package com.calvito.bcywebview.biz.share.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.Event;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.FeedGAnswerDetail;
import com.garnomex.commonbiz.model.PostSucc;
import com.garnomex.commonbiz.model.QuestionInfo;
import com.garnomex.commonbiz.model.Stat;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareImageOnlyParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.share.util.ShareUrlHelper;
import com.calvito.bcywebview.biz.share.content.params.ShareContentBuilder;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ShareParamFactory {
    /**
     * Passed to PatchProxy.proxy only by getCurrentUserName; each nested factory declares its own
     * static field of the same name, which shadows this one inside that class, so setting this
     * field does not affect the nested builders.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Returns the name from SessionManager's current user session; every PostShareFactory builder
     * that sets a user name uses this value, so post shares always show the session user rather
     * than anything read from the PostSucc.
     */
    private static String getCurrentUserName() {
        // Every method in this file opens with this pattern: the arguments and an integer that
        // differs per method go to PatchProxy.proxy, and a result with isSupported set replaces
        // the body entirely, so edits to the body below have no effect while a proxy for this
        // method is supported.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 2019);
        if (result.isSupported) {
            return (String) result.result;
        }
        return SessionManager.getInstance().getUserSession().getUserName();
    }

    /**
     * Profile and stat sharing; the bitmap, when given, is preferred over the avatar URL on Weibo
     * and is the whole share on other platforms for profiles.
     */
    public static class UserShareFactory {
        public static ChangeQuickRedirect patchRedirect;

        /**
         * Order matters: Weibo always gets the text-and-image form built from the profile, even
         * when a bitmap exists; other platforms get only the bitmap when one is given, and only
         * when bitmap is null does the profile text card get built. Example: a non-Weibo plat with
         * a non-null bitmap returns a ShareImageOnlyParam and userDetail is never read.
         */
        public static IShareParam createUserShareParam(UserDetail userDetail, Bitmap bitmap, SharePlatforms.Plat plat) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{userDetail, bitmap, plat}, null, patchRedirect, true, 2017);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            if (SharePlatforms.WEIBO.equals(plat)) {
                return buildUserWeiboParam(userDetail, bitmap);
            }

            if (bitmap != null) {
                return new ShareImageOnlyParam(new ShareImage(bitmap));
            }

            return buildUserTextParam(userDetail);
        }

        /**
         * On non-Weibo platforms the bitmap is wrapped as an image-only share exactly as passed,
         * and stat is read only on the Weibo path.
         */
        public static IShareParam createStatShareParam(Stat stat, Bitmap bitmap, SharePlatforms.Plat plat) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{stat, bitmap, plat}, null, patchRedirect, true, 2013);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            if (SharePlatforms.WEIBO.equals(plat)) {
                return buildStatWeiboParam(stat, bitmap);
            }

            return new ShareImageOnlyParam(new ShareImage(bitmap));
        }

        /**
         * Composes one Weibo text from the stat's user: the user's own description, or a
         * fan-and-like line when it is empty, then the profile link. The bitmap is used as the
         * image when present, otherwise the user's avatar URL.
         */
        private static IShareParam buildStatWeiboParam(Stat stat, Bitmap bitmap) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{stat, bitmap}, null, patchRedirect, true, 2014);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            Context context = App.context();
            // The uid is converted with String.valueOf before the isSelf check, and the result
            // picks between the first-person format, which has no name argument, and the
            // third-person format that begins with the user name.
            boolean isSelf = SessionManager.getInstance().isSelf(String.valueOf(stat.getUser().getUid()));
            String description = stat.getUser().getValueUserDescription();

            // Example: an empty description with 120 fans and 45 likes fills
            // share_content_user_fmt with "120" and "45"; both counts go through String.valueOf so
            // the format receives strings.
            if (TextUtils.isEmpty(description)) {
                description = context.getString(R.string.share_content_user_fmt, String.valueOf(stat.getFan().getCount()), String.valueOf(stat.getLike().getCount()));
            }

            ShareImage image = bitmap == null ? new ShareImage(stat.getUser().getAvatar()) : new ShareImage(bitmap);
            String link = context.getString(R.string.user_path, String.valueOf(stat.getUser().getUid()));
            // The user_path link is passed through ShareUrlHelper.appendUid, so this Weibo link
            // differs from the one buildUserTextParam produces, which is used without appendUid.
            String uidLink = ShareUrlHelper.appendUid(link);
            String content;

            if (isSelf) {
                content = context.getString(R.string.share_content_me_weibo_fmt, description, uidLink);
            } else {
                String name = stat.getUser().getUname();
                content = context.getString(R.string.share_content_user_weibo_fmt, name, description, uidLink);
            }

            // Title and link arguments are empty strings; the formatted content already carries
            // both the text and the uid-appended link.
            return new ShareTextWithImageParam("", content, "", image);
        }

        /**
         * Same layout as buildStatWeiboParam but read from UserDetail: self_intro is the
         * description, the follower value is handed to the format unchanged while the like count
         * goes through String.valueOf, and getUid is used directly for both isSelf and the path.
         */
        private static IShareParam buildUserWeiboParam(UserDetail userDetail, Bitmap bitmap) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{userDetail, bitmap}, null, patchRedirect, true, 2015);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            Context context = App.context();
            boolean isSelf = SessionManager.getInstance().isSelf(userDetail.getUid());
            String description = userDetail.getSelf_intro();

            if (TextUtils.isEmpty(description)) {
                description = context.getString(R.string.share_content_user_fmt, userDetail.getFollower(), String.valueOf(userDetail.getLikeCount()));
            }

            ShareImage image = bitmap == null ? new ShareImage(userDetail.getAvatar()) : new ShareImage(bitmap);
            String link = context.getString(R.string.user_path, userDetail.getUid());
            String uidLink = ShareUrlHelper.appendUid(link);
            String content;

            if (isSelf) {
                content = context.getString(R.string.share_content_me_weibo_fmt, description, uidLink);
            } else {
                String name = userDetail.getUname();
                content = context.getString(R.string.share_content_user_weibo_fmt, name, description, uidLink);
            }

            return new ShareTextWithImageParam("", content, "", image);
        }

        /**
         * Default-platform profile card: the title uses the first-person format for the session
         * user and the named format for anyone else, each prefixed with a fixed symbol; content
         * falls back to the follower-and-like line, the image is always the avatar URL, and the
         * link is user_path without appendUid.
         */
        private static IShareParam buildUserTextParam(UserDetail userDetail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{userDetail}, null, patchRedirect, true, 2016);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            Context context = App.context();
            String title = SessionManager.getInstance().isSelf(userDetail.getUid()) ?
                    "❤️" + context.getString(R.string.share_title_me_fmt) :
                    "\uD83D\uDE0D" + context.getString(R.string.share_title_user_fmt, userDetail.getUname());

            String description = userDetail.getSelf_intro();

            if (TextUtils.isEmpty(description)) {
                description = context.getString(R.string.share_content_user_fmt, userDetail.getFollower(), String.valueOf(userDetail.getLikeCount()));
            }

            String imagePath = userDetail.getAvatar();
            String link = context.getString(R.string.user_path, userDetail.getUid());
            return new ShareTextWithImageParam(title, description, link, new ShareImage(imagePath));
        }
    }


    /**
     * Event sharing; only the Weibo branch shortens text and adds the uid to the link.
     */
    public static class EventShareFactory {
        public static ChangeQuickRedirect patchRedirect;

        /**
         * Any plat other than Weibo, including unknown ones, gets the default card.
         */
        public static IShareParam buildShareParam(Event event, SharePlatforms.Plat plat) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{event, plat}, null, patchRedirect, true, 1978);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            if (SharePlatforms.WEIBO.equals(plat)) {
                return buildWeiboParam(event);
            }
            return buildDefaultParam(event);
        }

        /**
         * Maps fields one to one with no fallbacks: title, intro as content, event_path formatted
         * with the event id as link, and the cover as image, each passed on even when empty.
         */
        private static IShareParam buildDefaultParam(Event event) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, null, patchRedirect, true, 1979);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            String title = event.getTitle();
            String content = event.getIntro();
            String link = App.context().getString(R.string.event_path, event.getEvent_id());
            String imagePath = event.getCover();

            return new ShareTextWithImageParam(title, content, link, new ShareImage(imagePath));
        }

        private static IShareParam buildWeiboParam(Event event) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, null, patchRedirect, true, 1977);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            String title = event.getTitle();
            String content = event.getIntro();

            // Intros longer than 100 chars are cut to the first 100 and get "..." appended, so a
            // 250-char intro becomes 103 chars; an intro of exactly 100 is kept whole, and a null
            // or empty one reaches the format unchanged because the emptiness check runs first.
            if (!TextUtils.isEmpty(content) && content.length() > 100) {
                content = content.substring(0, 100) + "...";
            }

            // Unlike buildDefaultParam, the event link here goes through appendUid.
            String link = ShareUrlHelper.appendUid(App.context().getString(R.string.event_path, event.getEvent_id()));
            String imagePath = event.getCover();
            // content is reused: the shortened intro becomes one format argument and is then
            // replaced by the full Weibo text of title, intro and link.
            content = App.context().getString(R.string.share_content_event_weibo_fmt, title, content, link);

            return new ShareTextWithImageParam("", content, "", new ShareImage(imagePath));
        }
    }

    /**
     * Feed detail sharing; both entry paths dispatch on detail.getType() to type-specific builders
     * that fill a ShareContentBuilder and pass the item's visible level to the params-package
     * factory.
     */
    public static class FeedShareFactory {
        public static ChangeQuickRedirect patchRedirect;

        /**
         * The Weibo check decides which type switch runs; the switch then picks the builder.
         */
        public static IShareParam createFeedShareParam(Feed.FeedDetail detail, SharePlatforms.Plat plat) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail, plat}, null, patchRedirect, true, 1982);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            if (SharePlatforms.WEIBO.equals(plat)) {
                return buildWeiboParam(detail);
            }
            return buildDefaultParam(detail);
        }

        /**
         * "note" and every unrecognised type both go to noteParam. A null type makes the String
         * switch throw NullPointerException, so getType() must return a value.
         */
        private static IShareParam buildDefaultParam(Feed.FeedDetail detail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, patchRedirect, true, 1987);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            IShareParam param;

            String feedType = detail.getType();

            switch (feedType) {
                case "article":
                    param = articleParam(detail);
                    break;
                case "note":
                    param = noteParam(detail);
                    break;
                case "video":
                    param = videoParam(detail);
                    break;
                case "ganswer":
                    param = answerParam(detail);
                    break;
                default:
                    param = noteParam(detail);
            }

            return param;
        }

        /**
         * Mirrors buildDefaultParam with the Weibo builders; the same null-type rule and note
         * fallback apply.
         */
        private static IShareParam buildWeiboParam(Feed.FeedDetail detail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, patchRedirect, true, 1986);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            IShareParam param;

            String feedType = detail.getType();

            switch (feedType) {
                case "article":
                    param = articleWeiboParam(detail);
                    break;
                case "note":
                    param = noteWeiboParam(detail);
                    break;
                case "video":
                    param = videoWeiboParam(detail);
                    break;
                case "ganswer":
                    param = answerWeiboParam(detail);
                    break;
                default:
                    param = noteWeiboParam(detail);
            }

            return param;
        }

        /**
         * 帖子分享
         */
        private static IShareParam noteParam(Feed.FeedDetail detail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, patchRedirect, true, 1984);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            // Notes set no title: the plain text is the summary, plus author name and avatar, the
            // image from coverImage and the item path, all handed with the visible level to
            // buildNoteShareParam.
            ShareContentBuilder cBuilder = new ShareContentBuilder();
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildNoteShareParam(cBuilder.setSummary(detail.getPlain())
                    .setUserName(detail.getAuthorInfo().getName())
                    .setImage(coverImage(detail))
                    .setAvatar(detail.getAuthorInfo().getAvatarUrl())
                    .setUrl(sharePath(detail.getItem_id())), detail.getVisibleLevel());

            return stickerParam;
        }

        /**
         * 微博帖子分享
         */
        private static IShareParam noteWeiboParam(Feed.FeedDetail detail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, patchRedirect, true, 1985);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            ShareContentBuilder cBuilder = new ShareContentBuilder();
            // Differs from noteParam only in running the plain text through formatShareText with
            // false before it becomes the summary, and in calling buildNoteWeiboParam.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildNoteWeiboParam(cBuilder
                    .setSummary(com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.formatShareText(detail.getPlain(), false))
                    .setUserName(detail.getAuthorInfo().getName())
                    .setImage(coverImage(detail))
                    .setAvatar(detail.getAuthorInfo().getAvatarUrl())
                    .setUrl(sharePath(detail.getItem_id())), detail.getVisibleLevel());

            return stickerParam;
        }

        /**
         * 文章分享
         */
        private static IShareParam articleParam(Feed.FeedDetail detail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, patchRedirect, true, 1989);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            // The first reply's content becomes the comment; a null or empty reply list leaves it
            // null, and the isEmpty check keeps get(0) from throwing on an empty list.
            DetailComment comment = (detail.getReplies() != null && !detail.getReplies().isEmpty()) ? detail.getReplies().get(0) : null;

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildArticleShareParam(cBuilder
                    .setTitle(detail.getTitle())
                    .setSummary(detail.getSummary())
                    .setComment(comment != null ? comment.getContent() : null)
                    .setUserName(detail.getAuthorInfo().getName())
                    .setImage(coverImage(detail))
                    .setAvatar(detail.getAuthorInfo().getAvatarUrl())
                    .setUrl(sharePath(detail.getItem_id())), detail.getVisibleLevel());

            return stickerParam;
        }

        /**
         * 微博文章分享
         */
        private static IShareParam articleWeiboParam(Feed.FeedDetail detail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, patchRedirect, true, 1983);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            ShareContentBuilder cBuilder = new ShareContentBuilder();

            // Weibo article shares carry title, summary, author and cover but no reply comment,
            // unlike articleParam and videoWeiboParam.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildArticleWeiboParam(cBuilder.setTitle(detail.getTitle())
                    .setSummary(detail.getSummary())
                    .setUserName(detail.getAuthorInfo().getName())
                    .setImage(coverImage(detail))
                    .setAvatar(detail.getAuthorInfo().getAvatarUrl())
                    .setUrl(sharePath(detail.getItem_id())), detail.getVisibleLevel());

            return stickerParam;
        }

        /**
         * 回答分享
         */
        private static IShareParam answerParam(Feed.FeedDetail detail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, patchRedirect, true, 1991);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            // The path is computed once up front; the builder setters are called in a different
            // order than in the other feed builders, and that order does not change which fields
            // are set.
            String path = sharePath(detail.getItem_id());

            ShareContentBuilder cBuilder = new ShareContentBuilder();

            // The title is the group's name when the detail has a group, and the detail's own
            // title otherwise; the summary is the plain text, as for notes.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildAnswerShareParam(cBuilder.setTitle(detail.getGroup() != null ? detail.getGroup().getName() : detail.getTitle())
                    .setSummary(detail.getPlain())
                    .setImage(coverImage(detail))
                    .setUrl(path)
                    .setUserName(detail.getAuthorInfo().getName())
                    .setAvatar(detail.getAuthorInfo().getAvatarUrl()), detail.getVisibleLevel());

            return stickerParam;
        }

        /**
         * 微博回答分享
         */
        private static IShareParam answerWeiboParam(Feed.FeedDetail detail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, patchRedirect, true, 1990);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            String path = sharePath(detail.getItem_id());

            ShareContentBuilder cBuilder = new ShareContentBuilder();

            // Same title choice and fields as answerParam; only the target builder differs.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildAnswerWeiboParam(cBuilder.setTitle(detail.getGroup() != null ? detail.getGroup().getName() : detail.getTitle())
                    .setSummary(detail.getPlain())
                    .setImage(coverImage(detail))
                    .setUserName(detail.getAuthorInfo().getName())
                    .setUrl(path)
                    .setAvatar(detail.getAuthorInfo().getAvatarUrl()), detail.getVisibleLevel());

            return stickerParam;
        }

        /**
         * 视頻分享
         */
        private static IShareParam videoParam(Feed.FeedDetail detail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, patchRedirect, true, 1981);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            // Like articleParam this takes the first reply as comment, but the summary is the
            // plain text rather than getSummary.
            DetailComment comment = (detail.getReplies() != null && !detail.getReplies().isEmpty()) ? detail.getReplies().get(0) : null;

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildVideoShareParam(cBuilder
                    .setTitle(detail.getTitle())
                    .setSummary(detail.getPlain())
                    .setComment(comment != null ? comment.getContent() : null)
                    .setUserName(detail.getAuthorInfo().getName())
                    .setImage(coverImage(detail))
                    .setAvatar(detail.getAuthorInfo().getAvatarUrl())
                    .setUrl(sharePath(detail.getItem_id())), detail.getVisibleLevel());

            return stickerParam;
        }

        /**
         * 微博视频分享
         */
        private static IShareParam videoWeiboParam(Feed.FeedDetail detail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, patchRedirect, true, 1980);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            DetailComment comment = (detail.getReplies() != null && !detail.getReplies().isEmpty()) ? detail.getReplies().get(0) : null;

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            // Keeps the first-reply comment on Weibo, whereas articleWeiboParam drops it.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildVideoWeiboParam(cBuilder
                    .setTitle(detail.getTitle())
                    .setSummary(detail.getPlain())
                    .setComment(comment != null ? comment.getContent() : null)
                    .setUserName(detail.getAuthorInfo().getName())
                    .setImage(coverImage(detail))
                    .setAvatar(detail.getAuthorInfo().getAvatarUrl())
                    .setUrl(sharePath(detail.getItem_id())), detail.getVisibleLevel());

            return stickerParam;
        }

        /**
         * The share path is built from the item id by com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.getItemPath. Unlike the
         * Weibo paths for users, events and questions, no uid is appended here.
         */
        private static String sharePath(String feedId) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{feedId}, null, patchRedirect, true, 1992);
            if (result.isSupported) {
                return (String) result.result;
            }
            return com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.getItemPath(feedId);
        }

        /**
         * The image for every feed builder in this class; items with a non-zero visible level show
         * the author's avatar instead of their own pictures.
         */
        private static String coverImage(Feed.FeedDetail detail) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{detail}, null, patchRedirect, true, 1988);
            if (result.isSupported) {
                return (String) result.result;
            }

            if (detail.getVisibleLevel() != 0) {
                return detail.getAuthorInfo().getAvatarUrl();
            }

            // With visible level 0 the first entry of the multi list wins, then the cover if that
            // path is empty; when both are empty the result is null or empty and is passed to the
            // builder as is. Example: multi empty and cover set gives the cover, while visible
            // level 1 gives the avatar even when multi has pictures.
            String image = (detail.getMulti() == null || detail.getMulti().isEmpty()) ? null : detail.getMulti().get(0).getPath();

            if (TextUtils.isEmpty(image) && !TextUtils.isEmpty(detail.getCover())) {
                image = detail.getCover();
            }

            return image;
        }
    }

    /**
     * Sharing of a PostSucc by a type string; all builders use the session user's name, the share
     * URL from the PostSucc, and a visible level of 0.
     */
    public static class PostShareFactory {
        public static ChangeQuickRedirect patchRedirect;

        /**
         * The type string is chosen by the caller, not read from succ.
         */
        public static IShareParam createPostShareParam(String type, PostSucc succ, SharePlatforms.Plat plat) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{type, succ, plat}, null, patchRedirect, true, 2000);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            if (SharePlatforms.WEIBO.equals(plat)) {
                return buildWeiboParam(type, succ);
            }
            return buildDefaultParam(type, succ);
        }

        /**
         * There is no default branch: a type outside article, note, video, ganswer and gask
         * returns null, and a null type throws NullPointerException from the String switch. Unlike
         * the feed factory, "gask" is handled here.
         */
        private static IShareParam buildDefaultParam(String type, PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{type, succ}, null, patchRedirect, true, 1999);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            IShareParam param = null;

            switch (type) {
                case "article":
                    param = articleParam(succ);
                    break;
                case "note":
                    param = noteParam(succ);
                    break;
                case "video":
                    param = videoParam(succ);
                    break;
                case "ganswer":
                    param = answerParam(succ);
                    break;
                case "gask":
                    param = askParam(succ);
                    break;
            }
            return param;
        }

        /**
         * Same five types and the same null results as buildDefaultParam, dispatched to the Weibo
         * builders.
         */
        private static IShareParam buildWeiboParam(String type, PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{type, succ}, null, patchRedirect, true, 2009);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            IShareParam param = null;

            switch (type) {
                case "article":
                    param = articleWeiboParam(succ);
                    break;
                case "note":
                    param = noteWeiboParam(succ);
                    break;
                case "video":
                    param = videoWeiboParam(succ);
                    break;
                case "ganswer":
                    param = answerWeiboParam(succ);
                    break;
                case "gask":
                    param = askWeiboParam(succ);
                    break;
            }
            return param;
        }

        /**
         * 帖子分享
         */
        private static IShareParam noteParam(PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{succ}, null, patchRedirect, true, 2005);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            // The author name is the session user's; only name, share URL and image are set, so
            // the note share has no summary or avatar.
            String name = getCurrentUserName();

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildNoteShareParam(cBuilder
                    .setUserName(name)
                    .setUrl(succ.getShare_url())
                    .setImage(coverImage(succ)), 0);

            return stickerParam;
        }

        /**
         * 微博帖子分享
         */
        private static IShareParam noteWeiboParam(PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{succ}, null, patchRedirect, true, 2010);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            String name = getCurrentUserName();

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            // Same fields as noteParam, routed to buildNoteWeiboParam; with no summary set,
            // formatShareText plays no part here.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildNoteWeiboParam(cBuilder
                    .setUserName(name)
                    .setUrl(succ.getShare_url())
                    .setImage(coverImage(succ)), 0);

            return stickerParam;
        }

        /**
         * 文章分享
         */
        private static IShareParam articleParam(PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{succ}, null, patchRedirect, true, 2004);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            String name = getCurrentUserName();

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            // Article posts add the post title to the name, image and URL; no summary, comment or
            // avatar is set.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildArticleShareParam(cBuilder
                    .setTitle(succ.getTitle())
                    .setUserName(name)
                    .setImage(coverImage(succ))
                    .setUrl(succ.getShare_url()), 0);

            return stickerParam;
        }

        /**
         * 微博文章分享
         */
        private static IShareParam articleWeiboParam(PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{succ}, null, patchRedirect, true, 2002);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            String name = getCurrentUserName();

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            // Identical inputs to articleParam, sent to buildArticleWeiboParam.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildArticleWeiboParam(cBuilder
                    .setTitle(succ.getTitle())
                    .setUserName(name)
                    .setImage(coverImage(succ))
                    .setUrl(succ.getShare_url()), 0);

            return stickerParam;
        }

        /**
         * 视频分享
         */
        private static IShareParam videoParam(PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{succ}, null, patchRedirect, true, 2007);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            String name = getCurrentUserName();

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            // Video posts set title, name, URL and image; unlike the feed video builders there is
            // no summary or reply comment.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildVideoShareParam(cBuilder
                    .setTitle(succ.getTitle())
                    .setUserName(name)
                    .setUrl(succ.getShare_url())
                    .setImage(coverImage(succ)), 0);

            return stickerParam;
        }

        /**
         * 微博视频分享
         */
        private static IShareParam videoWeiboParam(PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{succ}, null, patchRedirect, true, 2001);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            String name = getCurrentUserName();

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            // Identical inputs to videoParam, sent to buildVideoWeiboParam.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildVideoWeiboParam(cBuilder
                    .setTitle(succ.getTitle())
                    .setUserName(name)
                    .setUrl(succ.getShare_url())
                    .setImage(coverImage(succ)), 0);

            return stickerParam;
        }

        /**
         * 问答分享
         */
        private static IShareParam answerParam(PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{succ}, null, patchRedirect, true, 2006);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            String name = getCurrentUserName();

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            // Answer posts set title, image, name and URL with visible level 0.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildAnswerShareParam(cBuilder
                    .setTitle(succ.getTitle())
                    .setImage(coverImage(succ))
                    .setUserName(name)
                    .setUrl(succ.getShare_url()), 0);

            return stickerParam;
        }

        /**
         * 微博问答分享
         */
        private static IShareParam answerWeiboParam(PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{succ}, null, patchRedirect, true, 2003);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            String name = getCurrentUserName();

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildAnswerShareParam(cBuilder
                    .setTitle(succ.getTitle())
                    .setImage(coverImage(succ))
                    .setUserName(name)
                    .setUrl(succ.getShare_url()), 0);

            return stickerParam;
        }

        /**
         * 问题分享
         */
        private static IShareParam askParam(PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{succ}, null, patchRedirect, true, 2012);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            // Questions skip ShareContentBuilder: the title is the post title, the content is
            // share_content_group_fmt filled with the session user name, and the link is the share
            // URL as returned, with no appendUid.
            String name = getCurrentUserName();
            String title = succ.getTitle();
            String content = App.context().getString(R.string.share_content_group_fmt, name);
            String image = coverImage(succ);
            String path = succ.getShare_url();
            IShareParam stickerParam = new ShareTextWithImageParam(title, content, path, new ShareImage(image));

            return stickerParam;
        }

        /**
         * 微博问题分享
         */
        private static IShareParam askWeiboParam(PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{succ}, null, patchRedirect, true, 2011);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            Context context = App.context();
            String path = succ.getShare_url();
            String userName = getCurrentUserName();
            // share_content_weibo_fmt takes user name, title and link in that order;
            // questionWeiboParam fills the same format with admin name, group name and a
            // uid-appended group link, while here the share URL is used unchanged.
            String content = context.getString(R.string.share_content_weibo_fmt, userName, succ.getTitle(), path);
            String image = coverImage(succ);

            return new ShareTextWithImageParam("", content, "", new ShareImage(image));
        }

        /**
         * Unlike FeedShareFactory.coverImage there is no visibility check or multi list; a null or
         * empty cover falls back to the default_logo string resource, so this method does not
         * return null.
         */
        private static String coverImage(PostSucc succ) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{succ}, null, patchRedirect, true, 2008);
            if (result.isSupported) {
                return (String) result.result;
            }

            String image = succ.getCover();

            if (TextUtils.isEmpty(image)) {
                image = App.context().getString(R.string.default_logo);
            }

            return image;
        }
    }

    /**
     * Question and group-answer sharing; question shares describe the question's group (Team), and
     * answer shares go through the params-package answer builders.
     */
    public static class QuestionShareFactory {
        public static ChangeQuickRedirect patchRedirect;

        /**
         * Routes by the same Weibo check as the other factories.
         */
        public static IShareParam createQuestionShareParam(QuestionInfo question, SharePlatforms.Plat plat) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{question, plat}, null, patchRedirect, true, 1997);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            if (SharePlatforms.WEIBO.equals(plat)) {
                return questionWeiboParam(question);
            }
            return questionParam(question);
        }

        private static IShareParam questionParam(QuestionInfo question) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{question}, null, patchRedirect, true, 1994);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }

            // A missing group is replaced by a new Team instance so the getters below can be
            // called; title, intro, pictures and id then come from that new instance.
            Team group = question.getGroup();

            if (group == null) {
                group = new Team();
            }

            // The title is the group name prefixed with a fixed symbol.
            String title = "\uD83E\uDD14" + group.getName();
            String content = group.getIntro();

            // An empty group intro falls back to share_content_group_fmt with the admin's name, or
            // to an empty string when there is no admin, so content is not left null.
            if (TextUtils.isEmpty(content)) {
                if (question.getAdmin() != null) {
                    content = App.context().getString(R.string.share_content_group_fmt, question.getAdmin().getName());
                } else {
                    content = "";
                }
            }
            // The first picture in the group's multi list is used, or default_logo when the list
            // is null, empty or its first path is empty.
            String image = (group.getMulti() == null || group.getMulti().isEmpty()) ? null : group.getMulti().get(0).getPath();
            if (TextUtils.isEmpty(image)) {
                image = App.context().getString(R.string.default_logo);
            }
            // The default link is group_detail_path with the group id and no appendUid.
            String link = App.context().getString(R.string.group_detail_path, group.getGid());
            return new ShareTextWithImageParam(title, content, link, new ShareImage(image));
        }

        private static IShareParam questionWeiboParam(QuestionInfo question) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{question}, null, patchRedirect, true, 1993);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            Team group = question.getGroup();
            if (group == null) {
                group = new Team();
            }
            Context context = App.context();
            String link = App.context().getString(R.string.group_detail_path, group.getGid());
            // The Weibo link is the same group path passed through appendUid.
            link = ShareUrlHelper.appendUid(link);
            // An empty string replaces a missing admin name, so the format still receives three
            // arguments.
            String adminName = question.getAdmin() == null ? "" : question.getAdmin().getName();
            String content = context.getString(R.string.share_content_weibo_fmt, adminName, group.getName(), link);
            // Same picture rule as questionParam, including the default_logo fallback.
            String image = (group.getMulti() == null || group.getMulti().isEmpty()) ? null : group.getMulti().get(0).getPath();

            if (TextUtils.isEmpty(image)) {
                image = context.getString(R.string.default_logo);
            }

            return new ShareTextWithImageParam("", content, "", new ShareImage(image));
        }

        /**
         * The title is supplied by the caller rather than read from the answer.
         */
        public static IShareParam createGAnswerShareParam(FeedGAnswerDetail answer, String title, SharePlatforms.Plat plat) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{answer, title, plat}, null, patchRedirect, true, 1996);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            if (SharePlatforms.WEIBO.equals(plat)) {
                return answerWeiboParam(answer, title);
            }
            return answerParam(answer, title);
        }

        private static IShareParam answerParam(FeedGAnswerDetail answer, String title) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{answer, title}, null, patchRedirect, true, 1995);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            // For a non-zero visible level the answerer's avatar is used, as in
            // FeedShareFactory.coverImage; with level 0 the first multi path is used, and there is
            // no cover or logo fallback, so an empty list leaves the image null.
            String image = answer.getVisibleLevel() != 0 ? answer.getAvatar() :
                    (answer.getMulti() == null || answer.getMulti().isEmpty() ) ? null : answer.getMulti().get(0).getPath();

            // The link is the item path without appendUid, as in FeedShareFactory.sharePath.
            String path = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.getItemPath(answer.getItem_id());

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            // The visible level is passed on, together with the avatar and the name.
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildAnswerShareParam(cBuilder
                    .setTitle(title)
                    .setSummary(answer.getPlain())
                    .setImage(image)
                    .setAvatar(answer.getAvatar())
                    .setUserName(answer.getUname())
                    .setUrl(path), answer.getVisibleLevel());

            return stickerParam;
        }

        /**
         * 微博回答分享
         */
        private static IShareParam answerWeiboParam(FeedGAnswerDetail answer, String title) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{answer, title}, null, patchRedirect, true, 1998);
            if (result.isSupported) {
                return (IShareParam) result.result;
            }
            // Same image and path rules as answerParam; only the final builder call differs.
            String image = answer.getVisibleLevel() != 0 ? answer.getAvatar() :
                    (answer.getMulti() == null || answer.getMulti().isEmpty() ) ? null : answer.getMulti().get(0).getPath();

            String path = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.getItemPath(answer.getItem_id());

            ShareContentBuilder cBuilder = new ShareContentBuilder();
            IShareParam stickerParam = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.buildAnswerWeiboParam(cBuilder
                    .setTitle(title)
                    .setSummary(answer.getPlain())
                    .setImage(image)
                    .setAvatar(answer.getAvatar())
                    .setUserName(answer.getUname())
                    .setUrl(path), answer.getVisibleLevel());

            return stickerParam;
        }
    }
}
