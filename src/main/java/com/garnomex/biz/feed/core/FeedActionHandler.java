/*
 * Turns each FeedNavigator callback that a feed card fires into a call on a service fetched from
 * CMC, a plugin service, or a direct network request. Most methods unwrap a ListContext to its
 * base context, store fromPage and the track handler in EntranceManager, and then hand off to a
 * circle, item, comic, event or user service; several of them follow, unfollow, like, block, ban
 * or dislike instead of opening a page. The share path runs from the menu built in
 * openFeedDetailWithCallback into shareFeed, and the menu's repost entry runs into openFeedDetail,
 * which starts the repost publisher. Request-based methods report their outcome through the
 * optional NavigationCallback once the server answers. The handler keeps no instance state, and
 * every method first offers its arguments to PatchProxy.
 */
package com.garnomex.biz.feed.core;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.detail.api.ItemShareApi;
import com.calvito.bcywebview.biz.share.blockcircle.BlockCircleRequests;
import com.garnomex.biz.feed.R;
import com.garnomex.biz.feed.net.FeedApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.feedcore.delegate.FeedNavigator;
import com.garnomex.commonbiz.menu.MenuDialogBuilder;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.TagInfoLogObject;
import com.garnomex.commonbiz.model.publish.RepostItem;
import com.garnomex.commonbiz.service.circle.ICircleService;
import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.DefaultShareCallback;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.viewpic.GalleryActivity;
import com.garnomex.commonbiz.viewpic.GalleryConfig;
import com.garnomex.commonbiz.viewpic.ViewPicModel;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.trace.TracedTask;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.list.ListContext;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYDataError;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYNetworkUtils;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedActionHandler implements FeedNavigator {
    /**
     * Static hook read by every PatchProxy.proxy call in this class. When the returned result
     * reports isSupported, the calling method returns result.result (or nothing, for void methods)
     * and skips its own body. Each anonymous class below declares its own field of the same name,
     * and its methods read that field instead.
     */
    public static ChangeQuickRedirect patchRedirect;


    /**
     * Returns the base context when given a ListContext, and otherwise returns the context
     * unchanged. This lets the instanceof Activity checks and service launches below act on the
     * context that ListContext wraps, not on the wrapper. A null context fails the instanceof test
     * and comes back as null.
     */
    private Context unwrapContext(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 5082);
        if (result.isSupported) {
            return (Context) result.result;
        }
        if (context instanceof ListContext) {
            return ((ListContext) context).getBaseContext();
        }

        return context;
    }

    /**
     * Records the entrance, then asks the circle service to go to the circle identified by type,
     * id and name, using the unwrapped context.
     */
    @Override
    public void openPostWithSource(Context context, String fromPage, ITrackHandler iTrackHandler, String id, String name, String type) {
        // Pattern shared by every method: the arguments are packed into an Object array for
        // PatchProxy, and a supported result ends the call before any other work runs.
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, id, name, type}, this, patchRedirect, false, 5073).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        // The entrance is stored in the shared EntranceManager instance before the service is
        // called, so it is already set when navigation starts.
        EntranceManager.getInstance().setEntrance(fromPage, iTrackHandler);
        CMC.getService(ICircleService.class).goCircle(unwrapContext, type, id, name);
    }

    /**
     * Opens an item detail for result through the item service, passing itemId, itemType, null in
     * the next slot, and the optional parameters. The service takes the id before the type, which
     * is the reverse of this method's parameter order.
     */
    @Override
    public void openPostWithOptions(Context context, String fromPage, ITrackHandler iTrackHandler, String itemType, String itemId, GoDetailOptionalParam goDetailOptionalParam) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, itemType, itemId, goDetailOptionalParam}, this, patchRedirect, false, 5095).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        EntranceManager.getInstance().setEntrance(fromPage, iTrackHandler);
        IItemService iItemService = CMC.getService(IItemService.class);
        // goDetailForResult takes an Activity, so a missing service or a non-Activity context ends
        // the call silently. The entrance has already been recorded by this point.
        if (iItemService == null || !(unwrapContext instanceof Activity)) {
            return;
        }
        iItemService.goDetailForResult((Activity) unwrapContext, 5432, itemId, itemType, null, goDetailOptionalParam);
    }

    /**
     * Starts the comic reader for comicId with a new view state. The message and the flag travel
     * inside that state, not as separate arguments to startReader.
     */
    @Override
    public void openPostScrolled(Context context, String fromPage, ITrackHandler iTrackHandler, String message, String comicId, boolean flagged) {
        // The boolean is boxed as a Byte (1 for true, 0 for false) because the proxy takes an
        // Object array; openPostWithFlag does the same.
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, message, comicId, Byte.valueOf(flagged ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5079).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        EntranceManager.getInstance().setEntrance(fromPage, iTrackHandler);
        // The reader state is marked pending and loaded, carries the given flag and
        // message.
        com.garnomex.commonbiz.service.comic.service.ComicViewState comicViewState = new com.garnomex.commonbiz.service.comic.service.ComicViewState();
        comicViewState.setPending(true);
        comicViewState.setLoaded(true);
        comicViewState.setFlagged(flagged);
        comicViewState.setMessage(message);
        CMC.getService(IComicService.class).startReader(unwrapContext, comicId, comicViewState);
    }

    /**
     * Records the entrance and opens the comic detail page for comicId; the trailing 0 is passed
     * through as given.
     */
    @Override
    public void openPostByIdWithTrack(Context context, String fromPage, ITrackHandler iTrackHandler, String comicId) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, comicId}, this, patchRedirect, false, 5096).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        EntranceManager.getInstance().setEntrance(fromPage, iTrackHandler);
        CMC.getService(IComicService.class).startComicDetail(unwrapContext, comicId, 0);
    }

    /**
     * Opens the immersive video screen for the feed with the extra bundle. The Activity check in
     * the guard means a non-Activity context, or a missing item service, skips the launch after
     * the entrance is set.
     */
    @Override
    public void openFeedDetailWithBundle(Context context, String fromPage, ITrackHandler iTrackHandler, Feed feed, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, feed, bundle}, this, patchRedirect, false, 5084).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        EntranceManager.getInstance().setEntrance(fromPage, iTrackHandler);
        IItemService iItemService = CMC.getService(IItemService.class);
        if (iItemService == null || !(unwrapContext instanceof Activity)) {
            return;
        }
        iItemService.goImmersedVideo(unwrapContext, feed, bundle);
    }

    /**
     * Asks the item service for the gask detail page of gid, with null in the second slot,
     * followed by authorId and scheme.
     */
    @Override
    public void openUserPageWithSource(Context context, String fromPage, ITrackHandler iTrackHandler, String gid, String authorId, String scheme) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, gid, authorId, scheme}, this, patchRedirect, false, 5088).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        EntranceManager.getInstance().setEntrance(fromPage, iTrackHandler);
        CMC.getService(IItemService.class).goGaskDetail(unwrapContext, gid, null, authorId, scheme);
    }

    /**
     * Records the entrance and opens the event detail page for eventId through the event service.
     */
    @Override
    public void openUserPage(Context context, String fromPage, ITrackHandler iTrackHandler, String eventId) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, eventId}, this, patchRedirect, false, 5077).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        EntranceManager.getInstance().setEntrance(fromPage, iTrackHandler);
        CMC.getService(IEventService.class).goEventDetail(unwrapContext, eventId);
    }

    /**
     * Opens the personal page of userId through the user service. Unlike its neighbours, this
     * method checks that the service exists first (fetching it twice), so a missing service turns
     * the call into a silent no-op.
     */
    @Override
    public void openTopicPage(Context context, String fromPage, ITrackHandler iTrackHandler, String userId) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, userId}, this, patchRedirect, false, 5065).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        EntranceManager.getInstance().setEntrance(fromPage, iTrackHandler);
        if (CMC.getService(IUserService.class) != null) {
            CMC.getService(IUserService.class).goPerson(unwrapContext, userId);
        }
    }

    /**
     * Records the entrance and opens the item report flow for itemId, itemType and authorId; the
     * remaining arguments are 0 and five nulls.
     */
    @Override
    public void openTopicPageWithSource(Context context, String fromPage, ITrackHandler iTrackHandler, String itemId, String itemType, String authorId) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, itemId, itemType, authorId}, this, patchRedirect, false, 5085).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        EntranceManager.getInstance().setEntrance(fromPage, iTrackHandler);
        CMC.getService(IItemService.class).goItemReport(unwrapContext, itemId, itemType, authorId, 0, null, null, null, null, null);
    }

    /**
     * Opens the feedback page through the user service. No entrance is recorded, so only the
     * unwrapped context is passed on.
     */
    @Override
    public void openHome(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, patchRedirect, false, 5069).isSupported) {
            return;
        }

        CMC.getService(IUserService.class).goFeedback(unwrapContext(context));
    }

    /**
     * Starts the answer publisher for a group ask. The entrance position is fixed to card_content
     * instead of coming from a parameter, and the go_publish_ganswer event carries that same
     * position.
     */
    @Override
    public void openPageWithTrack(Context context, String groupAskId, String authorId, String title, ITrackHandler iTrackHandler) {
        if (PatchProxy.proxy(new Object[]{context, groupAskId, authorId, title, iTrackHandler}, this, patchRedirect, false, 5066).isSupported) {
            return;
        }

        EntranceManager.getInstance().setEntrance("card_content", iTrackHandler);
        // groupAskId is logged as the group ask id and authorId as its author. groupAskId is also handed to
        // publishAnswer after title.
        EventLogger.log(iTrackHandler, Event.create("go_publish_ganswer").addParams("position", "card_content").addParams("group_ask_id", groupAskId).addParams("gask_author_id", authorId));
        // The plugin receives the context exactly as passed in, not the unwrapped one used by the
        // other launch methods in this class.
        CMC.getPluginService(PublishServiceApi.class).publishAnswer(context, title, groupAskId);
    }

    /**
     * Shows path in the gallery by wrapping it in a one-item list of picture models. No entrance
     * or tracking event is recorded.
     */
    @Override
    public void openPage(Context context, String path) {
        if (PatchProxy.proxy(new Object[]{context, path}, this, patchRedirect, false, 5094).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        ArrayList<ViewPicModel> arrayList = new ArrayList<>();
        // The gallery holds a single picture built from path.
        arrayList.add(new ViewPicModel.Builder().withPath(path).getModel());
        GalleryActivity.start(unwrapContext, new GalleryConfig.Builder().setViewPicModels(arrayList).getConfig());
    }

    /**
     * Shows the share menu for a feed card. Platform clicks in the menu go to shareFeed, its
     * repost item goes to openFeedDetail, and every event the menu tracks is tagged with share
     * type, position, item type and author. Nothing is shown if the feed has no item detail or the
     * context is not an Activity.
     */
    @Override
    public void openFeedDetailWithCallback(final Context context, final String fromPage, final ITrackHandler iTrackHandler, final Feed feed, final FeedNavigator.NavigationCallback navigationCallback) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, feed, navigationCallback}, this, patchRedirect, false, 5099).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        if (feed.getItem_detail() == null || !(unwrapContext instanceof Activity)) {
            return;
        }

        // Held in a final local so the anonymous click handler and the track wrapper below can
        // read it when the menu fires later.
        final Feed.FeedDetail item_detail = feed.getItem_detail();

        // Added to the menu ahead of the share items. Its two callbacks route a click on a
        // platform and any item click the menu leaves unhandled.
        SharePlatformClickHandler shareClickHandler = new SharePlatformClickHandler() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public boolean onPlatformClick(SharePlatforms.Plat plat) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{plat}, this, patchRedirect, false, 5045);
                if (result.isSupported) {
                    return ((Boolean) result.result).booleanValue();
                }

                // The boolean from shareFeed becomes this callback's result. It is false when the
                // feed lacks an original detail, the context is not an Activity, or no share
                // parameters could be built, and true once sharing has started.
                return FeedActionHandler.this.shareFeed(unwrapContext, fromPage, iTrackHandler, plat, feed, navigationCallback);
            }

            @Override
            public boolean onUnhandledItemClick(MenuItem2 menuItem2) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{menuItem2}, this, patchRedirect, false, 5044);
                if (result.isSupported) {

                    return ((Boolean) result.result).booleanValue();
                }

                // item 10 is the repost entry of the menu
                if (menuItem2.getId() == 10) {
                    // openFeedDetail logs the click as a repost share with the position
                    // repost_button and opens the repost publisher for this feed.
                    FeedActionHandler.this.openFeedDetail(unwrapContext, "repost_button", iTrackHandler, feed);
                    return true;
                }
                // Any other item id falls back to the base handler's behaviour.
                return super.onUnhandledItemClick(menuItem2);
            }
        };

        // The repost entry appears only when the item detail is repostable; copy link is always
        // offered.
        ShareMenuBuilder createShareMenuBuilder = ShareMenuBuilder.create(unwrapContext).setShowRepost(item_detail.repostable)
                .setShowCopyLink(true);

        // The click handler is added before the built share items. The dialog is then shown with a
        // track wrapper that adds fields to every event the menu logs.
        MenuDialogBuilder.create(unwrapContext).addItem(shareClickHandler).addItems(createShareMenuBuilder.build())
                .show(new TrackHandlerWrapper(iTrackHandler) {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void handleTrackEvent(Event event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 5054);
                if (result.isSupported) {
                    return;
                }

                // Worked case: an item of type comic_card gets share_type comic, and any other
                // type, such as repost, gets item. The item type and the author uid are added as
                // they are.
                event.addParams("share_type", "comic_card".equals(item_detail.getType()) ? "comic" : "item");
                event.addParams("position", "card_action");
                event.addParams("item_type", item_detail.getType());
                event.addParams("author_id", item_detail.getUid());
            }

        });
    }

    /**
     * Shares the feed's original item to plat. Returns false without sharing when there is no
     * original detail, the context is not an Activity, or no share parameter is built. Otherwise
     * it starts the share and returns true at once, before the outcome is known.
     */
    @Override
    public boolean shareFeed(Context context, String fromPage, ITrackHandler iTrackHandler, SharePlatforms.Plat plat, Feed feed, FeedNavigator.NavigationCallback navigationCallback) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, plat, feed, navigationCallback}, this, patchRedirect, false, 5092);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }

        Context unwrapContext = unwrapContext(context);
        // The shared content always comes from the original detail, not from item_detail, so a
        // feed without one cannot be shared.
        if (feed.getOriginalItemDetail() == null) {
            return false;
        }
        if (!(unwrapContext instanceof Activity)) {
            return false;
        }

        // The share event is logged before the parameters are built, so it is recorded even when a
        // null parameter makes the method return false below.
        Event addParams = Event.create("share").addParams("platform", plat.getName()).addParams("share_type", "item").addParams("position", fromPage);
        EventLogger.log(iTrackHandler, addParams);

        Feed.FeedDetail originalItemDetail = feed.getOriginalItemDetail();

        IShareParam createFeedShareParam;
        IShareParam iShareParamWeiBo;

        // Comic cards get a single parameter set from the comic service, built from chapter id,
        // icon, title and follow count, and the same object is reused for the fallback.
        if (TextUtils.equals(originalItemDetail.getType(), "comic_card")) {
            createFeedShareParam = CMC.getService(IComicService.class).getChapterShareParam(originalItemDetail.comicChapterId, originalItemDetail.icon, originalItemDetail.getTitle(), originalItemDetail.followCount, plat);
            iShareParamWeiBo = createFeedShareParam;
        } else {
            // Other items build one parameter set for the chosen platform and a second one for
            // Weibo; the Weibo set is what the fallback builder receives below.
            createFeedShareParam = com.calvito.bcywebview.biz.share.content.ShareParamFactory.FeedShareFactory.createFeedShareParam(originalItemDetail, plat);

            iShareParamWeiBo = com.calvito.bcywebview.biz.share.content.ShareParamFactory.FeedShareFactory.createFeedShareParam(originalItemDetail, SharePlatforms.WEIBO);
        }
        // Only the parameter for the chosen platform decides whether sharing goes ahead.
        if (createFeedShareParam == null) {
            return false;
        }
        // When the card itself is a repost and the shareRepostItem setting is on, the link in both
        // parameter sets is replaced with the repost item's path. Recipients then land on the
        // repost instead of the original item. Parameter sets that are not ShareTextParam keep
        // their link.
        if (TextUtils.equals(feed.getItem_detail().getType(), "repost") &&
                BcySettings.get(SettingsInterface.class).shareRepostItem()) {
            String itemPath = com.calvito.bcywebview.biz.share.content.params.ShareParamFactory.getItemPath(feed.getItem_detail().getItem_id());
            if (createFeedShareParam instanceof ShareTextParam) {
                ((ShareTextParam) createFeedShareParam).setLink(itemPath);
            }
            if ((iShareParamWeiBo instanceof ShareTextParam)) {
                ((ShareTextParam) iShareParamWeiBo).setLink(itemPath);
            }
        }
        // ShareAssist is built on the Activity. The main parameter, the fallback built from the
        // Weibo parameter, the platform and the callback are all set before share() starts the
        // flow.
        ShareAssist.with((Activity) unwrapContext).with(createFeedShareParam).fallback(ShareFallbackBuilder.build(unwrapContext, plat, iShareParamWeiBo)).platform(plat).with(new DefaultShareCallback() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void onSuccess(ShareResult shareResult) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{shareResult}, this, patchRedirect, false, 5056);
                if (result.isSupported) {
                    return;
                }
                // super.onSuccess runs first so the default callback behaviour is kept. The share
                // is then reported to the server for the original item's id and type.
                super.onSuccess(shareResult);
                ItemShareApi.shareItem2(originalItemDetail.getItem_id(), originalItemDetail.getType(), new BCYDataCallback<Void>() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onDataResult(Void r2) {
                        PatchProxyResult result = PatchProxy.proxy(new Object[]{r2}, this, patchRedirect, false, 5055);
                        // navigationCallback is optional; when it is null the server's reply is
                        // dropped. The caller hears success only after both the share and this
                        // report succeed.
                        if (result.isSupported || navigationCallback == null) {
                            return;
                        }
                        navigationCallback.onSuccess();
                    }
                });
            }
        }).share();
        return true;
    }

    /**
     * Logs a share on the repost platform and opens the repost publisher for the feed. The origin
     * always comes from the original detail. When the card itself is a repost, its own text, id
     * and author are also sent as the previous layer, so reposting a repost keeps both the source
     * and the intermediate post.
     */
    @Override
    public void openFeedDetail(Context context, String fromPage, ITrackHandler iTrackHandler, Feed feed) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, feed}, this, patchRedirect, false, 5091).isSupported) {
            return;
        }

        Context unwrapContext = unwrapContext(context);
        // A null context or a missing item detail ends the call before any event is logged.
        if (unwrapContext == null || feed.getItem_detail() == null) {
            return;
        }

        // Same share event shape as in shareFeed, but with the platform fixed to the repost entry.
        Event create = Event.create("share");
        create.addParams("platform", SharePlatforms.REPOST.getName());
        create.addParams("share_type", "item");
        create.addParams("position", fromPage);
        EventLogger.log(iTrackHandler, create);

        RepostItem repostItem = new RepostItem();
        Feed.FeedDetail item_detail = feed.getItem_detail();
        Feed.FeedDetail originalItemDetail = feed.getOriginalItemDetail();
        repostItem.originItemId = originalItemDetail.getItem_id();
        repostItem.originItemType = originalItemDetail.getType();
        repostItem.originAuthor = originalItemDetail.getAuthorInfo().toAtUser();

        // Worked case: an item type of repost means item_detail is the intermediate post, so its
        // plain text becomes preContent along with its id and author. For any other type the pre
        // fields are not assigned here.
        if ("repost".equals(item_detail.getType())) {
            repostItem.preContent = item_detail.getPlain();
            repostItem.preItemId = item_detail.getItem_id();
            repostItem.preAuthor = item_detail.getAuthorInfo().toAtUser();
        }

        // The entrance is recorded only after the repost item is built, just before the publisher
        // opens.
        EntranceManager.getInstance().setEntrance(fromPage, iTrackHandler);
        CMC.getPluginService(PublishServiceApi.class).publishRepost(unwrapContext, repostItem, -1);
    }

    /**
     * Follows user uid through the user service. The track handler is wrapped so each follow event
     * gets fromPage as its position; the context is not used, and null is passed as the last
     * argument.
     */
    @Override
    public void openCommentPage(Context context, String fromPage, ITrackHandler iTrackHandler, String uid) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, uid}, this, patchRedirect, false, 5071).isSupported) {
            return;
        }

        CMC.getService(IUserService.class).followUser(uid, new TrackHandlerWrapper(iTrackHandler) {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void handleTrackEvent(Event event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 5057);
                if (result.isSupported) {
                    return;
                }

                event.addParams("position", fromPage);
            }
        }, null);
    }

    /**
     * Routes an unfollow of uid through openPostWithFlag, which holds the dialog logic.
     */
    @Override
    public void openReportPage(Context context, String fromPage, ITrackHandler iTrackHandler, String uid) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, uid}, this, patchRedirect, false, 5076).isSupported) {
            return;
        }

        // confirm is always true here, so this path always shows the confirmation dialog first.
        openPostWithFlag(context, fromPage, iTrackHandler, uid, true);
    }

    /**
     * Unfollows uid. With confirm false, the user service unfollows at once using the given track
     * handler. With confirm true, a confirmation dialog is shown, and the unfollow runs only when
     * its action button is clicked; no cancel listener is set.
     */
    @Override
    public void openPostWithFlag(Context context, String fromPage, ITrackHandler iTrackHandler, String uid, boolean confirm) {
        if (PatchProxy.proxy(new Object[]{context, fromPage, iTrackHandler, uid, Byte.valueOf(confirm ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 5083).isSupported) {
            return;
        }

        if (!confirm) {
            CMC.getService(IUserService.class).unfollowUser(uid, iTrackHandler);
            return;
        }
        // The context is needed only for the dialog, so it is unwrapped after the no-confirm
        // branch. A null result skips both the dialog and the unfollow.
        Context unwrapContext = unwrapContext(context);
        if (unwrapContext == null) {
            return;
        }
        // The texts are read from resources through App.context(), while the dialog itself is
        // built on the unwrapped context.
        new ConfirmDialog.Builder(unwrapContext).setDescString(App.context().getString(R.string.confirm_unfollow_people))
                .setActionString(App.context().getString(R.string.mydialog_confirm))
                .setCancelString(App.context().getString(R.string.mydialog_cancel))
                .setActionClickListener(view -> unfollowOnConfirm(uid, iTrackHandler, view))
                .create().safeShow();
    }

    /**
     * Action handler for the confirmation dialog; the clicked view is used only as an argument
     * offered to the proxy.
     */
    private static void unfollowOnConfirm(String uid, ITrackHandler iTrackHandler, View view) {
        // Being static, it passes null as the proxy target and true in the flag slot that the
        // instance methods fill with false.
        if (PatchProxy.proxy(new Object[]{uid, iTrackHandler, view}, null, patchRedirect, true, 5081).isSupported) {
            return;
        }

        CMC.getService(IUserService.class).unfollowUser(uid, iTrackHandler);
    }

    /**
     * Follows the circle identified by type, id and name. The wrapped track handler adds fromPage
     * as the position of every follow event.
     */
    @Override
    public void openPostFromListWithSource(final String fromPage, final ITrackHandler iTrackHandler, String type, String id, String name) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, type, id, name}, this, patchRedirect, false, 5098).isSupported) {
            return;
        }

        CMC.getService(ICircleService.class).followCircle(new TrackHandlerWrapper(iTrackHandler) {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void handleTrackEvent(Event event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 5058);
                if (result.isSupported) {
                    return;
                }
                event.addParams("position", fromPage);
            }
        }, type, id, name);
    }

    /**
     * Unfollows the circle identified by type, id and name. Because the track handler passed is
     * null, fromPage and iTrackHandler do not reach the service.
     */
    @Override
    public void openUserFromListWithSource(final String fromPage, final ITrackHandler iTrackHandler, String type, String id, String name) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, type, id, name}, this, patchRedirect, false, 5070).isSupported) {
            return;
        }

        CMC.getService(ICircleService.class).unFollowCircle(null, type, id, name);
    }

    /**
     * Calls likeItem with false for itemId and itemType, using the application context. The track
     * wrapper adds position, action_type click and, when tags are given, a tag log object.
     * openPostFromListAt makes the same call with true and no tracking.
     */
    @Override
    public void openTagSearch(final String fromPage, final ITrackHandler iTrackHandler, String itemId, String itemType, final List<TagDetail> list) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, itemId, itemType, list}, this, patchRedirect, false, 5100).isSupported) {
            return;
        }

        CMC.getService(IItemService.class).likeItem(App.context(), false, itemId, itemType, new TrackHandlerWrapper(iTrackHandler) {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void handleTrackEvent(Event event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 5059);
                if (result.isSupported) {
                    return;
                }

                event.addParams("position", fromPage);
                event.addParams("action_type", "click");
                // A null or empty tag list adds no log object, so an item without tags is logged
                // with only position and action type.
                if (list != null && !list.isEmpty()) {
                    event.addLogObj(new TagInfoLogObject().buildWithTagDetail(list));
                }
            }
        });
    }

    /**
     * Same likeItem call as openTagSearch, but with true and a null track handler, so none of the
     * extra event fields are added.
     */
    @Override
    public void openPostFromListAt(String fromPage, ITrackHandler iTrackHandler, String itemId, String itemType) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, itemId, itemType}, this, patchRedirect, false, 5097).isSupported) {
            return;
        }

        CMC.getService(IItemService.class).likeItem(App.context(), true, itemId, itemType, null);
    }

    /**
     * Likes comment commentId on item itemId. The wrapper attaches the comment id, its author id,
     * and fromPage as position to each event. The application context is used because this path
     * receives none from the caller.
     */
    @Override
    public void openTopicFromListWithSource(final String fromPage, final ITrackHandler iTrackHandler, String itemId, final String commentId, final String commentAuthorId) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, itemId, commentId, commentAuthorId}, this, patchRedirect, false, 5068).isSupported) {
            return;
        }

        TrackHandlerWrapper commentTrackHandler = new TrackHandlerWrapper(iTrackHandler) {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void handleTrackEvent(Event event) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 5060);
                if (result.isSupported) {
                    return;
                }

                event.addParams("comment_id", commentId);
                event.addParams("comment_author_id", commentAuthorId);
                event.addParams("position", fromPage);
            }
        };
        CMC.getService(IItemService.class).likeComment(App.context(), itemId, commentId, commentTrackHandler);
    }

    /**
     * Cancels the like on commentId for itemId through the item service, using the application
     * context and no tracking.
     */
    @Override
    public void openCommentFromList(String fromPage, ITrackHandler iTrackHandler, String itemId, String commentId, String str4) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, itemId, commentId, str4}, this, patchRedirect, false, 5078).isSupported) {
            return;
        }

        CMC.getService(IItemService.class).cancelLikeComment(App.context(), itemId, commentId);
    }

    /**
     * Sends a dislike for the item to the feed API. The request carries the current session's uid,
     * gameId, itemId, itemType boxed as an Integer, and reason. Success and failure are forwarded
     * to the optional callback.
     */
    @Override
    public void openTagSearchAt(String str, String gameId, String itemId, int itemType, String reason, final FeedNavigator.NavigationCallback navigationCallback) {
        if (PatchProxy.proxy(new Object[]{str, gameId, itemId, Integer.valueOf(itemType), reason, navigationCallback}, this, patchRedirect, false, 5090).isSupported) {
            return;
        }

        // The uid is read from the session when the request is built, so it reflects whoever is
        // logged in at that moment.
        SimpleParamsRequest addParams = SimpleParamsRequest.create().addParams("user_id", SessionManager.getInstance().getUserSession().getUid()).addParams("game_id", gameId).addParams("item_id", itemId).addParams("item_type", Integer.valueOf(itemType)).addParams("reason", reason);
        BCYCaller.call(BCYCaller.getService(FeedApi.class).dislike(addParams), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(String str5) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{str5}, this, patchRedirect, false, 5062);
                if (result.isSupported || navigationCallback == null) {
                    return;
                }

                navigationCallback.onSuccess();
            }

            @Override
            public void onDataError(BCYNetError bCYNetError) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{bCYNetError}, this, patchRedirect, false, 5061);
                if (result.isSupported) {
                    return;
                }
                // The base error handling runs before the callback hears onFailure.
                super.onDataError(bCYNetError);
                FeedNavigator.NavigationCallback navigationCallback2 = navigationCallback;
                if (navigationCallback2 != null) {
                    navigationCallback2.onFailure();
                }
            }
        });
    }

    /**
     * Blocks uid through the user service with the given track handler. The callback is never
     * invoked, so callers get no result from this path.
     */
    @Override
    public void openPostFromList(String fromPage, ITrackHandler iTrackHandler, String uid, FeedNavigator.NavigationCallback navigationCallback) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, uid, navigationCallback}, this, patchRedirect, false, 5074).isSupported) {
            return;
        }

        CMC.getService(IUserService.class).blockUser(uid, iTrackHandler);
    }

    /**
     * Unblocks uid through the user service; neither the track handler nor the callback is passed
     * on.
     */
    @Override
    public void openUserFromList(String fromPage, ITrackHandler iTrackHandler, String uid, FeedNavigator.NavigationCallback navigationCallback) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, uid, navigationCallback}, this, patchRedirect, false, 5086).isSupported) {
            return;
        }

        CMC.getService(IUserService.class).unblockUser(uid);
    }

    /**
     * Joins a block circle for str2 and type using the session token. On success, the server's
     * string is shown as a toast and the callback is notified, but both happen only when a
     * callback was given. On error, only the callback hears onFailure; the base error handling is
     * not called.
     */
    @Override
    public void openPostFromListWithCallback(String fromPage, ITrackHandler iTrackHandler, String str2, String type, final FeedNavigator.NavigationCallback navigationCallback) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, str2, type, navigationCallback}, this, patchRedirect, false, 5075).isSupported) {
            return;
        }

        BlockCircleRequests.joinBlockCircle(SessionManager.getInstance().getUserSession().getToken(), str2, type, new BCYDataCallback<String>() {
            public static ChangeQuickRedirect patchRedirect;
            @Override
            public void onDataResult(String str4) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{str4}, this, patchRedirect, false, 5064);
                if (result.isSupported) {
                    return;
                }

                if (navigationCallback != null) {
                    MyToast.show(App.context(), str4);
                    navigationCallback.onSuccess();
                }
            }

            @Override
            public void onDataError(BCYNetError bCYNetError) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{bCYNetError}, this, patchRedirect, false, 5063);

                if (result.isSupported) {
                    return;
                }
                FeedNavigator.NavigationCallback navigationCallback2 = navigationCallback;
                if (navigationCallback2 != null) {
                    navigationCallback2.onFailure();
                }
            }
        });
    }

    /**
     * Quits a block circle for str2 and type using the session token. Unlike joining, the server's
     * string is shown as a toast on success even without a callback, and the callback is notified
     * if present.
     */
    @Override
    public void openUserFromListWithCallback(String fromPage, ITrackHandler iTrackHandler, String str2, String type, final FeedNavigator.NavigationCallback navigationCallback) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, str2, type, navigationCallback}, this, patchRedirect, false, 5080).isSupported) {
            return;
        }

        BlockCircleRequests.quitBlockCircle(SessionManager.getInstance().getUserSession().getToken(), str2, type, new BCYDataCallback<String>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(String str4) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{str4}, this, patchRedirect, false, 5047);
                if (result.isSupported) {
                    return;
                }
                MyToast.show(App.context(), str4);
                FeedNavigator.NavigationCallback navigationCallback2 = navigationCallback;
                if (navigationCallback2 != null) {
                    navigationCallback2.onSuccess();
                }
            }

            @Override
            public void onDataError(BCYNetError bCYNetError) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{bCYNetError}, this, patchRedirect, false, 5046);
                if (result.isSupported) {
                    return;
                }
                // Errors reach only the callback; there is no toast and no base error handling
                // here.
                FeedNavigator.NavigationCallback navigationCallback2 = navigationCallback;
                if (navigationCallback2 != null) {
                    navigationCallback2.onFailure();
                }
            }
        });
    }

    /**
     * Bans a feed source of the given type and id by running banFeed2 through TracedTask.runNow.
     * fromPage and iTrackHandler are not passed on.
     */
    @Override
    public void openTopicFromList(final String fromPage, final ITrackHandler iTrackHandler, final String id, final String type, final FeedNavigator.NavigationCallback navigationCallback) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, id, type, navigationCallback}, this, patchRedirect, false, 5067).isSupported) {
            return;
        }


        // the fourth argument is the ban type, the third the id
        TracedTask.runNow(() -> banFeed2(type, id, navigationCallback));
    }

    /**
     * The type and the id are sent alongside the session token.
     */
    private void banFeed2(String type, String id, final FeedNavigator.NavigationCallback navigationCallback) {
        if (PatchProxy.proxy(new Object[]{type, id, navigationCallback}, this, patchRedirect, false, 5089).isSupported) {
            return;
        }

        SimpleParamsRequest addParams = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("type", type).addParams("id", id);
        // Sent to the feed API's banFeed. On success the callback is notified first, and then the
        // mute is reported to FeedMonitor with 1.
        BCYCaller.call(BCYCaller.getService(FeedApi.class).banFeed(addParams), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(String str3) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{str3}, this, patchRedirect, false, 5049);

                if (result.isSupported) {
                    return;
                }

                FeedNavigator.NavigationCallback navigationCallback2 = navigationCallback;
                if (navigationCallback2 != null) {
                    navigationCallback2.onSuccess();
                }

                com.garnomex.biz.feed.monitor.FeedMonitor.reportMuteFeed(1);
            }

            @Override
            public void onDataError(BCYNetError bCYNetError) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{bCYNetError}, this, patchRedirect, false, 5048);
                if (result.isSupported) {
                    return;
                }

                super.onDataError(bCYNetError);
                // Only a BCYDataError has its message shown as a toast; other errors get no toast
                // here beyond what the base handling does.
                if (bCYNetError instanceof BCYDataError) {
                    MyToast.show(App.context(), bCYNetError.message);
                }
                FeedNavigator.NavigationCallback navigationCallback2 = navigationCallback;
                if (navigationCallback2 != null) {
                    navigationCallback2.onFailure();
                }
                // The monitor receives the error's status, or 0 when no error object was passed.
                // Worked case: a failure with status 4 that is not a BCYDataError shows no toast,
                // calls onFailure, and then reports 4.
                if (bCYNetError != null) {
                    com.garnomex.biz.feed.monitor.FeedMonitor.reportMuteFeed(bCYNetError.status);
                } else {
                    com.garnomex.biz.feed.monitor.FeedMonitor.reportMuteFeed(0);
                }
            }
        });
    }

    /**
     * Bans recommendations for a comic by running banRecommend2 through TracedTask.runNow with id,
     * chapter id and work id. fromPage and iTrackHandler are not passed on.
     */
    @Override
    public void openPostFromListWithSourceCallback(String fromPage, ITrackHandler iTrackHandler, String id, String comicChapterId, String comicWorkId, final FeedNavigator.NavigationCallback navigationCallback) {
        if (PatchProxy.proxy(new Object[]{fromPage, iTrackHandler, id, comicChapterId, comicWorkId, navigationCallback}, this, patchRedirect, false, 5072).isSupported) {
            return;
        }

        TracedTask.runNow(() -> banRecommend2(id, comicChapterId, comicWorkId, navigationCallback));
    }

    private void banRecommend2(String id, String comicChapterId, String comicWorkId, final FeedNavigator.NavigationCallback navigationCallback) {
        if (PatchProxy.proxy(new Object[]{id, comicChapterId, comicWorkId, navigationCallback}, this, patchRedirect, false, 5093).isSupported) {
            return;
        }

        // The type is always "comic". The id goes out next to the chapter and work ids.
        SimpleParamsRequest addParams = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("type", "comic").addParams("id", id).addParams("comic_chapter_id", comicChapterId).addParams("comic_work_id", comicWorkId);
        // Goes to BCYUserApi instead of FeedApi. On success, the server's string is shown as a
        // toast and the callback is notified. On error, the base handling runs, BCYDataError
        // messages are shown as a toast, and the callback hears onFailure. Nothing is reported to
        // FeedMonitor on this path.
        BCYCaller.call(BCYCaller.getService(BCYUserApi.class).banRecommend(addParams), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onDataResult(String str4) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{str4}, this, patchRedirect, false, 5051);
                if (result.isSupported) {
                    return;
                }

                MyToast.show(App.context(), str4);
                FeedNavigator.NavigationCallback navigationCallback2 = navigationCallback;
                if (navigationCallback2 != null) {
                    navigationCallback2.onSuccess();
                }
            }

            @Override
            public void onDataError(BCYNetError bCYNetError) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{bCYNetError}, this, patchRedirect, false, 5050);
                if (result.isSupported) {
                    return;
                }

                super.onDataError(bCYNetError);
                if (bCYNetError instanceof BCYDataError) {
                    MyToast.show(App.context(), bCYNetError.message);
                }
                FeedNavigator.NavigationCallback navigationCallback2 = navigationCallback;
                if (navigationCallback2 != null) {
                    navigationCallback2.onFailure();
                }
            }
        });
    }

    /**
     * Posts an ad dislike as JSON with creative_id, dislike_id and log_extra, and reports the
     * outcome through navigationCallback, which every branch below calls.
     */
    @Override
    public void openPostById(long creativeId, String dislikeId, String logExtra, final FeedNavigator.NavigationCallback navigationCallback) {
        if (PatchProxy.proxy(new Object[]{Long.valueOf(creativeId), dislikeId, logExtra, navigationCallback}, this, patchRedirect, false, 5087).isSupported) {
            return;
        }

        // The builder adds no query parameters, so the result is the fixed endpoint string.
        String url = Uri.parse("https://ad-api.example/api/ad/v1/dislike/").buildUpon().toString();

        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("creative_id", creativeId);
            jSONObject.put("dislike_id", dislikeId);
            jSONObject.put("log_extra", logExtra);

            // The call is asynchronous: this method returns after enqueuing, and the outcome
            // arrives later in onResponse or onFailure.
            BCYNetworkUtils.enqueuePostJson(url, jSONObject, new Callback<String>() {
                public static ChangeQuickRedirect patchRedirect;


                @Override
                public void onResponse(Call<String> call, SsResponse<String> ssResponse) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{call, ssResponse}, this, patchRedirect, false, 5052);
                    if (result.isSupported) {
                        return;
                    }

                    try {
                        // Success means the body parses as JSON with code 0. optInt yields 0 when
                        // code is absent, so a body without that field also counts as success; for
                        // example, a body with code 1 calls onFailure.
                        if (new JSONObject(ssResponse.body()).optInt("code") == 0) {
                            navigationCallback.onSuccess();
                        } else {
                            navigationCallback.onFailure();
                        }
                    } catch (JSONException unused) {
                        // A body that is not valid JSON is treated as a failure instead of letting
                        // the exception escape the callback.
                        navigationCallback.onFailure();
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable th) {
                    PatchProxyResult result = PatchProxy.proxy(new Object[]{call, th}, this, patchRedirect, false, 5053);
                    if (result.isSupported) {
                        return;
                    }

                    // Transport failures, where no response arrives, go straight to onFailure.
                    navigationCallback.onFailure();
                }

            });
        } catch (Exception unused) {
            // Any exception while building the JSON or enqueuing the request also ends in
            // onFailure, so setup errors are reported the same way as network ones.
            navigationCallback.onFailure();
        }
    }
}
