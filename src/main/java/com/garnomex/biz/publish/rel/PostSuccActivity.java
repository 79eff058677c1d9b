/*
 * Shows the screen after a post is published: it reads the published item's DetailType and
 * image-edit list from the intent, logs a publish_success tracking event, then asks the server for
 * follower count, tags and invitable users and fills the layout when that reply arrives. onCreate
 * fixes the order initArgs, setContent, initUi, initActionbar, initData; initUi depends on
 * postType set by initArgs. The share icons get click listeners only after bindPostSucc has stored
 * the reply in postSucc, which shareTo then reads. For question and answer posts the action bar
 * offers a finish button that may send invitations before closing.
 */
package com.garnomex.biz.publish.rel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.biz.share.content.PluginPostSuccess;
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.IPublishNetService;
import com.garnomex.biz.publish.component.net.PublishUrls;
import com.garnomex.biz.publish.component.view.dialog2.ActionBar;
import com.garnomex.biz.publish.manager.PublishStateManager;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.biz.publish.request.PublishInviteUserRequest;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.menu.share.ShareFallbackBuilder;
import com.garnomex.commonbiz.model.FollowTag;
import com.garnomex.commonbiz.model.PostSucc;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.TagInfoLogObject;
import com.garnomex.commonbiz.model.User;
import com.garnomex.commonbiz.model.bve.EffectData;
import com.garnomex.commonbiz.model.bve.ImageEditData;
import com.garnomex.commonbiz.share.ShareAssist;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.DetailType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostSuccActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static hook checked at the start of most methods; when PatchProxy reports a call as
     * supported, the method returns at once, handing back the proxy's result where it returns a
     * value.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Intent key for the Serializable DetailType of the published item; without it no event is
     * logged, no data is fetched and the share icons never get listeners.
     */
    public static final String EXTRA_DETAIL_TYPE = "detailtype";
    /**
     * Intent key for a Serializable List<ImageEditData>; when it is absent, is_edited is logged as
     * 0 and every selected id array as "[]".
     */
    public static final String EXTRA_IMAGE_EDIT = "arg_image_edit";

    private DetailType detailType;

    private ImageView qqIcon;
    private ImageView qzoneIcon;
    private ImageView weiboIcon;
    private ImageView friendIcon;
    private ImageView wechatIcon;
    private TextView followCountView;
    private TextView tagsView;
    private TextView shareView;
    private TextView postSuccView;
    private LinearLayout dataContainer;
    private LinearLayout countContainer;
    private LinearLayout invitedContainer;
    private CheckBox inviteCheckBox;
    private LinearLayout avatarContainer;
    private View actionBarView;
    private ActionBar actionBar;
    /**
     * Set from detailType in initArgs and read by initUi; stays null when no DetailType was
     * passed.
     */
    private String postType;
    private boolean invitedFlag;
    private List<String> tagNames = new ArrayList<>();
    /**
     * Replaced by the server's list in bindPostSucc; inviteAndFinish sends every uid in it, not
     * only the up to three shown as avatars.
     */
    private List<User> invitedUsers = new ArrayList<>();
    /**
     * Null until the server reply is bound; shareTo does nothing while it is null.
     */
    private PostSucc postSucc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 11261).isSupported) {
            return;
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostSuccActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // initArgs has to run before initUi, since the share prompt text and the count row both
        // depend on postType.
        initArgs();
        setContent();
        initUi();
        initActionbar();
        initData();
        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostSuccActivity", "onCreate", false);
    }

    private void setContent() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11267).isSupported) {
            return;
        }
        setContentView(R.layout.publish_success_share);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11258).isSupported) {
            return;
        }
        qqIcon = findViewById(R.id.publish_iv_qq);
        qzoneIcon = findViewById(R.id.publish_iv_qqzone);
        weiboIcon = findViewById(R.id.publish_iv_weibo);
        friendIcon = findViewById(R.id.publish_iv_friend);
        wechatIcon = findViewById(R.id.publish_iv_wechat);
        followCountView = findViewById(R.id.publish_count_tv);
        tagsView = findViewById(R.id.publish_tag_container);
        shareView = findViewById(R.id.publish_share_tv);
        postSuccView = findViewById(R.id.publish_post_succ);
        dataContainer = findViewById(R.id.publish_data_container);
        countContainer = findViewById(R.id.publish_count_container);
        invitedContainer = findViewById(R.id.publish_invited_container);
        avatarContainer = findViewById(R.id.publish_user_avatar_container);
        inviteCheckBox = findViewById(R.id.publish_send_invited_radio);

        String copyWrite = getCopyWriteByType(postType);
        shareView.setText(copyWrite);
        // The follower-count row is made visible for every post type except ganswer.
        if (!StringUtils2.isEqual(postType, "ganswer")) {
            countContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a post type to a share prompt string: note and article share one text, gask and ganswer
     * have their own, and any other value, such as video, falls back to the note text.
     */
    private String getCopyWriteByType(String type) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, this, patchRedirect, false, 11264);
        if (result.isSupported) {
            return (String) result.result;
        }
        String copyWrite;
        if (StringUtils2.isEqual(type, "note") || StringUtils2.isEqual(type, "article")) {
            copyWrite = App.context().getResources().getString(R.string.publish_note_copy_write);
        } else if (StringUtils2.isEqual(type, "gask")) {
            copyWrite = App.context().getResources().getString(R.string.publish_ask_copy_write);
        } else if (StringUtils2.isEqual(type, "ganswer")) {
            copyWrite = App.context().getResources().getString(R.string.publish_answer_copy_write);
        } else {
            copyWrite = App.context().getResources().getString(R.string.publish_note_copy_write);
        }
        return copyWrite;
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11265).isSupported) {
            return;
        }
        qqIcon.setOnClickListener(this);
        qzoneIcon.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        friendIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
    }

    @Override
    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11270).isSupported) {
            return;
        }

        // Without a DetailType there is no item id to query, so the screen keeps its layout
        // defaults and sharing stays off.
        if (detailType == null) {
            return;
        }

        IPublishNetService service = BCYCaller.createService(IPublishNetService.class);
        SimpleParamsRequest params = SimpleParamsRequest.create();
        params.addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        String url;
        // Questions ("gask") use the group share endpoint with the id sent as gid; every other
        // type uses the item endpoint with item_id.
        if (!StringUtils2.isEqual(detailType.getType(), "gask")) {
            url = PublishUrls.shareItemUrl();
            params.addParams("item_id", detailType.getItem_id());
        } else {
            url = PublishUrls.shareGroupUrl();
            params.addParams("gid", detailType.getItem_id());
        }
        BCYCaller.call(service.publishSuccResponse(params, url), new BCYDataCallback<PostSucc>() {
            @Override
            public void onDataResult(PostSucc data) {
                handlePostSucc(data);
            }

            public void handlePostSucc(PostSucc postSucc) {
                if (PatchProxy.proxy(new Object[]{postSucc}, this, patchRedirect, false, 11257).isSupported) {
                    return;
                }
                // A null reply is dropped here, so bindPostSucc only ever receives a non-null
                // object from this path.
                if (postSucc != null) {
                    bindPostSucc(postSucc);
                }
            }
        });

    }

    /**
     * Stores the reply for sharing, then picks one of two layouts by follower count: any value
     * other than "0" shows the data container with count and tags, while "0" shows only the plain
     * success text.
     */
    private void bindPostSucc(PostSucc postSucc) {
        if (PatchProxy.proxy(new Object[]{postSucc}, this, patchRedirect, false, 11262).isSupported) {
            return;
        }
        this.postSucc = postSucc;
        if (postSucc != null) {
            if (!TextUtils.isEmpty(postSucc.getAll_follow_count())) {
                followCountView.setText(postSucc.getAll_follow_count());
            }


            List<TagDetail> addTags = new ArrayList<>();
            if (postSucc.getPost_tags() != null && !postSucc.getPost_tags().isEmpty()) {
                addTags.addAll(postSucc.getPost_tags());
            }
            if (!StringUtils2.isEqual(postSucc.getAll_follow_count(), "0")) {
                postSuccView.setVisibility(View.GONE);
                dataContainer.setVisibility(View.VISIBLE);
                ((View) followCountView.getParent()).setVisibility(View.VISIBLE);
                StringBuilder tagBuilder = new StringBuilder();
                for (TagDetail tag : addTags) {
                    // Each tag is followed by two tabs and the trailing ones are trimmed, e.g.
                    // tags "cos" and "draw" give "cos\t\tdraw".
                    tagBuilder.append(tag.getTag_name() + "\t\t");
                }
                tagsView.setText(tagBuilder.toString().trim());
            } else {
                postSuccView.setVisibility(View.VISIBLE);
                dataContainer.setVisibility(View.GONE);
                ((View) followCountView.getParent()).setVisibility(View.GONE);
            }

            // Invitations are offered only for a newly published answer, not when an existing one
            // was re-edited.
            if (!detailType.isRedit() && StringUtils2.isEqual(detailType.getType(), "ganswer")) {
                invitedUsers = postSucc.getInvited_users();
                showInvitedUsers();
            }
        }
        initAction();
    }

    /**
     * Renders up to three avatars from invitedUsers into avatarContainer and shows the invite row;
     * a null or empty list hides the row instead, which also stops inviteAndFinish from sending,
     * since that checks the row's visibility.
     */
    private void showInvitedUsers() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11269).isSupported) {
            return;
        }
        if (invitedUsers == null || invitedUsers.isEmpty()) {
            invitedContainer.setVisibility(View.GONE);
            return;
        }

        // Example: five invited users give three avatars, one user gives one.
        for (int i = 0; i < Math.min(invitedUsers.size(), 3); i++) {
            View itemView = LayoutInflater.from(this).inflate(R.layout.publish_user_avatar, avatarContainer, false);
            // The first avatar loses its left margin so the row starts flush with the container
            // edge; later items keep the spacing from the item layout.
            if (i == 0 && itemView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) itemView.getLayoutParams()).leftMargin = 0;
            }
            AvatarView avatarView = itemView.findViewById(R.id.publish_user_avatar_item);
            avatarView.setAvatarUrl(invitedUsers.get(i).getAvatar());
            avatarContainer.addView(itemView);
        }
        invitedContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11278).isSupported) {
            return;
        }
        detailType = (DetailType) getIntent().getSerializableExtra(EXTRA_DETAIL_TYPE);
        List<ImageEditData> editImageList = (List<ImageEditData>) getIntent().getSerializableExtra(EXTRA_IMAGE_EDIT);
        try {
            if (detailType != null) {
                // This assignment inside the condition is what sets postType for the rest of the
                // activity.
                if(!TextUtils.isEmpty( postType = detailType.getType())){
                    if(postType.equals("article") || postType.equals("video")){
                        return;
                    }
                }
                // The stored list is read by position: index 0 is compared with "hashtag", 1 is
                // the hashtag name, 2 the hashtag id, 3 the event id, 4 a wid prefixed with "--".
                // Example: ["hashtag","cats","123","9","--77"] logs hashtag_name cats, hashtag_id
                // 123, event_id 9 and wid 77.
                String memStr = SPHelper.getString(this, "mem_from_post_new", "[]");
                List<String> memArray = new Gson().fromJson(memStr, new TypeToken<List<String>>() {
                }.getType());
                Event event = Event.create("publish_success").addParams("publish_type", detailType.getType());
                if (memArray.size() >= 2 && !StringUtils2.isEmpty(memArray.get(1))) {
                    event.addParams("hashtag_name", memArray.get(1));
                }
                if (memArray.size() >= 3 && !StringUtils2.isEmpty(memArray.get(2))) {
                    event.addParams("hashtag_id", memArray.get(2));
                    // wid is read only when index 2 holds an id, the list has at least five
                    // entries and index 0 is "hashtag"; a bare "--" is dropped because nothing
                    // follows the prefix.
                    if (memArray.size() >= 5 && "hashtag".equals(memArray.get(0))) {
                        String wid = memArray.get(4);
                        if (!StringUtils2.isEmpty(wid) && wid.startsWith("--") && wid.length() > 2) {
                            event.addParams("wid", wid.substring(2));
                        }
                    }
                }

                if (memArray.size() >= 4 && !StringUtils2.isEmpty(memArray.get(3))) {
                    event.addParams("event_id", memArray.get(3));
                }

                if(!StringUtils2.isEmpty(detailType.getItem_set_id())){
                    event.addParams("set_id", detailType.getItem_set_id());
                }

                event.addParams("is_redit", detailType.isRedit() ? 1 : 0);

                // Tag names and ttypes go into a "tags" JSON array parameter; a failure while
                // building it skips only that parameter, and a non-empty tag list additionally
                // attaches a TagInfoLogObject.
                if(detailType.getSelectTags() != null){
                    try {
                        List<FollowTag> tags = detailType.getSelectTags();
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        for(FollowTag tag : tags){
                            JSONObject tagObject = new JSONObject();
                            tagObject.put("name", tag.getTag_name());
                            tagObject.put("ttype", tag.getTtype());
                            jsonArray.put(tagObject);
                        }
                        jsonObject.put("tags", jsonArray);
                        event.addParams(jsonObject);
                    }catch (Exception e){

                    }

                    if(!detailType.getSelectTags().isEmpty()){
                        event.addLogObj(new TagInfoLogObject().buildWithFollowTag(detailType.getSelectTags()));
                    }
                }

                JSONArray stickerArray = new JSONArray();
                JSONArray filterArray = new JSONArray();
                JSONArray templateArray = new JSONArray();
                boolean is_edited = false;
                // is_edited becomes 1 if any image carries at least one filter, sticker or
                // template; ids from all edited images are pooled per kind and sent as JSON array
                // text.
                if(editImageList != null){
                    for (ImageEditData imageEditData : editImageList){
                        if(imageEditData.getFilter().size() > 0 || imageEditData.getSticker().size() > 0
                                || imageEditData.getTemplate().size() > 0){
                            is_edited = true;
                            for(EffectData data : imageEditData.getFilter()){
                                filterArray.put(data.getId());
                            }
                            for(EffectData data : imageEditData.getSticker()){
                                stickerArray.put(data.getId());
                            }
                            for(EffectData data : imageEditData.getTemplate()){
                                templateArray.put(data.getId());
                            }
                        }
                    }
                }
                event.addParams("is_edited", is_edited ? 1 : 0);
                event.addParams("selected_template_id", templateArray.toString());
                event.addParams("selected_sticker_id", stickerArray.toString());
                event.addParams("selected_filter_id", filterArray.toString());
                event.addParams("item_id", detailType.getItem_id());
                EventLogger.log(this, event);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void initActionbar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11266).isSupported) {
            return;
        }
        actionBarView = findViewById(R.id.publish_base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle((CharSequence) App.context().getResources().getString(R.string.publish_success));

        if (detailType != null && (StringUtils2.isEqual(detailType.getType(), "ganswer") || StringUtils2.isEqual(detailType.getType(), "gask"))) {
            actionBar.setRightText(App.context().getResources().getString(R.string.publish_finish));
            TextView finishTv = actionBarView.findViewById(R.id.publish_base_action_bar_right_text);
            finishTv.setTextColor(getResources().getColor(R.color.publish_D_P50));
            finishTv.setOnClickListener(view -> {
                onActionBarRightClick(view);
            });
        }
    }

    private void onActionBarRightClick(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 11277).isSupported) {
            return;
        }
        inviteAndFinish();
    }

    /**
     * Sends invitations only when the invite row is visible and its checkbox is ticked, using the
     * group ask id and every uid in invitedUsers. finish() runs right after the request is queued,
     * so its outcome is neither awaited nor shown.
     */
    private void inviteAndFinish() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11259).isSupported) {
            return;
        }
        if (invitedContainer.getVisibility() == View.VISIBLE && inviteCheckBox.isChecked()) {
            PublishInviteUserRequest request = new PublishInviteUserRequest();
            request.sessionKey = SessionManager.getInstance().getUserSession().getToken();
            request.gid = detailType.getGroup_ask_id();
            request.userId = new ArrayList<>();
            for (User user : invitedUsers) {
                request.userId.add(user.getUid());
            }
            BCYCaller.call(BCYCaller.getService(IPublishNetService.class).publishGroupInviteUser(request), new BCYDataCallback<Void>() {
                @Override
                public void onDataResult(Void data) {
                    handleInviteResult(data);
                }

                @Override
                public void onDataError(BCYNetError error) {

                }

                public void handleInviteResult(Void result) {

                }
            });
        }
        finish();
    }

    @Override
    public void onClick(View v) {

        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 11268).isSupported) {
            return;
        }

        int id = v.getId();

        if (id == R.id.publish_iv_qq) {
            shareTo(SharePlatforms.QQ);
        } else if (id == R.id.publish_iv_qqzone) {
            shareTo(SharePlatforms.QZONE);
        } else if (id == R.id.publish_iv_weibo) {
            shareTo(SharePlatforms.WEIBO);
        } else if (id == R.id.publish_iv_friend) {
            shareTo(SharePlatforms.MOMENT);
        } else if (id == R.id.publish_iv_wechat) {
            shareTo(SharePlatforms.WECHAT);
        }
    }

    @Override
    public void onPause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11276).isSupported) {
            return;
        }

        super.onPause();
    }

    /**
     * Builds share parameters for the chosen platform and a Weibo set passed to
     * ShareFallbackBuilder as the fallback. Nothing happens before the server reply is stored or
     * when no parameters exist for the platform. A share event is logged first: questions get
     * share_type gask with group_ask_id, everything else share_type item with item_id, both with
     * the current user as author.
     */
    private void shareTo(SharePlatforms.Plat plat) {

        if (PatchProxy.proxy(new Object[]{plat}, this, patchRedirect, false, 11279).isSupported) {
            return;
        }

        if (postSucc == null) {return;}

        IShareParam param = PluginPostSuccess.buildShareParams(detailType.getType(), postSucc, plat);
        IShareParam fallbackParam = PluginPostSuccess.buildShareParams(detailType.getType(), postSucc, SharePlatforms.WEIBO);
        if (param == null) {return;}
        Event event = Event.create("share")
                .addParams("platform", plat.getName())
                .addParams("item_type", detailType.getType())
                .addParams("author_id", SessionManager.getInstance().getUserSession().getUid());
        if(StringUtils2.isEqual(detailType.getType(), "gask")){
            event.addParams("share_type", "gask").addParams("group_ask_id", detailType.getItem_id())
                    .addParams("gask_author_id", SessionManager.getInstance().getUserSession().getUid());
        }else{
            event.addParams("item_id", detailType.getItem_id()).addParams("share_type", "item");
        }

        EventLogger.log(this, event);
        ShareAssist
                .with(this)
                .with(param)
                .fallback(ShareFallbackBuilder.build(this, plat, fallbackParam))
                .platform(plat)
                .share();
    }

    @Override
    public EntranceInfo getEntranceInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11260);
        if (result.isSupported) {
            return (EntranceInfo) result.result;
        }

        return PublishStateManager.getInstance().getEntranceInfo();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11271);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }

        if (currentPageInfo == null) {
            currentPageInfo = PublishStateManager.getInstance().getCurrentPage();
            if(currentPageInfo == null){
                currentPageInfo = PageInfo.create("publish_process");
            }
        }
        return currentPageInfo;
    }

    @Override
    public PageInfo getSourcePageInfo() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11274);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }

        PageInfo source = PublishStateManager.getInstance().getSourcePage();
        if (source != null) {
            return source;
        } else {
            return super.getSourcePageInfo();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11275).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostSuccActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostSuccActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11263).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostSuccActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostSuccActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is handed to the proxy as a Byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 11272).isSupported) {
            return;
        }

        ActivityAgent.onTrace("com.garnomex.biz.publish.rel.PostSuccActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
