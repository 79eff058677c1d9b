/*
 * Base detail screen that reads the item's identity from the launching intent, holds the loaded
 * Complex item in a shared field, and turns user actions on that item into menu entries, network
 * calls and tracking events. initArgs fills the fields from the intent and registers a
 * StayTimeReporter whose callback feeds reportStayTime. showActionSheet builds the more-menu, and
 * MenuActionListener routes clicks to the favor, report, delete, edit and stick handlers, most of
 * which read the shared item. Network results change that item in place: the favored flag and the
 * pinned-id list. A successful stick or unstick sets stickChanged, which onDestroy turns into a
 * UserPlaceholder event.
 */
package com.garnomex.biz.item.detail.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.calvito.bcywebview.base.applog.logobject.action.ShareObject;
import com.calvito.bcywebview.base.applog.logobject.stay.StayTimeObject;
import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.calvito.bcywebview.biz.account.register.BindPhoneActivity;
import com.calvito.bcywebview.biz.detail.api.ItemShareApi;
import com.calvito.bcywebview.biz.main.mainpage.feed.helper.cache.FeedCacheHelper;
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryRepository;
import com.calvito.bcywebview.biz.main.mineinfo.history.HistoryTagRepository;
import com.calvito.bcywebview.biz.menu.PostMenuBuilder;
import com.calvito.bcywebview.biz.post.PostConfig;
import com.calvito.bcywebview.biz.post.note.PostNoteEditActivity;
import com.calvito.bcywebview.biz.report.ReportActivity;
import com.calvito.bcywebview.biz.share.content.params.ShareParamFactory;
import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.menu.ShareMenuBuilder;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.item.MenuItemContainer;
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.menu.share.SharePlatformClickHandler;
import com.garnomex.commonbiz.model.Complex;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.model.Feed;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.VideoInfo;
import com.garnomex.commonbiz.service.user.request.UserPlaceholder;
import com.garnomex.commonbiz.service.user.request.UserTag;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.base.DefaultShareCallback;
import com.garnomex.commonbiz.share.base.ShareError;
import com.garnomex.commonbiz.share.base.ShareResult;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.video.components.report.StayTimeReporter;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.pass.aspect.CheckpointAspect;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.garnomex.lib.base.track.entity.LogItem;
import com.garnomex.lib.base.track.stay.IStayPage;
import com.garnomex.lib.base.track.stay.StayItem;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.publish.api.PublishServiceApi;
import com.google.gson.Gson;

import de.greenrobot.daoexample.model.HistoryTagsContainer;
import de.greenrobot.daoexample.model.PostCore;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

public class BaseAppLogActivity extends BaseActivity implements IStayPage {

    /**
     * Subtracted, in dp, from the screen height to get the starting viewport height in initArgs.
     */
    protected static final int TOP_OFFSET_DP = 52;
    protected static final int PADDING_DP = 5;
    public static final int DEFAULT_STATE = 0;

    public static final int DELAY_MS = 2000;
    public static final int ACTION_PRIMARY = 110;
    public static final int ACTION_SECONDARY = 111;
    /**
     * Error status from stickTopWork that opens the verification dialog instead of failing
     * silently.
     */
    public static final int ERROR_UNABLE_TOP_WORK = 400008;
    public static final String SORT_HOT = "hot";

    public static final String KEY_TIME = "time";
    /**
     * KEY_TYPE through KEY_COMMENT_ID are the intent extras that initArgs reads.
     */
    public static final String KEY_TYPE = "type";
    public static final String KEY_ITEM_ID = "item_id";
    public static final String KEY_ACTION_SOURCE = "action_source";
    public static final String KEY_FROM_COMMENT = "from_comment";
    public static final String KEY_HISTORY_FROM_COMMENT = "history_from_comment";
    public static final String KEY_RECOMMEND_TYPE = "recommend_type";
    public static final String KEY_RULE_ID = "rule_id";
    public static final String KEY_COMMENT_ID = "comment_id";
    public static final String KEY_IS_FROM_PUSH = "is_from_push";

    protected Gson gson;
    /**
     * Both come from the intent, and getStayItem falls back to them while item is still null.
     */
    protected String itemType;
    protected String itemId;
    protected String actionSource;

