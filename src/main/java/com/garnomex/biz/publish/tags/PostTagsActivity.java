/*
 * Lets the user edit a post's tags, then publishes the post in the way its type needs. onCreate
 * reads the intent extras into postItem and publishType, builds the views, puts the post's
 * existing tags in the edit box and requests recommended tags. Those recommendations and the
 * per-user tag history merge into displayedTags and show as tappable chips; text typed in the box
 * goes through SearchTagsHelper to a tips list instead. onPublishClick checks the tag count and
 * the scheduled time, stores the tags on postItem, shows tagsDialog and hands off through
 * publishByType to one PublishManager call. Each success callback then builds a DetailType whose
 * tags take their source type from tagTypeMap, logs an event and navigates.
 */
package com.garnomex.biz.publish.tags;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvito.bcywebview.biz.post.PostMonitor;
import com.calvito.bcywebview.biz.post.tags.CircleSearchTips;
import com.calvito.bcywebview.biz.post.tags.SearchTagsHelper;
import com.calvito.bcywebview.biz.post.tags.TipsAdapter;
import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.biz.publish.component.IPublishNetService;
import com.garnomex.biz.publish.component.view.dialog2.ActionBar;
import com.garnomex.biz.publish.component.view.dialog2.CommonDialog;
import com.garnomex.biz.publish.manager.PublishStateManager;
import com.garnomex.biz.publish.rel.PostSuccActivity;
import com.garnomex.biz.publish.rel.PublishSafeLinearLayoutManager;
import com.garnomex.biz.publish.rel.PublishCallback;
import com.garnomex.biz.publish.rel.PublishManager;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.timepicker.TimeUtils;
import com.garnomex.commonbiz.model.FollowTag;
import com.garnomex.commonbiz.model.GoDetailOptionalParam;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.PostTag;
import com.garnomex.commonbiz.model.RecommendTagRequest;
import com.garnomex.commonbiz.model.TagInfoLogObject;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.commonbiz.model.bve.ImageEditData;
import com.garnomex.commonbiz.model.publish.PublishEvent;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.service.detail.IItemService;
import com.garnomex.commonbiz.tag.FlowView;
import com.garnomex.commonbiz.tag.edittext.FlowTagEditText;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.kv.KV;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.DetailType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the ARG_POST_ITEM extra to hold a PostItem with a non-null optional part. clearWork,
 * handleBackAction, requestRecommendTags and isTimingValid all dereference it without a null
 * check.
 */
public class PostTagsActivity extends BaseActivity {



    public static final String ARG_POST_ITEM = "args_post_item";
    public static final String ARG_TYPE = "args_type";
    public static final String ARG_TAG_TIPS = "args_tag_tips";
    public static final String ARG_IMAGE_EDIT_DATA = "args_image_edit_data";
    /**
     * Result code set after a successful note, article, moment, video or gask publish. It is
     * separate from RESULT_OK, which the itemset branch returns with its tags, and from
     * RESULT_CANCELED, which the back action returns.
     */
    public static final int RESULT_PUBLISHED = 1002;

    protected FlowTagEditText tagEditText;
    private FlowView retagView;
    private RecyclerView tipsRecyclerView;
    private RelativeLayout recommendLayout;
    protected PostItem postItem;
    protected String publishType;
    protected boolean isVideoEdit;
    protected PublishManager publishHelper;
    protected List<String> selectedTags = new ArrayList<>();
    /**
     * Dialog shown while a publish call runs. Error callbacks dismiss it before the error handler
     * runs, and a back press while it shows only dismisses it.
     */
    protected CommonDialog tagsDialog;
    protected ActionBar actionBar;
    private View actionBarView;
    protected CharSequence tagTips;
    private TipsAdapter tipsAdapter;
    /**
     * Maps a tag name to its source type: "ai", "setting" or another recommendation type, the
     * parent's type for related tags, or "history". rebuildTagTypeMap refills it on every
     * refreshTagViews, and attachSelectTags reads it to label the published tags.
     */
    private Map<String, String> tagTypeMap;
    /**
     * Distinct names loaded by loadHistoryTags. rebuildTagTypeMap writes them last, so "history"
     * overrides any recommendation type for the same name.
     */
    private Set<String> historySet;
    /**
     * FollowTag history read from KV. It stays null when KV holds no "memorytag" entry, and it is
     * read only by logHashtagClick as a fallback source of tag ids.
     */
    private List<FollowTag> memoryTagList;
    /**
     * Set on the first request and never cleared in this class, so each activity instance fetches
     * recommendations at most once.
     */
    private boolean isRecommendRequesting;
    private IPublishNetService publishNetService;
    private SearchTagsHelper searchTagsHelper;
    /**
     * Ordered, duplicate-free names of the chips in retagView. Insertion order decides chip order:
     * a name added again keeps its first position.
     */
    private Set<String> displayedTags = new LinkedHashSet<>();
    private List<ImageEditData> imageEditData;
    /**
     * Server recommendations. Each successful response appends to this list, and it feeds chip
     * merging, the type map, related-tag expansion, click logging and tag ids in saved history.
     */
    private List<FollowTag> recommendTags = new ArrayList<>();
    /**
     * Most recent first, capped at 10 entries whenever it is loaded or saved.
     */
    private LinkedList<String> historyTags = new LinkedList<>();
    /**
     * Backing list shared with TipsAdapter. resetUI refills it in place, so the adapter sees new
     * results after notifyDataSetChanged.
     */
    private List<CircleSearchTips> searchTips = new ArrayList<>();

    public static Intent createIntent(Activity activity, PostItem postItem, String type) {
        Intent intent = new Intent(activity, PostTagsActivity.class);
        intent.putExtra(ARG_POST_ITEM, postItem);
        intent.putExtra(ARG_TYPE, type);
        return intent;
    }

