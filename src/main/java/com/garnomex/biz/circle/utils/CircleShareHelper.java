/*
 * Builds share payloads for a circle, or for a work item, from a CircleStatus, choosing a builder
 * by platform and by whether the user is logged in. Weibo gets one text body with the link inside
 * it plus the cover image, copy-link gets plain text only, and every other platform gets a title,
 * intro, link and image. Logged-in variants put the session user's name into the text, while
 * logged-out variants show the follow count instead. Every link formats the id into a path
 * template, then goes through encodeShareUrl. Each method first asks PatchProxy, under its own
 * number, and returns that result when isSupported is set.
 */
package com.garnomex.biz.circle.utils;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareImage;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.param.ShareTextWithImageParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.share.util.ShareUrlHelper;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleShareHelper {
    /**
     * Passed to every PatchProxy.proxy call in this class; when the proxy reports isSupported, the
     * method returns the proxy's result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Picks one of six circle builders by login state, then platform. The platform constant calls
     * equals, so a null plat goes to the generic builder rather than throwing. Login state must be
     * right, because the logged-in builders read the session user name.
     */
    public static IShareParam createShareParam(CircleStatus cirlceInfo, SharePlatforms.Plat plat, boolean isLogin) {
        // The boolean is boxed as a Byte, 1 or 0, so it fits the Object[] handed to the proxy.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo, plat, new Byte(isLogin ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 3454);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        if (isLogin) {
            if (SharePlatforms.WEIBO.equals(plat)) {
                return buildCircleWeiboShare(cirlceInfo);
            } else if (SharePlatforms.COPY_LINK.equals(plat)) {
                return buildCircleCopyShare(cirlceInfo);
            } else {
                return buildCircleShare(cirlceInfo);
            }
        } else {
            if (SharePlatforms.WEIBO.equals(plat)) {
                return buildNoLoginWeiboShare(cirlceInfo);
            } else if (SharePlatforms.COPY_LINK.equals(plat)) {
                return buildNoLoginCopyShare(cirlceInfo);
            } else {
                return buildNoLoginShare(cirlceInfo);
            }
        }
    }

    /**
     * Same two-level dispatch as createShareParam, but every branch builds a link from the
     * work-detail path instead of the circle path. The logged-out Weibo case goes to
     * buildWorkItemWeiboShare.
     */
    public static IShareParam createWorkShareParam(CircleStatus cirlceInfo, SharePlatforms.Plat plat, boolean isLogin) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo, plat, new Byte(isLogin ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 3443);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        if (isLogin) {
            if (SharePlatforms.WEIBO.equals(plat)) {
                return buildWorkWeiboShare(cirlceInfo);
            } else if (SharePlatforms.COPY_LINK.equals(plat)) {
                return buildWorkCopyShare(cirlceInfo);
            } else {
                return buildWorkShare(cirlceInfo);
            }
        } else {
            if (SharePlatforms.WEIBO.equals(plat)) {
                return buildWorkItemWeiboShare(cirlceInfo);
            } else if (SharePlatforms.COPY_LINK.equals(plat)) {
                return buildWorkNoLoginCopyShare(cirlceInfo);
            } else {
                return buildWorkNoLoginShare(cirlceInfo);
            }
        }
    }

    private static IShareParam buildCircleShare(CircleStatus cirlceInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo}, null, changeQuickRedirect, true, 3449);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        // The resource is a format template; the circle id fills its placeholder before the URL is
        // encoded and gets the uid appended.
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_new_share_path), cirlceInfo.getId()));
        // Reads the current session's user name; only logged-in branches of the dispatchers reach
        // this method.
        String userName = SessionManager.getInstance().getUserSession().getUserName();
        String img = cirlceInfo.getCover();
        String title = App.context().getString(R.string.share_title_circle_fmt, userName, cirlceInfo.getName());
        String intro = App.context().getString(R.string.share_intro_circle);

        // Card-style payload for the generic platforms: the link travels separately from the title
        // and intro text.
        return new ShareTextWithImageParam(title, intro, url, new ShareImage(img));
    }

    private static IShareParam buildCircleWeiboShare(CircleStatus cirlceInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo}, null, changeQuickRedirect, true, 3446);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_new_share_path), cirlceInfo.getId()));
        String userName = SessionManager.getInstance().getUserSession().getUserName();
        String img = cirlceInfo.getCover();
        String circleName = cirlceInfo.getName();
        String content = App.context().getString(R.string.share_content_circle_weibo_fmt, userName, circleName, url);

        // Weibo carries the link inside the content text, so the separate title and url arguments
        // are left empty.
        return new ShareTextWithImageParam("", content, "", new ShareImage(img));
    }

    private static IShareParam buildCircleCopyShare(CircleStatus cirlceInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo}, null, changeQuickRedirect, true, 3442);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_new_share_path), cirlceInfo.getId()));
        String userName = SessionManager.getInstance().getUserSession().getUserName();
        String name = cirlceInfo.getName();
        String content = App.context().getString(R.string.share_copy_circle, userName, name, url);
        // Copy-link payload is text only: user name, circle name and link are merged into one
        // string, and no image is attached.
        return new ShareTextParam("", "", content);

    }

    private static IShareParam buildWorkCopyShare(CircleStatus cirlceInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo}, null, changeQuickRedirect, true, 3451);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        // Same as the circle copy text except that the link points at the work-detail path.
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_work_detail_path), cirlceInfo.getId()));
        String userName = SessionManager.getInstance().getUserSession().getUserName();
        String name = cirlceInfo.getName();
        String content = App.context().getString(R.string.share_copy_circle, userName, name, url);
        return new ShareTextParam("", "", content);
    }

    private static IShareParam buildWorkShare(CircleStatus cirlceInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo}, null, changeQuickRedirect, true, 3447);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_work_detail_path), cirlceInfo.getId()));
        String userName = SessionManager.getInstance().getUserSession().getUserName();
        String img = cirlceInfo.getCover();
        String title = App.context().getString(R.string.share_title_circle_fmt, userName, cirlceInfo.getName());
        String intro = App.context().getString(R.string.share_intro_circle);

        // Identical layout to buildCircleShare; only the path template behind the url differs.
        return new ShareTextWithImageParam(title, intro, url, new ShareImage(img));
    }

    private static IShareParam buildWorkWeiboShare(CircleStatus cirlceInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo}, null, changeQuickRedirect, true, 3453);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_work_detail_path), cirlceInfo.getId()));
        String userName = SessionManager.getInstance().getUserSession().getUserName();
        String img = cirlceInfo.getCover();
        String circleName = cirlceInfo.getName();
        // The template receives the fully encoded URL, so the link in the Weibo text already has
        // the uid appended.
        String content = App.context().getString(R.string.share_content_circle_weibo_fmt, userName, circleName, url);
        return new ShareTextWithImageParam("", content, "", new ShareImage(img));
    }

    /**
     * Logged-out card: it never touches the session, and it shows the circle name in the title and
     * the follow count in the intro.
     */
    private static IShareParam buildNoLoginShare(CircleStatus cirlceInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo}, null, changeQuickRedirect, true, 3452);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        String circleName = cirlceInfo.getName();
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_new_share_path), cirlceInfo.getId()));
        String img = cirlceInfo.getCover();
        long followCount = cirlceInfo.getFollowCount();
        String title = App.context().getString(R.string.share_title_no_login, circleName);
        // followCount + "" turns the long into text, so the template receives a string; a count of
        // 1200 is passed as "1200".
        String intro = App.context().getString(R.string.share_content_circle, followCount + "");

        return new ShareTextWithImageParam(title, intro, url, new ShareImage(img));
    }

    private static IShareParam buildNoLoginCopyShare(CircleStatus circleInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{circleInfo}, null, changeQuickRedirect, true, 3445);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_new_share_path), circleInfo.getId()));
        String circleName = circleInfo.getName();
        long followCount = circleInfo.getFollowCount();
        // Logged-out copy text combines circle name, follow count as a string, and link, in that
        // argument order for the template.
        String content = App.context().getString(R.string.share_copy_no_login, circleName, followCount + "", url);
        return new ShareTextParam("", "", content);

    }

    private static IShareParam buildNoLoginWeiboShare(CircleStatus cirlceInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo}, null, changeQuickRedirect, true, 3448);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_new_share_path), cirlceInfo.getId()));
        String circleName = cirlceInfo.getName();
        long followCount = cirlceInfo.getFollowCount();
        String img = cirlceInfo.getCover();
        // Logged-out Weibo text uses its own template with name, count and link; the cover image
        // is still attached separately.
        String content = App.context().getString(R.string.share_item_circle, circleName, followCount + "", url);

        return new ShareTextWithImageParam("", content, "", new ShareImage(img));
    }

    private static IShareParam buildWorkNoLoginShare(CircleStatus cirlceInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo}, null, changeQuickRedirect, true, 3444);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        String circleName = cirlceInfo.getName();
        // Work variant: same fields as buildNoLoginShare but linked through the work-detail path.
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_work_detail_path), cirlceInfo.getId()));
        String img = cirlceInfo.getCover();
        long followCount = cirlceInfo.getFollowCount();
        String title = App.context().getString(R.string.share_title_no_login, circleName);
        String intro = App.context().getString(R.string.share_content_circle, followCount + "");

        return new ShareTextWithImageParam(title, intro, url, new ShareImage(img));
    }

    private static IShareParam buildWorkNoLoginCopyShare(CircleStatus circleInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{circleInfo}, null, changeQuickRedirect, true, 3455);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        // Same text as buildNoLoginCopyShare, with the link built from the work-detail path.
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_work_detail_path), circleInfo.getId()));
        String circleName = circleInfo.getName();
        long followCount = circleInfo.getFollowCount();
        String content = App.context().getString(R.string.share_copy_no_login, circleName, followCount + "", url);
        return new ShareTextParam("", "", content);

    }

    private static IShareParam buildWorkItemWeiboShare(CircleStatus cirlceInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{cirlceInfo}, null, changeQuickRedirect, true, 3456);
        if (result.isSupported) {
            return (IShareParam) result.result;
        }
        // Logged-out Weibo content for a work item; apart from the path, it matches
        // buildNoLoginWeiboShare.
        String url = encodeShareUrl(String.format(App.context().getString(R.string.circle_work_detail_path), cirlceInfo.getId()));
        String circleName = cirlceInfo.getName();
        long followCount = cirlceInfo.getFollowCount();
        String img = cirlceInfo.getCover();
        String content = App.context().getString(R.string.share_item_circle, circleName, followCount + "", url);
        return new ShareTextWithImageParam("", content, "", new ShareImage(img));
    }

    /**
     * 对中文进行转码
     */
    private static String encodeShareUrl(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 3450);
        if (result.isSupported) {
            return (String) result.result;
        }
        try {
            // Matches runs of CJK Unified Ideographs in the range U+4E00 to U+9FA5. Each ideograph
            // becomes three UTF-8 bytes, so a run of two is replaced by six %XX escapes. ASCII
            // characters such as slashes and query marks are left alone, which encoding the whole
            // URL would break.
            Pattern pattern = Pattern.compile("([\\u4e00-\\u9fa5]+)");
            // The matcher keeps scanning the original string even after url is reassigned below,
            // so match positions never shift. A repeated run is replaced everywhere on its first
            // match, and later matches of it find nothing left to replace.
            Matcher matcher = pattern.matcher(url);
            while (matcher.find()) {
                // The pattern has one capturing group, so groupCount() is 1. The body therefore
                // runs once per match, with group(0) being the current whole match, and replace()
                // rewrites every occurrence of that run.
                for (int i = 0; i < matcher.groupCount(); i++) {
                    String tmp = matcher.group(i);
                    // Only the matched run is encoded, so the rest of the URL keeps its structure.
                    url = url.replace(tmp, URLEncoder.encode(tmp, "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected.
            // If it did run, url would keep whatever replacements were already made.
            e.printStackTrace();
        }
        // The uid is appended after encoding, and it is added whether or not any ideographs were
        // found.
        return ShareUrlHelper.appendUid(url);
    }

}
