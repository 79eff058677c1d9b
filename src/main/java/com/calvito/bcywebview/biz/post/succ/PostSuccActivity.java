/*
 * Shows the screen after a publish succeeds. It reads a DetailType from the launching intent, logs
 * a "publish_success" tracking event, then requests share data for the item or group and fills in
 * the follower count, the topic names and, for group asks and answers, the invited-user avatars.
 * The network result is kept in postSucc, and the share icons get their click listener only after
 * it arrives, so each tap builds platform share params from that stored result and logs a "share"
 * event. Page-tracking info comes from PublishStateManager, with fallbacks. Each method first asks
 * PatchProxy whether a replacement is registered on changeQuickRedirect; if one is, it runs
 * instead and the body is skipped.
 */
package com.calvito.bcywebview.biz.post.succ;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.biz.share.content.PluginPostSuccess;
import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.biz.publish.component.net.PublishUrls;
import com.garnomex.biz.publish.manager.PublishStateManager;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.model.FollowTag;
import com.garnomex.commonbiz.model.PostSucc;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.User;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.PostCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostSuccActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static hook checked by every PatchProxy.isSupport call in this class, including the
     * anonymous callbacks; while no replacement is registered, each method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent extra key under which the launcher must put a Serializable DetailType; initArgs reads
     * it, and without it no data is loaded.
     */
    public static final String DETAIL_TYPE_KEY = "detailtype";
    private ImageView qqIcon;
    private ImageView qqZoneIcon;
    private ImageView weiboIcon;
    private ImageView friendIcon;
    private ImageView wechatIcon;
    /**
     * Set once in initArgs and read by loading, binding, inviting and sharing; type strings "gask"
     * and "ganswer" switch those paths to the group variants.
     */
    private DetailType detailType;
    private TextView postSuccView;
    private LinearLayout dataContainer;
    private TextView followCountView;
    private TextView tagContainerView;
    private LinearLayout countContainer;
    private LinearLayout invitedContainer;
    private TextView shareTextView;
    /**
     * Null until the share-data request returns; shareToPlatform does nothing while it is null.
     */
    private PostSucc postSucc;
    /**
     * Copied from detailType in initArgs so initUi can choose the copy text; it stays null when no
     * DetailType was passed.
     */
    private String postType;
    private CheckBox sendInvitedCheckBox;
    /**
     * Filled from invitedUsers only once, guarded by invitesSent, then joined into the comma list
     * sent to the server.
     */
    private List<String> invitedUids = new ArrayList<>();
    /**
     * Replaced by the server list in bindPostSucc for group posts; that list may be null, which
     * bindInvitedUsers and inviteUsersAndFinish both check.
     */
    private List<User> invitedUsers = new ArrayList<>();
    /**
     * Set before the invite request goes out, so repeated taps on the finish text send at most one
     * request.
     */
    private boolean invitesSent;
    private ActionBarHelper actionBar;
    /**
     * Root of the action bar layout; bindInvitedUsers looks up the right text view inside it, so
     * initActionbar must run before any server result is bound.
     */
    private View actionBarView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a replacement is registered, it handles the whole creation step, including the
        // super call.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3680, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 3680, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        // Order matters: initArgs sets postType, which initUi reads; the content view must exist
        // before initUi and initActionbar look up views; initData comes last because its result
        // touches views and the action bar.
        initArgs();
        initContentView();
        initUi();
        initActionbar();
        initData();
    }

    private void initContentView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3681, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3681, new Class[0], Void.TYPE);
            return;
        }
        // Inflates the layout that holds every id looked up in initUi and initActionbar.
        setContentView(R.layout.activity_post_share);
    }

    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3682, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3682, new Class[0], Void.TYPE);
            return;
        }
        qqIcon = (ImageView) findViewById(R.id.iv_qq);
        qqZoneIcon = (ImageView) findViewById(R.id.iv_qqzone);
        weiboIcon = (ImageView) findViewById(R.id.iv_weibo);
        friendIcon = (ImageView) findViewById(R.id.iv_friend);
        wechatIcon = (ImageView) findViewById(R.id.iv_wechat);

        followCountView = (TextView) findViewById(R.id.count_tv);
        tagContainerView = (TextView) findViewById(R.id.tag_container);
        shareTextView = (TextView) findViewById(R.id.share_tv);
        postSuccView = (TextView) findViewById(R.id.post_succ);
        dataContainer = (LinearLayout) findViewById(R.id.data_container);
        countContainer = (LinearLayout) findViewById(R.id.count_container);
        invitedContainer = (LinearLayout) findViewById(R.id.invited_container);
        sendInvitedCheckBox = (CheckBox) findViewById(R.id.send_invited_radio);

        // The count row starts visible and the invite row starts hidden; bindPostSucc and
        // bindInvitedUsers later switch them based on the server data.
        countContainer.setVisibility(View.VISIBLE);
        String copyWrite = getCopyWriteText(postType);
        shareTextView.setText(copyWrite);
        invitedContainer.setVisibility(View.GONE);
    }

    /**
     * Maps the post type to its share prompt string: "note" and "article" use the note text,
     * "gask" the ask text, "ganswer" the answer text, and any other type falls back to the note
     * text.
     */
    private String getCopyWriteText(String postType) {
        if (PatchProxy.isSupport(new Object[]{postType}, this, changeQuickRedirect, false, 3683, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{postType}, this, changeQuickRedirect, false, 3683, new Class[]{String.class}, String.class);
        }
        if (StringUtils2.isEqual(postType, "note") || StringUtils2.isEqual(postType, "article")) {
            return App.context().getResources().getString(R.string.note_copy_write);
        } else if (StringUtils2.isEqual(postType, "gask")) {
            return App.context().getResources().getString(R.string.ask_copy_write);
        } else if (StringUtils2.isEqual(postType, "ganswer")) {
            return App.context().getResources().getString(R.string.answer_copy_write);
        }
        return App.context().getResources().getString(R.string.note_copy_write);
    }

    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3684, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3684, new Class[0], Void.TYPE);
            return;
        }
        qqIcon.setOnClickListener(this);
        qqZoneIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        friendIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3685, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3685, new Class[0], Void.TYPE);
            return;
        }
        if (detailType == null) {
            return;
        }

        IItemService service = BCYCaller.createService(IItemService.class);

        String url;
        SimpleParamsRequest paramsRequest = SimpleParamsRequest.create();
        // The current user's session token is sent with both endpoint variants.
        paramsRequest.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());

        // Group asks go to the group share URL with the id under "gid"; every other type goes to
        // the item share URL with the id under "item_id".
        if (!StringUtils2.isEqual(detailType.getType(), "gask")) {
            url = PublishUrls.shareItemUrl();
            paramsRequest.addParams("item_id", detailType.getItem_id());
        } else {
            url = PublishUrls.shareGroupUrl();
            paramsRequest.addParams("gid", detailType.getItem_id());
        }

        BCYCaller.call(service.publishSuccResponse(paramsRequest, url), new BCYDataCallback<PostSucc>() {
            @Override
            public void onDataResult(PostSucc result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 3697, new Class[]{PostSucc.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 3697, new Class[]{PostSucc.class}, Void.TYPE);
                    return;
                }
                // A null result is dropped, so the screen keeps its initial layout and the share
                // icons stay inert.
                if (result != null) {
                    bindPostSucc(result);
                }
            }
        });
    }


    /**
     * Stores the result for sharing, then fills the stats area. Example: count "12", core name
     * "Foo" and tags A and B give the count text "12" and the topics "Foo\t\tA\t\tB"; a count of
     * "0" shows the plain success message instead.
     */
    private void bindPostSucc(PostSucc succ) {
        if (PatchProxy.isSupport(new Object[]{succ}, this, changeQuickRedirect, false, 3686, new Class[]{PostSucc.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{succ}, this, changeQuickRedirect, false, 3686, new Class[]{PostSucc.class}, Void.TYPE);
            return;
        }
        postSucc = succ;
        if (succ != null) {
            // An empty count leaves the layout's default text in place rather than showing a
            // blank.
            if (!TextUtils.isEmpty(succ.getAll_follow_count())) {
                followCountView.setText(succ.getAll_follow_count());
            }

            // The core name goes first so it leads the topic line, followed by the post's own tags
            // in server order.
            List<TagDetail> tags = new ArrayList<>();
            if (succ.getPost_core() != null) {
                PostCore postCore = succ.getPost_core();
                if (!TextUtils.isEmpty(postCore.getName())) {
                    TagDetail tag = new TagDetail();
                    tag.setTag_name(postCore.getName());
                    tags.add(tag);
                }
            }

            if (succ.getPost_tags() != null && !succ.getPost_tags().isEmpty()) {
                tags.addAll(succ.getPost_tags());
            }
            // Only the exact string "0" counts as no data; any other value, including an empty
            // one, shows the data area.
            if (!StringUtils2.isEqual(succ.getAll_follow_count(), "0")) {
                postSuccView.setVisibility(View.GONE);
                dataContainer.setVisibility(View.VISIBLE);
                //粉丝数
                ((View) followCountView.getParent()).setVisibility(View.VISIBLE);

                //话题
                StringBuilder builder = new StringBuilder();
                for (TagDetail tag : tags) {
                    builder.append(tag.getTag_name() + "\t\t");
                }
                // Every name is followed by two tabs, so trim removes the trailing pair after the
                // last name.
                tagContainerView.setText(builder.toString().trim());
            } else {
                //新发粉，无数据
                postSuccView.setVisibility(View.VISIBLE);
                dataContainer.setVisibility(View.GONE);
                ((View) followCountView.getParent()).setVisibility(View.GONE);
            }

            // Only group asks and answers carry invited users; for other types the invite row
            // stays hidden as set in initUi.
            if (StringUtils2.isEqual(detailType.getType(), "gask") || StringUtils2.isEqual(detailType.getType(), "ganswer")) {
                invitedUsers = succ.getInvited_users();
                bindInvitedUsers();
            }
        }
        // Wires the share icons only now, after postSucc is set, so a tap can never see a null
        // result.
        initAction();
    }


    /**
     * Fills the invite row and turns the action bar's right text into the finish button; an empty
     * or null list hides the row and leaves the action bar unchanged.
     */
    private void bindInvitedUsers() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3687, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3687, new Class[0], Void.TYPE);
            return;
        }
        if (invitedUsers == null || invitedUsers.isEmpty()) {
            invitedContainer.setVisibility(View.GONE);
            return;
        }
        invitedContainer.setVisibility(View.VISIBLE);
        // The row's first child must be a LinearLayout whose children are all AvatarViews, or the
        // casts fail.
        LinearLayout linearLayout = (LinearLayout) invitedContainer.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            AvatarView avatarView = (AvatarView) linearLayout.getChildAt(i);
            // Slots beyond the user count keep their layout avatar, and users beyond the slot
            // count are not shown; for example, three slots and five users show the first three
            // avatars.
            if (i < invitedUsers.size()) {
                avatarView.setAvatarUrl(invitedUsers.get(i).getAvatar());
            }
        }
        if (StringUtils2.isEqual(detailType.getType(), "ganswer") || StringUtils2.isEqual(detailType.getType(), "gask")) {
            TextView actionBarTextView = (TextView) actionBarView.findViewById(R.id.base_action_bar_right_text);
            actionBarTextView.setTextColor(getResources().getColor(R.color.D_P50));
            actionBar.setRightText(getString(R.string.finish));
            // The finish text appears only when there is someone to invite, so
            // inviteUsersAndFinish always starts with a non-empty list.
            actionBarTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3698, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 3698, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    inviteUsersAndFinish();
                }
            });
        }
    }

    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3688, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3688, new Class[0], Void.TYPE);
            return;
        }

        detailType = (DetailType) getIntent().getSerializableExtra(DETAIL_TYPE_KEY);

        try {
            if (detailType != null) {
                postType = detailType.getType();
                // Reads a JSON string array from shared preferences, defaulting to an empty array;
                // indexes 1, 2 and 3 supply the hashtag name, the hashtag id and the event id.
                String postFromString = SPHelper.getString(this, "mem_from_post_new", "[]");
                List<String> postFromList = new Gson().fromJson(postFromString, new TypeToken<List<String>>() {
                }.getType());
                Event event = Event.create("publish_success").addParams("publish_type", detailType.getType());
                // Each optional field needs the list to be long enough and the entry to be
                // non-empty. For example, ["x","cos","123"] adds hashtag_name "cos" and hashtag_id
                // "123" but no event_id.
                if (postFromList.size() >= 2 && !StringUtils2.isEmpty(postFromList.get(1))) {
                    event.addParams("hashtag_name", postFromList.get(1));
                }
                if (postFromList.size() >= 3 && !StringUtils2.isEmpty(postFromList.get(2))) {
                    event.addParams("hashtag_id", postFromList.get(2));
                }
                if (postFromList.size() >= 4 && !StringUtils2.isEmpty(postFromList.get(3))) {
                    event.addParams("event_id", postFromList.get(3));
                }
                if (!StringUtils2.isEmpty(detailType.getItem_set_id())) {
                    event.addParams("set_id", detailType.getItem_set_id());
                }
                // Sent as 1 or 0 rather than as a boolean.
                event.addParams("is_redit", detailType.isRedit() ? 1 : 0);
                if (detailType.getSelectTags() != null) {
                    // A failure while building the tag JSON only drops the "tags" property; the
                    // event is still logged below.
                    try {
                        List<FollowTag> followTags = detailType.getSelectTags();
                        JSONObject property = new JSONObject();
                        JSONArray tagList = new JSONArray();
                        for (FollowTag tag : followTags) {
                            JSONObject tagObject = new JSONObject();
                            tagObject.put("name", tag.getTag_name());
                            tagObject.put("ttype", tag.getTtype());
                            tagList.put(tagObject);
                        }
                        property.put("tags", tagList);
                        event.addParams(property);
                    } catch (Exception e) {
                    }
                }
                EventLogger.log(this, event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3689, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3689, new Class[0], Void.TYPE);
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        // Must run before bindInvitedUsers, which uses both actionBar and actionBarView.
        actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setTitle((CharSequence) getString(R.string.post_succ));
    }

    /**
     * Runs when the finish text is tapped. With the box unchecked it closes at once; otherwise it
     * sends one invite request and closes when that request returns.
     */
    private void inviteUsersAndFinish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3690, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3690, new Class[0], Void.TYPE);
            return;
        }
        if (!sendInvitedCheckBox.isChecked()) {
            finish();
            return;
        }
        // A second tap while the first request is pending returns here without closing, so the
        // activity waits for the callback to finish it.
        if (invitesSent || invitedUsers == null || invitedUsers.isEmpty()) { //重复点击按钮，阻止发送
            return;
        }
        invitesSent = true;
        for (User user : invitedUsers) {
            invitedUids.add(user.getUid());
        }
        StringBuilder idBuilder = new StringBuilder();

        // Commas go between ids only, for example "7", "9" and "12" become "7,9,12".
        for (int i = 0; i < invitedUids.size(); i++) {
            if (i == invitedUids.size() - 1) {
                idBuilder.append(invitedUids.get(i));
            } else {
                idBuilder.append(invitedUids.get(i) + ",");
            }
        }
        SimpleParamsRequest paramsRequest = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("item_id", detailType.getItem_id())
                .addParams("uids", idBuilder.toString());
        // Both the success and the error callback finish the activity, so a failed invite never
        // keeps the user on this screen.
        BCYCaller.call(BCYCaller.getService(IItemService.class).publishGroupInviteUser(paramsRequest), new BCYDataCallback<Void>() {
            @Override
            public void onDataResult(Void result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 3699, new Class[]{Void.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 3699, new Class[]{Void.class}, Void.TYPE);
                    return;
                }
                finish();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 3700, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 3700, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3691, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 3691, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Maps each icon id to its share platform; any other id does nothing.
        int id = v.getId();
        if (id == R.id.iv_qq) {
            shareToPlatform(SharePlatforms.QQ);
        } else if (id == R.id.iv_qqzone) {
            shareToPlatform(SharePlatforms.QZONE);
        } else if (id == R.id.iv_weibo) {
            shareToPlatform(SharePlatforms.WEIBO);
        } else if (id == R.id.iv_friend) {
            shareToPlatform(SharePlatforms.MOMENT);
        } else if (id == R.id.iv_wechat) {
            shareToPlatform(SharePlatforms.WECHAT);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3692, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3692, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
    }

    /**
     * Shares the published post to one platform once share data is loaded; nothing happens while
     * postSucc is null or when no params can be built for the platform.
     */
    private void shareToPlatform(SharePlatforms.Plat sharePlatform) {
        if (PatchProxy.isSupport(new Object[]{sharePlatform}, this, changeQuickRedirect, false, 3693, new Class[]{SharePlatforms.Plat.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sharePlatform}, this, changeQuickRedirect, false, 3693, new Class[]{SharePlatforms.Plat.class}, Void.TYPE);
            return;
        }
        if (postSucc == null) {
            return;
        }
        PostSucc succ = this.postSucc;
        IShareParam shareContent = PluginPostSuccess.buildShareParams(detailType.getType(), succ, sharePlatform);
        // Weibo params are built on every tap because they are handed to the fallback builder as
        // an alternative share.
        IShareParam sinaShareContent = PluginPostSuccess.buildShareParams(detailType.getType(), succ, SharePlatforms.WEIBO);

        // The share event is logged only after params exist, so a share that cannot start is not
        // counted.
        if (shareContent == null) {
            return;
        }
        Event shareEvent = Event.create("share").addParams("platform", sharePlatform.getName()).addParams("item_type", detailType.getType()).addParams("author_id", SessionManager.getInstance().getUserSession().getUid());
        // Group asks report the group ask id and the current user as its author; all other types
        // report the item id with share type "item".
        if (StringUtils2.isEqual(detailType.getType(), "gask")) {
            shareEvent.addParams("share_type", "gask")
                    .addParams("group_ask_id", detailType.getItem_id())
                    .addParams("gask_author_id", SessionManager.getInstance().getUserSession().getUid());
        } else {
            shareEvent.addParams("item_id", detailType.getItem_id()).addParams("share_type", "item");
        }
        EventLogger.log(this, shareEvent);
        ShareAssist.with(this)
                .with(shareContent)
                .fallback(ShareFallbackBuilder.build(this, sharePlatform, sinaShareContent))
                .platform(sharePlatform)
                .share();
    }

    @Override
    public EntranceInfo getEntranceInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3694, new Class[0], EntranceInfo.class)) {
            return (EntranceInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3694, new Class[0], EntranceInfo.class);
        } else {
            // Entrance tracking comes from the publish flow's shared state, not from this
            // activity's intent.
            return PublishStateManager.getInstance().getEntranceInfo();
        }
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3695, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3695, new Class[0], PageInfo.class);
        }
        if (currentPageInfo == null) {
            currentPageInfo = PublishStateManager.getInstance().getCurrentPage();
            if (currentPageInfo == null) {
                currentPageInfo = PageInfo.create("publish_process");
            }
        }
        return currentPageInfo;
    }

    @Override
    public PageInfo getSourcePageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3696, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3696, new Class[0], PageInfo.class);
        } else {
            // The publish flow's source page wins; the base class value is used only when none is
            // recorded.
            PageInfo pageInfo = PublishStateManager.getInstance().getSourcePage();
            if (pageInfo != null) {
                return pageInfo;
            } else {
                return super.getSourcePageInfo();
            }
        }
    }

}
