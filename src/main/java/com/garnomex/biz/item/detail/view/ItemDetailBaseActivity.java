/*
 * Shared base for item detail screens. initArgs copies the launch extras into fields, and
 * subclasses put the loaded item into itemComplex, which most actions read. Share-menu clicks go
 * through ItemShareMenuHandler: platform entries build share params and start a share, while
 * numbered menu ids dispatch to favor, repost, edit, delete, report and pin actions, most of which
 * call the network and then update itemComplex and post EventBus events. The activity observes
 * EventCenter only between onResume and onPause, so those events reach onEvent only while it is in
 * front. For tracking, handleTrackEvent and getCurrentPageInfo attach item and page fields,
 * reportGoDetail logs go_detail at most once per instance, and the StayTimeReporter created in
 * initArgs feeds reportStayTime.
 */
package com.garnomex.biz.item.detail.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calvito.bcywebview.base.applog.logobject.action.CollectionObject;
import com.calvito.bcywebview.base.applog.logobject.action.GodetailObject;
import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.stay.StayTimeObject;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.detail.api.ItemShareApi;
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryRepository;
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryTagRepository;
import com.calvito.bcywebview.biz.share.content.ShareParamFactory.FeedShareFactory;
import com.calvito.bcywebview.biz.share.content.params.ShareParamFactory;
import com.calvito.bcywebview.net.ItemApi;
import com.garnomex.biz.item.R;
import com.garnomex.biz.item.detail.data.ArticleCache;
import com.garnomex.biz.item.detail.utils.ItemActionMenus;
import com.garnomex.biz.item.event.EventCenter;
import com.garnomex.biz.item.event.EventData;
import com.garnomex.biz.item.event.EventObserver;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.EditCommentParam;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.NovelCollection;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.VideoInfo;
import com.garnomex.commonbiz.model.bve.EffectData;
import com.garnomex.commonbiz.model.publish.RepostItem;
import com.garnomex.commonbiz.service.comic.service.IComicService;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.service.detail.ids.CommentItemId;
import com.garnomex.commonbiz.service.detail.ids.FeedItemId;
import com.garnomex.commonbiz.service.detail.ids.ItemId;
import com.garnomex.commonbiz.service.message.IMessageService;
import com.garnomex.commonbiz.service.user.request.UserPlaceholder;
import com.garnomex.commonbiz.service.user.request.UserTag;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.DefaultShareCallback;
import com.garnomex.commonbiz.share.base.ShareError;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.param.ShareTextParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.share.util.ShareEventReporter;
import com.garnomex.commonbiz.share.util.ShareMenuItemFactory;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.video.components.report.StayTimeReporter;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.design.sharedialog.MenuGroup;
import com.garnomex.design.sharedialog.MenuItem;
import com.garnomex.design.sharedialog.ShareMenuDialog;
import com.garnomex.design.util.DensityUtil;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.app.ActivityStack;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.TrackHandlerWrapper;
import com.garnomex.lib.base.track.entity.LogItem;
import com.garnomex.lib.base.track.entity.LogPb;
import com.garnomex.lib.base.track.stay.IStayPage;
import com.garnomex.lib.base.track.stay.StayItem;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.HistoryTagsContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class ItemDetailBaseActivity extends BaseActivity implements EventObserver, IStayPage {
    /**
     * Static redirect that the PatchProxy.proxy guards consult; when the guard reports the call as
     * supported, the method returns at once, or returns the proxied result, without running its
     * own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    public static final int DEFAULT_DELAY_MILLIS = 2000;
    /**
     * Request code passed to goPersonForResult when a go_person event opens the author's profile.
     */
    public static final int REQUEST_CODE_PERSON = 110;
    public static final int REQUEST_CODE_ITEM = 111;
    /**
     * Same number as the status tested literally in the stick-work error callback, where it is the
     * only error that opens the explanatory dialog.
     */
    public static final int ERROR_CODE_CANNOT_STICK = 400008;
    public static final String REPLY_TYPE_HOT = "hot";
    public static final String REPLY_TYPE_TIME = "time";
    protected static final int REQUEST_CODE_REPLY = 200;
    /**
     * These extra keys hold the same strings that initArgs reads as literals, so a caller that
     * builds the Intent with these constants lands in the matching fields.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ITEM_ID = "item_id";
    public static final String EXTRA_ACTION_SOURCE = "action_source";
    public static final String EXTRA_FROM_COMMENT = "from_comment";
    public static final String EXTRA_SHOW_REPLY_TYPE = "show_reply_type";
    public static final String EXTRA_HISTORY_FROM_COMMENT = "history_from_comment";
    public static final String EXTRA_FROM_SELECTED_COMMENT = "from_selected_comment";
    public static final String EXTRA_RECOMMEND_TYPE = "recommend_type";
    public static final String EXTRA_RULE_ID = "rule_id";
    public static final String EXTRA_COMMENT_ID = "comment_id";
    public static final String EXTRA_IS_FROM_PUSH = "is_from_push";
    public static final String PAYLOAD_HEADER_UPDATE_FOCUS = "payload_header_update_focus";
    public static final String PAYLOAD_AVATAR_GROUP_ADD = "payload_avatar_group_add";
    public static final String PAYLOAD_AVATAR_GROUP_REMOVE = "payload_avatar_group_remove";
    public static final String PAYLOAD_LIKE = "payload_like";
    public static final String PAYLOAD_CANCEL_LIKE = "payload_cancel_like";
    public static final String PAYLOAD_COLLECT = "payload_collect";
    public static final String PAYLOAD_CANCEL_COLLECT = "payload_cancel_collect";
    public static final String EXTRA_AUTHOR_ID = "authorId";
    public static final String EXTRA_COLLECTION_ID = "collection_id";
    public static final String EXTRA_COLLECTION_ITEM_OT = "collection_item_ot";
    public static final String EXTRA_COLLECTION_ITEM_CTIME = "collection_item_ctime";
    protected static final int HEADER_HEIGHT = 52;
    protected static final int DEFAULT_RECOMMEND_COUNT = 5;
    public static final int POSITION_NONE = 0;
    /**
     * Stays "hot" unless initArgs finds a non-empty show_reply_type extra.
     */
    protected String replyType = "hot";
    /**
     * Loaded item; null until a subclass assigns it, which is why many methods return early or
     * skip work when it is null.
     */
    protected Complex itemComplex;
    protected int sortType = 1;
    protected Gson gson;
    protected long resumeTime;
    /**
     * Set only after a pin or unpin succeeds; onDestroy then posts a UserPlaceholder event so that
     * listeners can reload.
     */
    private boolean needRefreshOnDestroy;
    /**
     * Created by showHistory and kept only so that onDestroy can cancel a pending save.
     */
    protected HistoryRepository historyReporter;
    /**
     * Cleared in onPause.
     */
    protected boolean isResumed;
    protected List<DetailComment> commentList = new ArrayList<>();
    /**
     * One handler serves all share entries; its position is set before a click and cleared once a
     * platform share starts.
     */
    protected ItemShareMenuHandler shareMenuHandler = new ItemShareMenuHandler();
    /**
     * Passed to the share-param factory and the share menu builders alongside itemComplex.
     */
    protected DetailComment detailComment;
    protected String itemType;
    protected String itemId;
    protected String actionSource;
    protected String recommendType;
    /**
     * initArgs overwrites this with the rule_id extra, which may be null; readers guard with
     * isEmpty, so null and "" both mean no rule.
     */
    protected String ruleId = "";
    protected String commentId;
    protected int collectionItemCtime = -1;
    protected double collectionItemOt = -1.0;
    protected String authorId = "";
    /**
     * initArgs replaces this with the collection_id extra, falling back to -2 when the extra is
     * absent.
     */
    protected int collectionId = -1;
    protected boolean fromHistoryComment;
    protected boolean fromCommentArea;
    protected boolean fromCommentFlag;
    protected boolean commentScrolled;
    protected boolean fromSelectedCommentFlag;
    protected boolean fromSelectedComment;
    /**
     * Computed in initArgs: -1 when data-platform recommendation is on or personalized
     * recommendation is off, otherwise the experiment value, raised to 5 when it is negative and
     * the source page is "home".
     */
    protected int recommendSource;
    // go_detail is only logged for the first successful load
    private boolean shouldLogGoDetail = true;
    /**
     * Evaluated once when the instance is constructed; true only when the experiment flag's int
     * value is exactly 1.
     */
    protected boolean useDataPlatformRecommend = ExperimentFlags.getDetailRecommendSwitch(true).intValue() == 1;

    /**
     * Login is forced before the body runs. itemComplex is read without a null check, so it must
     * already be set.
     */
    @Checkpoint(force = true, value = "login")
    public void handleFavor(final boolean fromMenu) {
        // The boolean is boxed as a Byte of 1 or 0 to travel in the proxy's argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(fromMenu ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7620).isSupported) {
            return;
        }
        // Only the exact string "true" counts as favored; null or any other value sends an add
        // request.
        boolean favored = TextUtils.equals(this.itemComplex.getUser_favored(), "true");
        // The session token is read directly from the current session, so a logged-in user is
        // assumed here.
        SimpleParamsRequest request = new SimpleParamsRequest().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("item_id", this.itemId);
        ItemApi api = BCYCaller.getService(ItemApi.class);
        // When no ItemApi service is available, the click does nothing and shows no toast.
        if (api != null) {
            BCYCaller.call(favored ? api.deleteFavor(request) : api.addFavor(request), new BCYDataCallback<String>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDataResult(String s2) {
                    // Delegates to onCollectResult so the guarded body can be redirected like the
                    // other callbacks.
                    onCollectResult(s2);
                }

                public void onCollectResult(String result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 7598).isSupported) {
                        return;
                    }
                    // Re-reads the flag when the response arrives rather than using the value
                    // captured before the request; the flag is still unchanged at that moment, so
                    // it names the operation that just succeeded.
                    if (TextUtils.equals(ItemDetailBaseActivity.this.itemComplex.getUser_favored(), "true")) {
                        MyToast.show(ItemDetailBaseActivity.this, ItemDetailBaseActivity.this.getString(com.garnomex.biz.base.R.string.cancel_collect_success));
                        ItemDetailBaseActivity.this.itemComplex.setUser_favored("false");
                        // An unfavor posts CommentItemId with the item id; a favor posts
                        // FeedItemId instead.
                        EventBus.getDefault().post(new CommentItemId(ItemDetailBaseActivity.this.itemComplex.getItem_id()));
                        return;
                    }
                    // Only adding a favor is logged; the position is "detail_select_more" when the
                    // call came from the menu and "detail_serial" otherwise.
                    CollectionObject logObject = new CollectionObject(ItemDetailBaseActivity.this.itemComplex.getItem_id(), ItemDetailBaseActivity.this.itemComplex.getType(), ItemDetailBaseActivity.this.itemComplex.getUid(), null, "detail");
                    Event event = Event.create("collect").addLogObj(logObject).addParams("position", fromMenu ? "detail_select_more" : "detail_serial");
                    EventLogger.log(ItemDetailBaseActivity.this, event);
                    MyToast.show(ItemDetailBaseActivity.this, ItemDetailBaseActivity.this.getString(com.garnomex.biz.base.R.string.collect_success));
                    ItemDetailBaseActivity.this.itemComplex.setUser_favored("true");
                    EventBus.getDefault().post(new FeedItemId(ItemDetailBaseActivity.this.itemComplex.getItem_id()));
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 7597).isSupported) {
                        return;
                    }
                    // The same failure toast is shown for both add and delete, and user_favored is
                    // left unchanged, so the next tap retries the same operation.
                    MyToast.show(ItemDetailBaseActivity.this, ItemDetailBaseActivity.this.getString(com.garnomex.biz.base.R.string.collect_failed));
                }
            });
        }
    }

    /**
     * Handles share dialog clicks: platform entries arrive at onPlatformClick and every other
     * entry at onUnhandledItemClick; position carries the entry point into the share event.
     */
    protected class ItemShareMenuHandler extends SharePlatformClickHandler {
        public static ChangeQuickRedirect patchRedirect;
        private String position;

        public ItemShareMenuHandler() {
        }

        /**
         * Only a successful share calls shareItem2; failures and cancels make no request.
         */
        private void reportShareResult(boolean success) {
            if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 7611).isSupported) {
                return;
            }
            if (success) {
                ItemShareApi.shareItem2(ItemDetailBaseActivity.this.itemComplex.getItem_id(), ItemDetailBaseActivity.this.itemComplex.getType(), null);
            }
        }

        /**
         * Must be called before onPlatformClick if the share event is to carry a position, because
         * onPlatformClick resets the field to null.
         */
        public void setPosition(String position2) {
            this.position = position2;
        }

        @Override
        public boolean onPlatformClick(SharePlatforms.Plat plat) {
            Pair<IShareParam, IShareParam> params;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{plat}, this, patchRedirect, false, 7610);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            // With no item loaded, the click is reported as not handled and nothing is logged.
            if (ItemDetailBaseActivity.this.itemComplex == null) {
                return false;
            }
            if (TextUtils.equals("repost", ItemDetailBaseActivity.this.itemComplex.getType())) {
                params = ItemDetailBaseActivity.this.buildShareParams(ItemDetailBaseActivity.this.itemComplex, plat);
            } else {
                params = new Pair<>(ShareParamFactory.createShareParam(ItemDetailBaseActivity.this.itemComplex, ItemDetailBaseActivity.this.detailComment, plat), ShareParamFactory.createShareParam(ItemDetailBaseActivity.this.itemComplex, ItemDetailBaseActivity.this.detailComment, SharePlatforms.WEIBO));
            }
            IShareParam shareData = params.getFirst();
            IShareParam fallbackData = params.getSecond();
            // For example, a repost whose originItemDetail is null gets (null, null) from
            // buildShareParams and returns false here, before any event is logged.
            if (shareData == null || fallbackData == null) {
                return false;
            }
            // The share event is logged before the share runs, so it is recorded whether the user
            // later completes, cancels or fails.
            ShareObject logObject = new ShareObject(null, "detail", ItemDetailBaseActivity.this.itemComplex.getType(), ItemDetailBaseActivity.this.itemComplex.getItem_id(), ItemDetailBaseActivity.this.itemComplex.getUid(), plat.getName());
            logObject.setShare_type("item");
            Event event = Event.create("share").addLogObj(logObject);
            event.addParams("position", this.position);
            EventLogger.log(ItemDetailBaseActivity.this, event);
            // Callback outcomes: success reports the share to the server; error also sends the
            // error code and platform name to ShareEventReporter; cancel only calls
            // reportShareResult(false), which does nothing.
            ShareAssist.with(ItemDetailBaseActivity.this).with(new DefaultShareCallback() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onSuccess(ShareResult result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, patchRedirect, false, 7605).isSupported) {
                        return;
                    }
                    // Runs DefaultShareCallback's own handling before the result is reported.
                    super.onSuccess(result);
                    ItemShareMenuHandler.this.reportShareResult(true);
                }

                @Override
                public void onError(ShareError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 7606).isSupported) {
                        return;
                    }
                    super.onError(error);
                    ItemShareMenuHandler.this.reportShareResult(false);
                    ShareEventReporter.reportShareEvent(error.getCode(), plat.getName());
                }

                @Override
                public void onCancel() {
                    if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7607).isSupported) {
                        return;
                    }
                    ItemShareMenuHandler.this.reportShareResult(false);
                }
            }).with(shareData).fallback(ShareFallbackBuilder.build(ItemDetailBaseActivity.this, plat, fallbackData)).platform(plat).platform(plat).share();
            // Clearing here means a later share started without setPosition logs a null position
            // instead of this click's position.
            this.position = null;
            return true;
        }

        @Override
        public boolean onUnhandledItemClick(MenuItem2 menuEntry) {
            String collectionName;
            String collectionId;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{menuEntry}, this, patchRedirect, false, 7609);
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            switch (menuEntry.getId()) {
                case 10:
                    ItemDetailBaseActivity.this.repostItem(this.position);
                    return true;
                case 100:
                    ItemDetailBaseActivity.this.handleFavor(true);
                    return true;
                case 102:
                    // Collection id and title stay null unless the item belongs to a collection;
                    // the editors receive them as passed.
                    String collectionId2 = null;
                    String collectionName2 = null;
                    if (!(ItemDetailBaseActivity.this.itemComplex == null || ItemDetailBaseActivity.this.itemComplex.getCollection_data() == null)) {
                        collectionId2 = ItemDetailBaseActivity.this.itemComplex.getCollection_data().getCollection_id();
                        collectionName2 = ItemDetailBaseActivity.this.itemComplex.getCollection_data().getTitle();
                    }
                    // The editor is chosen by itemType; any type other than article, video, note
                    // or ganswer opens nothing but still returns true.
                    if (TextUtils.equals(ItemDetailBaseActivity.this.itemType, "article")) {
                        CMC.getPluginService(PublishServiceApi.class).publishArticleEditForResult(ItemDetailBaseActivity.this, ItemDetailBaseActivity.this.itemId, collectionId2, collectionName2, -1);
                    } else if (TextUtils.equals(ItemDetailBaseActivity.this.itemType, "video")) {
                        // The video editor takes a Bundle with the serialized video_info and an
                        // "edit" marker instead of the id-based call that the other editors use.
                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", ItemDetailBaseActivity.this.itemComplex.getItem_id());
                        bundle.putSerializable("video_info", ItemDetailBaseActivity.this.itemComplex.getVideo_info());
                        bundle.putString("edit", "edit");
                        bundle.putString("collection_id", collectionId2);
                        bundle.putString("collection_title", collectionName2);
                        CMC.getPluginService(PublishServiceApi.class).publishEditVideo(ItemDetailBaseActivity.this, bundle);
                    } else if (TextUtils.equals(ItemDetailBaseActivity.this.itemType, "note")) {
                        CMC.getPluginService(PublishServiceApi.class).publishNoteEditForResult(ItemDetailBaseActivity.this, ItemDetailBaseActivity.this.itemId, collectionId2, collectionName2, -1);
                    } else if (TextUtils.equals(ItemDetailBaseActivity.this.itemType, "ganswer")) {
                        // An answer edit also needs the group's id and name, and empty strings are
                        // passed when the item has no group.
                        if (ItemDetailBaseActivity.this.itemComplex.getGroup() == null) {
                            collectionId = "";
                        } else {
                            collectionId = ItemDetailBaseActivity.this.itemComplex.getGroup().getGid();
                        }
                        if (ItemDetailBaseActivity.this.itemComplex.getGroup() == null) {
                            collectionName = "";
                        } else {
                            collectionName = ItemDetailBaseActivity.this.itemComplex.getGroup().getName();
                        }
                        CMC.getPluginService(PublishServiceApi.class).publishAnswerEditForResult(ItemDetailBaseActivity.this, collectionId, ItemDetailBaseActivity.this.itemId, collectionName, collectionId2, collectionName2, -1);
                    }
                    return true;
                case 103:
                    ItemDetailBaseActivity.this.showDeleteConfirm();
                    return true;
                case 107:
                    // Sends the item author's uid with the item id and type; the remaining
                    // arguments are left as 0 and nulls.
                    CMC.getService(IItemService.class).goItemReport(ItemDetailBaseActivity.this, ItemDetailBaseActivity.this.itemId, ItemDetailBaseActivity.this.itemType, ItemDetailBaseActivity.this.itemComplex.getUid(), 0, null, null, null, null, null);
                    return true;
                case 109:
                    ItemDetailBaseActivity.this.toggleTopWork();
                    return true;
                default:
                    return ItemDetailBaseActivity.this.handleMenuAction(menuEntry);
            }
        }
    }

    /**
     * Hook for subclasses to handle extra menu ids; returning false means the entry was not
     * handled.
     */
    public boolean handleMenuAction(MenuItem2 menuEntry) {
        return false;
    }

    /**
     * Adapter returning Unit so that the repost action can be used as the Kotlin lambda of a menu
     * item in showShareDialog.
     */
    private Unit repostFromShare(String position) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{position}, this, patchRedirect, false, 7621);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        repostItem(position);
        return Unit.INSTANCE;
    }

    /**
     * Adapter for the favor menu item; it passes true so the collect event logs position
     * "detail_select_more".
     */
    private Unit favorItem() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7622);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        handleFavor(true);
        return Unit.INSTANCE;
    }

    /**
     * Adapter for the delete menu item; it calls requestDeleteItem directly, without the
     * confirmation dialog used for menu id 103.
     */
    private Unit deleteItem() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7650);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        requestDeleteItem();
        return Unit.INSTANCE;
    }

    /**
     * Runs when updateShareUserList delivers recent contacts: rebuilds the top group with those
     * users and sets all three groups again on the dialog that is already shown.
     */
    private Unit showShareDialogWithUsers(ShareMenuDialog dialog, MenuGroup comicGroup, MenuGroup messageGroup, List usersInfo) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dialog, comicGroup, messageGroup, usersInfo}, this, patchRedirect, false, 7618);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        dialog.setMenuGroups(CMC.getService(IMessageService.class).createShareItemWithUsersMenuGroup(this, this.itemComplex, usersInfo, this), comicGroup, messageGroup);
        return Unit.INSTANCE;
    }

    /**
     * Without a login or a loaded item, opens the login page with source "comment" and stops.
     * Otherwise it registers an entrance whose wrapper copies the entrance params into tracked
     * events, then opens the comment editor with request code 201.
     */
    public void openCommentEditor() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7619).isSupported) {
            return;
        }
        if (!SessionManager.getInstance().isLogin() || this.itemComplex == null) {
            CMC.getService(IAccountService.class).goLoginPage(this, "comment");
            return;
        }
        final EntranceInfo entranceInfo = getEntranceInfo();
        if (entranceInfo != null) {
            EntranceManager.getInstance().setEntrance(entranceInfo.getEntranceName(), new TrackHandlerWrapper() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void handleTrackEvent(Event event) {
                    if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7594).isSupported) {
                        return;
                    }
                    event.addParams(entranceInfo.getParams());
                }
            });
        }
        // The editor receives the item's type, author uid, id, tags and log params, so itemComplex
        // must be non-null at this point, which the check above ensures.
        EditCommentParam editCommentParam = new EditCommentParam();
        editCommentParam.setItemType(this.itemType);
        editCommentParam.setItemUid(this.itemComplex.getUid());
        editCommentParam.setItemId(this.itemId);
        editCommentParam.setTags(this.itemComplex.getPost_tags());
        editCommentParam.setLogParams(this.itemComplex.logParams);
        CMC.getService(IItemService.class).goCommentEditActivity(this, editCommentParam, 201);
    }

    /**
     * Each call creates a fresh repository, so onDestroy cancels the save of the latest call only.
     * The item is stored as a Feed converted from itemComplex, and its tags are saved through a
     * separate repository.
     */
    public void showHistory() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7614).isSupported) {
            return;
        }
        this.historyReporter = new HistoryRepository();
        this.historyReporter.addHistory(this, Feed.fromComplex(this.itemComplex));
        new HistoryTagRepository().saveTags(this, new HistoryTagsContainer().parseComplexToHistoryTags(this.itemComplex));
    }

    /**
     * Only the action button leads on, through onDeleteDialogAction, to requestDeleteItem;
     * cancelling closes the dialog without a request.
     */
    public void showDeleteConfirm() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7612).isSupported) {
            return;
        }
        new ConfirmDialog.Builder(this).setDescString(getString(R.string.item_confirm_delete_cannot_resume))
                .setActionString(getString(com.garnomex.biz.base.R.string.mydialog_delete))
                .setCancelString(getString(com.garnomex.biz.base.R.string.mydialog_cancel))
                .setActionClickListener(view -> onDeleteDialogAction(view)).create().safeShow();
    }

    private void onDeleteDialogAction(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 7640).isSupported) {
            return;
        }
        requestDeleteItem();
    }

    /**
     * The session key is attached only when logged in. On success, and if the activity is not
     * already finishing, it leaves the page, drops the item from the item-data cache and posts
     * UserTag with the deleted id. On failure it toasts the server's message.
     */
    public void requestDeleteItem() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7630).isSupported) {
            return;
        }
        ItemApi api = BCYCaller.getService(ItemApi.class);
        if (api != null) {
            SimpleParamsRequest request = SimpleParamsRequest.create().addParams("item_id", this.itemId);
            if (SessionManager.getInstance().isLogin()) {
                request.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
            }
            BCYCaller.call(api.deletePost(request), new BCYDataCallback<String>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDataResult(String result) {
                    handleResult(result);
                }

                public void handleResult(String s2) {
                    if (PatchProxy.proxy(new Object[]{s2}, this, patchRedirect, false, 7596).isSupported) {
                        return;
                    }
                    // A response arriving after the activity began finishing skips all three
                    // steps, including cache removal.
                    if (!ItemDetailBaseActivity.this.isFinishing()) {
                        ItemDetailBaseActivity.this.onBackPressed();
                        CMC.getService(IItemService.class).removeItemDataCache(ItemDetailBaseActivity.this.itemComplex.getItem_id());
                        EventBus.getDefault().post(new UserTag(ItemDetailBaseActivity.this.itemId));
                    }
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 7595).isSupported) {
                        return;
                    }
                    super.onDataError(error);
                    MyToast.show(error.message);
                }
            });
        }
    }

    /**
     * Needs the user service, a loaded item and its profile, and otherwise does nothing. Whether
     * this item's long id is in profile.userTopDetailIds decides between unpinning and pinning.
     * For example, with ids [12, 34] and item 34 the item is unpinned, and on success the list
     * becomes [12].
     */
    private void toggleTopWork() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7639).isSupported) {
            return;
        }
        IUserService userService = CMC.getService(IUserService.class);
        if (userService != null && this.itemComplex != null && this.itemComplex.getProfile() != null) {
            final List<Long> topIdList = this.itemComplex.getProfile().userTopDetailIds;
            if (topIdList != null && topIdList.contains(Long.valueOf(this.itemComplex.getItemIdLong()))) {
                userService.cancelTopWork(this.itemComplex.getItemIdLong(), new BCYDataCallback<String>() {
                    public static ChangeQuickRedirect patchRedirect;

                    @Override
                    public void onDataResult(String s2) {
                        handleResult(s2);
                    }

                    public void handleResult(String s2) {
                        if (PatchProxy.proxy(new Object[]{s2}, this, patchRedirect, false, 7600).isSupported) {
                            return;
                        }
                        // Boxing to Long makes this a removal by value, not by index.
                        topIdList.remove(Long.valueOf(ItemDetailBaseActivity.this.itemComplex.getItemIdLong()));
                        MyToast.show(ItemDetailBaseActivity.this, ItemDetailBaseActivity.this.getString(com.garnomex.biz.base.R.string.cancle_stick_from_main_page));
                        // Tells onDestroy to post its refresh event.
                        ItemDetailBaseActivity.this.needRefreshOnDestroy = true;
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 7599).isSupported) {
                            return;
                        }
                        MyToast.show(error.message);
                    }
                });
                return;
            }
            userService.stickTopWork(this.itemComplex.getItemIdLong(), new BCYDataCallback<String>() {
                public static ChangeQuickRedirect patchRedirect;

                @Override
                public void onDataResult(String s2) {
                    handleResult(s2);
                }

                public void handleResult(String s2) {
                    if (PatchProxy.proxy(new Object[]{s2}, this, patchRedirect, false, 7603).isSupported) {
                        return;
                    }
                    // The profile may have had no pinned list; one is created and stored on the
                    // profile so that a later toggle in this screen sees the new pin.
                    List<Long> list = topIdList;
                    if (list == null) {
                        list = new ArrayList<>();
                        ItemDetailBaseActivity.this.itemComplex.getProfile().userTopDetailIds = list;
                    }
                    list.add(Long.valueOf(ItemDetailBaseActivity.this.itemComplex.getItemIdLong()));
                    MyToast.show(ItemDetailBaseActivity.this, ItemDetailBaseActivity.this.getString(com.garnomex.biz.base.R.string.stick_succ));
                    ItemDetailBaseActivity.this.needRefreshOnDestroy = true;
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 7602).isSupported) {
                        return;
                    }
                    // Only this status gets the dialog explaining the limit, whose action opens a
                    // help page by deep link; other errors are ignored silently.
                    if (error.status == 400008) {
                        new ConfirmDialog.Builder(ItemDetailBaseActivity.this.getContext())
                                .setDescString(ItemDetailBaseActivity.this.getContext().getString(com.garnomex.biz.base.R.string.unable_top_work_desc))
                                .setCancelString(ItemDetailBaseActivity.this.getContext().getString(com.garnomex.biz.base.R.string.mydialog_cancel))
                                .setActionString(ItemDetailBaseActivity.this.getContext().getString(com.garnomex.biz.base.R.string.how_to_be_a_verified_user))
                                .setActionClickListener(view -> openVerifiedLink(view)).create().safeShow();
                    }
                }

                private void openVerifiedLink(View view) {
                    if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 7601).isSupported) {
                        return;
                    }
                    // Opens a fixed help address through the CMC deep-link dispatcher.
                    CMC.dispatchDeepLink(ItemDetailBaseActivity.this.getContext(), Uri.parse("https://community.example/item/detail/6632942738381734151"));
                }
            });
        }
    }

    /**
     * Copies the post tags that pass isRecommendTag, in order, into cRecommendCircle; the stored
     * list is empty when the item has no tags. itemComplex must be non-null.
     */
    public void filterRecommendTags() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7647).isSupported) {
            return;
        }
        List<TagDetail> tags = new ArrayList<>();
        if (this.itemComplex.getPost_tags() != null) {
            for (int m = 0; m < this.itemComplex.getPost_tags().size(); m++) {
                TagDetail tagDetail = this.itemComplex.getPost_tags().get(m);
                if (isRecommendTag(tagDetail)) {
                    tags.add(tagDetail);
                }
            }
        }
        this.itemComplex.setcRecommendCircle(tags);
    }

    /**
     * Logs go_detail (and its debug counterpart) once the item has loaded successfully.
     */
    public void reportGoDetail() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7617).isSupported) {
            return;
        }
        // Only statuses 1 and 4010 count as a successful load. The loaded type always replaces
        // itemType, and itemId is replaced only when the loaded id is non-empty, so an empty id
        // keeps the launch extra.
        if (this.itemComplex != null && (this.itemComplex.getStatus() == 1 || this.itemComplex.getStatus() == 4010)) {
            this.itemType = this.itemComplex.getType();
            if (!TextUtils.isEmpty(this.itemComplex.getItem_id())) {
                this.itemId = this.itemComplex.getItem_id();
            }
            if (this.shouldLogGoDetail) {
                GodetailObject object = new GodetailObject();
                if (this.itemComplex.getPost_tags() != null)
                for (TagDetail tagDetail : this.itemComplex.getPost_tags()) {
                    if (!TextUtils.isEmpty(tagDetail.getEvent_id())) {
                        object.setEvent_id(tagDetail.getEvent_id());
                        break;
                    }
                }
                if (!TextUtils.isEmpty(this.ruleId)) {
                    object.setRule_id(this.ruleId);
                }
                // An explicit action_source extra wins; otherwise "click_comment" is used when the
                // page was opened from a history comment or the comment area, and "click_item" in
                // every other case.
                if (TextUtils.isEmpty(this.actionSource)) {
                    object.setAction_source(!this.fromHistoryComment && !this.fromCommentArea ? "click_item" : "click_comment");
                } else {
                    object.setAction_source(this.actionSource);
                }
                object.setRecommend_type(this.recommendType);
                Event event = Event.create("go_detail").addParams(AppLogger.convertToJson(object));
                JSONArray stickerIds = new JSONArray();
                JSONArray filterIds = new JSONArray();
                JSONArray templateIds = new JSONArray();
                int isEdited = 0;
                // Walks every image: is_edited becomes 1 if any image has a sticker, filter or
                // template, and the ids from all images are gathered into three JSON arrays. For
                // example, one sticker on the first image and two filters on the second give
                // is_edited 1, a one-element sticker list, a two-element filter list and an empty
                // template list "[]".
                for (Multi multi : this.itemComplex.getMulti()) {
                    if (multi.imageEditData != null) {
                        List<EffectData> sticker = multi.imageEditData.getSticker();
                        List<EffectData> filter = multi.imageEditData.getFilter();
                        List<EffectData> template = multi.imageEditData.getTemplate();
                        if (sticker.size() > 0 || filter.size() > 0 || template.size() > 0) {
                            isEdited = 1;
                        }
                        for (EffectData data : sticker) {
                            stickerIds.put(data.getId());
                        }
                        for (EffectData data : filter) {
                            filterIds.put(data.getId());
                        }
                        for (EffectData data : template) {
                            templateIds.put(data.getId());
                        }
                    }
                }
                event.addParams("is_edited", isEdited);
                event.addParams("selected_template_id", templateIds.toString());
                event.addParams("selected_sticker_id", stickerIds.toString());
                event.addParams("selected_filter_id", filterIds.toString());
                EventLogger.log(this, event);
                // The debug event records the previous activity's class name and, when that
                // activity is a BaseActivity, the innermost visible fragment (the string "null"
                // when the inner fragment is missing, nothing when the outer one is) and its page
                // name.
                Event debugEvent = Event.create("go_detail_debug").addParams(AppLogger.convertToJson(object));
                Activity previousActivity = ActivityStack.getPreviousActivity(this);
                if (previousActivity != null) {
                    debugEvent.addParams("debug_prev_activity", previousActivity.getClass().getName());
                }
                if (previousActivity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) previousActivity;
                    BaseFragment lastVisibleFragment = baseActivity.getLastVisibleFragment();
                    if (lastVisibleFragment != null) {
                        BaseFragment innerVisibleFragment = lastVisibleFragment.getLastVisibleFragment();
                        if (innerVisibleFragment != null) {
                            debugEvent.addParams("debug_visible_fragment", innerVisibleFragment.getClass().getName());
                        } else {
                            debugEvent.addParams("debug_visible_fragment", "null");
                        }
                    }
                    PageInfo previousPageInfo = baseActivity.getCurrentPageInfo();
                    if (previousPageInfo != null) {
                        debugEvent.addParams("debug_prev_page", previousPageInfo.getPageName());
                    }
                }
                EventLogger.log(this, debugEvent);
                // Cleared only after both events are logged, so a failed-status call leaves
                // logging possible for a later successful load.
                this.shouldLogGoDetail = false;
            }
        }
    }

    /**
     * Event tags always qualify; other tags qualify when post_count parses as an int above 10. For
     * example "11" qualifies, "10" does not, an empty or null count does not, and "abc" throws
     * NumberFormatException, which is caught and gives false.
     */
    private boolean isRecommendTag(TagDetail tagDetail) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tagDetail}, this, patchRedirect, false, 7635);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        try {
            boolean recommend = false;
            if ("event".equals(tagDetail.getType())) {
                recommend = true;
            } else if (!TextUtils.isEmpty(tagDetail.getPost_count()) && Integer.valueOf(tagDetail.getPost_count()).intValue() > 10) {
                recommend = true;
            }
            return recommend;
        } catch (Exception e2) {
            e2.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the repost draft: for a repost item the origin is the reposted original and the
     * current item becomes the previous layer with its text and author; otherwise this item is the
     * origin. It then opens the repost publisher and logs a share on the REPOST platform with the
     * given position.
     */
    private void repostItem(String position) {
        if (PatchProxy.proxy(new Object[]{position}, this, patchRedirect, false, 7636).isSupported) {
            return;
        }
        if (this.itemComplex == null) {
            return;
        }
        RepostItem repostItem = new RepostItem();
        if (TextUtils.equals("repost", this.itemComplex.getType())) {
            Feed.FeedDetail origin = this.itemComplex.originItemDetail;
            // A repost with no origin detail returns here, so no publisher opens and no share
            // event is logged.
            if (origin == null) {
                return;
            }
            repostItem.originItemId = origin.getItem_id();
            repostItem.originItemType = origin.getType();
            // The origin author is read from getAuthorInfo without a null check, while the
            // pre-author is set only when a profile exists.
            repostItem.originAuthor = origin.getAuthorInfo().toAtUser();
            repostItem.preItemId = this.itemComplex.getItem_id();
            repostItem.preContent = this.itemComplex.getPlain();
            if (this.itemComplex.getProfile() != null) {
                repostItem.preAuthor = this.itemComplex.getProfile().toAtUser();
            }
        } else {
            repostItem.originItemId = this.itemComplex.getItem_id();
            repostItem.originItemType = this.itemComplex.getType();
            if (this.itemComplex.getProfile() != null) {
                repostItem.originAuthor = this.itemComplex.getProfile().toAtUser();
            }
        }
        // Registers "repost_button" as the entrance before opening the publisher, with this
        // activity as track handler.
        EntranceManager.getInstance().setEntrance("repost_button", this);
        CMC.getPluginService(PublishServiceApi.class).publishRepost(this, repostItem, -1);
        ShareObject object = new ShareObject(null, "detail", this.itemComplex.getType(), this.itemComplex.getItem_id(), this.itemComplex.getUid(), SharePlatforms.REPOST.getName());
        object.setShare_type("item");
        EventLogger.log(this, Event.create("share").addLogObj(object).addParams("position", position));
    }

    /**
     * Returns (null, null) when the item has no origin detail. A comic_card origin uses one
     * chapter share param in both slots; any other origin gets a feed param for the chosen
     * platform and a WEIBO one. When the shareRepostItem setting is on, every text param's link is
     * replaced with the origin item's path.
     */
    private Pair<IShareParam, IShareParam> buildShareParams(Complex complex, SharePlatforms.Plat plat) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{complex, plat}, this, patchRedirect, false, 7631);
        if (proxy.isSupported) {
            return (Pair) proxy.result;
        }
        Feed.FeedDetail originDetail = complex.originItemDetail;
        IShareParam shareParam = null;
        IShareParam fallbackShareParam;
        if (originDetail != null) {
            if (TextUtils.equals(originDetail.getType(), "comic_card")) {
                fallbackShareParam = CMC.getService(IComicService.class).getChapterShareParam(originDetail.comicChapterId, originDetail.icon, originDetail.getTitle(), originDetail.followCount, plat);
                // Both slots hold the same object here, so a link set on one also appears on the
                // other.
                shareParam = fallbackShareParam;
            } else {
                shareParam = FeedShareFactory.createFeedShareParam(originDetail, plat);
                fallbackShareParam = FeedShareFactory.createFeedShareParam(originDetail, SharePlatforms.WEIBO);
            }
            if (BcySettings.get(SettingsInterface.class).shareRepostItem()) {
                String link = ShareParamFactory.getItemPath(originDetail.getItem_id());
                // Only ShareTextParam instances take a link; other param kinds keep their own.
                if (shareParam instanceof ShareTextParam) {
                    ((ShareTextParam) shareParam).setLink(link);
                }
                if (fallbackShareParam instanceof ShareTextParam) {
                    ((ShareTextParam) fallbackShareParam).setLink(link);
                }
            }
        } else {
            fallbackShareParam = null;
        }
        return new Pair<>(shareParam, fallbackShareParam);
    }

    @Override
    public boolean isEnterEventAutoSend() {
        return false;
    }

    /**
     * For statuses 4010, 4000, 120, 140 and 540001 the item is dropped from ArticleCache and from
     * the "item_detail_cache" KV store. The keys come from itemComplex, not from the argument, so
     * itemComplex must be set.
     */
    public void clearCacheOnStatus(Complex complex) {
        if (PatchProxy.proxy(new Object[]{complex}, this, patchRedirect, false, 7627).isSupported) {
            return;
        }
        if (complex.getStatus() == 4010 || complex.getStatus() == 4000 || complex.getStatus() == 120 || complex.getStatus() == 140 || complex.getStatus() == 540001) {
            ArticleCache.getInstance().removeComplex(this.itemComplex.getItem_id());
            KV.withID("item_detail_cache").remove(this.itemComplex.getItem_id());
        }
    }

    /**
     * Base value for the stay-time percent; reportStayTime clamps whatever a subclass returns into
     * 0 to 1.
     */
    public float getReadPercent() {
        return 0.0f;
    }

    /**
     * Does nothing without a loaded item. The record takes its type from the itemType field and
     * adds the set, rule, first event id, group, comment and recommend type; video items add
     * show_danmaku, and all other types add the read percent.
     */
    public void reportStayTime(long stayTime) {
        if (PatchProxy.proxy(new Object[]{new Long(stayTime)}, this, patchRedirect, false, 7624).isSupported) {
            return;
        }
        if (this.itemComplex != null) {
            StayTimeObject object = new StayTimeObject("detail", null, this.itemType, this.itemComplex.getItem_id(), this.itemComplex.getUid(), stayTime);
            if (this.itemComplex.getSet_data() != null) {
                object.setSet_id(this.itemComplex.getSet_data().getItem_set_id());
            }
            if (!TextUtils.isEmpty(this.ruleId)) {
                object.setRule_id(this.ruleId);
            }
            if (this.itemComplex.getPost_tags() != null) {
                // Same first-event-id rule as go_detail: the loop stops at the first tag with a
                // non-empty event_id.
                Iterator<TagDetail> it = this.itemComplex.getPost_tags().iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    TagDetail tagDetail = it.next();
                    if (!TextUtils.isEmpty(tagDetail.getEvent_id())) {
                        object.setEvent_id(tagDetail.getEvent_id());
                        break;
                    }
                }
            }
            object.setGroup_ask_id(this.itemComplex.getGid());
            object.setComment_id(this.commentId);
            object.setRecommend_type(this.recommendType);
            if ("video".equals(this.itemType)) {
                VideoInfo videoInfo = this.itemComplex.getVideo_info();
                boolean showDanmaku = false;
                // Danmaku counts as shown only when video info exists and reports it shown;
                // missing info logs false.
                if (videoInfo != null && videoInfo.isDanmakuShow()) {
                    showDanmaku = true;
                }
                object.setShow_danmaku(showDanmaku);
            }
            Event event = Event.create("stay_time").addLogObj(object);
            if (!TextUtils.equals(this.itemType, "video")) {
                float percent = getReadPercent();
                // Clamping: a subclass value of 1.3 is logged as 1.0, and -0.2 as 0.0.
                if (percent < 0.0f) {
                    percent = 0.0f;
                }
                if (percent > 1.0f) {
                    percent = 1.0f;
                }
                event.addParams("percent", percent);
            }
            EventLogger.log(this, event);
        }
    }

    @Override
    public void handleTrackEvent(Event event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 7628).isSupported) {
            return;
        }
        super.handleTrackEvent(event);
        String name = "";
        if (getSourcePageInfo() != null) {
            name = getSourcePageInfo().getPageName();
        }
        event.addParams("source_page", name);
        event.addParams("current_page", "detail");
        if (!TextUtils.isEmpty(this.commentId)) {
            event.addParams("comment_id", this.commentId);
        }
        if (!(this.itemComplex == null || this.itemComplex.getCollection_data() == null)) {
            event.addParams("set_id", this.itemComplex.getCollection_data().getCollection_id());
        }
        event.addLogObj(buildLogItem());
        event.addLogObj(LogPb.create(this.itemComplex == null ? "" : this.itemComplex.logParams));
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        String authorId;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7638);
        if (proxy.isSupported) {
            return (PageInfo) proxy.result;
        }
        if (this.currentPageInfo == null) {
            this.currentPageInfo = PageInfo.create("detail");
            this.currentPageInfo.setBranchPage("hot");
        }
        this.currentPageInfo.addParams("item_id", this.itemId);
        this.currentPageInfo.addParams("item_type", this.itemType);
        PageInfo pageInfo = this.currentPageInfo;
        String str3 = "author_id";
        if (this.itemComplex == null) {
            authorId = null;
        } else {
            authorId = this.itemComplex.getUid();
        }
        pageInfo.addParams(str3, authorId);
        // Repost pages also carry the original item's id, type and author uid; the author info is
        // read without a null check.
        if (TextUtils.equals("repost", this.itemType) && this.itemComplex != null && this.itemComplex.originItemDetail != null) {
            Feed.FeedDetail originDetail = this.itemComplex.originItemDetail;
            this.currentPageInfo.addParams("origin_item_id", originDetail.getItem_id());
            this.currentPageInfo.addParams("origin_item_type", originDetail.getType());
            this.currentPageInfo.addParams("origin_author_id", originDetail.getAuthorInfo().getUid());
        }
        EntranceInfo info = getEntranceInfo();
        // When an entrance with params exists, its request_id is merged with the item's log params
        // into the page info.
        if (!(info == null || info.getParams() == null)) {
            LogPb logPb = LogPb.create(this.itemComplex == null ? "" : this.itemComplex.logParams)
                    .setRequestId(info.getParams().getString("request_id"));
            this.currentPageInfo.addParams(logPb.getParams());
        }
        return this.currentPageInfo;
    }

    /**
     * Returns an empty LogItem until an item is loaded.
     */
    public LogItem buildLogItem() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7613);
        if (proxy.isSupported) {
            return (LogItem) proxy.result;
        }
        LogItem logItem = LogItem.create();
        if (this.itemComplex != null) {
            logItem.setItemID(this.itemComplex.getItem_id()).setItemAuthorID(this.itemComplex.getUid()).setItemType(this.itemComplex.getType());
        }
        return logItem;
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7629).isSupported) {
            return;
        }
        this.gson = new Gson();
        // Missing string extras leave these fields null; readers such as reportGoDetail and
        // handleTrackEvent guard with isEmpty.
        this.itemType = getIntent().getStringExtra("type");
        this.itemId = getIntent().getStringExtra("item_id");
        this.authorId = getIntent().getStringExtra("authorId");
        this.collectionId = getIntent().getIntExtra("collection_id", -2);
        this.collectionItemOt = getIntent().getDoubleExtra("collection_item_ot", -1.0d);
        this.collectionItemCtime = getIntent().getIntExtra("collection_item_ctime", -1);
        this.actionSource = getIntent().getStringExtra("action_source");
        this.fromCommentFlag = getIntent().getBooleanExtra("from_comment", false);
        this.fromHistoryComment = getIntent().getBooleanExtra("history_from_comment", false);
        this.fromSelectedCommentFlag = getIntent().getBooleanExtra("from_selected_comment", false);
        this.recommendType = getIntent().getStringExtra("recommend_type");
        this.commentId = getIntent().getStringExtra("comment_id");
        this.ruleId = getIntent().getStringExtra("rule_id");
        String type = getIntent().getStringExtra("show_reply_type");
        // A null or empty extra keeps the default "hot".
        if (!TextUtils.isEmpty(type)) {
            this.replyType = type;
        }
        if (this.useDataPlatformRecommend) {
            this.recommendSource = -1;
        } else {
            this.recommendSource = ExperimentFlags.getItemDetailCommentNum(true);
            if (TextUtils2.isNonEmptyEqual(getSourcePageInfo() != null ? getSourcePageInfo().getPageName() : null, "home") && this.recommendSource < 0) {
                this.recommendSource = 5;
            }
            if (CMC.getService(IUserService.class).isPersonalizedRecommendOff()) {
                this.recommendSource = -1;
            }
        }
        // The reporter is not kept in a field; its callback forwards every report to
        // reportStayTime.
        new StayTimeReporter(this, (visible, stayTime) -> onStayTimeReport(visible, stayTime));
        EventBus.getDefault().post(new ItemId(this.itemId));
    }

    /**
     * Ignores the visible flag and forwards only the duration.
     */
    private Unit onStayTimeReport(Boolean visible, Long stayTime) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{visible, stayTime}, this, patchRedirect, false, 7641);
        if (proxy.isSupported) {
            return (Unit) proxy.result;
        }
        reportStayTime(stayTime.longValue());
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 7615).isSupported) {
            return;
        }
        setEnableMonitorFPS(true);
        super.onCreate(savedInstanceState);
        immersive();
        changeStatusBarColorDark();
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7644).isSupported) {
            return;
        }
        super.onResume();
        // getStayItem measures stay time from this timestamp, so it covers only the time since the
        // last resume.
        this.resumeTime = System.currentTimeMillis();
        // Pairs with the removal in onPause, so onEvent receives events only while the activity is
        // resumed.
        EventCenter.INSTANCE.addObserver(this);
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7646).isSupported) {
            return;
        }
        super.onPause();
        this.isResumed = false;
        EventCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7626).isSupported) {
            return;
        }
        // After the base teardown, posts the refresh event only when a pin or unpin succeeded, and
        // stops any history save started by showHistory.
        super.onDestroy();
        if (this.needRefreshOnDestroy) {
            EventBus.getDefault().post(new UserPlaceholder());
        }
        if (this.historyReporter != null) {
            this.historyReporter.cancelSave();
        }
    }

    @Override
    public StayItem getStayItem() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 7625);
        if (proxy.isSupported) {
            return (StayItem) proxy.result;
        }
        StayItem info = new StayItem();
        if (this.itemComplex != null) {
            info.id = this.itemComplex.getItem_id();
            info.type = this.itemComplex.getType();
        } else {
            info.id = this.itemId;
            info.type = this.itemType;
        }
        info.stayTime = System.currentTimeMillis() - this.resumeTime;
        info.params = ITrackHandler.freezeTrackParams(this);
        return info;
    }

    @Override
    public void onEvent(EventData eventData) {
        if (PatchProxy.proxy(new Object[]{eventData}, this, patchRedirect, false, 7649).isSupported) {
            return;
        }
        String key = eventData.getKey();
        switch (key) {
            case "share_event_qzone":
                this.shareMenuHandler.setPosition("detail_content_tail");
                this.shareMenuHandler.onPlatformClick(SharePlatforms.QZONE);
                return;
            case "share_event_weibo":
                this.shareMenuHandler.setPosition("detail_content_tail");
                this.shareMenuHandler.onPlatformClick(SharePlatforms.WEIBO);
                return;
            case "share_event_qq":
                this.shareMenuHandler.setPosition("detail_content_tail");
                this.shareMenuHandler.onPlatformClick(SharePlatforms.QQ);
                return;
            case "share_event":
                // The first event argument must be a String; it becomes the dialog's share
                // position.
                showShareDialog((String) eventData.getArgs()[0]);
                return;
            case "go_person":
                if (!(this.itemComplex == null || this.itemComplex.getProfile() == null)) {
                    IUserService service = CMC.getService(IUserService.class);
                    if (service != null) {
                        EntranceManager.getInstance().setEntrance("detail_content", this);
                        service.goPersonForResult(this, this.itemComplex.getProfile().getUid(), 110);
                    }
                }
                return;
            case "collection_go_next":
                if (!(this.itemComplex == null || this.itemComplex.getCollection_data() == null || this.itemComplex.getCollection_data().getNext() == null)) {
                    NovelCollection.CollectionInnerInfo nextNovel = this.itemComplex.getCollection_data().getNext();
                    EntranceManager.getInstance().setEntrance("next_serial");
                    // visibleStatus 0 opens the forbidden-item page; any other value opens the
                    // normal detail page with request code 5432 and source "next" or "previous".
                    if (nextNovel.visibleStatus == 0) {
                        CMC.getService(IItemService.class).goForbiddenItemDetail(this, nextNovel.getItem_id());
                    } else {
                        IItemService itemService = CMC.getService(IItemService.class);
                        if (itemService != null) {
                            itemService.goDetailForResult(this, 5432, nextNovel.getType(), nextNovel.getItem_id(), "next", null);
                        }
                    }
                    // This screen then finishes with a fade, so neighbouring entries replace one
                    // another instead of stacking up.
                    finish();
                    overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
                }
                return;
            case "collection_go_pre":
                if (!(this.itemComplex == null || this.itemComplex.getCollection_data() == null || this.itemComplex.getCollection_data().getPrev() == null)) {
                    EntranceManager.getInstance().setEntrance("previous_serial");
                    NovelCollection.CollectionInnerInfo preNovel = this.itemComplex.getCollection_data().getPrev();
                    if (preNovel.visibleStatus == 0) {
                        CMC.getService(IItemService.class).goForbiddenItemDetail(this, preNovel.getItem_id());
                    } else {
                        IItemService itemService2 = CMC.getService(IItemService.class);
                        if (itemService2 != null) {
                            itemService2.goDetailForResult(this, 5432, preNovel.getType(), preNovel.getItem_id(), "previous", null);
                        }
                    }
                    finish();
                    overridePendingTransition(R.anim.base_fade_in, R.anim.base_fade_out);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Builds and shows the share dialog, then logs share_impression with the given position. With
     * no item loaded it does nothing. viewStatus 3 sets isResume, and a repost whose origin is
     * missing or not visible (visibleStatus other than 1) hides the copy-link entry.
     */
    public void showShareDialog(final String position) {
        int isResume;
        int copyLinkShow;
        if (PatchProxy.proxy(new Object[]{position}, this, patchRedirect, false, 7643).isSupported) {
            return;
        }
        if (this.itemComplex == null) {
            return;
        }
        if (this.itemComplex.viewStatus == 3) {
            isResume = 1;
        } else {
            isResume = 0;
        }
        boolean repostShow = "repost".equals(this.itemComplex.getType());
        if (repostShow && (this.itemComplex.originItemDetail == null || this.itemComplex.originItemDetail.getVisibleStatus() != 1)) {
            copyLinkShow = 0;
        } else {
            copyLinkShow = 1;
        }
        MenuGroup shareItemWithUsersMenuGroup = CMC.getService(IMessageService.class).createShareItemWithUsersMenuGroup(this, this.itemComplex, null, this);
        List<MenuItem> shareMenuList = new ArrayList<>();
        // The repost entry is built every time but added only when the item is repostable.
        MenuItem repostItem = ItemActionMenus.instance.repostToMomentItem(() -> repostFromShare(position));
        if (this.itemComplex.repostable) {
            shareMenuList.add(repostItem);
        }
        shareMenuList.addAll(ItemActionMenus.instance.buildItemShareItems(this, this.itemComplex, this.detailComment, this, position));
        MenuGroup moreMenuGroup = new MenuGroup(shareMenuList, DensityUtil.dpToPxInt(16), DensityUtil.dpToPxInt(16));
        List<MenuItem> panelMenuList = new ArrayList<>();
        // For a repost with origin details, the copied link points at the original item; otherwise
        // it points at this item.
        MenuItem copyLink = ShareMenuItemFactory.INSTANCE.createCopyLinkItem(repostShow && this.itemComplex.originItemDetail != null ? ShareParamFactory.getItemPath(this.itemComplex.originItemDetail.getItem_id()) : ShareParamFactory.getItemPath(this.itemComplex.getItem_id()));
        boolean favored = TextUtils.equals(this.itemComplex.getUser_favored(), "true");
        MenuItem favorItem = ItemActionMenus.instance.collectItem(favored, () -> favorItem());
        MenuItem newReportItem = ItemActionMenus.instance.reportItem(this, this.itemComplex);
        MenuItem editItem = ItemActionMenus.instance.editItem(this, this.itemComplex);
        MenuItem stickItem = ItemActionMenus.instance.stickItem(this, this.itemComplex);
        MenuItem deleteItem = ItemActionMenus.instance.deleteItem(this, () -> deleteItem());
        // Panel rules: favor only for non-reposts, copy link when allowed, report when the viewer
        // is not the author, and for the author edit and stick (non-reposts only) plus delete. For
        // example, the author's own repost with a visible origin shows copy link and delete.
        if (!repostShow) {
            panelMenuList.add(favorItem);
        }
        if (copyLinkShow != 0) {
            panelMenuList.add(copyLink);
        }
        if (!TextUtils.equals(SessionManager.getInstance().getUserSession().getUid(), this.itemComplex.getUid())) {
            panelMenuList.add(newReportItem);
        } else {
            if (!repostShow) {
                panelMenuList.add(editItem);
                panelMenuList.add(stickItem);
            }
            panelMenuList.add(deleteItem);
        }
        MenuGroup panelMenuGroup = new MenuGroup(panelMenuList, DensityUtil.dpToPxInt(16), DensityUtil.dpToPxInt(16));
        ShareMenuDialog dialog;
        // The full three-group dialog, with the contact list loaded asynchronously, is used only
        // when copy link is allowed and isResume is 0; otherwise only the panel group is shown.
        if (copyLinkShow != 0 && isResume == 0) {
            dialog = new ShareMenuDialog(this, shareItemWithUsersMenuGroup, moreMenuGroup, panelMenuGroup);
            final ShareMenuDialog usersDialog = dialog;
            // When the users arrive, showShareDialogWithUsers sets new groups on this same dialog,
            // which may already be on screen.
            CMC.getService(IMessageService.class).updateShareUserList(usersInfo -> showShareDialogWithUsers(usersDialog, moreMenuGroup, panelMenuGroup, usersInfo));
        } else {
            dialog = new ShareMenuDialog(this, panelMenuGroup);
        }
        dialog.show();
        Event event = Event.create("share_impression");
        // The wrapper adds share type, item type, id and position, and takes author_id from the
        // profile uid, falling back to the item's uid when there is no profile.
        EventLogger.log(new TrackHandlerWrapper(this) {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void handleTrackEvent(Event event1) {
                if (PatchProxy.proxy(new Object[]{event1}, this, patchRedirect, false, 7593).isSupported) {
                    return;
                }
                event1.addParams("share_type", "item");
                event1.addParams("item_type", ItemDetailBaseActivity.this.itemComplex.getType());
                event1.addParams("author_id", ItemDetailBaseActivity.this.itemComplex.getProfile() == null ? ItemDetailBaseActivity.this.itemComplex.getUid() : ItemDetailBaseActivity.this.itemComplex.getProfile().getUid());
                event1.addParams("item_id", ItemDetailBaseActivity.this.itemComplex.getItem_id());
                event1.addParams("position", position);
            }
        }, event);
    }
}