    /**
     * Loaded detail model; it is not assigned in this class, and most methods here return early or
     * skip work when it is null.
     */
    protected Complex item;
    protected boolean resumed;
    protected boolean pendingRefresh;
    /**
     * Start of the current visible span; getStayItem subtracts it from the current time.
     */
    protected long resumeTimeMillis;
    /**
     * viewportHeight divided by totalHeight gives the read percentage logged for non-video items
     * in reportStayTime.
     */
    protected int totalHeight;
    protected int initialViewportHeight;
    protected int viewportHeight;
    /**
     * Together with fromHistoryComment, selects "click_comment" as the stay-time source when the
     * intent supplied no action source.
     */
    protected boolean fromCommentClick;
    protected boolean fromComment;
    protected boolean fromHistoryComment;
    protected String recommendType;
    protected DetailComment selectedComment;
    protected boolean pendingFlag;
    protected int pendingCount;
    protected String commentId;

    /**
     * Set only after a successful stick or unstick, so onDestroy posts its event only when the
     * pinned state really changed.
     */
    private boolean stickChanged;
    protected String sortType = SORT_HOT;
    protected int pageIndex = 1;
    protected List<DetailComment> comments = new ArrayList<>();
    protected HistoryRepository historyRecorder;

    protected MenuActionListener menuListener = new MenuActionListener();
    /**
     * initArgs overwrites this with the raw extra, which may be null; reportStayTime checks it
     * with isEmpty before use.
     */
    protected String ruleId = "";

    /**
     * Reads every detail extra from the intent; the boolean extras default to false and the string
     * extras may be null.
     */
    public void initArgs() {
        gson = new Gson();
        itemType = getIntent().getStringExtra(KEY_TYPE);
        itemId = getIntent().getStringExtra(KEY_ITEM_ID);
        actionSource = getIntent().getStringExtra(KEY_ACTION_SOURCE);
        fromComment = getIntent().getBooleanExtra(KEY_FROM_COMMENT, false);
        fromHistoryComment = getIntent().getBooleanExtra(KEY_HISTORY_FROM_COMMENT, false);
        recommendType = getIntent().getStringExtra(KEY_RECOMMEND_TYPE);
        commentId = getIntent().getStringExtra(KEY_COMMENT_ID);
        ruleId = getIntent().getStringExtra(KEY_RULE_ID);

        // When opened from a comment the viewport heights stay 0, so the logged percent is 0;
        // otherwise, on a 1920 px screen at density 3, 52 dp is 156 px and the viewport is 1764
        // px.
        if (!fromComment) {
            initialViewportHeight = UIUtils.getScreenHeight(this) - UIUtils.dip2px(TOP_OFFSET_DP, this);
            viewportHeight = initialViewportHeight;
        }

        // The reporter gets this page plus a callback that forwards each measured duration to
        // reportStayTime.
        new StayTimeReporter(this, this::onStayTimeResult);
    }