    public static Intent createIntentWithTips(Activity activity, PostItem postItem, String type, CharSequence tips) {
        Intent intent = new Intent(activity, PostTagsActivity.class);
        intent.putExtra(ARG_POST_ITEM, postItem);
        intent.putExtra(ARG_TYPE, type);
        intent.putExtra(ARG_TAG_TIPS, tips);
        return intent;
    }

    /**
     * The image list is attached only when its runtime class is Serializable, as ArrayList is.
     * Otherwise the extra is left out and initArgs leaves imageEditData null.
     */
    public static Intent createIntentWithImages(Activity activity, PostItem postItem, String type, CharSequence tips,  List<ImageEditData> imageEditData) {
        Intent intent = new Intent(activity, PostTagsActivity.class);
        intent.putExtra(ARG_POST_ITEM, postItem);
        intent.putExtra(ARG_TYPE, type);
        intent.putExtra(ARG_TAG_TIPS, tips);
        if (imageEditData instanceof Serializable) {
            intent.putExtra(ARG_IMAGE_EDIT_DATA, (Serializable)imageEditData);
        }
        return intent;
    }

    /**
     * The order of the init calls matters. initArgs must run first because initUi reads tagTips,
     * initUi creates tagEditText before initAction and addExistingTags use it, and the
     * recommendation request comes last because its callback fills retagView and the type map.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.garnomex.biz.publish.tags.PostTagsActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publish_tags);
        setSlideable(false);
        initArgs();
        initActionbar();
        initUi();
        initAction();
        addExistingTags();
        clearWork();

        if (StringUtils2.isEqual("video", publishType)) {
            requestRecommendTags();
        } else {
            requestRecommendTags();
        }
        ActivityAgent.onTrace("com.garnomex.biz.publish.tags.PostTagsActivity", "onCreate", false);
    }

    /**
     * The home button goes to the same back handling as the hardware back key. The right text is
     * the publish button.
     */
    @Override
    public void initActionbar() {

        actionBarView = findViewById(R.id.publish_base_action_bar);
        actionBar = new ActionBar(this, actionBarView).setRightTextPadding(12, 0).setRightTextSize(14).setRightTextHeight(28)
                .setRightTextColorList(R.color.publish_white).setRightTextBackground(R.drawable.publish_shape_solid_pink_radius_4);
        actionBar.setTitle((CharSequence) App.context().getString(R.string.publish_edit_tag));
        actionBar.setRightText(App.context().getString(R.string.publish_post));
        actionBar.setOnActionBarClickListener(new ActionBar.OnActionBarClickListener() {
            @Override
            public void onHomeClick() {
                handleBackAction();
            }

            @Override
            public void onItemClick(int viewId) {
                if (viewId == R.id.publish_base_action_bar_right_text) {
                    onPublishClick();
                }
            }

        });
    }

    /**
     * Calls addTag directly, so tags that came with the post skip canAddTag here and raise no
     * toast. That lets the box start with more than the limit, which onPublishClick later catches.
     */
    private void addExistingTags() {
        if (postItem != null && postItem.getOptional() != null && postItem.getOptional().getTags() != null) {
            for (String tag : postItem.getOptional().getTags()) {
                addTag(tag);
            }
        }

    }

