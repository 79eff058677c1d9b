/*
 * Turns a Complex item (article, answer, note or video) into an IShareParam for a chosen share
 * platform. createShareParam maps the type string to a kind, and each create method fills a
 * ShareContentBuilder from the item. It then hands the builder either to a Weibo builder, which
 * packs author, text and link into one formatted content string, or to a general builder, which
 * fills title, content, link and image separately. The item's visible level steers both: level 0
 * exposes the item's own title and text, while any other level falls back to default wording.
 * createRepostShareParam handles the original item behind a repost, and formatShareText shortens
 * note text.
 */
package com.calvito.bcywebview.biz.share.content.params;

import android.content.Context;
import android.text.TextUtils;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.param.VideoShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.lib.base.App;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import kotlin.text.Regex;

public class ShareParamFactory {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * formatShareText applies the same limit of 20 characters, written there as a literal.
     */
    public static final int MAX_TEXT_LENGTH = 20;
    public static final int MAX_TITLE_LENGTH = 25;
    /**
     * The builders compare the visible level with a literal 0; only this level shares the item's
     * own title and text.
     */
    public static final int VISIBLE_LEVEL_PUBLIC = 0;

    /**
     * complex must be non-null because getType is called on it without a check, while
     * detailComment may be null and is read only for articles and videos. The result is null for
     * an empty type or for any type outside the four handled strings.
     */
    public static IShareParam createShareParam(Complex complex, DetailComment detailComment, SharePlatforms.Plat plat) {
        // Starting at -1 ensures that a type matching none of the cases reaches the default branch
        // and yields null.
        int kind = -1;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{complex, detailComment, plat}, null, changeQuickRedirect, true, 2034);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        String type = complex.getType();
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        // The string first maps to a kind number and the kind then picks the builder; for example
        // "video" becomes 3, which calls createVideoShareParam.
        switch (type) {
            case "article":
                kind = 0;
                break;
            case "ganswer":
                kind = 1;
                break;
            case "note":
                kind = 2;
                break;
            case "video":
                kind = 3;
                break;
        }
        switch (kind) {
            case 0:
                return createArticleShareParam(complex, detailComment, plat);
            case 1:
                return createAnswerShareParam(complex, plat);
            case 2:
                return createNoteShareParam(complex, plat);
            case 3:
                return createVideoShareParam(complex, detailComment, plat);
            default:
                return null;
        }
    }

    /**
     * Returns null when there is no complex or no originItemDetail, so a repost without its
     * original item cannot be shared. The share content always describes the original item, not
     * the repost wrapper.
     */
    public static IShareParam createRepostShareParam(Complex complex, SharePlatforms.Plat plat) {
        IShareParam shareParam;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{complex, plat}, null, changeQuickRedirect, true, 2039);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        } else if (complex == null || complex.originItemDetail == null) {
            return null;
        } else {
            Feed.FeedDetail feedDetail = complex.originItemDetail;
            // Comic cards are built by the comic service obtained through CMC from the chapter id,
            // icon, title and follow count; all other feed types go to the feed share factory in
            // the content package.
            if (TextUtils.equals(feedDetail.getType(), "comic_card")) {
                shareParam = CMC.getService(IComicService.class).getChapterShareParam(feedDetail.comicChapterId, feedDetail.icon, feedDetail.getTitle(), feedDetail.followCount, plat);
            } else {
                shareParam = com.calvito.bcywebview.biz.share.content.ShareParamFactory.FeedShareFactory.createFeedShareParam(feedDetail, plat);
            }
            // With the shareRepostItem setting on, the link is replaced by the detail path of the
            // original item's id, but only when the result is a ShareTextParam; other parameter
            // types keep the link their factory set.
            if (BcySettings.get(SettingsInterface.class).shareRepostItem()) {
                String itemPath = getItemPath(feedDetail.getItem_id());
                if (shareParam instanceof ShareTextParam) {
                    ((ShareTextParam) shareParam).setLink(itemPath);
                }
            }
            return shareParam;
        }
    }

    /**
     * The summary passes through formatShareText with HTML stripping, so a 30-character plain text
     * becomes its first 19 characters followed by "...". No title is set; the user name comes from
     * the profile when present, else from the item's uname, and the avatar stays null without a
     * profile.
     */
    private static IShareParam createNoteShareParam(Complex complex, SharePlatforms.Plat plat) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{complex, plat}, null, changeQuickRedirect, true, 2043);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        ShareContentBuilder builder = new ShareContentBuilder().setSummary(formatShareText(complex.getPlain(), true)).setUserName(complex.getProfile() == null ? complex.getUname() : complex.getProfile().getUname()).setImage(getImagePath(complex)).setAvatar(complex.getProfile() == null ? null : complex.getProfile().getAvatar()).setUrl(getItemPath(complex.getItem_id()));
        return SharePlatforms.WEIBO.equals(plat) ? buildNoteWeiboParam(builder, complex.getVisibleLevel()) : buildNoteShareParam(builder, complex.getVisibleLevel());
    }

    /**
     * Argument i is the item's visible level. The title is the note summary only when the level is
     * 0 and the summary is non-empty; a public note whose text is empty still gets the default
     * title built from the user name. The content is always the default share text.
     */
    public static IShareParam buildNoteShareParam(ShareContentBuilder shareContentBuilder, int i) {
        String titleText;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContentBuilder, new Integer(i)}, null, changeQuickRedirect, true, 2036);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        Context context = App.context();
        StringBuilder sb = new StringBuilder();
        if (i == 0 && !TextUtils.isEmpty(shareContentBuilder.getSummary())) {
            titleText = shareContentBuilder.getSummary();
        } else {
            titleText = context.getString(R.string.share_title_note_default_fmt, shareContentBuilder.getUserName());
        }
        sb.append(titleText);
        String title = sb.toString();
        // The variable holds the share image: the item image first, with the author's avatar used
        // only when that image is empty.
        String avatar = shareContentBuilder.getImage();
        if (TextUtils.isEmpty(avatar)) {
            avatar = shareContentBuilder.getAvatar();
        }
        return new ShareTextWithImageParam(title, getDefaultContent(), shareContentBuilder.getUrl(), new ShareImage(avatar));
    }

    /**
     * The whole message goes into the content field: title and link are passed empty and the URL
     * travels inside the formatted text. Level 0 formats user name, summary and URL, while any
     * other level uses the risk template with only user name and URL, so the note text stays out.
     */
    public static IShareParam buildNoteWeiboParam(ShareContentBuilder shareContentBuilder, int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContentBuilder, new Integer(i)}, null, changeQuickRedirect, true, 2032);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        Context context = App.context();
        String summary = shareContentBuilder.getSummary();
        String userName = shareContentBuilder.getUserName();
        String url = shareContentBuilder.getUrl();
        if (i == 0) {
            url = context.getString(R.string.share_content_weibo_fmt, userName, summary, url);
        } else {
            url = context.getString(R.string.share_content_weibo_risk, userName, url);
        }
        String avatar = shareContentBuilder.getImage();
        if (TextUtils.isEmpty(avatar)) {
            avatar = shareContentBuilder.getAvatar();
        }
        return new ShareTextWithImageParam("", url, "", new ShareImage(avatar));
    }

    /**
     * Unlike notes and answers, the summary is stored as returned by getSummary, without HTML
     * stripping or shortening. The comment text, when a DetailComment is given, serves as a later
     * fallback for the content.
     */
    private static IShareParam createArticleShareParam(Complex complex, DetailComment detailComment, SharePlatforms.Plat plat) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{complex, detailComment, plat}, null, changeQuickRedirect, true, 2028);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        ShareContentBuilder builder = new ShareContentBuilder().setTitle(complex.getTitle()).setSummary(complex.getSummary()).setComment(detailComment != null ? detailComment.getContent() : null).setUserName(complex.getProfile() == null ? complex.getUname() : complex.getProfile().getUname()).setImage(getImagePath(complex)).setUrl(getItemPath(complex.getItem_id())).setAvatar(complex.getProfile() == null ? null : complex.getProfile().getAvatar());
        return SharePlatforms.WEIBO.equals(plat) ? buildArticleWeiboParam(builder, complex.getVisibleLevel()) : buildArticleShareParam(builder, complex.getVisibleLevel());
    }

    /**
     * For level 0 the title is the article title, even when empty; for any other level it is the
     * default title built from the user name. The summary variable is reused: it first holds the
     * title text and is then overwritten with the content text.
     */
    public static IShareParam buildArticleShareParam(ShareContentBuilder shareContentBuilder, int i) {
        String content;
        String summary;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContentBuilder, new Integer(i)}, null, changeQuickRedirect, true, 2041);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        Context context = App.context();
        StringBuilder sb = new StringBuilder();
        if (i == 0) {
            summary = shareContentBuilder.getTitle();
        } else {
            summary = context.getString(R.string.share_title_note_default_fmt, shareContentBuilder.getUserName());
        }
        sb.append(summary);
        String title = sb.toString();
        // Content for a public article falls back in order: summary, then comment, then the
        // article default text with the user name. For example, with an empty summary and the
        // comment "Nice", the content is "Nice". Non-public articles always get the default share
        // text.
        if (i == 0) {
            if (!TextUtils.isEmpty(shareContentBuilder.getSummary())) {
                summary = shareContentBuilder.getSummary();
            } else if (!TextUtils.isEmpty(shareContentBuilder.getComment())) {
                summary = shareContentBuilder.getComment();
            } else {
                summary = context.getString(R.string.share_title_article_default_fmt, shareContentBuilder.getUserName());
            }
            content = summary;
        } else {
            content = getDefaultContent();
        }
        String avatar = shareContentBuilder.getImage();
        if (TextUtils.isEmpty(avatar)) {
            avatar = shareContentBuilder.getAvatar();
        }
        return new ShareTextWithImageParam(title, content, shareContentBuilder.getUrl(), new ShareImage(avatar));
    }

    /**
     * Same packing as the note Weibo message, except that the public template receives the article
     * title instead of the summary.
     */
    public static IShareParam buildArticleWeiboParam(ShareContentBuilder shareContentBuilder, int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContentBuilder, new Integer(i)}, null, changeQuickRedirect, true, 2030);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        Context context = App.context();
        String title = shareContentBuilder.getTitle();
        String userName = shareContentBuilder.getUserName();
        String url = shareContentBuilder.getUrl();
        if (i == 0) {
            url = context.getString(R.string.share_content_weibo_fmt, userName, title, url);
        } else {
            url = context.getString(R.string.share_content_weibo_risk, userName, url);
        }
        String avatar = shareContentBuilder.getImage();
        if (TextUtils.isEmpty(avatar)) {
            avatar = shareContentBuilder.getAvatar();
        }
        return new ShareTextWithImageParam("", url, "", new ShareImage(avatar));
    }

    /**
     * The title is the group's name, or empty when the answer has no group. The summary has HTML
     * stripped but is not shortened, unlike the note summary.
     */
    private static IShareParam createAnswerShareParam(Complex complex, SharePlatforms.Plat plat) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{complex, plat}, null, changeQuickRedirect, true, 2040);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        ShareContentBuilder builder = new ShareContentBuilder().setTitle(complex.getGroup() == null ? "" : complex.getGroup().getName()).setSummary(TextUtils2.stripHtml(complex.getPlain())).setImage(getImagePath(complex)).setAvatar(complex.getProfile() == null ? null : complex.getProfile().getAvatar()).setUserName(complex.getProfile() == null ? complex.getUname() : complex.getProfile().getUname()).setUrl(getItemPath(complex.getItem_id()));
        return SharePlatforms.WEIBO.equals(plat) ? buildAnswerWeiboParam(builder, complex.getVisibleLevel()) : buildAnswerShareParam(builder, complex.getVisibleLevel());
    }

    /**
     * Unlike articles, a public answer gets no fallback, so an empty group name or summary reaches
     * the share parameter as an empty string. Non-public answers use the default title with the
     * user name and the default content.
     */
    public static IShareParam buildAnswerShareParam(ShareContentBuilder shareContentBuilder, int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContentBuilder, new Integer(i)}, null, changeQuickRedirect, true, 2044);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        Context context = App.context();
        String title = i == 0 ? shareContentBuilder.getTitle() : context.getString(R.string.share_title_note_default_fmt, shareContentBuilder.getUserName());
        String summary = i == 0 ? shareContentBuilder.getSummary() : getDefaultContent();
        String avatar = shareContentBuilder.getImage();
        if (TextUtils.isEmpty(avatar)) {
            avatar = shareContentBuilder.getAvatar();
        }
        return new ShareTextWithImageParam(title, summary, shareContentBuilder.getUrl(), new ShareImage(avatar));
    }

    /**
     * Public answers use their own answer template with user name, group name and URL; other
     * levels share the risk template used by the other item types.
     */
    public static IShareParam buildAnswerWeiboParam(ShareContentBuilder shareContentBuilder, int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContentBuilder, new Integer(i)}, null, changeQuickRedirect, true, 2029);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        Context context = App.context();
        String title = shareContentBuilder.getTitle();
        String userName = shareContentBuilder.getUserName();
        String url = shareContentBuilder.getUrl();
        if (i == 0) {
            url = context.getString(R.string.share_content_weibo_answer_fmt, userName, title, url);
        } else {
            url = context.getString(R.string.share_content_weibo_risk, userName, url);
        }
        String avatar = shareContentBuilder.getImage();
        if (TextUtils.isEmpty(avatar)) {
            avatar = shareContentBuilder.getAvatar();
        }
        return new ShareTextWithImageParam("", url, "", new ShareImage(avatar));
    }

    /**
     * Built like an article, except that the summary is the HTML-stripped plain text instead of
     * the item summary.
     */
    private static IShareParam createVideoShareParam(Complex complex, DetailComment detailComment, SharePlatforms.Plat plat) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{complex, detailComment, plat}, null, changeQuickRedirect, true, 2035);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        ShareContentBuilder builder = new ShareContentBuilder().setTitle(complex.getTitle()).setSummary(TextUtils2.stripHtml(complex.getPlain())).setComment(detailComment != null ? detailComment.getContent() : null).setUserName(complex.getProfile() == null ? complex.getUname() : complex.getProfile().getUname()).setImage(getImagePath(complex)).setAvatar(complex.getProfile() == null ? null : complex.getProfile().getAvatar()).setUrl(getItemPath(complex.getItem_id()));
        return SharePlatforms.WEIBO.equals(plat) ? buildVideoWeiboParam(builder, complex.getVisibleLevel()) : buildVideoShareParam(builder, complex.getVisibleLevel());
    }

    /**
     * Applies the same title and content fallback rules as articles, but the final content
     * fallback uses the video default text, and the result is a VideoShareParam.
     */
    public static IShareParam buildVideoShareParam(ShareContentBuilder shareContentBuilder, int i) {
        String content;
        String summary;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContentBuilder, new Integer(i)}, null, changeQuickRedirect, true, 2042);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        Context context = App.context();
        StringBuilder sb = new StringBuilder();
        if (i == 0) {
            summary = shareContentBuilder.getTitle();
        } else {
            summary = context.getString(R.string.share_title_note_default_fmt, shareContentBuilder.getUserName());
        }
        sb.append(summary);
        String title = sb.toString();
        if (i == 0) {
            if (!TextUtils.isEmpty(shareContentBuilder.getSummary())) {
                summary = shareContentBuilder.getSummary();
            } else if (!TextUtils.isEmpty(shareContentBuilder.getComment())) {
                summary = shareContentBuilder.getComment();
            } else {
                summary = context.getString(R.string.share_title_video_default_fmt, shareContentBuilder.getUserName());
            }
            content = summary;
        } else {
            content = getDefaultContent();
        }
        String avatar = shareContentBuilder.getImage();
        if (TextUtils.isEmpty(avatar)) {
            avatar = shareContentBuilder.getAvatar();
        }
        // The same URL is passed for both link arguments of VideoShareParam.
        String url = shareContentBuilder.getUrl();
        return new VideoShareParam(title, content, url, url, new ShareImage(avatar));
    }

    /**
     * Produces the same message layout and templates as the article Weibo builder, using the video
     * title.
     */
    public static IShareParam buildVideoWeiboParam(ShareContentBuilder shareContentBuilder, int i) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{shareContentBuilder, new Integer(i)}, null, changeQuickRedirect, true, 2033);
        if (proxyResult.isSupported) {
            return (IShareParam) proxyResult.result;
        }
        Context context = App.context();
        String title = shareContentBuilder.getTitle();
        String userName = shareContentBuilder.getUserName();
        String url = shareContentBuilder.getUrl();
        if (i == 0) {
            url = context.getString(R.string.share_content_weibo_fmt, userName, title, url);
        } else {
            url = context.getString(R.string.share_content_weibo_risk, userName, url);
        }
        String avatar = shareContentBuilder.getImage();
        if (TextUtils.isEmpty(avatar)) {
            avatar = shareContentBuilder.getAvatar();
        }
        return new ShareTextWithImageParam("", url, "", new ShareImage(avatar));
    }

    /**
     * Formats the item_detail_path string resource with the item id; both the builders' URLs and
     * the repost link come from this template.
     */
    public static String getItemPath(String itemId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{itemId}, null, changeQuickRedirect, true, 2045);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return App.context().getString(R.string.item_detail_path, itemId);
    }

    // Non-public items show the author's avatar; otherwise the first image, falling back to the cover.
    private static String getImagePath(Complex complex) {
        String firstImagePath;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{complex}, null, changeQuickRedirect, true, 2031);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (complex.getVisibleLevel() != 0) {
            return complex.getProfile() == null ? null : complex.getProfile().getAvatar();
        } else {
            // A null or empty multi list leaves no first image. The cover is used only when that
            // first image is empty and the cover is not; otherwise the first image is returned
            // even if it is null or empty, and the builders then fall back to the avatar.
            if (complex.getMulti() == null || complex.getMulti().isEmpty()) {
                firstImagePath = null;
            } else {
                firstImagePath = complex.getMulti().get(0).getPath();
            }
            return (TextUtils.isEmpty(firstImagePath) && !TextUtils.isEmpty(complex.getCover())) ? complex.getCover() : firstImagePath;
        }
    }

    /**
     * Supplies the content text for every note share and for non-public articles, answers and
     * videos.
     */
    private static String getDefaultContent() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2037);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return App.context().getString(R.string.share_content_default);
    }

    private static String getCurrentUserName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2046);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return SessionManager.getInstance().getUserSession().getUserName();
    }

    /**
     * A null input returns an empty string before any processing. When stripHtml is true, HTML is
     * removed before the regex replacement and the length check, so the limit counts the visible
     * text only.
     */
    public static String formatShareText(String raw, boolean stripHtml) {
        String text;
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{raw, new Byte(stripHtml ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 2038);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (raw == null) {
            return "";
        } else {
            Regex regex = new Regex("");
            if (stripHtml) {
                text = TextUtils2.stripHtml(raw);
            } else {
                text = raw;
            }
            String cleaned = regex.replace(text, "");
            // The limit counts UTF-16 chars: a 20-char text comes back unchanged, while a 21-char
            // text becomes 22 chars long once shortened.
            if (cleaned.length() <= 20) {
                return cleaned;
            }
            // Longer texts are cut to 19 characters plus an ellipsis.
            return cleaned.substring(0, 19) + "...";
        }
    }
}