    /**
     * Ignores the finished flag and returns null to satisfy the Kotlin Unit return type.
     */
    Unit onStayTimeResult(Boolean finished, Long duration) {
        reportStayTime(duration);
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
        if (item != null) {
            Map<String, Feed> maps =
                    FeedCacheHelper.getInstance().getFeedMap();
            if (maps.containsKey("item" + item.getItem_id())) {
                Feed feed = maps.get("item" + item.getItem_id());
                // Only adjusts when the flags differ, so repeated resumes never count twice; for
                // example, a cached liked=true against a local false with 10 likes gives true and
                // 11.
                if (feed.getItem_detail().isUser_liked() != item.isUser_liked()) {
                    item.setUser_liked(feed.getItem_detail().isUser_liked());
                    if (feed.getItem_detail().isUser_liked()) {
                        item.setLike_count(item.getLike_count() + 1);
                    } else {
                        item.setLike_count(item.getLike_count() - 1);
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public StayItem getStayItem() {
        StayItem info = new StayItem();
        if (item != null) {
            info.id = item.getItem_id();
            info.type = item.getType();
        } else {
            info.id = itemId;
            info.type = itemType;
        }
        info.stayTime = System.currentTimeMillis() - resumeTimeMillis;
        info.params = ITrackHandler.freezeTrackParams(this);
        return info;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells other screens about the changed pinned list only if a stick call succeeded here.
        if (stickChanged) {
            EventBus.getDefault().post(new UserPlaceholder());
        }
    }

    public String getItemType() {
        return itemType;
    }

    /**
     * Builds and shows the more-menu; it does nothing until item is loaded.
     */
    public void showActionSheet() {
        if (item == null) {
            return;
        }

        PostMenuBuilder loader = PostMenuBuilder.create(this, false);
        // favor action
        if (StringUtils2.isEqual(item.getUser_favored(), "true")) {
            loader.addItem(PostMenuBuilder.COLLECTED_ITEM);
        } else {
            loader.addItem(PostMenuBuilder.COLLECT_ITEM);
        }

        loader.addItem(com.garnomex.commonbiz.menu.share.ShareMenuBuilder.copyLinkItem);
        // The current session uid is compared with the author uid: other users get report, while
        // the author gets delete, stick or unstick, and edit.
        if (!StringUtils2.isEqual(SessionManager.getInstance().getUserSession().getUid(), item.getUid()
        )) {
            loader.addItem(PostMenuBuilder.REPORT_ITEM);
        } else {
            loader.addItem(PostMenuBuilder.DELETE_ITEM);

            // Stick entries appear only when the profile is present; the item is shown as pinned
            // when its id is in userTopDetailIds.
            if (item.getProfile() != null) {
                if (item.getProfile().userTopDetailIds != null
                        && item.getProfile().userTopDetailIds.contains(item.getItemIdLong())) {
                    loader.addItem(PostMenuBuilder.UNSTICK_ITEM);
                } else {
                    loader.addItem(PostMenuBuilder.STICK_ITEM);
                }
            }


            loader.addItem(PostMenuBuilder.EDIT_ITEM);
        }

        // video only
        if ("video".equals(item.getType()) && item.getVideo_info() != null && item.getVideo_info()
                .isDanmakuShow()) {
            loader.addItem(PostMenuBuilder.DANMAKU_ITEM);
        }

        if ("video".equals(item.getType())) {
            loader.addItem(PostMenuBuilder.VIDEO_SETTINGS_ITEM);
        }

        // menuListener receives every click on both the share and action entries.
        ShareMenuBuilder builder = ShareMenuBuilder.create(this).addItem(menuListener);

        MenuItemContainer<MenuItem2> groups0 = com.garnomex.commonbiz.menu.share.ShareMenuBuilder.create(this).build();
        MenuItemContainer<MenuItem2> groups1 = loader.build();

        // For landscape video both groups are merged into one group; in every other case they are
        // added as two separate groups.
        if ("video".equals(item.getType()) && getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            MenuItemGroupBuilder groups = new MenuItemGroupBuilder(this);
            groups.addMenuItems(groups0.getItems()).addMenuItems(groups1.getItems());
            builder.addItem(groups.build());
        } else {
            builder.addItem(groups0);
            builder.addItem(groups1);
        }
        builder.show(this);
    }

    /**
     * Stores the item both as a history feed entry and as history tags.
     */
    public void recordHistory() {
        historyRecorder = new HistoryRepository();
        historyRecorder.addHistory(this, Feed.fromComplex(item));
        HistoryTagRepository recorder = new HistoryTagRepository();
        recorder.saveTags(this, new HistoryTagsContainer().parseComplexToHistoryTags(item));
    }

    /**
     * Asks for confirmation first; only the action button calls deletePost.
     */
    public void showDeleteConfirm() {
        new ConfirmDialog.Builder(this).setDescString(getString(R.string.confrim_to_delete)).setActionString(
                getString(R.string.mydialog_delete)).setCancelString(getString(R.string.mydialog_cancel)).setActionClickListener(
                view -> deletePost()).create().safeShow();
    }

    /**
     * Sends the delete request, adding the session key only when logged in; on success the page
     * closes, the item's cached data is dropped and a UserTag event with the id is posted.
     */
    public void deletePost() {
        IItemService service = BCYCaller.getService(IItemService.class);
        if (service == null) {
            return;
        }
        SimpleParamsRequest request =
                SimpleParamsRequest.create().addParams("item_id", itemId);

        if (SessionManager.getInstance().isLogin()) {
            request.addParams("session_key",
                    SessionManager.getInstance().getUserSession().getToken());
        }

        BCYCaller.call(service.deletePost(request), new BCYDataCallback<String>() {
            @Override
            public void onDataResult(String response) {
                onDeleteResult(response);
            }

            @Override
            public void onDataError(BCYNetError error) {
                super.onDataError(error);
                MyToast.show((error.message));
            }

            public void onDeleteResult(String response) {
                // Skips the follow-up when the activity is already finishing.
                if (isFinishing()) {
                    return;
                }
                onBackPressed();
                CMC.getService(com.garnomex.commonbiz.service.detail.IItemService.class).removeItemDataCache(item.getItem_id());
                EventBus.getDefault().post(new UserTag(itemId));
            }
        });
    }

    /**
     * Builds the item's recommended circles with the work tag first, if the item has a work id,
     * followed by each post tag that isHotTag accepts, in original order; a missing tag list
     * leaves only the work tag or an empty list.
     */
    public void filterRecommendCircles() {
        // 工作作为一个元素塞在最前面
        List<TagDetail> cList = new ArrayList<>();
        addWorkTag(cList);
        if (item.getPost_tags() != null) {
            for (int i = 0; i < item.getPost_tags().size(); i++) {
                TagDetail tag = item.getPost_tags().get(i);
                if (!isHotTag(tag)) {
                    continue;
                }
                cList.add(tag);
            }
        }
        item.setcRecommendCircle(cList);
    }

    /**
     * Builds and logs one stay_time event for the given duration; nothing is logged while item is
     * null.
     */
    public void reportStayTime(long duration) {
        if (item == null) {
            return;
        }

        // An explicit action source wins; otherwise a history or clicked comment gives
        // "click_comment", and anything else gives "click_item".
        String actionSource =
                TextUtils.isEmpty(this.actionSource) ? (fromHistoryComment || fromCommentClick
                        ? "click_comment"
                        : "click_item") : this.actionSource;

        final String type = getItemType();

        StayTimeObject stayTimeObject = new StayTimeObject("detail", null,
                actionSource, type,
                item.getItem_id(), item.getUid(), duration);

        if (item.getSet_data() != null) {
            stayTimeObject.setSet_id(item.getSet_data().getItem_set_id());
        }
        if (!TextUtils.isEmpty(ruleId)) {
            stayTimeObject.setRule_id(ruleId);
        }

        // Only the first tag with a non-empty event id is reported.
        if (item.getPost_tags() != null) {
            for (TagDetail tagDetail : item.getPost_tags()) {
                if (!TextUtils.isEmpty(tagDetail.getEvent_id())) {
                    stayTimeObject.setEvent_id(tagDetail.getEvent_id());
                    break;
                }
            }
        }

        stayTimeObject.setGroup_ask_id(item.getGid());
        stayTimeObject.setComment_id(commentId);
        stayTimeObject.setRecommend_type(recommendType);
        if ("video".equals(type)) {
            final VideoInfo videoInfo = item.getVideo_info();
            stayTimeObject.setShow_danmaku(videoInfo != null && videoInfo.isDanmakuShow());
        }

        Event event = Event.create("stay_time").addLogObj(stayTimeObject);

        // Read percent is reported only for non-video items and clamped to 0..1; for example, a
        // 1764 px viewport over 3528 px of content logs 0.5, and over 1000 px it logs 1.
        if (!StringUtils2.isEqual(itemType, "video")) {
            float percent = (float) viewportHeight / totalHeight;
            if (percent < 0) {
                percent = 0;
            }
            event.addParams("percent", percent > 1 ? 1 : percent);
        }

        EventLogger.log(this, event);
    }

    /**
     * Adds a "work" tag only when the item has a work id, copying name, intro, cover and post
     * count from the post core when it exists.
     */
    private void addWorkTag(List<TagDetail> cRecommendCircle) {
        TagDetail workTag = new TagDetail();
        if (!TextUtils.isEmpty(item.getWid())) {
            workTag.setType("work");
            PostCore postCore = item.getPost_core();
            if (postCore != null) {
                workTag.setName(postCore.getName());
                workTag.setTag_name(postCore.getName());
                workTag.setWork(postCore.getName());
                workTag.setIntro(postCore.getIntro());
                workTag.setCover(postCore.getCover());
                workTag.setPost_count(postCore.getPost_count());
            }
            workTag.setWid(item.getWid());
            cRecommendCircle.add(workTag);
        }
    }

    /**
     * A tag is hot if its type is "event" or its post count parses above 10, so "11" passes and
     * "10" does not; a non-numeric count throws inside the try and gives false.
     */
    private boolean isHotTag(TagDetail tagDetail) {
        try {
            if ("event".equals(tagDetail.getType())) {
                return true;
            }
            if (!TextUtils.isEmpty(tagDetail.getPost_count()) && Integer.valueOf(
                    tagDetail.getPost_count()) > 10) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    public void handleTrackEvent(Event event) {
        super.handleTrackEvent(event);
        event.addParams("source_page", getSourcePageInfo() != null ? getSourcePageInfo().getPageName() : "");
        event.addParams("current_page", "detail");
        if (!TextUtils.isEmpty(commentId)) {
            event.addParams("comment_id", commentId);
        }
        if (item != null && item.getCollection_data() != null) {
            event.addParams("set_id", item.getCollection_data().getCollection_id());
        }
        LogItem entity = getTrackEntity();

        event.addLogObj(entity);
    }

    /**
     * Returns an empty LogItem while item is null, otherwise one carrying the item id, author and
     * type.
     */
    public LogItem getTrackEntity() {
        LogItem entity = LogItem.create();
        if (item != null) {
            entity.setItemID(item.getItem_id()).setItemAuthorID(item.getUid()).setItemType(item.getType());
        }
        return entity;
    }

    /**
     * Click handler for the more-menu; share platforms go to onPlatformClick and every other entry
     * goes to onUnhandledItemClick.
     */
    public class MenuActionListener extends SharePlatformClickHandler {
        /**
         * Optional position label for the next share event; it is cleared after each platform
         * click.
         */
        private String sharePosition;

        public void setSharePosition(String sharePosition) {
            this.sharePosition = sharePosition;
        }

        @Override
        public boolean onUnhandledItemClick(@NonNull MenuItem2 action) {
            switch (action.getId()) {
                case 100:
                    // favor
                    handleFavor();
                    break;
                case 107:
                    // report
                    Intent intent = new Intent(BaseAppLogActivity.this, ReportActivity.class);
                    intent.putExtra("itemid", itemId);
                    intent.putExtra("itemtype", itemType);
                    intent.putExtra("authorid", item.getUid());
                    intent.putExtra("sourcepage", "detail");
                    startActivity(intent);
                    break;
                case 103:
                    // delete
                    showDeleteConfirm();
                    break;
                case 102:
                    // edit
                    String collection_id = null;
                    String collection_title = null;
                    if (item != null && item.getCollection_data() != null) {
                        collection_id = item.getCollection_data().getCollection_id();
                        collection_title = item.getCollection_data().getTitle();
                    }

                    if (StringUtils2.isEqual(itemType, "article")) {
                        if (PostConfig.getArticleEditMode() == 1) {
                            PublishServiceApi service = CMC.getPluginService(PublishServiceApi.class);
                            service.publishArticleEditForResult(
                                    BaseAppLogActivity.this,
                                    itemId,
                                    collection_id,
                                    collection_title,
                                    -1);
                        } else {
                            CMC.getPluginService(PublishServiceApi.class).publishArticleEditForResult(
                                    BaseAppLogActivity.this, itemId, collection_id, collection_title, -1);

                        }
                    } else if (StringUtils2.isEqual(itemType, "video")) {//video type
                        final Bundle bundle = new Bundle();
                        bundle.putString(
                                "item_id",
                                item.getItem_id());
                        bundle.putSerializable(
                                "video_info",
                                item.getVideo_info());
                        bundle.putString("edit", "edit");
                        bundle.putString(
                                "args_collection_id",
                                collection_id);
                        bundle.putString(
                                "args_collection_title",
                                collection_title);
                        CMC.getPluginService(PublishServiceApi.class).publishEditVideo(BaseAppLogActivity.this, bundle);
                    } else if (StringUtils2.isEqual(itemType, "note")) {
                        // Notes use the plugin editor when the edit mode is 1, otherwise
                        // PostNoteEditActivity with the same ids.
                        if (PostConfig.getNoteEditMode() == 1) {
                            PublishServiceApi service = CMC.getPluginService(PublishServiceApi.class);
                            service.publishNoteEditForResult(
                                    BaseAppLogActivity.this,
                                    itemId,
                                    collection_id,
                                    collection_title,
                                    -1);
                        } else {
                            Intent intent0 = PostNoteEditActivity.createIntent(BaseAppLogActivity.this,
                                    itemId, collection_id, collection_title);
                            startActivity(intent0);
                        }
                    } else if (StringUtils2.isEqual(itemType, "ganswer")) {//group type
                        // Without a group, the answer editor gets empty strings for the group id
                        // and name.
                        String gid = item.getGroup() == null ? "" : item.getGroup().getGid();
                        String groupName = item.getGroup() == null ? "" : item.getGroup().getName();
                        PublishServiceApi service = CMC.getPluginService(PublishServiceApi.class);
                        service.publishAnswerEditForResult(
                                BaseAppLogActivity.this,
                                gid,
                                itemId,
                                groupName,
                                collection_id,
                                collection_title,
                                -1);
                    }
                    break;
                case 109:
                    toggleStick();
                    break;
                default:
                    return onCustomAction(action);
            }
            return true;
        }

        @Override
        public boolean onPlatformClick(@NonNull SharePlatforms.Plat channel) {
            if (item == null) {
                return false;
            }

            IShareParam shareContent = ShareParamFactory.createShareParam(item,
                    selectedComment, channel);

            IShareParam copy = ShareParamFactory.createShareParam(
                    item, selectedComment, SharePlatforms.COPY_LINK);

            if (shareContent == null || copy == null) {
                return false;
            }

            ShareObject shareObject =
                    new ShareObject(null, "detail", item.getType(),
                            item.getItem_id(), item.getUid(),
                            channel.getName());
            shareObject.setShare_type("item");
            Event event = Event.create("share").addLogObj(shareObject);
            // A null position is logged as "detail_select_more".
            event.addParams("position", sharePosition == null ? "detail_select_more" : sharePosition);
            EventLogger.log(BaseAppLogActivity.this, event);

            ShareAssist.with(BaseAppLogActivity.this).with(new DefaultShareCallback() {
                @Override
                public void onSuccess(ShareResult method) {
                    super.onSuccess(method);
                    markShared(true);
                }

                @Override
                public void onError(ShareError error) {
                    super.onError(error);
                    markShared(false);
                }

                @Override
                public void onCancel() {
                    markShared(false);
                }
            }).with(shareContent)
                    .fallback(ShareFallbackBuilder.build(BaseAppLogActivity.this, channel, copy))
                    .platform(channel)
                    .share();
            // Cleared so the next share falls back to the default position unless a caller sets it
            // again.
            sharePosition = null;
            return true;
        }

        /**
         * Only a successful share reports the item to the share API; errors and cancels do
         * nothing.
         */
        private void markShared(boolean success) {
            if (success) {
                ItemShareApi.shareItem2(item.getItem_id(), item.getType(), null);
            }
        }
    }

    /****************** 点赞收藏 *******************/

    private static JoinPoint.StaticPart HANDLE_FAVOR_JOIN_POINT;
    private static Annotation HANDLE_FAVOR_ANNOTATION;

    /**
     * Describes the execution of handleFavor so that each call can build a join point for the
     * checkpoint aspect.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BaseAppLogActivity.java", BaseAppLogActivity.class);
        HANDLE_FAVOR_JOIN_POINT =
                factory.makeSJP("method-execution",
                        factory.makeMethodSig("2", "handleFavor", "com.garnomex.biz.item.detail.view.BaseAppLogActivity",
                                "", "", "", "void"), 587);
    }

    static {
        initJoinPoints();
    }

    /**
     * Proceeds when the phone is bound or the setting does not require binding (any value other
     * than 1); otherwise it opens phone binding. The current favored flag decides between
     * deleteFavor and addFavor, and FavorCallback handles the reply.
     */
    static final void toggleFavor(final BaseAppLogActivity activity, JoinPoint joinPoint) {
        if (SessionManager.getInstance().isBindPhone(activity) || BcySettings.get(
                SettingsInterface.class).getRequireBindMobile() != 1) {
            final boolean toDelete =
                    StringUtils2.isEqual(activity.item.getUser_favored(), "true");
            SimpleParamsRequest request =
                    new SimpleParamsRequest().addParams("session_key",
                            SessionManager.getInstance().getUserSession().getToken()).addParams(
                            "item_id", activity.itemId);


            IItemService service = BCYCaller.getService(IItemService.class);
            if (service == null) {
                return;
            }

            BCYCaller.call(toDelete ? service.deleteFavor(request) : service.addFavor(request),
                    new FavorCallback(activity));
        } else {
            BindPhoneActivity.start(activity, 10, false, "mobile_bind");
        }
    }

    /**
     * Instead of running its body directly, this hands a closure over this activity and the join
     * point to CheckpointAspect together with the login Checkpoint annotation, which is fetched
     * once by reflection.
     */
    @Checkpoint(value = "login", force = true)
    private void handleFavor() {
        try {
            // woven around-advice: the aspect decides whether toggleFavor runs
            JoinPoint joinPoint = Factory.makeJP(HANDLE_FAVOR_JOIN_POINT, this, this);
            CheckpointAspect aspectOf = CheckpointAspect.getInstance();
            Object[] args = {this, joinPoint};
            ProceedingJoinPoint proceedingJoinPoint = new HandleFavorClosure(args).linkClosureAndJoinPoint(69648);
            Annotation annotation = HANDLE_FAVOR_ANNOTATION;
            if (annotation == null) {
                annotation = BaseAppLogActivity.class.getDeclaredMethod("handleFavor").getAnnotation(
                        Checkpoint.class);
                HANDLE_FAVOR_ANNOTATION = annotation;
            }
            aspectOf.onCheckpointMethod(proceedingJoinPoint, (Checkpoint) annotation);
        } catch (Throwable throwable) {
            // Any Throwable from the aspect or from reflection is rethrown unchanged rather than
            // wrapped.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Unpins the item if its id is in the profile's top list and pins it otherwise; needs the user
     * service, item and profile, or it does nothing. Success updates the local list and sets
     * stickChanged.
     */
    private void toggleStick() {
        IUserService userService =
                CMC.getService(IUserService.class);
        if (userService != null && item != null && item.getProfile() != null) {
            final List<Long> topIds = item.getProfile().userTopDetailIds;

            if (topIds != null && topIds.contains(item.getItemIdLong())) {
                userService.cancelTopWork(item.getItemIdLong(), new BCYDataCallback<String>() {

                    @Override
                    public void onDataResult(String response) {
                        onCancelStickResult(response);
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        MyToast.show((error.message));
                    }

                    public void onCancelStickResult(String response) {
                        topIds.remove(item.getItemIdLong());
                        MyToast.show(BaseAppLogActivity.this,
                                getString(R.string.cancle_stick_from_main_page));

                        stickChanged = true;
                    }

                });
            } else {
                userService.stickTopWork(item.getItemIdLong(), new BCYDataCallback<String>() {

                    @Override
                    public void onDataResult(String response) {
                        onStickResult(response);
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        // Only this status opens the verification dialog; other stick errors show
                        // nothing.
                        if (error.status == ERROR_UNABLE_TOP_WORK) {
                            new ConfirmDialog.Builder(BaseAppLogActivity.this.getContext()).setDescString(
                                    BaseAppLogActivity.this.getContext().getString(
                                            R.string.unable_top_work_desc)).setCancelString(
                                    BaseAppLogActivity.this.getContext().getString(
                                            R.string.mydialog_cancel)).setActionString(
                                    BaseAppLogActivity.this.getContext().getString(R.string.how_to_be_a_verified_user)
                            ).setActionClickListener(
                                    view -> openVerifyGuide(view)).create().safeShow();
                        }
                    }

                    // Opens a fixed deep link from the dialog's action button.
                    void openVerifyGuide(View v) {
                        CMC.dispatchDeepLink(BaseAppLogActivity.this.getContext(),
                                Uri.parse("https://community.example/item/detail/6632942738381734151"));

                    }

                    public void onStickResult(String response) {
                        // If the profile had no list, a new one is attached so later menu builds
                        // and toggles see the pinned id.
                        List<Long> ids = topIds;
                        if (ids == null) {
                            ids = new ArrayList<>();
                            item.getProfile().userTopDetailIds = ids;
                        }
                        ids.add(item.getItemIdLong());
                        MyToast.show(BaseAppLogActivity.this, getString(R.string.stick_succ));
                        stickChanged = true;
                    }

                });
            }
        }
    }

    /**
     * Hook for subclasses to handle extra menu ids; the base version handles none and returns
     * false.
     */
    public boolean onCustomAction(@NonNull MenuItem2 action) {
        return false;
    }

    /**
     * The unchecked cast to T erases at runtime, so a checked exception escapes without a throws
     * clause; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