    /**
     * The first back press only closes an open publish dialog. Otherwise the committed tags, not
     * any uncommitted text, are written back to postItem, and the item is returned under
     * "postitem" with RESULT_CANCELED so the caller keeps the edits.
     */
    private void handleBackAction() {
        if (tagsDialog.isShowing()) {
            tagsDialog.dismiss();
        } else {
            Intent intent = new Intent();
            this.postItem.getOptional().setTags(tagEditText.getTags());
            intent.putExtra("postitem", postItem);
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * Builds a RecommendTagRequest from the publish type, the session token, the paths of every
     * Multi plus the cover, the post text and the video id when there is one. Both callbacks still
     * load history and merge chips, so history chips appear even when the request fails.
     */
    private void requestRecommendTags() {
        if (isRecommendRequesting) {
            return;
        }
        isRecommendRequesting = true;
        IPublishNetService publishNetService = BCYCaller.createService(IPublishNetService.class);
        List<String> list = new ArrayList<>();
        if (postItem != null && CollectionUtils.notEmpty(postItem.getMulti())) {
            for (Multi multi : postItem.getMulti()) {
                list.add(multi.getPath());
            }
        }
        if (postItem != null && postItem.cover != null) {
            list.add(postItem.cover.path);
        }

        RecommendTagRequest request = new RecommendTagRequest();
        request.type = publishType;
        request.token = SessionManager.getInstance().getUserSession().getToken();
        request.paths = list;
        // Uses the optional part's content when it is non-empty and falls back to the item's own
        // content.
        request.content = TextUtils.isEmpty(postItem.getOptional().getContent()) ? postItem.getContent() : postItem.getOptional().getContent();
        if (postItem != null && postItem.video_info != null) {
            request.vid = postItem.video_info.vid;
        }

        BCYCaller.call(publishNetService.publishGetRecommendTags(request),
                new BCYDataCallback() {
                    @Override
                    public void onDataResult(Object result) {
                        handleRecommendTags((PostTag) result);
                    }

                    // History is loaded before merging, so those names already sit in
                    // displayedTags when mergeRecommendTags places the "ai" tags ahead of them.
                    // Only the tags in this response are counted. For example, 3 "ai" tags, 1
                    // "setting" tag and 4 distinct history names log ai_count 3, setting_count 1
                    // and history_count 4.
                    private void handleRecommendTags(PostTag postTag){
                        recommendTags.addAll(postTag.tags);
                        int history = loadHistoryTags();
                        mergeRecommendTags();

                        int ai = 0, setting = 0;
                        for (FollowTag tag : postTag.tags) {
                            if (TextUtils.equals(tag.getTtype(), "ai")) {
                                ai++;
                            }else if (TextUtils.equals(tag.getTtype(), "setting")) {
                                setting++;
                            }
                        }

                        logRecommendResult(ai, setting, history);

                    }
                    // On failure recommendTags stays as it was, so the merge shows history chips
                    // plus any earlier recommendations.
                    @Override
                    public void onDataError(BCYNetError error) {
                        loadHistoryTags();
                        mergeRecommendTags();
                    }
                });
    }

    private void logRecommendResult(int ai, int setting, int history){
        Event event = Event.create("publish_hashtag_request_result");
        event.addParams("publish_type", publishType);
        event.addParams("history_count", history);
        event.addParams("ai_count", ai);
        event.addParams("setting_count", setting);
        EventLogger.log(this, event);
    }


    /**
     * Rebuilds displayedTags as "ai" names, then the previous contents, then "setting" names; tags
     * of other types are not shown. For example, with prior [h1, h2], "ai" tags a1 and h2, and
     * "setting" tag s1: clearing and adding the ai names gives [a1, h2], addAll adds only h1,
     * giving [a1, h2, h1], and s1 lands last, giving [a1, h2, h1, s1].
     */
    private void mergeRecommendTags() {
        List<String> temp = new ArrayList<>(displayedTags);
        displayedTags.clear();
        for(FollowTag tag : recommendTags) {
            if (!TextUtils.isEmpty(tag.getTag_name()) && "ai".equals(tag.getTtype())) {
                displayedTags.add(tag.getTag_name());
            }
        }
        displayedTags.addAll(temp);

        for(FollowTag tag : recommendTags) {
            if (!TextUtils.isEmpty(tag.getTag_name()) && "setting".equals(tag.getTtype())) {
                displayedTags.add(tag.getTag_name());
            }
        }
        refreshTagViews();
    }

    /**
     * Resets any non-empty work value on the incoming PostItem before the user edits tags.
     */
    private void clearWork() {
        if (!TextUtils.isEmpty(postItem.getWork())) {
            postItem.setWork("");
        }
    }

    /**
     * "video_edit" becomes "video" plus the isVideoEdit flag. Every other check compares against
     * "video", and only publishByType uses the flag to choose editVideo.
     */
    @Override
    public void initArgs() {
        tagTypeMap = new HashMap<>();
        historySet = new HashSet<>();
        postItem = (PostItem) getIntent().getSerializableExtra(ARG_POST_ITEM);
        publishHelper = new PublishManager(this);
        publishType = getIntent().getStringExtra(ARG_TYPE);
        if (StringUtils2.isEqual(publishType, "video_edit")) {
            publishType = "video";
            isVideoEdit = true;
        }
        tagTips = getIntent().getCharSequenceExtra(ARG_TAG_TIPS);
        // Accepted only when the extra is a List. Otherwise imageEditData stays null and is passed
        // on as null to publishNote and PostSuccActivity.
        Object object = getIntent().getSerializableExtra(ARG_IMAGE_EDIT_DATA);
        if (object instanceof List) {
            imageEditData = (List)object;
        }
        publishNetService = BCYCaller.createService(IPublishNetService.class);

    }

    @Override
    public void initUi() {
        tagEditText = (FlowTagEditText) findViewById(R.id.add_tag_lv);
        retagView = (FlowView) findViewById(R.id.add_retag_lv);
        retagView.setVisibility(View.VISIBLE);
        tipsRecyclerView = findViewById(R.id.tips_rv);
        tipsRecyclerView.setLayoutManager(new PublishSafeLinearLayoutManager(this));
        recommendLayout = findViewById(R.id.rl_recommend);
        DialogInterface.OnClickListener onCancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tagsDialog.dismiss();
            }
        };

        // The dialog's only listener dismisses it, so pressing its button does not stop a publish
        // call already started.
        tagsDialog = new CommonDialog.Builder(PostTagsActivity.this).setOnButtonClickListener(onCancelClickListener).create();

        // dip2px converts the 8dp and 12dp gaps to pixels for this device's density.
        retagView.setHorizontalSpacing(UIUtils.dip2px(8, this));
        retagView.setVerticalSpacing(UIUtils.dip2px(12, this));

        TextView tvTagTips = (TextView) findViewById(R.id.recommend_tag_tips);
        // The tips line is hidden when no tips extra was given or it was empty.
        if(!TextUtils.isEmpty(tagTips)){
            tvTagTips.setText(tagTips);
            tvTagTips.setVisibility(View.VISIBLE);
        }else {
            tvTagTips.setVisibility(View.GONE);
        }



    }

    /**
     * Validates a tag the user commits and shows a toast on rejection. The limit is 5 for gask and
     * 10 otherwise. The check runs before adding, so at size == limit the next tag is refused. A
     * name counts as a duplicate when it or its upper-cased form is already in the list.
     */
    private boolean canAddTag(String newTag) {
        List<String> currentTags = tagEditText.getTags();
        if (TextUtils.isEmpty(newTag)) {
            MyToast.show(this, App.context().getResources().getString(R.string.publish_label_shoudnot_benull));
            return false;
        }
        if (currentTags.contains(newTag) || currentTags.contains(newTag.toUpperCase())) {
            MyToast.show(this, App.context().getResources().getString(R.string.publish_label_mutli_disable));
            return false;
        }
        if ((StringUtils2.isEqual(publishType, "gask"))) {
            if (currentTags.size() >= 5) {
                MyToast.show(this, App.context().getResources().getString(R.string.publish_label_5_limit));
                return false;
            }
        } else {
            if (currentTags.size() >= 10) {
                MyToast.show(this, App.context().getResources().getString(R.string.publish_label_five_limit));
                return false;

            }
        }

        return true;
    }

    /**
     * Applies the same empty, duplicate and limit rules as canAddTag but shows no toast.
     * getSelectedTags uses it for leftover text, so publishing with 10 committed tags quietly
     * drops a leftover "x" instead of warning about it.
     */
    private boolean canAddTagSilently(String newTag) {
        List<String> currentTags = tagEditText.getTags();
        if (TextUtils.isEmpty(newTag)) {
            return false;
        }
        if (currentTags.contains(newTag) || currentTags.contains(newTag.toUpperCase())) {
            return false;
        }
        if ((StringUtils2.isEqual(publishType, "gask"))) {
            if (currentTags.size() >= 5) {
                return false;
            }
        } else {
            if (currentTags.size() >= 10) {
                return false;

            }
        }

        return true;
    }

