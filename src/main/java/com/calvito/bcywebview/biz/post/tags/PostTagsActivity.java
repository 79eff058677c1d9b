package com.calvito.bcywebview.biz.post.tags;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvito.bcywebview.api.ApiConfig2;
import com.calvito.bcywebview.api.ApiHost;
import com.calvito.bcywebview.api.GaskApi;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.calvito.bcywebview.biz.post.PostConfig;
import com.calvito.bcywebview.biz.post.PostMonitor;
import com.calvito.bcywebview.biz.post.autocomplete.AutoCompleteAdapter;
import com.calvito.bcywebview.biz.post.autocomplete.OnSuggestionListener;
import com.calvito.bcywebview.biz.post.presenter.PostPresenter;
import com.calvito.bcywebview.biz.post.presenter.PostUploadCallback;
import com.calvito.bcywebview.biz.post.succ.PostSuccActivity;
import com.calvito.bcywebview.biz.post.text.TextWatcherAdapter;
import com.garnomex.biz.publish.manager.PublishStateManager;
import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.net.SearchApi;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.dialog.CommonDialog;
import com.garnomex.commonbiz.layoutmanager.SafeLinearLayoutManager;
import com.garnomex.commonbiz.model.FollowTag;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.PostTag;
import com.garnomex.commonbiz.model.RecommendTagRequest;
import com.garnomex.commonbiz.model.UploadResult;
import com.garnomex.commonbiz.tag.FlowView;
import com.garnomex.commonbiz.tag.edittext.FlowTagEditText;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostTagsActivity extends BaseActivity {

    /**
     * Most methods here begin by asking PatchProxy.isSupport with this field and a method id; when
     * it answers true the body is skipped and PatchProxy.accessDispatch runs instead, its value
     * being returned by non-void methods. The anonymous listeners hold their own
     * changeQuickRedirect for the same check.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Extra key for the item being published; initArgs reads it back with getSerializableExtra and
     * casts it to PostItem, so whatever newIntent stores here must come back in that form.
     */
    public static final String ARGS_POST_ITEM = "args_post_item";

    /**
     * Extra key for the publish type; initArgs turns the value "video_edit" into "video" and sets
     * videoEdit, so every later type check sees "video".
     */
    public static final String ARGS_TYPE = "args_type";

    /**
     * Extra key for the hint shown above the recommendation area; only newIntentWithTips sets it,
     * and initUi hides the hint view when the value is null or empty.
     */
    public static final String ARGS_TAG_TIPS = "args_tag_tips";

    /**
     * 标签编辑输入框
     */
    protected FlowTagEditText tagEditText;

    /**
     * Work-name input with a suggestion dropdown; its text is compared with each candidate tag in
     * validateTag and isTagAddable, and it is written into postItem on confirm (trimmed) and on
     * back (untrimmed).
     */
    protected AutoCompleteTextView workEditText;

    /**
     * Container of recommendation chips rebuilt by refreshTagViews and extended in place by
     * addRelatedTags; its parent view is hidden whenever it holds no children.
     */
    private FlowView tagFlowView;

    /**
     * 待发布的内容
     */
    protected PostItem postItem;

    /**
     * Created in initArgs with this activity; every network publish call in dispatchPublish's
     * targets goes through it.
     */
    protected PostPresenter presenter;

    /**
     * Built in initUi and shown by onConfirm before publishing; success and error callbacks
     * dismiss it, and finishWithResult uses isShowing to decide whether back only closes it or
     * leaves the screen.
     */
    protected LoadingDialog loadingDialog;

    /**
     * 发布类型，如 gask、note、article、video、itemset
     */
    protected String type;

    /**
     * True only when the launch type was "video_edit"; dispatchPublish then updates an existing
     * video through publishVideoEdit instead of publishing a new one.
     */
    protected boolean videoEdit;

    /**
     * Real names from the latest accepted autocomplete response; onAutoCompleteResult clears and
     * refills it before building a new AutoCompleteAdapter over it.
     */
    protected List<String> realNames = new ArrayList<>();

    /**
     * 推荐区域展示的标签，包括接口推荐的标签和最近使用的标签
     */
    private Set<String> selectedTags = new LinkedHashSet<>();
    /**
     * 从接口获取的推荐标签。
     */
    private List<FollowTag> followTags = new ArrayList<>();

    /**
     * 最近使用的标签，最多保留5个。
     */
    private LinkedList<String> memoryTags = new LinkedList<>();
    /**
     * 推荐标签区域的提示文案。
     */
    protected CharSequence tagTips;

    /**
     * Created in initArgs; searchWorkName recreates it when it is still null before sending a
     * query.
     */
    private SearchApi searchApi;

    /**
     * Builds the launch intent without a tips extra, so tagTips stays null and the hint view is
     * hidden.
     */
    public static Intent newIntent(Activity fromActivity, PostItem postItem, String type) {
        if (PatchProxy.isSupport(new Object[]{fromActivity, postItem, type}, null, PostTagsActivity.patchRedirect, true, 3714, new Class[]{Activity.class, PostItem.class, String.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{fromActivity, postItem, type}, null, PostTagsActivity.patchRedirect, true, 3714, new Class[]{Activity.class, PostItem.class, String.class}, Intent.class);
        }
        // The item and type land under the keys that initArgs reads back.
        Intent intent = new Intent(fromActivity, PostTagsActivity.class);
        intent.putExtra(ARGS_POST_ITEM, postItem);
        intent.putExtra(ARGS_TYPE, type);
        return intent;
    }

    /**
     * Same as newIntent plus the hint text; tips is stored as a CharSequence, so styled text keeps
     * its spans when read by getCharSequenceExtra.
     */
    public static Intent newIntentWithTips(Activity fromActivity, PostItem postItem, String type, CharSequence tips) {
        if (PatchProxy.isSupport(new Object[]{fromActivity, postItem, type, tips}, null, PostTagsActivity.patchRedirect, true, 3715, new Class[]{Activity.class, PostItem.class, String.class, CharSequence.class}, Intent.class)) {
            return (Intent) PatchProxy.accessDispatch(new Object[]{fromActivity, postItem, type, tips}, null, PostTagsActivity.patchRedirect, true, 3715, new Class[]{Activity.class, PostItem.class, String.class, CharSequence.class}, Intent.class);
        }
        Intent intent = new Intent(fromActivity, PostTagsActivity.class);
        intent.putExtra(ARGS_POST_ITEM, postItem);
        intent.putExtra(ARGS_TYPE, type);
        intent.putExtra(ARGS_TAG_TIPS, tips);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, PostTagsActivity.patchRedirect, false, 3716, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, PostTagsActivity.patchRedirect, false, 3716, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        // Order matters: initArgs fills type and postItem, which the action bar title, initUi and
        // all later steps read, and initUi must find the views before initAction attaches
        // listeners to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_tags);
        setSlideable(false);
        initArgs();
        initActionBar();
        initUi();
        initAction();
        // Copies tags already on the item into the editor, so reopening the screen shows the
        // earlier choice.
        fillOriginTags();
        // Starts a work-name lookup for an existing name without opening the dropdown.
        searchOriginWork();
        // "video" always uses the recommendation endpoint; "note", "article" and "gask" use it
        // only when their PostConfig switch equals 1, and every other case, "itemset" included,
        // falls to requestPublishTags. Example: type "note" with getNoteSwitch() returning 0 sends
        // requestPublishTags(""), and the empty work name keeps the work_name parameter out of the
        // request.
        if (StringUtils2.isEqual("video", type)) {
            requestRecommendTags();
        } else if ((StringUtils2.isEqual("note", type) && PostConfig.getNoteSwitch() == 1)
                || (StringUtils2.isEqual("article", type) && PostConfig.getArticleSwitch() == 1)
                || (StringUtils2.isEqual("gask", type) && PostConfig.getGaskSwitch() == 1)) {
            requestRecommendTags();
        } else {
            requestPublishTags("");
        }
    }

    private View actionBarView;

    protected com.garnomex.commonbiz.actionbar.ActionBar actionBar;

    /**
     * Sets up the action bar: its right-hand text button is styled as a pink filled button, back
     * leads to finishWithResult and the right text leads to onConfirm.
     */
    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3717, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3717, new Class[0], Void.TYPE);
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView).setRightTextPadding(12, 0).setRightTextSize(14).setRightTextHeight(28).setRightTextColorList(R.color.white).setRightTextBackground(R.drawable.shape_solid_pink_radius_4);
        // A new series reads as "new series" with a complete button; every other type reads as tag
        // editing with a post button.
        if (StringUtils2.isEqual(type, "itemset")) {
            actionBar.setTitle(getString(R.string.new_series));
            actionBar.setRightText(getString(R.string.complate));
        } else {
            actionBar.setTitle(getString(R.string.edittag));
            actionBar.setRightText(getString(R.string.post));
        }
        actionBar.setListener(new ActionBarHelper.ActionBarListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onBackClick() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3757, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3757, new Class[0], Void.TYPE);
                } else {
                    // Back from the action bar goes through the same path as the hardware back
                    // key.
                    finishWithResult();
                }
            }

            @Override
            public void onItemClick(int flag) {
                if (PatchProxy.isSupport(new Object[]{new Integer(flag)}, this, changeQuickRedirect, false, 3758, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(flag)}, this, changeQuickRedirect, false, 3758, new Class[]{Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Only the right-hand text triggers publishing; other item flags are ignored.
                if (flag == R.id.base_action_bar_right_text) {
                    onConfirm();
                }
            }
        });
    }

    /**
     * Adds each tag already stored on the item's optional data to the editor; nothing happens when
     * the optional data or its tag list is null.
     */
    private void fillOriginTags() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3718, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3718, new Class[0], Void.TYPE);
            return;
        }
        if (postItem.getOptional() != null && postItem.getOptional().getTags() != null) {
            for (String tag : postItem.getOptional().getTags()) {
                addTag(tag);
            }
        }
    }

    /**
     * Leaves the screen without publishing but hands the current edits back to the caller. While
     * the loading dialog is visible, the first back press only closes the dialog and the screen
     * stays.
     */
    private void finishWithResult() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3719, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3719, new Class[0], Void.TYPE);
            return;
        }
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        } else {
            Intent i = new Intent();
            // The work text is stored untrimmed here, unlike onConfirm, and only committed editor
            // tags are kept; text still being typed is dropped.
            postItem.setWork(workEditText.getText().toString());
            postItem.getOptional().setTags(tagEditText.getTags());
            i.putExtra("postitem", postItem);
            // RESULT_CANCELED marks that nothing was published, while the "postitem" extra still
            // carries the edited work name and tags for the caller to keep.
            setResult(Activity.RESULT_CANCELED, i);
            finish();
        }
    }

    /**
     * 调用接口，获取推荐的标签
     */
    private void requestRecommendTags() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3720, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3720, new Class[0], Void.TYPE);
            return;
        }
        // Shares the requesting flag with requestPublishTags, and neither method clears it, so
        // whichever runs first is the only request made for this screen.
        if (requesting) {
            return;
        }
        requesting = true;

        IItemService service = BCYCaller.createService(IItemService.class);
        List<String> paths = new ArrayList<>();
        // Paths keep the order of the multi list. Example: three images plus a cover give four
        // paths, with the cover path at index 3.
        if (postItem != null && CollectionUtils.isNotEmpty(postItem.getMulti())) {
            for (Multi item : postItem.getMulti()) {
                paths.add(item.getPath());
            }
        }
        // 封面也一并传过去。
        if (postItem != null && postItem.cover != null) {
            paths.add(postItem.cover.path);
        }
        RecommendTagRequest request = new RecommendTagRequest();
        request.type = type;
        // The token comes from the current user session.
        request.token = SessionManager.getInstance().getUserSession().getToken();
        request.paths = paths;
        // Content written in the optional data is preferred; when it is empty the item's main
        // content is sent instead.
        request.content = TextUtils.isEmpty(postItem.getOptional().getContent()) ? postItem.getContent() : postItem.getOptional().getContent();
        // The video id is attached only for items that carry video_info.
        if (postItem != null && postItem.video_info != null) {
            request.vid = postItem.video_info.vid;
        }

        BCYCaller.call(service.publishGetRecommendTags(request), new BCYDataCallback() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Object result) {
                // The callback gets an untyped result, cast here to PostTag before use.
                onTagsLoaded((PostTag) result);
            }

            public void onTagsLoaded(PostTag result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 3772, new Class[]{PostTag.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 3772, new Class[]{PostTag.class}, Void.TYPE);
                    return;
                }
                // Appends to followTags rather than replacing it, so names from any earlier load
                // stay.
                followTags.addAll(result.tags);
                refreshTagList();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 3773, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 3773, new Class[]{BCYNetError.class}, Void.TYPE);
                } else {
                    // A failed request still shows recent tags and whatever followTags already
                    // held.
                    refreshTagList();
                }
            }
        });
    }

    /**
     * Set by the first recommendation request and checked by both request methods before sending.
     */
    private boolean requesting;

    /**
     * 调用按发布类型区分的接口，获取推荐的标签
     *
     * @param work
     *         作品名称
     */
    private void requestPublishTags(String work) {
        if (PatchProxy.isSupport(new Object[]{work}, this, PostTagsActivity.patchRedirect, false, 3721, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{work}, this, PostTagsActivity.patchRedirect, false, 3721, new Class[]{String.class}, Void.TYPE);
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;

        IItemService service = BCYCaller.createService(IItemService.class);
        SimpleParamsRequest request = SimpleParamsRequest.create();
        String apiPath;
        if (StringUtils2.isEqual(type, "gask")) {
            apiPath = "api/" + GaskApi.getRecommendTagsPath();
        } else if (StringUtils2.isEqual(type, "itemset")) {
            apiPath = "api/" + ApiHost.getRecommendTagsPath();
        } else {
            apiPath = "api/" + ApiConfig2.getRecommendTagsPath();
        }
        // work_name is sent only when non-empty; onCreate passes "", so the work name is left out
        // there.
        if (!TextUtils.isEmpty(work)) {
            request.addParams("work_name", work);
        }
        // Content follows the same rule as in requestRecommendTags: optional content first, main
        // content when the former is empty.
        request.addParams("type", type)
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                .addParams("content", TextUtils.isEmpty(postItem.getOptional().getContent()) ? postItem.getContent() : postItem.getOptional().getContent());

        BCYCaller.call(service.publishRecommTags(request, apiPath), this::onTagsResponse);
    }

    /**
     * Parses the reply of requestPublishTags. A successful but empty reply returns without calling
     * refreshTagList, so no chips are drawn; a failed result, a failed ResponseChecker check or a
     * parse exception still calls refreshTagList so recent tags appear.
     */
    final void onTagsResponse(BCYResult ret) {
        if (ret.isSuccess() && ret.getNetError() == null) {
            if (StringUtils2.isEmpty((String) ret.getResponse())) {
                return;
            }
            String response = (String) ret.getResponse();
            try {
                if (ResponseChecker.check(response, this)) {
                    JSONObject jsonObject = new JSONObject(response);
                    // getJSONArray throws when "data" is absent or not an array, which lands in
                    // the catch below.
                    JSONArray tagsJson = jsonObject.getJSONArray("data");
                    Gson gson = new Gson();
                    // These two types get plain string arrays, each name wrapped in a FollowTag
                    // with only its name set and appended. Example: data ["a","b"] adds two
                    // FollowTags without ttype or related tags, so buildTagTypes gives them no
                    // type.
                    if (StringUtils2.isEqual(type, "itemset") || StringUtils2.isEqual(type, "gask")) {
                        List<String> fSimpleTags = gson.fromJson(tagsJson.toString(),
                                new TypeToken<List<String>>() {
                                }.getType());
                        for (String name : fSimpleTags) {
                            FollowTag tag = new FollowTag();
                            tag.setTag_name(name);
                            followTags.add(tag);
                        }
                    } else {
                        // Other types get full FollowTag objects, and the parsed list replaces
                        // followTags as a whole, related tags and ttype included.
                        followTags = gson.fromJson(tagsJson.toString(), new TypeToken<List<FollowTag>>() {
                        }.getType());
                    }
                    // The chips are redrawn only when the editor returns a non-null tag list.
                    if (tagEditText.getTags() != null) {
                        refreshTagList();
                    }
                } else {
                    refreshTagList();
                }
            } catch (Exception e) {
                refreshTagList();
            }
        } else {
            refreshTagList();
        }
    }

    /**
     * Rebuilds the chip set: recent tags load first, except for item sets, then every recommended
     * name that is not empty. selectedTags is a LinkedHashSet, so order is first insertion and
     * repeats are dropped. Example: recent [a, b] and recommended [b, c] give chips a, b, c.
     */
    private void refreshTagList() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3722, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3722, new Class[0], Void.TYPE);
            return;
        }
        if (!StringUtils2.isEqual(type, "itemset")) {
            loadMemoryTags();
        }
        for (FollowTag tag : followTags) {
            if (!StringUtils2.isEmpty(tag.getTag_name())) {
                selectedTags.add(tag.getTag_name());
            }
        }
        refreshTagViews();
    }

    /**
     * When the item already has a work name, fetches suggestions for its trimmed form with the
     * dropdown kept closed.
     */
    private void searchOriginWork() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3723, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3723, new Class[0], Void.TYPE);
            return;
        }
        if (!TextUtils.isEmpty(postItem.getWork())) {
            searchWorkName(postItem.getWork().trim(), false);
        }
    }

    /**
     * Creates the shared maps, sets, callback and presenter that later init steps and network
     * callbacks use, then reads the three intent extras.
     */
    @Override
    public void initArgs() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3724, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3724, new Class[0], Void.TYPE);
            return;
        }
        tagTypes = new HashMap<>();
        historyTags = new HashSet<>();
        postItem = (PostItem) getIntent().getSerializableExtra(ARGS_POST_ITEM);
        callback = new TagSearchCallback();
        presenter = new PostPresenter(this);
        type = getIntent().getStringExtra(ARGS_TYPE);
        // The edit flow reuses all video behavior; only dispatchPublish looks at videoEdit to send
        // an update instead of a new post.
        if (StringUtils2.isEqual(type, "video_edit")) {
            type = "video";
            videoEdit = true;
        }
        tagTips = getIntent().getCharSequenceExtra(ARGS_TAG_TIPS);
        searchApi = BCYCaller.createService(SearchApi.class);
    }

    /**
     * Looks up the views and prepares the loading dialog and the hint text.
     */
    @Override
    public void initUi() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3725, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3725, new Class[0], Void.TYPE);
            return;
        }
        tagEditText = (FlowTagEditText) findViewById(R.id.add_tag_lv);
        workEditText = (AutoCompleteTextView) findViewById(R.id.edit_group_autotv);
        tagFlowView = (FlowView) findViewById(R.id.add_retag_lv);
        tagFlowView.setVisibility(View.VISIBLE);
        tipsRecyclerView = (RecyclerView) findViewById(R.id.tips_rv);
        // Suggestions from SearchTagsHelper appear in this list, which showRecommendLayout and
        // resetUI swap with the recommendation area.
        tipsRecyclerView.setLayoutManager(new SafeLinearLayoutManager(this));
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_recommend);
        // Filled before initAction adds the text watcher, so this setText starts no search;
        // searchOriginWork performs the lookup without the dropdown.
        if (!TextUtils.isEmpty(postItem.getWork())) {
            workEditText.setText(postItem.getWork());
        }

        // The dialog's confirm button only dismisses it; the cancel listener is left null.
        DialogInterface.OnClickListener onRetryLoading = new DialogInterface.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 3775, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, 3775, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
                } else {
                    loadingDialog.dismiss();
                }
            }
        };
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setConfirmListener(onRetryLoading)
                .setOnCancelListener(null)
                .build();
        // Chip spacing is 8 dp between items and 12 dp between rows, converted to pixels for this
        // screen.
        tagFlowView.setHorizontalSpacing(UIUtils.dip2px(8, this));
        tagFlowView.setVerticalSpacing(UIUtils.dip2px(12, this));
        TextView tips = (TextView) findViewById(R.id.recommend_tag_tips);
        // The hint row is shown only when tips text was passed in.
        if (!TextUtils.isEmpty(tagTips)) {
            tips.setText(tagTips);
            tips.setVisibility(View.VISIBLE);
        } else {
            tips.setVisibility(View.GONE);
        }
    }

    /**
     * 发布过程中输入作品，点击标签，点击发布，会使用到此方法。
     *
     * @param tag
     *         标签，作品名称
     *
     * @return 标签是否可用
     */
    private boolean validateTag(String tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, PostTagsActivity.patchRedirect, false, 3726, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{tag}, this, PostTagsActivity.patchRedirect, false, 3726, new Class[]{String.class}, Boolean.TYPE));
        }
        // The list of committed editor tags; the duplicate and count checks below read only this
        // list.
        List<String> tagList = tagEditText.getTags();
        if (TextUtils.isEmpty(tag)) {
            MyToast.show(this, getString(R.string.label_shoudnot_benull));
            return false;
        }
        // Compared with the raw work text, so a work name with surrounding spaces does not match
        // the same tag without them.
        if (workEditText.getText().toString().equals(tag)) {
            MyToast.show(this, getString(R.string.same_work_and_tag));
            return false;
        }
        // Both the tag and its upper-case form are looked up. Example: "abc" is rejected when "ABC" is already
        // in the list.
        if (tagList.contains(tag) || tagList.contains(tag.toUpperCase())) {
            MyToast.show(this, getString(R.string.label_mutli_disable));
            return false;
        }
        if (StringUtils2.isEqual(type, "gask")) {
            if (tagList.size() >= 5) {
                MyToast.show(this, getString(R.string.label_5_limit));
                return false;
            }
        } else {
            if (tagList.size() >= 10) {
                MyToast.show(this, getString(R.string.label_five_limit));
                return false;
            }
        }
        return true;
    }

    /**
     * Sends the name and session key to the autocomplete search; the dropdown flag is captured by
     * the lambda and passed through onSearchResult to onAutoCompleteResult.
     */
    private void searchWorkName(String name, boolean isShowDropdown) {
        if (PatchProxy.isSupport(new Object[]{name, new Byte(isShowDropdown ? (byte) 1 : 0)}, this, PostTagsActivity.patchRedirect, false, 3727, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{name, new Byte(isShowDropdown ? (byte) 1 : 0)}, this, PostTagsActivity.patchRedirect, false, 3727, new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }

        if (searchApi == null) {
            searchApi = BCYCaller.createService(SearchApi.class);
        }
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("query", name).addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        BCYCaller.call(searchApi.searchAutoComplete(request), result -> onSearchResult(isShowDropdown, result));
    }

    // 作品名联想结果返回后交给回调处理
    final void onSearchResult(boolean isShowDropdown, BCYResult result) {
        // A null, failed or empty reply is ignored, so the previous suggestions stay in the
        // adapter.
        if (result != null && result.isSuccess()
                && !StringUtils2.isEmpty((String) result.getResponse())) {
            String response = (String) result.getResponse();
            callback.onSuggestionSelected(response, isShowDropdown);
        }
    }

    /**
     * Runs the same checks as validateTag without toasts; getSelectedTags uses it to decide
     * whether text still being typed counts as a tag.
     */
    private boolean isTagAddable(String tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, PostTagsActivity.patchRedirect, false, 3728, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{tag}, this, PostTagsActivity.patchRedirect, false, 3728, new Class[]{String.class}, Boolean.TYPE));
        }
        List<String> tagList = tagEditText.getTags();
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        if (workEditText.getText().toString().equals(tag)) {
            return false;
        }
        if (tagList.contains(tag) || tagList.contains(tag.toUpperCase())) {
            return false;
        }
        if (StringUtils2.isEqual(type, "gask")) {
            if (tagList.size() >= 5) {
                return false;
            }
        } else {
            if (tagList.size() >= 10) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every path that adds a tag, from chips, suggestions or saved tags, goes through this single
     * call to the editor.
     */
    private void addTag(String tag) {
        if (PatchProxy.isSupport(new Object[]{tag}, this, PostTagsActivity.patchRedirect, false, 3729, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag}, this, PostTagsActivity.patchRedirect, false, 3729, new Class[]{String.class}, Void.TYPE);
        } else {
            tagEditText.addTag(tag);
        }
    }

    /**
     * Turns an autocomplete reply into a fresh suggestion adapter on the work field. When the
     * check passes, realNames is rebuilt from each "real_name" in "data" and a new
     * AutoCompleteAdapter is set with the current work text; any exception is only printed.
     */
    private void onAutoCompleteResult(String result, boolean isShowDropdown) {
        if (PatchProxy.isSupport(new Object[]{result, new Byte(isShowDropdown ? (byte) 1 : 0)}, this, PostTagsActivity.patchRedirect, false, 3730, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result, new Byte(isShowDropdown ? (byte) 1 : 0)}, this, PostTagsActivity.patchRedirect, false, 3730, new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
            return;
        }
        try {
            // When the check fails, realNames and the adapter keep their earlier contents, yet the
            // dropdown below may still open over them.
            if (ResponseChecker.check(result, this)) {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray array = jsonObject.getJSONArray("data");
                realNames.clear();

                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    realNames.add(o.getString("real_name"));
                }
                // The adapter gets the current field text along with the names, read at the moment
                // the reply arrives.
                autoCompleteAdapter = new AutoCompleteAdapter(realNames, this, workEditText.getText().toString());
                workEditText.setAdapter(autoCompleteAdapter);
            }
            // Activity 已 finish 时不再弹出下拉框
            if (isShowDropdown && !isFinishing()) {
                workEditText.showDropDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化作品名输入、标签输入和圈子联想的监听
     */
    @Override
    public void initAction() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3731, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3731, new Class[0], Void.TYPE);
            return;
        }
        // Every edit of the work field starts a new suggestion lookup with the dropdown enabled.
        workEditText.addTextChangedListener(new TextWatcherAdapter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void afterTextChanged(Editable editable) {
                if (PatchProxy.isSupport(new Object[]{editable}, this, changeQuickRedirect, false, 3776, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{editable}, this, changeQuickRedirect, false, 3776, new Class[]{Editable.class}, Void.TYPE);
                    return;
                }
                // isPerformingCompletion is true while the view writes a picked suggestion into
                // itself, so picking a name starts no new search.
                if (!workEditText.isPerformingCompletion()) {
                    if (!TextUtils.isEmpty(editable.toString())) {
                        // Whitespace-only text is not empty, so it still searches, with "" as the
                        // trimmed query.
                        searchWorkName(editable.toString().trim(), true);
                    }
                    if (TextUtils.isEmpty(editable.toString())) {
                        workEditText.dismissDropDown();
                    }
                }
            }
        });
        // The editor gets validateTag's verdict, toasts included, for each tag the user tries to
        // commit.
        tagEditText.setTagsEditListener(new FlowTagEditText.TagsEditListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onTagsChanged(String tag) {
                if (PatchProxy.isSupport(new Object[]{tag}, this, changeQuickRedirect, false, 3777, new Class[]{String.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{tag}, this, changeQuickRedirect, false, 3777, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
                }
                return validateTag(tag);
            }
        });
        // Typed but uncommitted tag text drives circle suggestions: clearing it returns to the
        // recommendation area, any other text starts a search.
        tagEditText.setTextChangeListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.isSupport(new Object[]{s}, this, changeQuickRedirect, false, 3778, new Class[]{Editable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{s}, this, changeQuickRedirect, false, 3778, new Class[]{Editable.class}, Void.TYPE);
                } else if (s.toString().isEmpty()) {
                    showRecommendLayout();
                } else {
                    // searchHelper is read when text changes, not when this watcher is registered,
                    // which lets it be created a few lines below.
                    searchHelper.actionSearch(s.toString());
                }
            }
        });
        searchHelper = new SearchTagsHelper(this);
        // resetUI receives search results and shows them in place of the recommendations; an empty
        // or null list shows the recommendation area again.
        searchHelper.setSubjectAndPopup(new SearchTagsHelper.OnNextCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void resetUI(List<CircleSearchTips> results) {
                if (PatchProxy.isSupport(new Object[]{results}, this, changeQuickRedirect, false, 3779, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{results}, this, changeQuickRedirect, false, 3779, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                if (CollectionUtils.isEmpty(results)) {
                    showRecommendLayout();
                    return;
                }

                // circleTips is refilled in place, so it stays the same list object that was given
                // to the adapter when it was first built.
                circleTips.clear();
                circleTips.addAll(results);
                // The adapter and its click listener are created on the first non-empty result;
                // later results only notify it, and the adapter is set on the list each time.
                if (tipsAdapter == null) {
                    tipsAdapter = new TipsAdapter(circleTips, PostTagsActivity.this);
                    tipsAdapter.setClickListener(this::onTipClick);
                } else {
                    tipsAdapter.notifyDataSetChanged();
                }
                tipsRecyclerView.setAdapter(tipsAdapter);

                tipsRecyclerView.setVisibility(View.VISIBLE);
                recommendLayout.setVisibility(View.GONE);
            }

            // A tapped suggestion passes through validateTag, with toasts, before being added, and
            // the recommendation area comes back either way.
            final void onTipClick(CircleSearchTips result, View textView) {
                String tag = result.getCircleName();
                if (validateTag(tag)) {
                    addTag(tag);
                }
                showRecommendLayout();
            }

            @Override
            public boolean isEditEmpty() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 3780, new Class[0], Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 3780, new Class[0], Boolean.TYPE)).booleanValue();
                }
                // Tells the helper whether the uncommitted tag text is empty.
                return tagEditText.getInputText().isEmpty();
            }
        });
    }

    /**
     * Shows the recommendation area and hides the suggestion list; these two views are never both
     * made visible by this code.
     */
    private void showRecommendLayout() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3732, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3732, new Class[0], Void.TYPE);
        } else {
            recommendLayout.setVisibility(View.VISIBLE);
            tipsRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3733, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3733, new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // Calls clearDisposable on the helper created in initAction.
        searchHelper.clearDisposable();
    }

    /**
     * 发布成功的回调函数
     *
     * @param detailType
     *         发布成功的内容
     */
    public void onPublishSuccess(DetailType detailType) {
        if (PatchProxy.isSupport(new Object[]{detailType}, this, PostTagsActivity.patchRedirect, false, 3734, new Class[]{DetailType.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{detailType}, this, PostTagsActivity.patchRedirect, false, 3734, new Class[]{DetailType.class}, Void.TYPE);
            return;
        }
        // The dialog is touched only while the activity is not finishing.
        if (!this.isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // 把选中的标签透传到下一个页面。
        fillSelectTags(detailType);
        // An item set returns to its caller with the tags and the created detail under RESULT_OK;
        // every other type opens the detail page and the success page and finishes with result
        // code 1002.
        if (StringUtils2.isEqual(type, "itemset")) {
            Intent intent = new Intent();
            intent.putExtra("tags", (Serializable) postItem.getOptional().getTags());
            intent.putExtra("detailtype", detailType);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            // Opens the detail page with the type, id and action source from the publish result.
            CMC.getService(com.garnomex.commonbiz.service.detail.IItemService.class)
                    .goDetail(this, detailType.getType(), detailType.getItem_id(), detailType.getAction_source(), null, false);

            // The success page gets the collection id of the item that was published.
            if (postItem != null) {
                detailType.setItem_set_id(postItem.getItem_collection_id());
            }
            Intent intent = new Intent(this, PostSuccActivity.class);
            intent.putExtra("detailtype", detailType);
            startActivity(intent);

            // Appends "itemId#type" to a JSON list stored under "test_list"/"list", starting from
            // "[]" when nothing is stored. Example: item 123 published as "note" appends
            // "123#note".
            String msg = SPHelper.getString(this, "test_list", "list", "[]");
            List<String> test = new Gson().fromJson(msg, new TypeToken<List<String>>() {
            }.getType());
            String item = detailType.getItem_id() + "#" + type;
            test.add(item);
            SPHelper.putString(PostTagsActivity.this, "test_list", "list", new Gson().toJson(test));

            setResult(1002);
            finish();
        }
    }

    /**
     * Publishes a question post. PostConfig.getGaskSwitch() == 1 selects publishGask, whose
     * callbacks use UploadResult and BCYNetError; otherwise postGask reports raw JSON strings.
     * Both success paths build the same DetailType and open the same two screens.
     */
    protected void publish() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3735, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3735, new Class[0], Void.TYPE);
            return;
        }
        if (PostConfig.getGaskSwitch() == 1) {
            presenter.publishGask(postItem, new PostUploadCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(UploadResult result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 3759, new Class[]{UploadResult.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 3759, new Class[]{UploadResult.class}, Void.TYPE);
                        return;
                    }
                    DetailType o = new DetailType();
                    // The new item id comes from the result's gid.
                    o.setItem_id(result.gid);
                    o.setType("gask");
                    if (postItem != null) {
                        o.setItem_set_id(postItem.getItem_collection_id());
                    }
                    fillSelectTags(o);
                    Intent succIntent = new Intent(PostTagsActivity.this, PostSuccActivity.class);
                    succIntent.putExtra("detailtype", o);
                    Intent detailIntent = CMC.getService(com.garnomex.commonbiz.service.detail.IItemService.class)
                            .getGaskIntent(PostTagsActivity.this, result.gid, null, null);
                    // startActivities puts the last intent on top, so the success page shows first
                    // and the question detail lies beneath it.
                    startActivities(new Intent[]{detailIntent, succIntent});
                    // Result code 1002 matches the non-item-set branch of onPublishSuccess.
                    setResult(1002);
                    finish();
                    PostMonitor.publishSuccess("gask");
                }

                @Override
                public void onError(BCYNetError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 3760, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 3760, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    MyToast.show(error.message);
                    PostMonitor.publishFail("gask", error.status, 0, error.message);
                    // The dialog is closed so the user can edit and try again.
                    if (!PostTagsActivity.this.isFinishing() && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        } else {
            presenter.postGask(postItem, PostTagsActivity.this, new PostUploadCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onSuccess(String result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 3761, new Class[]{String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 3761, new Class[]{String.class}, Void.TYPE);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // In this reply the item id is the string under "data".
                        String itemId = jsonObject.getString("data");
                        DetailType o = new DetailType();
                        o.setItem_id(itemId);
                        o.setType("gask");
                        if (postItem != null) {
                            o.setItem_set_id(postItem.getItem_collection_id());
                        }
                        fillSelectTags(o);
                        Intent succIntent = new Intent(PostTagsActivity.this, PostSuccActivity.class);
                        succIntent.putExtra("detailtype", o);
                        Intent detailIntent = CMC.getService(com.garnomex.commonbiz.service.detail.IItemService.class)
                                .getGaskIntent(PostTagsActivity.this, itemId, null, null);
                        startActivities(new Intent[]{detailIntent, succIntent});
                        setResult(1002);
                        finish();
                        PostMonitor.publishSuccess("gask");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        PostMonitor.publishFail("gask", 0, 200000000, e.getMessage());
                    }
                }

                @Override
                public void onError(String result) {
                    if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 3762, new Class[]{String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 3762, new Class[]{String.class}, Void.TYPE);
                        return;
                    }
                    // Reads the status from the error JSON for monitoring; when the text does not
                    // parse, the fixed code is reported instead. The dialog is closed in both
                    // cases.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        PostMonitor.publishFail("gask", jsonObject.getInt("status"), 0, result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        PostMonitor.publishFail("gask", 0, 200000000, e.getMessage());
                    }
                    if (!PostTagsActivity.this.isFinishing() && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });

        }
    }

    /**
     * Publishes a new video and hands the item id and type from the upload result to
     * onPublishSuccess, which opens the detail and success pages.
     */
    public void publishVideo() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3736, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3736, new Class[0], Void.TYPE);
            return;
        }
        presenter.publishVideo(postItem, new PostUploadCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(UploadResult uploadResult) {
                if (PatchProxy.isSupport(new Object[]{uploadResult}, this, changeQuickRedirect, false, 3763, new Class[]{UploadResult.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{uploadResult}, this, changeQuickRedirect, false, 3763, new Class[]{UploadResult.class}, Void.TYPE);
                    return;
                }
                DetailType o = new DetailType();
                o.setItem_id(uploadResult.itemId);
                o.setType(uploadResult.type);
                PostTagsActivity.this.onPublishSuccess(o);
                PostMonitor.publishSuccess(uploadResult.type);

            }

            @Override
            public void onError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 3764, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 3764, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                // The callback's default error handling runs first, then monitoring, the dialog
                // and a toast.
                super.onError(error);
                PostMonitor.publishFail("video", error.status, 0, error.message);
                if (!PostTagsActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(error.message);
            }
        });
    }

    /**
     * Updates an existing video. On success it logs a "publish_success" event marked as a re-edit,
     * opens the detail page, calls removeItemDataCache for the item id and finishes; no setResult
     * is called here.
     */
    public void publishVideoEdit() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3737, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3737, new Class[0], Void.TYPE);
            return;
        }
        presenter.updateVideo(postItem, new PostUploadCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(UploadResult uploadResult) {
                if (PatchProxy.isSupport(new Object[]{uploadResult}, this, changeQuickRedirect, false, 3765, new Class[]{UploadResult.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{uploadResult}, this, changeQuickRedirect, false, 3765, new Class[]{UploadResult.class}, Void.TYPE);
                    return;
                }
                Event event = Event.create("publish_success");
                event.addParams("is_redit", 1);
                event.addParams("publish_type", type);
                DetailType o = new DetailType();
                // fillSelectTags is used only to build typed tag pairs for the event; this
                // DetailType is not passed to any other screen.
                fillSelectTags(o);
                if (o.getSelectTags() != null) {
                    try {
                        List<FollowTag> follow_war_tag = o.getSelectTags();
                        // Example: tags x (recommended, ttype "work") and y (typed in) give ext
                        // {"tags":[{"name":"x","ttype":"work"},{"name":"y","ttype":"custom"}]}.
                        // Any exception while building it is ignored and the event is logged
                        // without tags.
                        JSONObject ext = new JSONObject();
                        JSONArray tags = new JSONArray();
                        for (FollowTag iterator : follow_war_tag) {
                            JSONObject tag = new JSONObject();
                            tag.put("name", iterator.getTag_name());
                            tag.put("ttype", iterator.getTtype());
                            tags.put(tag);
                        }
                        ext.put("tags", tags);
                        event.addParams(ext);
                    } catch (Exception e) {

                    }
                }
                EventLogger.log(PostTagsActivity.this, event);
                CMC.getService(com.garnomex.commonbiz.service.detail.IItemService.class)
                        .goDetail(PostTagsActivity.this, uploadResult.type, uploadResult.itemId, null, null, false);
                // Called with the same item id as the detail page opened just above.
                CMC.getService(com.garnomex.commonbiz.service.detail.IItemService.class).removeItemDataCache(uploadResult.itemId);
                if (!PostTagsActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 3766, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 3766, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                if (!PostTagsActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(error.message);
            }
        });
    }

    /**
     * Publishes every type that dispatchPublish does not route elsewhere, notes and articles
     * included; the type is passed to the presenter and to monitoring.
     */
    private void publishNote() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3738, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3738, new Class[0], Void.TYPE);
            return;
        }
        presenter.publishNote(postItem, type, new PostUploadCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(UploadResult uploadResult) {
                if (PatchProxy.isSupport(new Object[]{uploadResult}, this, changeQuickRedirect, false, 3767, new Class[]{UploadResult.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{uploadResult}, this, changeQuickRedirect, false, 3767, new Class[]{UploadResult.class}, Void.TYPE);
                } else {
                    DetailType o = new DetailType();
                    o.setItem_id(uploadResult.itemId);
                    o.setType(uploadResult.type);
                    onPublishSuccess(o);
                    // Monitoring gets the screen's type rather than the type in the upload result.
                    PostMonitor.publishSuccess(type);
                }

            }

            @Override
            public void onError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 3768, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 3768, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                PostMonitor.publishFail(type, error.status, 0, error.message);
                if (!PostTagsActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(error.message);
            }
        });
    }

    /**
     * Creates a new series and passes its title, typed tags and a count of "1" to
     * onPublishSuccess, whose item-set branch returns them to the caller.
     */
    private void publishItemSet() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3739, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3739, new Class[0], Void.TYPE);
            return;
        }
        presenter.createItemSet(postItem, new PostUploadCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(String result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, 3769, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, 3769, new Class[]{String.class}, Void.TYPE);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The reply's "data" is an object here whose "title" becomes the DetailType
                    // title; if either key is missing, nothing happens beyond the printed stack
                    // trace.
                    JSONObject data = jsonObject.getJSONObject("data");
                    DetailType o = new DetailType();
                    if (postItem != null) {
                        o.setItem_set_id(postItem.getItem_collection_id());
                    }
                    o.setTitle(data.getString("title"));
                    fillSelectTags(o);
                    o.setCount(String.valueOf(1));
                    onPublishSuccess(o);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {

            }
        });
    }

    /**
     * Handles the publish button. It checks the tag count, then needs a work name or at least one
     * tag: "gask" shows a toast without them, other types ask for confirmation first. Before
     * publishing, tags and trimmed work name are written into postItem and the loading dialog is
     * shown.
     */
    public void onConfirm() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3740, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3740, new Class[0], Void.TYPE);
            return;
        }
        if (StringUtils2.isEqual(type, "gask")) {
            // getSelectedTags counts text still being typed only when isTagAddable accepts it.
            // Example: a "gask" post with 5 committed tags and "x" typed gives 5, since
            // isTagAddable refuses a 6th, so this check passes and "x" is dropped.
            if (getSelectedTags().size() > 5) {
                MyToast.show(this, getString(R.string.label_5_limit));
                return;
            }
        } else {
            if (getSelectedTags().size() > 10) {
                MyToast.show(this, getString(R.string.label_five_limit));
                return;
            }
        }
        if (!this.isFinishing() && tagEditText != null) {
            // Whitespace-only work text counts as empty.
            if (TextUtils.isEmpty(workEditText.getText().toString().trim()) && getSelectedTags().isEmpty()) {
                if (StringUtils2.isEqual(type, "gask")) {
                    MyToast.show(this, getString(R.string.atleast_one_work_or_tag));
                } else {
                    android.app.Dialog warnDialog = new CommonDialog.AlertDialogBuilder(this).setMessage(getString(R.string.no_tags_send_warn))
                            .setPositiveText(getString(R.string.still_send)).setPositiveListener(new View.OnClickListener() {
                                public static ChangeQuickRedirect changeQuickRedirect;

                                @Override
                                public void onClick(View v) {
                                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3770, new Class[]{View.class}, Void.TYPE)) {
                                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 3770, new Class[]{View.class}, Void.TYPE);
                                    } else {
                                        // The confirmation path performs the same steps as the
                                        // normal path below.
                                        DialogUtils.safeShow(loadingDialog);
                                        postItem.getOptional().setTags(getSelectedTags());
                                        postItem.setWork(workEditText.getText().toString().trim());
                                        dispatchPublish();
                                    }
                                }
                            }).setNegativeText(getString(R.string.cancel_clear)).create();
                    DialogUtils.safeShow(warnDialog);
                }
            } else {
                DialogUtils.safeShow(loadingDialog);
                postItem.getOptional().setTags(getSelectedTags());
                postItem.setWork(workEditText.getText().toString().trim());
                dispatchPublish();
            }

        }
        // Runs on every path that passes the count checks, including when only the toast or the
        // warning dialog was shown, so recent tags are saved even before anything is published.
        if (!StringUtils2.isEqual(type, "itemset")) {
            saveMemoryTags();
        }
    }

    /**
     * Returns the committed editor tags plus the uncommitted input when isTagAddable accepts it.
     * Example: committed [a] with "b" typed gives [a, b]; with "a" typed it gives [a].
     */
    public List<String> getSelectedTags() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3741, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3741, new Class[0], List.class);
        }
        List<String> tags = tagEditText.getTags();
        String inputTag = tagEditText.getNotCommitTags();
        if (isTagAddable(inputTag)) {
            tags.add(inputTag);
        }
        return tags;
    }

    /**
     * Routes by type: "itemset" to publishItemSet, "gask" to publish, "video" to publishVideoEdit
     * or publishVideo depending on videoEdit, and any other type to publishNote.
     */
    private void dispatchPublish() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3742, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3742, new Class[0], Void.TYPE);
            return;
        }
        if (StringUtils2.isEqual(type, "itemset")) {
            publishItemSet();
        } else if (StringUtils2.isEqual(type, "gask")) {
            publish();
        } else if (StringUtils2.isEqual(type, "video")) {
            if (videoEdit) {
                publishVideoEdit();
            } else {
                publishVideo();
            }
        } else {
            publishNote();
        }
    }

    public void showToast(String message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, PostTagsActivity.patchRedirect, false, 3743, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, PostTagsActivity.patchRedirect, false, 3743, new Class[]{String.class}, Void.TYPE);
        } else {
            MyToast.show(message);
        }
    }

    /**
     * Reads the saved recent tags for the current user id, keeps at most the first 5, adds them to
     * selectedTags and makes them the new historyTags that buildTagTypes marks as "history".
     * Called from refreshTagList before recommended names are added, so recent tags come first
     * among the chips.
     */
    private void loadMemoryTags() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3744, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3744, new Class[0], Void.TYPE);
            return;
        }
        // Stored under a file name built from "memorytag" plus the user id and the key "dailytag";
        // an absent value parses as "[]", an empty list.
        memoryTags = new Gson().fromJson(SPHelper.getString(this, "memorytag" + SessionManager.getInstance().getUserSession().getUid(), "dailytag", "[]"), new TypeToken<LinkedList<String>>() {
        }.getType());
        while (memoryTags.size() > 5) {
            memoryTags.removeLast();
        }


        selectedTags.addAll(memoryTags);
        historyTags.clear();
        historyTags.addAll(memoryTags);
    }

    /**
     * Puts the current selection in front of the saved list, cuts it to 5 and removes repeats
     * before writing it back. Cutting happens before removing repeats, so fewer than 5 may be
     * saved. Example: saved [a, x] and selected [a, b] give [a, b, a, x], stored as [a, b, x].
     */
    public void saveMemoryTags() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3745, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3745, new Class[0], Void.TYPE);
            return;
        }
        Gson gson = new Gson();
        memoryTags = gson.fromJson(SPHelper.getString(this, "memorytag" + SessionManager.getInstance().getUserSession().getUid(), "dailytag", "[]"), new TypeToken<LinkedList<String>>() {
        }.getType());
        // addAll at index 0 keeps the selection's own order at the front.
        memoryTags.addAll(0, getSelectedTags());
        while (memoryTags.size() > 5) {
            memoryTags.removeLast();
        }
        // A LinkedHashSet keeps the first occurrence of each name, so the newest use wins its
        // place.
        String json = gson.toJson(new LinkedHashSet<>(memoryTags));
        SPHelper.putString(this, "memorytag" + SessionManager.getInstance().getUserSession().getUid(), "dailytag", json);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, PostTagsActivity.patchRedirect, false, 3746, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, PostTagsActivity.patchRedirect, false, 3746, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (PatchProxy.isSupport(new Object[]{new Integer(keyCode), event}, this, PostTagsActivity.patchRedirect, false, 3747, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Integer(keyCode), event}, this, PostTagsActivity.patchRedirect, false, 3747, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE)).booleanValue();
        }
        // Back runs finishWithResult and then still passes the event to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes autocomplete replies from onSearchResult to onAutoCompleteResult.
     */
    private TagSearchCallback callback;

    /**
     * Recent tags from the latest loadMemoryTags call; buildTagTypes maps each of them to
     * "history".
     */
    private Set<String> historyTags;

    /**
     * Tag name to ttype, rebuilt by buildTagTypes after each chip redraw and read by
     * fillSelectTags, which uses "custom" for names missing here.
     */
    private Map<String, String> tagTypes;

    private AutoCompleteAdapter autoCompleteAdapter;

    private SearchTagsHelper searchHelper;

    private RecyclerView tipsRecyclerView;

    private RelativeLayout recommendLayout;

    private TipsAdapter tipsAdapter;

    /**
     * The list shown by tipsAdapter; resetUI refills it in place.
     */
    private List<CircleSearchTips> circleTips = new ArrayList<>();

    /**
     * Passed the raw autocomplete reply and the dropdown flag, and forwards both to
     * onAutoCompleteResult.
     */
    private class TagSearchCallback implements OnSuggestionListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onSuggestionSelected(String result, boolean isShowDropdown) {
            if (PatchProxy.isSupport(new Object[]{result, new Byte(isShowDropdown ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 3782, new Class[]{String.class, Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{result, new Byte(isShowDropdown ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 3782, new Class[]{String.class, Boolean.TYPE}, Void.TYPE);
            } else {
                onAutoCompleteResult(result, isShowDropdown);
            }
        }
    }

    /**
     * Removes every chip and creates one for each name in selectedTags, in set order, then
     * refreshes tagTypes so labels follow the current recommendations and history.
     */
    private void refreshTagViews() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3748, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3748, new Class[0], Void.TYPE);
            return;
        }
        tagFlowView.removeAllViews();
        for (String tag : selectedTags) {
            final View singleTagView = View.inflate(this, R.layout.tag_nomargin_blue, null);
            final TextView singleTag = (TextView) singleTagView.findViewById(R.id.single_tag);
            singleTag.setText(tag);
            // The tag's own index is looked up on tap, since related tags inserted earlier shift
            // positions. addRelatedTags inserts after that index.
            singleTag.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3771, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 3771, new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    String filledTag = ((TextView) v).getText().toString();
                    addRelatedTags(filledTag, tagFlowView.indexOfChild(singleTagView));
                    // Related chips are inserted before the tapped tag goes into the editor; a tag
                    // that validation would refuse still expands its related tags.
                    addTag(filledTag);
                }
            });
            tagFlowView.addView(singleTagView);
        }
        // The chip container's parent is hidden when there are no chips, which removes the whole
        // recommendation block.
        if (tagFlowView.getChildCount() > 0) {
            ((View) tagFlowView.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) tagFlowView.getParent()).setVisibility(View.GONE);
        }
        buildTagTypes();

    }

    /**
     * Rebuilds tagTypes: each recommended tag with a non-empty ttype maps its own name and every
     * related tag name to that ttype, and history tags are written last so they override. Example:
     * recommended "A" with ttype "work" and related "B", while "A" is also a history tag, gives A
     * to "history" and B to "work".
     */
    private void buildTagTypes() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3749, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3749, new Class[0], Void.TYPE);
            return;
        }
        tagTypes.clear();
        if (CollectionUtils.isNotEmpty(followTags)) {
            for (FollowTag follow_war_tag : followTags) {
                if (!TextUtils.isEmpty(follow_war_tag.getTtype())) {
                    tagTypes.put(follow_war_tag.getTag_name(), follow_war_tag.getTtype());
                    if (CollectionUtils.isNotEmpty(follow_war_tag.getRela_tags())) {
                        for (FollowTag rela_tag : follow_war_tag.getRela_tags()) {
                            tagTypes.put(rela_tag.getTag_name(), follow_war_tag.getTtype());
                        }
                    }
                }
            }
        }

        if (CollectionUtils.isNotEmpty(historyTags)) {
            for (String tag : historyTags) {
                tagTypes.put(tag, "history");
            }
        }
    }

    /**
     * Attaches typed tags to a publish result: each tag stored on postItem gets its ttype from
     * tagTypes or "custom" when absent. A null postItem leaves the DetailType untouched, and an
     * exception leaves selectTags unset.
     */
    private void fillSelectTags(DetailType detailType) {
        if (PatchProxy.isSupport(new Object[]{detailType}, this, PostTagsActivity.patchRedirect, false, 3750, new Class[]{DetailType.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{detailType}, this, PostTagsActivity.patchRedirect, false, 3750, new Class[]{DetailType.class}, Void.TYPE);
            return;
        }
        if (postItem == null) {
            return;
        }
        try {
            // Names are taken from postItem's optional tags, so onConfirm must have written them
            // there first; onPublishSuccess and the question callbacks all run after it has.
            List<FollowTag> selected = new ArrayList<>();
            if (postItem.getOptional() != null) {
                if (CollectionUtils.isNotEmpty(postItem.getOptional().getTags())) {
                    for (String tag : postItem.getOptional().getTags()) {
                        if (tagTypes.containsKey(tag)) {
                            FollowTag followTag = new FollowTag();
                            followTag.setTag_name(tag);
                            followTag.setTtype(tagTypes.get(tag));
                            selected.add(followTag);
                        } else {
                            FollowTag followTag = new FollowTag();
                            followTag.setTag_name(tag);
                            followTag.setTtype("custom");
                            selected.add(followTag);
                        }
                    }
                }
            }
            detailType.setSelectTags(selected);
        } catch (Exception e) {

        }
    }

    /**
     * Inserts the related tags of a tapped chip right after it. Only the first recommended tag
     * with this name and a non-empty related list is used, and related names already among the
     * chips are skipped, so tapping the same chip again adds nothing.
     */
    private void addRelatedTags(String tag, int index) {
        if (PatchProxy.isSupport(new Object[]{tag, new Integer(index)}, this, PostTagsActivity.patchRedirect, false, 3751, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tag, new Integer(index)}, this, PostTagsActivity.patchRedirect, false, 3751, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        for (FollowTag follow_war_tag : followTags) {
            if (tag.equals(follow_war_tag.getTag_name())) {
                if (follow_war_tag.getRela_tags() != null && !follow_war_tag.getRela_tags().isEmpty()) {
                    Set<String> temp = new LinkedHashSet<>();
                    for (FollowTag rela_tag : follow_war_tag.getRela_tags()) {
                        temp.add(rela_tag.getTag_name());
                    }
                    temp.removeAll(selectedTags);
                    // Recording the new names in selectedTags keeps later taps and refreshTagViews
                    // from drawing them twice.
                    selectedTags.addAll(temp);
                    for (final String relaTag : temp) {
                        final View singleTagView = View.inflate(this, R.layout.tag_nomargin_blue, null);
                        TextView singleTag = (TextView) singleTagView.findViewById(R.id.single_tag);
                        singleTag.setText(relaTag);
                        singleTag.setOnClickListener(new View.OnClickListener() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void onClick(View v) {
                                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 3774, new Class[]{View.class}, Void.TYPE)) {
                                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 3774, new Class[]{View.class}, Void.TYPE);
                                } else {
                                    // Related chips only add their tag; they do not expand their
                                    // own related tags.
                                    addTag(relaTag);
                                }
                            }
                        });
                        // Each chip goes to index + 1, so the related tags end up in reverse
                        // order. Example: tag at index 2 with related [r1, r2] gives tag, r2, r1
                        // at indices 2, 3, 4.
                        tagFlowView.addView(singleTagView, index + 1);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public EntranceInfo getEntranceInfo() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3752, new Class[0], EntranceInfo.class)) {
            return (EntranceInfo) PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3752, new Class[0], EntranceInfo.class);
        }
        // Tracking entrance info comes from PublishStateManager instead of this activity.
        return PublishStateManager.getInstance().getEntranceInfo();
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3753, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3753, new Class[0], PageInfo.class);
        }
        // Computed once and kept: the publish state's current page, or a "publish_process" page
        // when the manager has none.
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
        if (PatchProxy.isSupport(new Object[0], this, PostTagsActivity.patchRedirect, false, 3754, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, PostTagsActivity.patchRedirect, false, 3754, new Class[0], PageInfo.class);
        }
        // Uses the publish state's source page and falls back to the superclass value when it is
        // null.
        PageInfo fallback = PublishStateManager.getInstance().getSourcePage();
        return fallback != null ? fallback : super.getSourcePageInfo();
    }

}