    /**
     * Does not validate. onTipClick calls canAddTag first, while chip clicks and addExistingTags
     * call this directly.
     */
    private void addTag(String newTag) {
        tagEditText.addTag(newTag);
    }

    /**
     * The edit listener returns canAddTag's verdict for each tag the user commits. The watcher
     * dereferences searchTagsHelper, which is assigned further down this method, so no text change
     * may reach the watcher before initAction returns; addExistingTags runs only afterward in
     * onCreate.
     */
    @Override
    public void initAction() {
        tagEditText.setTagsEditListener(new FlowTagEditText.TagsEditListener() {
            @Override
            public boolean onTagsChanged(String newTag) {
                return canAddTag(newTag);
            }
        });
        tagEditText.setTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied box switches back to the recommendation chips. Any other text starts
                // a search whose result comes back through resetUI.
                if (editable.toString().isEmpty()) {
                    showRecommendLayout();
                } else {
                    searchTagsHelper.actionSearch(editable.toString());
                }
            }
        });
        searchTagsHelper = new SearchTagsHelper(this);
        searchTagsHelper.setSubjectAndPopup(new SearchTagsHelper.OnNextCallback() {
            @Override
            public void resetUI(List<CircleSearchTips> searchTipAtSearchResult) {
                if (CollectionUtils.nullOrEmpty(searchTipAtSearchResult)) {
                    showRecommendLayout();
                    return;
                }
                searchTips.clear();
                searchTips.addAll(searchTipAtSearchResult);
                if (tipsAdapter == null) {
                    tipsAdapter = new TipsAdapter(searchTips, PostTagsActivity.this);
                    tipsAdapter.setClickListener((searchTip, view) -> this.onTipClick(searchTip, view));
                } else {
                    tipsAdapter.notifyDataSetChanged();
                }
                tipsRecyclerView.setAdapter(tipsAdapter);
                tipsRecyclerView.setVisibility(View.VISIBLE);
                recommendLayout.setVisibility(View.GONE);

            }


            // The chips come back after every tip tap, whether the circle name was added or
            // refused with a toast.
            private void onTipClick(CircleSearchTips searchTip, View view) {
                String circleName = searchTip.getCircleName();
                if (canAddTag(circleName)) {
                    addTag(circleName);
                }
                showRecommendLayout();
            }

            @Override
            public boolean isEditEmpty() {
                return tagEditText.getInputText().isEmpty();
            }

        });

    }

    /**
     * The recommendation layout and the search tips list are shown one at a time: showing one
     * hides the other.
     */
    private void showRecommendLayout() {
        recommendLayout.setVisibility(View.VISIBLE);
        tipsRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchTagsHelper.clearDisposable();
        EventBus.getDefault().unregister(this);
    }

    /**
     * attachSelectTags runs before either branch, so the returned or forwarded DetailType carries
     * labelled tags. For itemset the tags and DetailType go back to the caller with RESULT_OK.
     * Otherwise this opens the detail page, then PostSuccActivity on top of it, records the item,
     * sets RESULT_PUBLISHED and finishes.
     */
    public void navigateAfterPublish(DetailType detailType) {
        if (!isFinishing() && tagsDialog.isShowing()) {
            tagsDialog.dismiss();
        }
        attachSelectTags(detailType);

        if (StringUtils2.isEqual(publishType, "itemset")) {
            Intent intent = new Intent();
            intent.putExtra("tags", (Serializable) postItem.getOptional().getTags());
            intent.putExtra("detailtype", detailType);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            IItemService itemService = CMC.getService(IItemService.class);
            GoDetailOptionalParam optionalParam = new GoDetailOptionalParam();
            if (postItem != null) {

                // Integer.parseInt throws NumberFormatException unless the collection id is a
                // numeric string; a null id is skipped.
                detailType.setItem_set_id(postItem.getItem_collection_id());
                if (postItem.getItem_collection_id() != null) {
                    optionalParam.setCollectionId(Integer.parseInt(postItem.getItem_collection_id()));
                }

            }
            itemService.goDetail(this, detailType.getType(), detailType.getItem_id(),
                    detailType.getAction_source(), optionalParam, false);
            Intent intent = new Intent(this, PostSuccActivity.class);
            intent.putExtra("detailtype", detailType);
            intent.putExtra("arg_image_edit", (Serializable) imageEditData);
            startActivity(intent);

            // Appends "itemId#type" to a JSON string list kept under "test_list", starting from
            // "[]" when nothing is stored. For example, stored ["12#note"] plus item 34 of type
            // video becomes ["12#note","34#video"].
            String stringList = SPHelper.getString(this, "test_list", "list", "[]");
            List<String> list = new Gson().fromJson(stringList, new TypeToken<List<String>>() {
            }.getType());
            list.add(detailType.getItem_id() + "#" + publishType);
            SPHelper.putString(this, "test_list", "list", new Gson().toJson(list));
            setResult(RESULT_PUBLISHED);
            finish();
        }
    }

    /**
     * The gask id serves as both item id and group-ask id. The gask detail intent is started
     * before PostSuccActivity, so the success screen opens on top of it. On error the dialog is
     * dismissed and NetErrorHandler receives a retry that runs the whole publishGask again with
     * the same postItem.
     */
    private void publishGask() {
        publishHelper.publishAddGroup(postItem, new PublishCallback() {
            @Override
            public void onUploadSuccess(UploadResult result) {
                DetailType detailType = new DetailType();
                detailType.setItem_id(result.gid);
                detailType.setGroup_ask_id(result.gid);
                detailType.setType("gask");
                if (postItem != null) {
                    detailType.setItem_set_id(postItem.getItem_collection_id());
                }
                attachSelectTags(detailType);
                Intent intent = new Intent(PostTagsActivity.this, PostSuccActivity.class);
                intent.putExtra("detailtype", detailType);
                Intent newIntent = CMC.getService(IItemService.class).getGaskIntent(PostTagsActivity.this, result.gid, null, null);
                startActivity(newIntent);
                startActivity(intent);
                setResult(RESULT_PUBLISHED);
                finish();
                PostMonitor.publishSuccess("gask");
            }

            @Override
            public void onUploadError(BCYNetError error) {
                PostMonitor.publishFail("gask", error.status, 0, error.message);
                if (!isFinishing() && tagsDialog.isShowing()) {
                    tagsDialog.dismiss();
                }
                NetErrorHandler.handleError(PostTagsActivity.this, error, () -> {
                    return this.retry();
                });
            }

            // Returns Unit because the handler takes a Kotlin function type; the result carries no
            // data.
            private Unit retry() {
                publishGask();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * navigateAfterPublish runs first, so the stored "itemId#type" entry uses the original
     * publishType and the DetailType already carries the labelled tags. buildPublishEvent then
     * overwrites this.publishType with result.type, so the publish_type parameter added afterward
     * is the server's type.
     */
    public void publishVideo() {
        publishHelper.publishVideo(postItem, new PublishCallback() {
            @Override
            public void onUploadSuccess(UploadResult result) {
                DetailType detailType = new DetailType();
                detailType.setItem_id(result.itemId);
                detailType.setType(result.type);
                navigateAfterPublish(detailType);
                Event event = buildPublishEvent(detailType);
                event.addParams("is_redit", 0);
                event.addParams("publish_type", publishType);
                // The success event travels to EventBus subscribers as optionData of a
                // PublishEvent with status 1 and type 4.
                PublishEvent event3 = new PublishEvent();
                event3.status = 1;
                event3.type = 4;
                event3.optionData = event;
                EventBus.getDefault().post(event3);
                PostMonitor.publishSuccess(result.type);
            }

            @Override
            public void onUploadError(BCYNetError error) {
                super.onUploadError(error);
                PostMonitor.publishFail("video", error.status, 0, error.message);
                if (!isFinishing() && tagsDialog.isShowing()) {
                    tagsDialog.dismiss();
                }
                NetErrorHandler.handleError(PostTagsActivity.this, error, () -> {
                    return this.retry();
                });
            }

            private Unit retry() {
                publishVideo();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * On success the DetailType gets no item id or type, only the labelled tags, and the tags JSON
     * is added to the event here. The edited item's detail page is opened, its cached data is
     * removed by id, and the activity finishes without setting a result.
     */
    public void publishVideoEdit() {
        publishHelper.editVideo(postItem, new PublishCallback() {
            @Override
            public void onUploadSuccess(UploadResult result) {
                DetailType detailType = new DetailType();
                attachSelectTags(detailType);
                Event event = buildPublishEvent(detailType);
                event.addParams("is_redit", 1);
                event.addParams("publish_type", publishType);
                if (detailType.getSelectTags() != null) {
                    try {
                        List<FollowTag> selectTags = detailType.getSelectTags();
                        JSONObject selectTagsJsonObject = new JSONObject();
                        JSONArray selectTagsArray = new JSONArray();
                        for (FollowTag tag : selectTags) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("name", tag.getTag_name());
                            jsonObject.put("ttype", tag.getTtype());
                            selectTagsArray.put(jsonObject);
                        }
                        selectTagsJsonObject.put("tags", selectTagsArray);
                        event.addParams(selectTagsJsonObject);
                    } catch (Exception e) {
                    }
                }
                PublishEvent event3 = new PublishEvent();
                event3.status = 1;
                event3.type = 4;
                event3.optionData = event;
                EventBus.getDefault().post(event3);
                CMC.getService(IItemService.class).goDetail(PostTagsActivity.this, result.type, result.itemId, null, null, true);
                CMC.getService(IItemService.class).removeItemDataCache(result.itemId);
                if (!isFinishing() && tagsDialog.isShowing()) {
                    tagsDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onUploadError(BCYNetError error) {
                if (!isFinishing() && tagsDialog.isShowing()) {
                    tagsDialog.dismiss();
                }
                // The retry passed to the error handler calls publishVideoEdit again, so it goes
                // through editVideo rather than publishVideo.
                NetErrorHandler.handleError(PostTagsActivity.this, error, () -> {
                    return this.retry();
                });
            }

            private Unit retry() {
                publishVideoEdit();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Also sets this.publishType to the DetailType's type as a side effect. The stored
     * "mem_from_post_new" list is read by position: 0 is compared to "hashtag", 1 is the hashtag
     * name, 2 the hashtag id, 3 the event id, and 4 a wid with a "--" prefix. Any exception yields
     * a bare "publish_success" event.
     */
    public Event buildPublishEvent(DetailType detailType) {
        try {
            if (detailType != null) {
                this.publishType = detailType.getType();
                String stringList = SPHelper.getString(this, "mem_from_post_new", "[]");
                List<String> list = new Gson().fromJson(stringList, new TypeToken<List<String>>() {
                }.getType());
                Event event = Event.create("publish_success").addParams("publish_type", detailType.getType());
                event.addParams("item_id", detailType.getItem_id());
                if (list.size() >= 2 && !StringUtils2.isEmpty(list.get(1))) {
                    event.addParams("hashtag_name", list.get(1));
                }

                if (list.size() >= 3 && !StringUtils2.isEmpty(list.get(2))) {
                    event.addParams("hashtag_id", list.get(2));

                    // The wid is added only when a hashtag id was present, entry 0 is "hashtag",
                    // and entry 4 has text after the "--". For example,
                    // ["hashtag","cos","88","","--5"] adds hashtag_name cos, hashtag_id 88 and wid
                    // 5, and skips event_id because entry 3 is empty.
                    if (list.size() >= 5 && "hashtag".equals(list.get(0))) {
                        String wid = list.get(4);
                        if (!StringUtils2.isEmpty(wid) && wid.startsWith("--") && wid.length() > 2) {
                            event.addParams("wid", wid.substring(2));
                        }

                    }

                }
                if (list.size() >= 4 && !StringUtils2.isEmpty(list.get(3))) {
                    event.addParams("event_id", list.get(3));
                }
                if (!StringUtils2.isEmpty(detailType.getItem_set_id())) {
                    event.addParams("set_id", detailType.getItem_set_id());
                }

                // Adds the tags as {"tags":[{"name":...,"ttype":...}]}; a JSON failure is
                // swallowed and the event is still returned. A TagInfoLogObject is attached only
                // when the list is non-empty.
                if (detailType.getSelectTags() != null) {
                    try {
                        List<FollowTag> selectTags = detailType.getSelectTags();
                        JSONObject selectTagsJsonObject = new JSONObject();
                        JSONArray selectTagsArray = new JSONArray();
                        for (FollowTag tag : selectTags) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("name", tag.getTag_name());
                            jsonObject.put("ttype", tag.getTtype());
                            selectTagsArray.put(jsonObject);
                        }
                        selectTagsJsonObject.put("tags", selectTagsArray);
                        event.addParams(selectTagsJsonObject);
                    } catch (Exception e) {
                    }

                    if (!detailType.getSelectTags().isEmpty()) {
                        event.addLogObj(new TagInfoLogObject().buildWithFollowTag(detailType.getSelectTags()));
                    }
                }
                return event;
            } else {
                return Event.create("publish_success");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return Event.create("publish_success");
        }
    }

    /**
     * Moments keep "moment" as the detail type; other types use result.type from the server. Only
     * articles get tags and a logged success event before navigating; note and moment post a bare
     * PublishEvent. imageEditData is passed through to publishNote.
     */
    private void publishNormal() {
        publishHelper.publishNote(postItem, publishType, new PublishCallback() {
            @Override
            public void onUploadSuccess(UploadResult result) {
                DetailType detailType = new DetailType();
                detailType.setItem_id(result.itemId);
                detailType.setType(StringUtils2.isEqual(publishType, "moment") ? publishType : result.type);
                if (StringUtils2.isEqual(publishType, "article")) {
                    attachSelectTags(detailType);
                    Event event = buildPublishEvent(detailType);
                    event.addParams("is_redit", 0);
                    PublishEvent event3 = new PublishEvent();
                    event3.optionData = event;
                    event3.status = 1;
                    event3.type = 2;
                    EventBus.getDefault().post(event3);
                } else if (StringUtils2.isEqual(publishType, "note")) {
                    PublishEvent event = new PublishEvent();
                    event.type = 1;
                    EventBus.getDefault().post(event);
                } else if (StringUtils2.isEqual(publishType, "moment")) {
                    PublishEvent event = new PublishEvent();
                    EventBus.getDefault().post(event);
                }
                navigateAfterPublish(detailType);
                PostMonitor.publishSuccess(publishType);
            }

            @Override
            public void onUploadError(BCYNetError error) {
                PostMonitor.publishFail(publishType, error.status, 0, error.message);
                if (!isFinishing() && tagsDialog.isShowing()) {
                    tagsDialog.dismiss();
                }
                NetErrorHandler.handleError(PostTagsActivity.this, error, () -> {
                    return this.retry();
                });
            }

            private Unit retry() {
                publishNormal();
                return Unit.INSTANCE;
            }
        }, imageEditData);
    }


    /**
     * The draft result comes back as an HTML or JSON string in onHtmlResult, and onTextResult is
     * ignored. Only data.title, the item set id and a count of "1" fill the DetailType, and
     * navigateAfterPublish then takes its itemset branch. On a parse failure the stack trace is
     * printed and nothing navigates.
     */
    private void publishItemset() {
        publishHelper.publishDraft(postItem, new PublishCallback() {

            @Override
            public void onTextResult(String result) {

            }

            @Override
            public void onHtmlResult(String html) {
                try {
                    JSONObject jsonObject = new JSONObject(html);
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    DetailType detailType = new DetailType();
                    if (postItem != null) {
                        detailType.setItem_set_id(postItem.getItem_collection_id());
                    }
                    detailType.setTitle(dataObj.getString("title"));
                    attachSelectTags(detailType);
                    detailType.setCount(String.valueOf(1));
                    navigateAfterPublish(detailType);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        });
    }

    /**
     * getSelectedTags counts leftover text only while under the limit, so a count above the limit
     * means the committed tags already exceed it, for example from tags that came with the post.
     * Empty selections are refused for gask and need confirmation for other types.
     */
    public void onPublishClick() {
        if (StringUtils2.isEqual(publishType, "gask")) {
            if (getSelectedTags().size() > 5) {
                MyToast.show(this, App.context().getString(R.string.publish_label_5_limit));
                return;
            }
        } else {
            if (getSelectedTags().size() > 10) {
                MyToast.show(this, App.context().getString(R.string.publish_label_five_limit));
                return;
            }
        }
        // Refuses a scheduled post whose time falls outside the range TimeUtils accepts.
        if (!isTimingValid()) {
            MyToast.show(App.context(), App.context().getResources().getString(R.string.publish_timing_invalid));
            return;
        }
        if (!isFinishing() && tagEditText != null) {
            if (!getSelectedTags().isEmpty()) {
                DialogUtils.safeShow(tagsDialog);
                postItem.getOptional().setTags(getSelectedTags());
                publishByType();
            } else {
                if (StringUtils2.isEqual(publishType, "gask")) {
                    MyToast.show(this, App.context().getString(R.string.publish_atleast_one_work_or_tag));
                } else {
                    DialogUtils.safeShow(new ConfirmDialog.Builder(this).setDescString(App.context().getString(R.string.publish_no_tags_send_warn))
                            .setActionString(App.context().getString(R.string.publish_still_send)).setActionClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.safeShow(tagsDialog);
                                    postItem.getOptional().setTags(getSelectedTags());
                                    publishByType();
                                }
                            }).setCancelString(App.context().getString(R.string.publish_cancel)).create());
                }
            }

        }
        // History is saved once the count and timing checks pass, even when the no-tags confirm
        // dialog has just been shown and may later be cancelled.
        if (!StringUtils2.isEqual(publishType, "itemset")) {
            saveHistoryTags();
        }
    }

    /**
     * Adds the uncommitted text when it passes the silent checks. With committed [a, b], leftover
     * "c" gives [a, b, c], while leftover "a" or empty text gives [a, b].
     */
    public List<String> getSelectedTags() {
        List<String> availableTags = new ArrayList<>(tagEditText.getTags());
        String unCommittext = tagEditText.getNotCommitTags();
        if (canAddTagSilently(unCommittext)) {
            availableTags.add(unCommittext);
        }
        return availableTags;
    }

    /**
     * Any type other than itemset, gask or video, such as note, article or moment, goes to
     * publishNormal.
     */
    private void publishByType() {
        if (StringUtils2.isEqual(publishType, "itemset")) {
            publishItemset();
        } else if (StringUtils2.isEqual(publishType, "gask")) {
            publishGask();
        } else if (StringUtils2.isEqual(publishType, "video")) {
            if (isVideoEdit) {
                publishVideoEdit();
            } else {
                publishVideo();
            }
        } else {
            publishNormal();
        }
    }

    public void showToast(String content) {
        MyToast.show(content);
    }

    /**
     * Returns 0 and loads nothing for itemset. Otherwise it reads this user's stored list, keeps
     * its first 10 names, adds them to displayedTags, replaces historySet, and reads memoryTagList
     * from KV. Gson gives null for a missing KV string, and logHashtagClick checks for that. The
     * return value is the distinct count.
     */
    private int loadHistoryTags() {
        if (StringUtils2.isEqual(publishType, "itemset")) {
            return 0;
        }
        Gson gson = new Gson();
        String json = SPHelper.getString(this, "memorytag" + SessionManager.getInstance().getUserSession().getUid(), "dailytag", "[]");
        historyTags = gson.fromJson(json, new TypeToken<LinkedList<String>>() {
        }.getType());
        while (historyTags.size() > 10) {
            historyTags.removeLast();
        }
        displayedTags.addAll(historyTags);
        historySet.clear();
        historySet.addAll(historyTags);
        json = KV.defaultKV().getString("memorytag");
        memoryTagList = gson.fromJson(json, new TypeToken<List<FollowTag>>() {
        }.getType());

        return historySet.size();
    }

    /**
     * Reads the stored list again, puts the current selection at the front, cuts it to 10 and then
     * removes duplicates, keeping first positions. For example, stored [x, y] with selection [y,
     * z] gives [y, z, x, y], saved as [y, z, x]. The KV FollowTag list is built from the list
     * before duplicates are removed, with the tag id taken from the last recommendation of the
     * same name.
     */
    public void saveHistoryTags() {
        Gson gson = new Gson();
        historyTags = gson.fromJson(SPHelper.getString(this, "memorytag" + SessionManager.getInstance().getUserSession().getUid(), "dailytag", "[]"), new TypeToken<LinkedList<String>>() {
        }.getType());
        historyTags.addAll(0, getSelectedTags());
        while (historyTags.size() > 10) {
            historyTags.removeLast();
        }
        LinkedHashSet<String> resizedTags = new LinkedHashSet<>(historyTags);
        String json = gson.toJson(resizedTags);
        SPHelper.putString(this, "memorytag" + SessionManager.getInstance().getUserSession().getUid(), "dailytag", json);
        List<FollowTag> memoryList = new ArrayList<>();
        for (String history : historyTags) {
            FollowTag tag = new FollowTag();
            tag.setTag_name(history);
            tag.setTtype("history");
            for (FollowTag recommendTag : recommendTags) {
                if (TextUtils.equals(recommendTag.getTag_name(), history)) {
                    tag.setTag_id(recommendTag.getTag_id());
                }
            }
            memoryList.add(tag);
        }
        String json1 = gson.toJson(memoryList);
        KV.defaultKV().put("memorytag", json1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * handleBackAction sets the result and finishes before the default key handling in super runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            handleBackAction();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Recreates every chip from displayedTags, in order. The chips' parent container is hidden
     * when there are none. rebuildTagTypeMap runs at the end, so the map reflects the current
     * recommendations and history before any publish labels the tags.
     */
    private void refreshTagViews() {
        retagView.removeAllViews();
        for (String name : displayedTags) {
            final View chip = View.inflate(this, R.layout.publish_tag_nomargin_blue, null);
            TextView singleNameTextView = (TextView) chip.findViewById(R.id.publish_single_tag);
            singleNameTextView.setText(name);
            // The chip's own index is looked up on tap, since related tags inserted earlier shift
            // positions; addRelatedTags inserts after it.
            singleNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tagName = ((TextView)v).getText().toString();
                    // 展开关联tag
                    addRelatedTags(tagName, retagView.indexOfChild(chip));
                    // 将点击的tag添加到编辑框中
                    addTag(tagName);
                    // 记录点击上报
                    logHashtagClick(tagName);
                }
            });
            retagView.addView(chip);
        }
        if(retagView.getChildCount() > 0){
            ((View)retagView.getParent()).setVisibility(View.VISIBLE);
        }else{
            ((View)retagView.getParent()).setVisibility(View.GONE);
        }

        rebuildTagTypeMap();

    }

    /**
     * Logs only when the name matches a recommendation, using its id and ttype from the first
     * match, or else a memoryTagList entry, with source "history". Typed tags and related-tag
     * chips produce no click event.
     */
    private void logHashtagClick(String tagName) {
        Event event = Event.create("publish_hashtag_click");
        event.addParams("publish_type", publishType);
        event.addParams("hashtag_name", tagName);
        for(FollowTag rt : recommendTags) {
            if (TextUtils.equals(tagName, rt.getTag_name())) {
                event.addParams("hashtag_id", rt.getTag_id());
                event.addParams("hashtag_recommend_source", rt.getTtype());
                EventLogger.log(this, event);
                return;
            }
        }
        if (memoryTagList != null) {
            for(FollowTag rt : memoryTagList) {
                if (TextUtils.equals(tagName, rt.getTag_name())) {
                    event.addParams("hashtag_id", rt.getTag_id());
                    event.addParams("hashtag_recommend_source", "history");
                    EventLogger.log(this, event);
                    return;
                }
            }
        }
    }


    /**
     * Recommendations with an empty ttype are left out, and their related tags with them. Related
     * tags take their parent's type. History entries are written last and override. For example,
     * "cos" recommended as "ai" and also in history maps to "history".
     */
    private void rebuildTagTypeMap() {
        tagTypeMap.clear();

        if (CollectionUtils.notEmpty(recommendTags)) {
            for(FollowTag rt : recommendTags) {
                if (!TextUtils.isEmpty(rt.getTtype())) {
                    tagTypeMap.put(rt.getTag_name(), rt.getTtype());
                    if (CollectionUtils.notEmpty(rt.getRela_tags())) {
                        for(FollowTag rrt : rt.getRela_tags()) {
                            tagTypeMap.put(rrt.getTag_name(), rt.getTtype());
                        }
                    }
                }
            }
        }

        if (CollectionUtils.notEmpty(historySet)) {
            for(String tag : historySet) {
                tagTypeMap.put(tag, "history");
            }
        }
    }


    /**
     * Reads the tags stored on postItem's optional part, not the edit box, so it relies on
     * onPublishClick having stored them. Names missing from tagTypeMap are labelled "custom". An
     * exception leaves the DetailType's tags unset.
     */
    private void attachSelectTags(DetailType detailType) {
        if (postItem == null) {
            return;
        }
        try {
            List<FollowTag> tags = new ArrayList<>();
            if (postItem.getOptional() != null && CollectionUtils.notEmpty(postItem.getOptional().getTags())) {
                for (String st : postItem.getOptional().getTags()) {
                    if (tagTypeMap.containsKey(st)) {
                        FollowTag involveTag = new FollowTag();
                        involveTag.setTag_name(st);
                        involveTag.setTtype(tagTypeMap.get(st));
                        tags.add(involveTag);
                    } else {
                        FollowTag involveTag = new FollowTag();
                        involveTag.setTag_name(st);
                        involveTag.setTtype("custom");
                        tags.add(involveTag);

                    }
                }
            }
            detailType.setSelectTags(tags);
        } catch (Exception e) {
        }

    }

    /**
     * Uses the first recommendation with this name that has related tags. Names already displayed
     * are removed first, so tapping the same chip again adds nothing. Each related chip is
     * inserted at position + 1, which reverses their order: related [r1, r2] after the chip at
     * index 3 ends as chip, r2, r1.
     */
    private void addRelatedTags(String currentTag, int position) {
        for (FollowTag rt : recommendTags) {
            if (currentTag.equals(rt.getTag_name()) && rt.getRela_tags() != null && !rt.getRela_tags().isEmpty()) {
                Set<String> relatedTags = new LinkedHashSet<>();
                for (FollowTag t : rt.getRela_tags()) {
                    relatedTags.add(t.getTag_name());
                }
                relatedTags.removeAll(displayedTags);
                displayedTags.addAll(relatedTags);
                for (String relatedTag : relatedTags) {
                    View v = View.inflate(this, R.layout.publish_tag_nomargin_blue, null);
                    TextView singleNameTextView = (TextView) v.findViewById(R.id.publish_single_tag);
                    singleNameTextView.setText(relatedTag);
                    singleNameTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 添加到编辑框中
                            addTag(relatedTag);
                        }
                    });
                    // These chips are added straight to the view with an add-only listener. They
                    // get no expansion or click logging, and they appear in their displayedTags
                    // order only if refreshTagViews runs again.
                    retagView.addView(v, position+1);
                }
                break;
            }
        }
    }

    /**
     * A post that is not scheduled always passes. A scheduled one passes only when timingTime is
     * within the range TimeUtils accepts.
     */
    private boolean isTimingValid() {
        return !postItem.isTiming() || TimeUtils.isSecondsInRange(postItem.timingTime);

    }

    @Override
    public EntranceInfo getEntranceInfo() {
        return PublishStateManager.getInstance().getEntranceInfo();
    }

    /**
     * The page info is built once, from the shared publish state or else as "publish_process". The
     * schedule flag and time are replaced on every call, so they follow changes to postItem.
     */
    @Override
    public PageInfo getCurrentPageInfo() {
        if (currentPageInfo == null) {
            currentPageInfo = PublishStateManager.getInstance().getCurrentPage();
            if (currentPageInfo == null) {
                currentPageInfo = PageInfo.create("publish_process");
            }
        }
        if (postItem != null) {
            currentPageInfo.addOrReplaceParams("is_publish_schedule", postItem.isTiming() ? 1 : 0);
            currentPageInfo.addOrReplaceParams("schedule_time", postItem.timingTime);
        }
        return currentPageInfo;
    }

    /**
     * Prefers the source page kept in the shared publish state, and falls back to the base
     * activity's value when that is null.
     */
    @Override
    public PageInfo getSourcePageInfo() {
        PageInfo pageInfo = PublishStateManager.getInstance().getSourcePage();
        if (pageInfo != null) {
            return pageInfo;
        }
        return super.getSourcePageInfo();
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.publish.tags.PostTagsActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.garnomex.biz.publish.tags.PostTagsActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.publish.tags.PostTagsActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.publish.tags.PostTagsActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.garnomex.biz.publish.tags.PostTagsActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
