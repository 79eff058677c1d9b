/*
 * Runs an article editor whose text lives in a local HTML page inside a WebView, with native
 * toolbar buttons, image uploads, collection and series choice, and draft saving around it. After
 * onCreate builds postItem and the page finishes loading, retryPublish either loads a saved draft
 * or fetches a publish token, and fillEditor then pushes the post into the page. Calls into the
 * page are javascript: URLs, mostly posted through the shared handler. Traffic from the page
 * arrives at onEventHappen, which is only registered between onResume and onPause. postItem is the
 * one shared model: page JSON is copied into it before validation, drafts serialize it with Gson,
 * and the tags and rights screens may replace it. saveDraft writes a draft and closes the screen,
 * while AutoSaveHandler asks the page to autoSave every 60 s and event 708 saves silently through
 * an AutoSaveTask.
 */
package com.calvito.bcywebview.biz.post.article;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.base.applog.logobject.publish.PublishContextNextObject;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.monitor.BcyMonitor;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.garnomex.biz.publish.component.view.RulesDialog;
import com.calvito.bcywebview.base.view.dialog.ConfirmDialog;
import com.calvito.bcywebview.api.ApiConfig2;
import com.garnomex.biz.publish.rel.PublishJsBridge;
import com.calvito.bcywebview.biz.main.mineinfo.collection.CollectionCreateActivity;
import com.calvito.bcywebview.biz.main.mineinfo.collection.model.CollectionDetail;
import com.calvito.bcywebview.base.view.dialog.CollectionSelectDialog;
import com.calvito.bcywebview.biz.main.mineinfo.collection.view.NewRulesDialog;
import com.calvito.bcywebview.biz.main.mineinfo.drafts.store.DraftResultListener;
import com.garnomex.biz.publish.draft.DraftRepository;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.biz.post.PostConfig;
import com.calvito.bcywebview.biz.post.article.task.AutoSaveTask;
import com.calvito.bcywebview.biz.post.article.articleset.dialog.ArticleSetDialog;
import com.calvito.bcywebview.biz.post.article.articleset.dialog.ArticleSetListener;
import com.calvito.bcywebview.biz.post.article.articleset.CreateArticleSetActivity;
import com.garnomex.biz.publish.manager.PublishStateManager;
import com.calvito.bcywebview.biz.post.right.PostRightActivity;
import com.calvito.bcywebview.biz.post.tags.PostTagsActivity;
import com.calvito.bcywebview.biz.post.uploadpic.PicUploadHelper;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploadListener;
import com.calvito.bcywebview.biz.post.uploadpic.receiver.UploaderReceiver;
import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.CollectInfo;
import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.PublishToken;
import com.garnomex.commonbiz.model.UploadImageInfo;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.util.WidgetUtil;
import androidx.core.content.ContextCompat;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.upload.api.UploadServiceApi;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;
import com.bytedance.common.utility.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import de.greenrobot.daoexample.model.ContentJson;
import de.greenrobot.daoexample.model.DetailType;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every toolbar view and for the Next text in the action bar, and
 * as a BaseWatcher whose onEventHappen and isFinish are called for editor events. The handlers
 * share the postItem, draftContainer and handler fields, so a change made by one is seen by every
 * later step.
 */
public class ArticlePostActivity extends BaseActivity implements View.OnClickListener, BaseWatcher {
    /**
     * Patch hook read by each PatchProxy.isSupport check in this class; when a patch claims a
     * method, PatchProxy.accessDispatch runs the patch and that method's own body is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Request codes for startActivityForResult. Several start calls and the branches of
     * onActivityResult use the literal numbers 100, 102, 106 and 108 instead of these names, so
     * each of these values must stay equal to its literal.
     */
    protected static final int REQUEST_POST_TAGS = 100;
    /**
     * Message id that AutoSaveHandler acts on; initHandler sends it first after 5 s and
     * handleMessage then sends it again every 60 s.
     */
    private static final int MSG_AUTO_SAVE = 101;
    protected static final int REQUEST_PHOTO = 102;
    private static final int REQUEST_SAY = 103;
    private static final int REQUEST_RIGHT_SET = 104;
    private static final int TITLE_MAX_LENGTH = 60;
    /**
     * Upper bound on the countWidth of the HTML-stripped body, checked in checkContentLimits.
     * updateWordCount shows half of the same measure, so a body at the limit of 30000 displays as
     * 15000.
     */
    private static final int TEXT_MAX_LENGTH = 30000;
    private static final int REQUEST_ARTICLE_SET = 106;
    public static final int REQUEST_COLLECTION_CREATE = 108;
    /**
     * Format codes b, u and s, filled in initData. updateFormatState looks each code up in
     * formatViews, so every code here needs a matching key there or the lookup returns null.
     */
    private String[] formatTypes;
    /**
     * Filled by bindListeners with the bold, underline and strike buttons under the same codes
     * used in formatTypes.
     */
    private Map<String, View> formatViews = new HashMap<>();
    /**
     * The post being edited. It is replaced as a whole by saved state, by a loaded draft and by
     * the PostItem returned from the tags and rights screens, so nothing should keep an older
     * reference to it.
     */
    protected PostItem postItem = new PostItem();
    private String uid;
    /**
     * When true, initHandler does not start auto-save and handleBackPress finishes at once instead
     * of showing the quit dialog.
     */
    protected boolean publishing = false;
    /**
     * Set in initData when the intent carries draft_id. It makes retryPublish call loadDraft
     * instead of requestPublishToken and picks the cancel label of the quit dialog.
     */
    protected boolean isFromDraft = false;
    /**
     * Last word-count title shown in the action bar, kept so the auto-save notice can be swapped
     * back to it after 2 s.
     */
    private String wordCountText = "";
    /**
     * Monitor key under which failed Next checks are reported; each failure path passes its own
     * status number.
     */
    protected String nextFailKey = "article_next_fail";
    protected String draftId;
    /**
     * Holds the draft id, owner uid, update time and serialized post. An empty draft id makes the
     * next save add a new draft, and a present one makes it update that draft.
     */
    protected DraftContainer draftContainer;
    private DraftRepository draftManager;
    private Gson gson;
    /**
     * Registered in registerUploadReceiver at the end of onCreate and unregistered in onDestroy;
     * the two calls must stay paired.
     */
    private UploaderReceiver uploadReceiver;
    protected WebView editorWebView;
    protected LoadingHelper progressController;
    /**
     * AutoSaveHandler bound to the main thread, because it is built during onCreate. Most
     * javascript: calls and view updates are posted through it so they run on the UI thread in the
     * order they were posted.
     */
    protected Handler handler;
    protected IItemService itemService;
    private PicUploadHelper uploadPicManager;
    protected View progressBar;
    private View actionBarView;
    protected ActionBarHelper actionBar;
    protected ImageView boldButton;
    protected ImageView underlineButton;
    protected ImageView strikeButton;
    protected ImageView fontButton;
    protected View formatContainer;
    /**
     * Built once in initViews and reused by showSavingDialog and hideSavingDialog, which check
     * isShowing so it is never shown twice.
     */
    protected LoadingDialog savingDialog;
    public ImageView seriesTitleIcon;
    private ArticleSetDialog articleSetDialog;
    /**
     * Kept so onSelect and a returning collection-create result can dismiss the open collection
     * dialog; it points at the most recently built dialog.
     */
    private CollectionSelectDialog collectionPopup;
    /**
     * Title of the chosen collection, used to build the removal prompt in onClick; it is filled by
     * refreshCollectionState, onSelect and applyCollectionResult.
     */
    public String collectionTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When a patch is installed for this method, it runs in place of the body and the method
        // returns here.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 3249, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 3249, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_editor);
        setSlideable(false);
        // The order matters. initPostItem must come first because initData adds intent tags and a
        // chapter suffix to postItem. initViews must precede initWebView and bindListeners, which
        // use the WebView and buttons it finds. initHandler replaces the handler made in
        // initViews; the rules-dialog runnable already posted to the first handler still runs, as
        // both handlers share the main looper.
        initPostItem(savedInstanceState);
        initData();
        initActionBar();
        initProgress();
        initViews();
        initWebView();
        bindListeners();
        initHandler();
        registerUploadReceiver();
    }

    /**
     * Chooses the post from saved state first and from the intent's postitem extra otherwise.
     * Either source may hold no item, and then a fresh PostItem is used, so postItem is never null
     * when this returns.
     */
    private void initPostItem(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 3250, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 3250, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable("postitem");
            if (serializable != null) {
                postItem = (PostItem) serializable;
            } else {
                postItem = new PostItem();
            }
        } else {
            postItem = (PostItem) getIntent().getSerializableExtra("postitem");
            if (postItem == null) {
                postItem = new PostItem();
            }
        }
    }

    /**
     * Only postItem survives recreation. Its title and content are whatever fillPostFromJson last
     * copied from the page, not the page's live text.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (PatchProxy.isSupport(new Object[]{outState}, this, quickRedirect, false, 3251, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{outState}, this, quickRedirect, false, 3251, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onSaveInstanceState(outState);
        outState.putSerializable("postitem", postItem);
    }

    /**
     * Auto-save starts 5 s after creation, and only when publishing is false and the API level is
     * KitKat (19) or higher. After that AutoSaveHandler repeats it every 60 s until its messages
     * are removed in onDestroy.
     */
    protected void initHandler() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3252, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3252, new Class[0], Void.TYPE);
            return;
        }
        handler = new AutoSaveHandler(this);
        if (!publishing && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_SAVE, 5000L);
        }
    }

    /**
     * Tears the WebView down before super.onDestroy. It is detached from its parent, loading
     * stops, the EditorBridge interface is removed and JavaScript is turned off so no more bridge
     * calls arrive, and then it is destroyed. Any Throwable from destroy is swallowed so the rest
     * of the cleanup still runs.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3253, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3253, new Class[0], Void.TYPE);
            return;
        }
        if (editorWebView != null) {
            ViewParent parent = editorWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(editorWebView);
            }
            editorWebView.stopLoading();
            editorWebView.removeJavascriptInterface("EditorBridge");
            WebSettings editorSetting = editorWebView.getSettings();
            editorSetting.setJavaScriptEnabled(false);
            editorWebView.clearHistory();
            editorWebView.removeAllViews();
            try {
                editorWebView.destroy();
            } catch (Throwable e) {
            }
        }
        super.onDestroy();
        // Cancels pending draft work and removes every posted runnable and auto-save message, so
        // none of them touch the destroyed WebView. It then unregisters the upload receiver and
        // releases the shared publish state that initData set up.
        if (draftManager != null) {
            draftManager.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(uploadReceiver);
        PublishStateManager.getInstance().release();
    }

    /**
     * Shows the loading state until a token or draft arrives. The retry button calls retryPublish,
     * which repeats whichever fetch applies to this screen: draft or token.
     */
    public void initProgress() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3254, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3254, new Class[0], Void.TYPE);
            return;
        }
        progressBar = findViewById(R.id.base_progressbar);
        progressController = new LoadingHelper(progressBar);
        progressController.setRetryListener(new LoadingHelper.RetryListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onRetry(int type) {
                if (PatchProxy.isSupport(new Object[]{new Integer(type)}, this, quickRedirect, false, 3315, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(type)}, this, quickRedirect, false, 3315, new Class[]{Integer.TYPE}, Void.TYPE);
                } else {
                    ArticlePostActivity.this.retryPublish();
                }
            }
        });
        progressController.showLoading();
    }

    /**
     * Fetches the draft named by draftId using the session token. The untyped response is turned
     * back into JSON text with Gson and parsed by DraftRepository, and a parsed post item replaces
     * postItem. The editor is filled from the draft straight away, and filled again when the token
     * request made here succeeds. Only that token request calls showContent. Any exception while
     * parsing shows the error state with retry.
     */
    private void loadDraft() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3255, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3255, new Class[0], Void.TYPE);
            return;
        }
        SimpleParamsRequest params = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("id", draftId);
        BCYCaller.call(itemService.getArticleDraft(params), new BCYDataCallback<Object>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(Object data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 3334, new Class[]{Object.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 3334, new Class[]{Object.class}, Void.TYPE);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(BCYGson.get().toJson(data));
                    DraftRepository draftSource = new DraftRepository();
                    draftContainer = draftSource.parseDraftObject(obj);
                    // A draft without a post item leaves the current postItem in place, but the
                    // parsed container still replaces draftContainer.
                    if (!(draftContainer == null || draftContainer.postItem == null)) {
                        postItem = draftContainer.postItem;
                    }
                    requestPublishToken();
                    fillEditor();
                    refreshCollectionState();
                } catch (Exception e) {
                    progressController.showError();
                }
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 3335, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 3335, new Class[]{BCYNetError.class}, Void.TYPE);
                } else {
                    progressController.showError();
                }
            }
        });
    }

    /**
     * Picks one of two token paths by publish mode. In mode 1 a typed PublishToken request stores
     * only post_token. In any other mode a raw request to the prepare-article URL goes to
     * handlePublishResult, which may also set wp_id. On either path the editor is filled and the
     * content shown only on success, and any failure shows the error state.
     */
    private void requestPublishToken() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3256, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3256, new Class[0], Void.TYPE);
            return;
        }
        SimpleParamsRequest params = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        if (PostConfig.getPublishMode() == 1) {
            BCYCaller.call(itemService.getPostUserToken(params), new BCYDataCallback<PublishToken>() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onDataResult(PublishToken data) {
                    if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 3352, new Class[]{PublishToken.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 3352, new Class[]{PublishToken.class}, Void.TYPE);
                        return;
                    }
                    postItem.setPost_token(data.postToken);
                    progressController.showContent();
                    fillEditor();
                    refreshCollectionState();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 3353, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 3353, new Class[]{BCYNetError.class}, Void.TYPE);
                    } else {
                        progressController.showError();
                    }
                }
            });
        } else {
            BCYCaller.call(itemService.publishItemResponse(params, ApiConfig2.prepareArticleUrl()), this::handlePublishResult);
        }
    }

    /**
     * Expects a body shaped like {"data":{"wp_id":"…","post_token":"…"}}. Either key may be
     * missing and then leaves its field unchanged. A failed result, a blank body, a missing data
     * object or malformed JSON all end in the error state; a missing data object shows up as a
     * JSONException from getJSONObject.
     */
    final void handlePublishResult(BCYResult result) {
        if (!result.isSuccess() || StringUtils2.isBlank((String) result.getResponse())) {
            progressController.showError();
            return;
        }
        try {
            JSONObject data = new JSONObject((String) result.getResponse()).getJSONObject("data");
            if (data.has("wp_id")) {
                postItem.setWp_id(data.getString("wp_id"));
            }
            if (data.has("post_token")) {
                postItem.setPost_token(data.getString("post_token"));
            }
            fillEditor();
            progressController.showContent();
            refreshCollectionState();
        } catch (JSONException e) {
            e.printStackTrace();
            progressController.showError();
        }
    }

    /**
     * Called both for the first load, from onPageFinished, and for the retry button. The same flag
     * therefore decides between loadDraft and requestPublishToken in both cases.
     */
    public void retryPublish() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3257, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3257, new Class[0], Void.TYPE);
        } else if (isFromDraft) {
            loadDraft();
        } else {
            requestPublishToken();
        }
    }

    /**
     * The right text acts as the Next button: it is wired to onClick, which asks the page for its
     * HTML. The home text reads as cancel, and the back arrow goes to handleBackPress, the same
     * path as the system back key.
     */
    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3258, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3258, new Class[0], Void.TYPE);
            return;
        }
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView);
        actionBar.setRightText(getString(R.string.next));
        actionBar.setListener(new ActionBarHelper.ActionBarListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onBackClick() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3363, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3363, new Class[0], Void.TYPE);
                } else {
                    ArticlePostActivity.this.handleBackPress();
                }
            }
        });
        TextView nextText = (TextView) findViewById(R.id.base_action_bar_right_text);
        nextText.setTextColor(getResources().getColorStateList(R.color.D_P50));
        actionBar.showHomeText(getString(R.string.mydialog_cancel));
        actionBar.setRightTextSize(12).setRightTextColor(getString(R.string.next), getResources().getColor(R.color.D_Gray));
        nextText.setOnClickListener(this);
    }

    /**
     * Posts an autoSave call to the page and then removes this activity as a watcher, so editor
     * events are handled only between onResume and onPause.
     */
    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3259, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3259, new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        autoSaveViaJs();
        BaseObserver.getInstance().removeWatcher(ArticlePostActivity.class);
    }

    /**
     * Registers this activity under its class as the watcher for editor events; onPause removes
     * the same registration.
     */
    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3260, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3260, new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        BaseObserver.getInstance().addWatcher(ArticlePostActivity.class, this);
    }

    /**
     * Runs on every onCreate, after a recreation too, against whatever postItem initPostItem
     * produced. Empty tags from the intent are skipped and the others are appended without
     * removing duplicates. When both a title and a chapter count exist, the title is reformatted
     * with the count plus one: a count of "3" yields chapter 4. A chapter count that is not
     * numeric makes parseInt throw NumberFormatException.
     */
    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3261, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3261, new Class[0], Void.TYPE);
            return;
        }
        gson = new Gson();
        itemService = BCYCaller.createService(IItemService.class);
        formatTypes = new String[]{"b", "u", "s"};
        Intent intent = getIntent();
        String[] tagArr = intent.getStringArrayExtra("tags");
        if (tagArr != null && tagArr.length > 0) {
            for (String tag : tagArr) {
                if (!TextUtils.isEmpty(tag)) {
                    postItem.getOptional().getTags().add(tag);
                }
            }
        }
        if (!TextUtils.isEmpty(postItem.getTitle()) && !TextUtils.isEmpty(postItem.getChapterCount())) {
            postItem.setTitle(String.format(getString(R.string.title_content_format), postItem.getTitle(), Integer.valueOf(Integer.parseInt(postItem.getChapterCount()) + 1)));
        }
        // draftContainer starts empty, stamped with the current time. loadDraft may replace it
        // with the parsed draft, and the save methods fill in the draft body, uid and id later.
        draftManager = new DraftRepository();
        if (intent.getStringExtra("draft_id") != null) {
            isFromDraft = true;
            draftId = intent.getStringExtra("draft_id");
        }
        draftContainer = new DraftContainer();
        draftContainer.setUpdate_time(String.valueOf(System.currentTimeMillis()));
        uid = SessionManager.getInstance().getUserSession().getUid();
        uploadPicManager = new PicUploadHelper(this, false);
        // Starts the shared publish tracking and records the source and current page.
        // getCurrentPageInfo reads from this manager, so init must come first; onDestroy releases
        // it.
        PublishStateManager tracker = PublishStateManager.getInstance();
        tracker.init();
        tracker.putPageInfo("source_page", getSourcePageInfo());
        tracker.putPageInfo("current_page", getCurrentPageInfo());
    }

    /**
     * Builds a first handler and posts showRulesDialog to it, so the dialog opens only once
     * onCreate has returned. Every format icon starts tinted gray, the unselected colour that
     * onClick switches between.
     */
    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3262, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3262, new Class[0], Void.TYPE);
            return;
        }
        handler = new AutoSaveHandler(this);
        handler.post(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3364, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3364, new Class[0], Void.TYPE);
                } else {
                    ArticlePostActivity.this.showRulesDialog();
                }
            }
        });
        editorWebView = (WebView) findViewById(R.id.webcontainer);
        boldButton = (ImageView) findViewById(R.id.format_blod);
        boldButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_bold, ContextCompat.getColor(ArticlePostActivity.this, R.color.D_Gray)));
        underlineButton = (ImageView) findViewById(R.id.format_underline);
        underlineButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_underline, ContextCompat.getColor(ArticlePostActivity.this, R.color.D_Gray)));
        strikeButton = (ImageView) findViewById(R.id.format_strikethrough);
        strikeButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_strickthrough, ContextCompat.getColor(ArticlePostActivity.this, R.color.D_Gray)));
        seriesTitleIcon = (ImageView) findViewById(R.id.series_title);
        fontButton = (ImageView) findViewById(R.id.format_font);
        fontButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_text_editor, ContextCompat.getColor(ArticlePostActivity.this, R.color.D_Gray)));
        formatContainer = findViewById(R.id.format_container);
        LoadingDialog.LoadingDialogBuilder builder = new LoadingDialog.LoadingDialogBuilder(this);
        // Created once here. saveDraft shows it while a save is pending, and finishWithResult or a
        // failure callback hides it.
        savingDialog = builder.setMessage("保存中").build();
    }

    /**
     * The keys put here must match formatTypes for updateFormatState to find each button. The
     * collection tip dialog is shown whenever the preference show_collection_once is missing or
     * false.
     */
    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3263, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3263, new Class[0], Void.TYPE);
            return;
        }
        formatViews.put("b", boldButton);
        formatViews.put("u", underlineButton);
        formatViews.put("s", strikeButton);
        boldButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        strikeButton.setOnClickListener(this);
        seriesTitleIcon.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        findViewById(R.id.upload_pic).setOnClickListener(this);
        findViewById(R.id.say_some).setOnClickListener(this);
        findViewById(R.id.right_set).setOnClickListener(this);
        if (!SPHelper.getBoolean(this, "show_collection_once", false)) {
            Dialog collectionTipDialog = new NewRulesDialog.Builder(getContext()).create();
            collectionTipDialog.setCancelable(true);
            DialogUtils.safeShow(collectionTipDialog);
        }
    }

    /**
     * JavaScript is enabled and the EditorBridge interface added before the local editor page is
     * loaded, so the page's scripts can reach the bridge from their first run. Loading is
     * asynchronous, so the client set right after loadUrl still receives onPageFinished.
     */
    public void initWebView() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3264, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3264, new Class[0], Void.TYPE);
            return;
        }
        PublishJsBridge editorJsBridge = new PublishJsBridge(this);
        WebSettings editorSetting = editorWebView.getSettings();
        editorSetting.setJavaScriptEnabled(true);
        // The editor page is never served from the WebView
        // cache.
        editorSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        editorWebView.addJavascriptInterface(editorJsBridge, "EditorBridge");
        editorWebView.loadUrl("file:///android_asset/webview/html/editor.html");
        editorWebView.setWebViewClient(new WebViewClient() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onPageFinished(WebView view, String url) {
                if (PatchProxy.isSupport(new Object[]{view, url}, this, quickRedirect, false, 3365, new Class[]{WebView.class, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view, url}, this, quickRedirect, false, 3365, new Class[]{WebView.class, String.class}, Void.TYPE);
                    return;
                }
                super.onPageFinished(view, url);
                // Posts retryPublish, so the first draft or token fetch starts only after the
                // page, and with it setHtml, exists. Every further page finish runs the fetch
                // again.
                handler.post(this::onPageReady);
            }

            final void onPageReady() {
                retryPublish();
            }
        });
    }

    /**
     * Writes the title and content into a Gson JsonObject so that json.get returns JSON-quoted
     * values. The call reads like javascript:setHtml("Title","<p>Body</p>"), with quotes and
     * backslashes escaped. A null title becomes the literal null, and empty or null content
     * becomes "".
     */
    public void fillEditor() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3265, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3265, new Class[0], Void.TYPE);
        } else if (postItem != null) {
            final JsonObject json = new JsonObject();
            json.addProperty("title", postItem.getTitle());
            if (!TextUtils.isEmpty(postItem.getContent())) {
                json.addProperty("content", postItem.getContent());
            } else {
                json.addProperty("content", "");
            }
            handler.post(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3367, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3367, new Class[0], Void.TYPE);
                    } else {
                        ArticlePostActivity.this.editorWebView.loadUrl("javascript:setHtml(" + json.get("title") + "," + json.get("content") + ")");
                    }
                }
            });
            // The intro is posted after setHtml on the same handler, so insertSay runs after the
            // page content has been set.
            if (postItem != null && postItem.getOptional() != null && !TextUtils.isEmpty(postItem.getOptional().getIntro())) {
                handler.post(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3368, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3368, new Class[0], Void.TYPE);
                        } else {
                            ArticlePostActivity.this.editorWebView.loadUrl("javascript:insertSay(" + JSONObject.quote(postItem.getOptional().getIntro()) + ")");
                        }
                    }
                });
            }
        }
    }

    /**
     * Routes every toolbar click and the Next text. The bold, underline and strike buttons flip
     * their own selected state and tint at once and then send the page command; updateFormatState
     * later resyncs the selection from the page's report.
     */
    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, 3266, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, 3266, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int id = view.getId();
        if (id == R.id.format_font) {
            // The font button only shows or hides the format row and toggles its own tint; it
            // sends nothing to the page.
            fontButton.setSelected(!fontButton.isSelected());
            fontButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_text_editor, ContextCompat.getColor(ArticlePostActivity.this, fontButton.isSelected() ? R.color.D_P50 : R.color.D_Gray)));
            if (formatContainer.getVisibility() == View.VISIBLE) {
                formatContainer.setVisibility(View.GONE);
            } else {
                formatContainer.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.format_blod) {
            boldButton.setSelected(!boldButton.isSelected());
            boldButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_bold, ContextCompat.getColor(ArticlePostActivity.this, boldButton.isSelected() ? R.color.D_P50 : R.color.D_Gray)));
            handler.post(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3369, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3369, new Class[0], Void.TYPE);
                    } else {
                        ArticlePostActivity.this.editorWebView.loadUrl("javascript:setBold()");
                    }
                }
            });
        } else if (id == R.id.format_underline) {
            underlineButton.setSelected(!underlineButton.isSelected());
            underlineButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_underline, ContextCompat.getColor(ArticlePostActivity.this, underlineButton.isSelected() ? R.color.D_P50 : R.color.D_Gray)));
            handler.post(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3316, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3316, new Class[0], Void.TYPE);
                    } else {
                        ArticlePostActivity.this.editorWebView.loadUrl("javascript:setUnderline()");
                    }
                }
            });
        } else if (id == R.id.format_strikethrough) {
            strikeButton.setSelected(!strikeButton.isSelected());
            strikeButton.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_strickthrough, ContextCompat.getColor(ArticlePostActivity.this, strikeButton.isSelected() ? R.color.D_P50 : R.color.D_Gray)));
            handler.post(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3317, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3317, new Class[0], Void.TYPE);
                    } else {
                        ArticlePostActivity.this.editorWebView.loadUrl("javascript:setStrikeThrough()");
                    }
                }
            });
        } else if (id == R.id.upload_pic) {
            // Only asks the page for its image count. The picker opens from pickImage, when
            // onEventHappen receives message 710 carrying a count.
            handler.post(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3318, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3318, new Class[0], Void.TYPE);
                    } else {
                        ArticlePostActivity.this.editorWebView.loadUrl("javascript:getImageCount()");
                    }
                }
            });
        } else if (id == R.id.say_some) {
            openSayActivity();
        } else if (id == R.id.right_set) {
            // Fills in the type article when it is blank, before the post is handed to the rights
            // screen; the returned post replaces postItem in onActivityResult.
            if (StringUtils2.isBlank(postItem.getType())) {
                postItem.setType("article");
            }
            PostRightActivity.startForResult(this, postItem, REQUEST_RIGHT_SET);
        } else if (id == R.id.series_title) {
            // With no collection set, the picker opens. Otherwise a removal prompt is shown,
            // naming the collection when its title is known and cutting it to 6 characters plus an
            // ellipsis: "Summer Stories" becomes "Summer...".
            if (StringUtils.isEmpty(postItem.getItem_collection_id())) {
                showCollectionDialog();
            } else {
                String title = getContext().getString(R.string.remove_work_from_collection);
                if (!StringUtils.isEmpty(collectionTitle)) {
                    if (collectionTitle.length() > 6) {
                        title = collectionTitle.substring(0, 6) + "...";
                    } else {
                        title = collectionTitle;
                    }
                    title = String.format(getContext().getString(R.string.collection_post_remove), new Object[]{title});
                }
                new ConfirmDialog.Builder(getContext()).setConfirmText(title).setConfirmListener(this::clearCollection).create().safeShow();
            }
        } else if (id == R.id.base_action_bar_right_text) {
            generateHtml2();
        }
    }

    /**
     * Clears only the collection id and returns the icon to gray. collectionTitle and the post's
     * collection title keep their old values.
     */
    final void clearCollection(View view) {
        postItem.setItem_collection_id("");
        seriesTitleIcon.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(ArticlePostActivity.this, R.color.D_Gray)));
    }

    /**
     * Syncs the icon and collectionTitle from postItem after a load. It only ever switches the
     * icon to the active tint and never back to gray.
     */
    private void refreshCollectionState() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3267, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3267, new Class[0], Void.TYPE);
            return;
        }
        if (postItem != null) {
            if (!StringUtils.isEmpty(postItem.getItem_collection_id())) {
                seriesTitleIcon.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(ArticlePostActivity.this, R.color.D_P50)));
            }
            if (postItem.getItem_collection_title() != null) {
                collectionTitle = postItem.getItem_collection_title();
            }
        }
    }

    /**
     * Needs a network connection and shows a toast otherwise. The static maxHeight is set to the
     * screen height minus the status bar before the dialog is built. Picking a collection with
     * manualSelected true stores its id and title on the post; any onSelect call dismisses the
     * popup 200 ms later. onAdd starts collection creation with request 108, and onActivityResult
     * then dismisses the popup and applies the new collection.
     */
    private void showCollectionDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3268, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3268, new Class[0], Void.TYPE);
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            MyToast.show(this, getString(R.string.net_check_first));
            return;
        }
        CollectionSelectDialog.maxHeight = UIUtils.getScreenHeight(this) - UIUtils.getStatusBarHeight(this);
        CollectionSelectDialog.CollectionSelectListener listener = new CollectionSelectDialog.CollectionSelectListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onSelect(boolean manualSelected, CollectInfo info) {
                if (PatchProxy.isSupport(new Object[]{new Byte(manualSelected ? (byte) 1 : 0), info}, this, quickRedirect, false, 3319, new Class[]{Boolean.TYPE, CollectInfo.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Byte(manualSelected ? (byte) 1 : 0), info}, this, quickRedirect, false, 3319, new Class[]{Boolean.TYPE, CollectInfo.class}, Void.TYPE);
                    return;
                }
                seriesTitleIcon.postDelayed(this::onDismissRequested, 200L);
                if (manualSelected) {
                    postItem.setItem_collection_id(info.getCollectionId());
                    collectionTitle = info.getTitle();
                    postItem.setItem_collection_title(collectionTitle);
                    seriesTitleIcon.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(ArticlePostActivity.this, R.color.D_P50)));
                }
            }

            final void onDismissRequested() {
                collectionPopup.dismiss();
            }

            @Override
            public void onAdd() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3320, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3320, new Class[0], Void.TYPE);
                    return;
                }
                Intent intent = new Intent(ArticlePostActivity.this, CollectionCreateActivity.class);
                intent.putExtra("source", "post");
                startActivityForResult(intent, 108);
            }
        };
        collectionPopup = new CollectionSelectDialog(getContext(), listener, this);
        collectionPopup.show();
    }

    /**
     * The create button opens set creation with the post's work and tags under request 106.
     * Selecting a set stores its id, copies the set's tags only when the post has none, and writes
     * the page title as name(count), for example "Summer(3)". Deselecting clears the id and grays
     * the icon. The dialog is dismissed only while it is showing and the activity is not
     * finishing.
     */
    private void showArticleSetDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3269, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3269, new Class[0], Void.TYPE);
            return;
        }
        ArticleSetDialog.Builder builder = new ArticleSetDialog.Builder(this);
        builder.setCreateClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3324, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3324, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                Intent intent = new Intent(ArticlePostActivity.this, CreateArticleSetActivity.class);
                intent.putExtra("valueone", postItem.getWork());
                intent.putExtra("tags", (Serializable) postItem.getOptional().getTags());
                startActivityForResult(intent, 106);
            }
        }).setSelectListener(new ArticleSetListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onSelected(String setId, String setName, String setCount, List<String> tags, boolean isSelected) {
                if (PatchProxy.isSupport(new Object[]{setId, setName, setCount, tags, new Byte(isSelected ? (byte) 1 : 0)}, this, quickRedirect, false, 3322, new Class[]{String.class, String.class, String.class, List.class, Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{setId, setName, setCount, tags, new Byte(isSelected ? (byte) 1 : 0)}, this, quickRedirect, false, 3322, new Class[]{String.class, String.class, String.class, List.class, Boolean.TYPE}, Void.TYPE);
                    return;
                }
                if (isSelected) {
                    postItem.setItem_set_id(setId);
                    if (!(postItem.getOptional() == null || postItem.getOptional().getTags() == null)) {
                        if (postItem.getOptional().getTags().isEmpty()) {
                            postItem.getOptional().getTags().addAll(tags);
                        }
                    }
                    final String fShowTitle = setName + "(" + setCount + ")";
                    handler.post(new Runnable() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3323, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3323, new Class[0], Void.TYPE);
                                return;
                            }
                            editorWebView.loadUrl("javascript:setTitle(" + JSONObject.quote(fShowTitle) + ")");
                        }
                    });
                    seriesTitleIcon.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(ArticlePostActivity.this, R.color.D_P50)));
                } else {
                    postItem.setItem_set_id("");
                    seriesTitleIcon.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(ArticlePostActivity.this, R.color.D_Gray)));
                }
                if (articleSetDialog != null && !isFinishing() && articleSetDialog.isShowing()) {
                    articleSetDialog.dismiss();
                }
            }
        }).setSelectedId(postItem.getItem_set_id());
        articleSetDialog = builder.build();
        DialogUtils.safeShow(articleSetDialog);
    }

    /**
     * Dispatches editor events by number while this activity is registered. _args is cast to
     * Boolean for 703 and 704 and to Integer for 710, so an argument of another type throws
     * ClassCastException. Event 708 copies the page JSON into postItem before saving it, and any
     * unknown number is ignored.
     */
    @Override
    public void onEventHappen(int messageType, String content, Object _args) {
        if (PatchProxy.isSupport(new Object[]{new Integer(messageType), content, _args}, this, quickRedirect, false, 3270, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(messageType), content, _args}, this, quickRedirect, false, 3270, new Class[]{Integer.TYPE, String.class, Object.class}, Void.TYPE);
            return;
        }
        switch (messageType) {
            case 702:
                updateFormatState(content);
                return;
            case 703:
                setImageButtonsVisible(((Boolean) _args).booleanValue());
                return;
            case 704:
                handlePublishNext(((Boolean) _args).booleanValue(), content);
                return;
            case 706:
                onPublishError(content);
                return;
            case 707:
                updateWordCount(content);
                return;
            case 708:
                fillPostFromJson(content);
                autoSaveDraft();
                return;
            case 710:
                final int imageCount = ((Integer) _args).intValue();
                // The count is captured as a final local so the posted lambda opens the picker
                // with this event's value.
                handler.post(() -> pickImage(imageCount));
                return;
            case 711:
                removeImage2(content);
                return;
            case 712:
                openSayActivity();
                return;
            default:
                return;
        }
    }

    /**
     * Allows at most 29 existing images: a count of 29 opens the picker, while 30 or more only
     * shows the limit toast. The pick returns under request 102.
     */
    final void pickImage(int imageCount) {
        if (imageCount >= 30) {
            MyToast.show(this, getString(R.string.max_img_limit_reached));
        } else {
            PhotoActivity.startActivityForResult(this, true, "article", null, 102);
        }
    }

    /**
     * When uploads are still running, a toast is shown and monitor status 6 is recorded. Otherwise
     * the page JSON is validated and, on success, copied into postItem and the tags screen opened
     * under request 100 with the caller's tag tips. The publish_content_next event is logged on
     * every path, with is_success set to 1 only on success.
     */
    private void handlePublishNext(boolean inProgress, String content) {
        if (PatchProxy.isSupport(new Object[]{new Byte(inProgress ? (byte) 1 : 0), content}, this, quickRedirect, false, 3271, new Class[]{Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(inProgress ? (byte) 1 : 0), content}, this, quickRedirect, false, 3271, new Class[]{Boolean.TYPE, String.class}, Void.TYPE);
            return;
        }
        PublishContextNextObject postObject = new PublishContextNextObject();
        Event next = Event.create("publish_content_next");
        if (inProgress) {
            MyToast.show(this, getString(R.string.img_still_upload));
            BcyMonitor.monitorStatus(nextFailKey, 6, null);
        } else if (validateDraft(content)) {
            postObject.setIs_success(1);
            fillPostFromJson(content);
            startActivityForResult(PostTagsActivity.newIntentWithTips(this, postItem, "article", getIntent().getCharSequenceExtra("args_tag_tips")), 100);
        }
        next.addLogObj(postObject);
        EventLogger.log(this, next);
    }

    /**
     * Takes the page's JSON with a title and a content field. Blank input reports status 3. The
     * title is trimmed and measured with countWidth, and a width over 60 reports status 2. The
     * body is trimmed, stripped of HTML and measured the same way, and a width over 30000 reports
     * status 4. Each failure except blank input also shows a toast.
     */
    private boolean checkContentLimits(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, quickRedirect, false, 3272, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{content}, this, quickRedirect, false, 3272, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        if (StringUtils2.isBlank(content)) {
            BcyMonitor.monitorStatus(nextFailKey, 3, null);
            return false;
        }
        ContentJson json = gson.fromJson(content, ContentJson.class);
        String text = com.garnomex.biz.publish.media.StringUtils2.stripHtml(json.getContent().trim());
        String title = json.getTitle().trim();
        if (com.garnomex.biz.publish.media.StringUtils2.countWidth(title) > 60) {
            MyToast.show(this, getResources().getString(R.string.article_title_limit));
            BcyMonitor.monitorStatus(nextFailKey, 2, null);
            return false;
        } else if (com.garnomex.biz.publish.media.StringUtils2.countWidth(text) <= TEXT_MAX_LENGTH) {
            return true;
        } else {
            MyToast.show(this, getResources().getString(R.string.article_text_limit));
            BcyMonitor.monitorStatus(nextFailKey, 4, null);
            return false;
        }
    }

    /**
     * Lets the watcher side find out whether this screen is closing.
     */
    @Override
    public boolean isFinish() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3273, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3273, new Class[0], Boolean.TYPE)).booleanValue();
        }
        return isFinishing();
    }

    /**
     * Parsing and counting run inside the posted runnable on the main thread. The shown number is
     * countWidth divided by two with integer division, so a width of 7 shows 3 and blank text
     * shows 0. The result is also stored in wordCountText for the auto-save notice to restore.
     */
    private void updateWordCount(final String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, quickRedirect, false, 3274, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content}, this, quickRedirect, false, 3274, new Class[]{String.class}, Void.TYPE);
            return;
        }
        handler.post(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3325, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3325, new Class[0], Void.TYPE);
                    return;
                }
                ContentJson json = gson.fromJson(content, ContentJson.class);
                String text = com.garnomex.biz.publish.media.StringUtils2.stripHtml(json.getContent()).trim();
                int count = StringUtils2.isBlank(text) ? 0 : com.garnomex.biz.publish.media.StringUtils2.countWidth(text);
                wordCountText = String.format(getString(R.string.unit_word), new Object[]{"" + (count / 2)});
                actionBar.setTitle((CharSequence) wordCountText);
            }
        });
    }

    /**
     * The page's removeImage runs only after the user confirms. The path is passed through
     * JSONObject.quote, which turns it into a quoted and escaped JavaScript string.
     */
    public void removeImage2(final String path) {
        if (PatchProxy.isSupport(new Object[]{path}, this, quickRedirect, false, 3275, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{path}, this, quickRedirect, false, 3275, new Class[]{String.class}, Void.TYPE);
            return;
        }
        DialogUtils.safeShow(new ConfirmDialog.Builder(this).setConfirmText(getString(R.string.delete)).setConfirmListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3326, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3326, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                editorWebView.post(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3327, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3327, new Class[0], Void.TYPE);
                            return;
                        }
                        editorWebView.loadUrl("javascript:removeImage(" + JSONObject.quote(path) + ")");
                    }
                });
            }
        }).create());
    }

    /**
     * Opens the intro screen with the current post under request 103. onActivityResult stores the
     * returned say text as the intro and inserts it into the page.
     */
    private void openSayActivity() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3276, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3276, new Class[0], Void.TYPE);
            return;
        }
        if (postItem != null) {
            Intent intent = new Intent(this, ArticleSayActivity.class);
            intent.putExtra("post_item", this.postItem);
            startActivityForResult(intent, 103);
        }
    }

    /**
     * Matches codes by substring inside the posted runnable. A state of "bs" selects bold and
     * strike and clears underline, while an empty or null state clears all three through
     * clearFormatSelection.
     */
    public void updateFormatState(final String statestring) {
        if (PatchProxy.isSupport(new Object[]{statestring}, this, quickRedirect, false, 3277, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{statestring}, this, quickRedirect, false, 3277, new Class[]{String.class}, Void.TYPE);
            return;
        }
        handler.post(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3328, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3328, new Class[0], Void.TYPE);
                } else if (!TextUtils.isEmpty(statestring)) {
                    for (String type : formatTypes) {
                        if (statestring.contains(type)) {
                            formatViews.get(type).setSelected(true);
                        } else {
                            formatViews.get(type).setSelected(false);
                        }
                    }
                } else {
                    clearFormatSelection();
                }
            }
        });
    }

    /**
     * Handles uploads in publish mode 1 through the upload plugin service. Progress and failures
     * are posted to the handler and sent to the page, addressed by each struct's map key. The keys
     * built in onActivityResult contain only digits and a minus sign, so they are safe inside
     * single quotes. Completion goes to replaceImage without a post, because that method only
     * starts a network request.
     */
    private void startImageUpload(int wantNum, UploadFileStruct[] uploadFileStructs, String text) {
        if (PatchProxy.isSupport(new Object[]{new Integer(wantNum), uploadFileStructs, text}, this, quickRedirect, false, 3278, new Class[]{Integer.TYPE, UploadFileStruct[].class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(wantNum), uploadFileStructs, text}, this, quickRedirect, false, 3278, new Class[]{Integer.TYPE, UploadFileStruct[].class, String.class}, Void.TYPE);
            return;
        }
        CMC.getPluginService(UploadServiceApi.class).startUploadImageService(wantNum, uploadFileStructs, text, new IUploadImageListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onProgressUpdate(long progress, @Nullable final UploadFileStruct fileStruct) {
                if (PatchProxy.isSupport(new Object[]{new Long(progress), fileStruct}, this, quickRedirect, false, 3329, new Class[]{Long.TYPE, UploadFileStruct.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Long(progress), fileStruct}, this, quickRedirect, false, 3329, new Class[]{Long.TYPE, UploadFileStruct.class}, Void.TYPE);
                } else if (fileStruct != null) {
                    handler.post(() -> updateProgress(progress, fileStruct));
                }
            }

            final void updateProgress(long progress, @Nullable UploadFileStruct fileStruct) {
                // Progress is cast to int and given a percent sign, so 42 is sent as '42%'.
                editorWebView.loadUrl("javascript:updateImageProgress('" + fileStruct.getMapKey() + "','" + (String.valueOf((int) progress) + "%") + "')");
            }

            @Override
            public void onSingleFail(@Nullable final UploadFileStruct fileStruct) {
                if (PatchProxy.isSupport(new Object[]{fileStruct}, this, quickRedirect, false, 3330, new Class[]{UploadFileStruct.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{fileStruct}, this, quickRedirect, false, 3330, new Class[]{UploadFileStruct.class}, Void.TYPE);
                } else if (fileStruct != null) {
                    handler.post(() -> markImageFailed(fileStruct));
                }
            }

            final void markImageFailed(@Nullable UploadFileStruct fileStruct) {
                editorWebView.loadUrl("javascript:updateImageFail('" + fileStruct.getMapKey() + "')");
            }

            @Override
            public void onSingleComplete(@Nullable UploadFileStruct fileStruct) {
                if (PatchProxy.isSupport(new Object[]{fileStruct}, this, quickRedirect, false, 3331, new Class[]{UploadFileStruct.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{fileStruct}, this, quickRedirect, false, 3331, new Class[]{UploadFileStruct.class}, Void.TYPE);
                } else if (fileStruct != null && fileStruct.getImageInfo() != null) {
                    replaceImage(fileStruct);
                }
            }
        });
    }

    /**
     * Receives upload broadcasts for the two actions below and turns them into page calls.
     * Progress arrives as a fraction and is scaled, so 0.375 becomes '37%'. A success with
     * isUpdate_status true fetches the server image info, and one with false marks the image
     * failed in the page. onUploadFail does nothing.
     */
    private void registerUploadReceiver() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3279, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3279, new Class[0], Void.TYPE);
            return;
        }
        uploadReceiver = new UploaderReceiver(new UploadListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onUploadFail() {
            }

            @Override
            public void onUploadProgress(final double progress, final String key) {
                if (PatchProxy.isSupport(new Object[]{new Double(progress), key}, this, quickRedirect, false, 3336, new Class[]{Double.TYPE, String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Double(progress), key}, this, quickRedirect, false, 3336, new Class[]{Double.TYPE, String.class}, Void.TYPE);
                    return;
                }
                handler.post(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3338, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3338, new Class[0], Void.TYPE);
                            return;
                        }
                        editorWebView.loadUrl("javascript:updateImageProgress(" + JSONObject.quote(key) + ",'" + (String.valueOf((int) (progress * 100.0d)) + "%") + "')");
                    }
                });
            }

            @Override
            public void onUploadSuccess(final Multi multi) {
                if (PatchProxy.isSupport(new Object[]{multi}, this, quickRedirect, false, 3337, new Class[]{Multi.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{multi}, this, quickRedirect, false, 3337, new Class[]{Multi.class}, Void.TYPE);
                    return;
                }
                final String key = multi.getKey();
                if (multi.isUpdate_status()) {
                    uploadMultiImage(key, multi);
                } else {
                    handler.post(new Runnable() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3339, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3339, new Class[0], Void.TYPE);
                                return;
                            }
                            editorWebView.loadUrl("javascript:updateImageFail(" + JSONObject.quote(key) + ")");
                        }
                    });
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvito.bcywebview.uploadprogress");
        filter.addAction("com.calvito.bcywebview.uploadsucc");
        registerReceiver(uploadReceiver, filter);
    }

    /**
     * Asks the server for the article image info of an uploaded file, sending its URI, width and
     * height. On success the page swaps the placeholder for the server URL, passing the map key,
     * the local file path, the quoted URL and the size as strings. On error the message is shown
     * as a toast and the placeholder is left as it is.
     */
    private void replaceImage(final UploadFileStruct fileStruct) {
        if (PatchProxy.isSupport(new Object[]{fileStruct}, this, quickRedirect, false, 3280, new Class[]{UploadFileStruct.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{fileStruct}, this, quickRedirect, false, 3280, new Class[]{UploadFileStruct.class}, Void.TYPE);
            return;
        }
        if (fileStruct == null || fileStruct.getImageInfo() == null) {
            return;
        }
        SimpleParamsRequest params = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("path", fileStruct.getImageInfo().uri).addParams("w", Long.valueOf(fileStruct.getImageInfo().width)).addParams("h", Long.valueOf(fileStruct.getImageInfo().height));
        BCYCaller.call(itemService.getArticleImageInfo(params), new BCYDataCallback<UploadImageInfo>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(UploadImageInfo data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 3340, new Class[]{UploadImageInfo.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 3340, new Class[]{UploadImageInfo.class}, Void.TYPE);
                    return;
                }
                String url = data.url;
                editorWebView.post(() -> updateReplaceImageSucc(fileStruct, url));
            }

            final void updateReplaceImageSucc(UploadFileStruct struct, String url) {
                editorWebView.loadUrl("javascript:updateReplaceImageSucc('" + struct.getMapKey() + "','" + struct.getFilePath() + "'," + JSONObject.quote(url) + ",'" + struct.getImageInfo().width + "','" + struct.getImageInfo().height + "')");
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 3341, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 3341, new Class[]{BCYNetError.class}, Void.TYPE);
                } else {
                    MyToast.show(error.message);
                }
            }
        });
    }

    /**
     * Does the same lookup as replaceImage for broadcast uploads, but as a raw request to the
     * image-info URL, with width and height sent as strings. handleImageUploadResult parses the
     * reply.
     */
    private void uploadMultiImage(String key, Multi m) {
        if (PatchProxy.isSupport(new Object[]{key, m}, this, quickRedirect, false, 3281, new Class[]{String.class, Multi.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{key, m}, this, quickRedirect, false, 3281, new Class[]{String.class, Multi.class}, Void.TYPE);
            return;
        }
        SimpleParamsRequest params = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken()).addParams("path", m.getPath()).addParams("w", String.valueOf(m.getW())).addParams("h", String.valueOf(m.getH()));
        BCYCaller.call(itemService.publishItemResponse(params, ApiConfig2.imageInfoUrl()), result -> handleImageUploadResult(m, key, result));
    }

    /**
     * Acts only on a successful, non-blank response that ResponseChecker.check accepts, and reads
     * data.url from it. The key and local path are quoted here, unlike in replaceImage. Every
     * failure, a JSONException included, leaves the page placeholder unchanged.
     */
    final void handleImageUploadResult(Multi m, String key, BCYResult result) {
        String url;
        if (result != null && !StringUtils2.isBlank((String) result.getResponse()) && result.isSuccess()) {
            String response = (String) result.getResponse();
            try {
                if (ResponseChecker.check(response, this)) {
                    url = new JSONObject(response).getJSONObject("data").getString("url");
                    final Multi multi = m;
                    final String path = url;
                    final String str = key;
                    editorWebView.post(new Runnable() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3343, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3343, new Class[0], Void.TYPE);
                                return;
                            }
                            String localPath = multi.getLocal_path();
                            editorWebView.loadUrl("javascript:updateReplaceImageSucc(" + JSONObject.quote(str) + "," + JSONObject.quote(localPath) + "," + JSONObject.quote(path) + ",'" + multi.getW() + "','" + multi.getH() + "')");
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles every child screen this activity starts. Request codes are matched here by value,
     * some of them together with a result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 3282, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, 3282, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        if (requestCode == 100) {
            if (data != null) {
                // postItem becomes whatever the returned postitem extra holds, null included. A
                // result code of 1002 deletes the saved draft and closes this screen with
                // RESULT_OK.
                postItem = (PostItem) data.getSerializableExtra("postitem");
            }
            if (resultCode == 1002) {
                deleteDraft();
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 102) {
            if (!(data == null || data.getExtras() == null)) {
                String uri = data.getExtras().getString("path");
                if (!TextUtils.isEmpty(uri)) {
                    File f = new File(uri);
                    if (f.exists()) {
                        String tempPath = f.getAbsolutePath();
                        // The key joins the path hash with the current time in milliseconds, for
                        // example -12345 and 1700000000000 give "-123451700000000000". The same
                        // file picked twice therefore gets two distinct keys.
                        String key = tempPath.hashCode() + String.valueOf(System.currentTimeMillis());
                        // insertImage2 posts the placeholder before addImage starts the upload.
                        // Progress callbacks are posted later to the same FIFO handler, so the
                        // placeholder exists before its first progress update arrives.
                        insertImage2(tempPath, key);
                        addImage(tempPath, key);
                    }
                }
            }
        } else if (requestCode == REQUEST_SAY && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                final String say = data.getExtras().getString("say");
                if (say != null) {
                    postItem.getOptional().setIntro(say);
                    handler.post(new Runnable() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3344, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3344, new Class[0], Void.TYPE);
                                return;
                            }
                            editorWebView.loadUrl("javascript:insertSay(" + JSONObject.quote(say) + ")");
                        }
                    });
                }
            }
        } else if (requestCode == REQUEST_RIGHT_SET) {
            if (data != null) {
                // The rights screen's result replaces postItem whenever data is present, whatever
                // the result code.
                postItem = (PostItem) data.getSerializableExtra("postitem");
            }
        } else if (requestCode == 106) {
            if (resultCode == RESULT_OK && data != null) {
                final DetailType detailType = (DetailType) data.getSerializableExtra("detailtype");
                // A returned set is applied only when the post has no set yet. The title is
                // written as name(count), and returned tags are copied only into an empty tag
                // list.
                if (!(detailType == null || postItem == null || !TextUtils.isEmpty(postItem.getItem_set_id()))) {
                    final String showTitle = detailType.getTitle() + "(" + detailType.getCount() + ")";
                    postItem.setItem_set_id(detailType.getItem_set_id());
                    if (!(postItem.getOptional() == null || postItem.getOptional().getTags() == null)) {
                        List<String> tags = (List) data.getSerializableExtra("tags");
                        if (tags != null && postItem.getOptional().getTags().isEmpty()) {
                            postItem.getOptional().getTags().addAll(tags);
                        }
                    }
                    seriesTitleIcon.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(ArticlePostActivity.this, R.color.D_P50)));
                    handler.post(new Runnable() {
                        public static ChangeQuickRedirect quickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3345, new Class[0], Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3345, new Class[0], Void.TYPE);
                                return;
                            }
                            editorWebView.loadUrl("javascript:setTitle(" + JSONObject.quote(showTitle) + ")");
                        }
                    });
                }
            }
        } else if (requestCode == 108 && resultCode == RESULT_OK) {
            if (collectionPopup != null) {
                collectionPopup.dismiss();
            }
            // Any exception while applying the new collection, such as a result without a data
            // extra, is swallowed, leaving the post as it was.
            try {
                applyCollectionResult(data);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reads the created collection from the data extra, stores its id and title on the post and in
     * collectionTitle, and sets the active tint.
     */
    private void applyCollectionResult(Intent data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, 3283, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, 3283, new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        if (data != null) {
            CollectionDetail detail = (CollectionDetail) data.getSerializableExtra("data");
            postItem.setItem_collection_id(detail.getCollectionId());
            collectionTitle = detail.getTitle();
            postItem.setItem_collection_title(collectionTitle);
            seriesTitleIcon.setImageDrawable(WidgetUtil.getTintDrawable(R.drawable.d_ic_toolbar_collect_add, ContextCompat.getColor(ArticlePostActivity.this, R.color.D_P50)));
        }
    }

    /**
     * In publish mode 1 one UploadFileStruct goes to the upload plugin. In other modes one
     * PhotoModel goes to PicUploadHelper with the image upload URL. Both carry the key that the
     * page placeholder was inserted with.
     */
    private void addImage(String tempPath, String key) {
        if (PatchProxy.isSupport(new Object[]{tempPath, key}, this, quickRedirect, false, 3284, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tempPath, key}, this, quickRedirect, false, 3284, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        if (PostConfig.getPublishMode() == 1) {
            UploadFileStruct fileStruct = new UploadFileStruct();
            fileStruct.setFilePath(tempPath);
            fileStruct.setMapKey(key);
            startImageUpload(1, new UploadFileStruct[]{fileStruct}, "article");
            return;
        }
        ArrayList<PhotoModel> photoModels = new ArrayList<>();
        PhotoModel model = new PhotoModel();
        model.setOriginalPath(tempPath);
        model.setKey(key);
        photoModels.add(model);
        uploadPicManager.upload("article", "", ApiConfig2.uploadImageUrl(), photoModels);
    }

    /**
     * The system back key takes the same path as the action bar's back arrow.
     */
    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3285, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3285, new Class[0], Void.TYPE);
            return;
        }
        handleBackPress();
    }

    /**
     * Rejects a body that is empty once stripHtml has run and the result is trimmed, showing a
     * toast and reporting status 3. Otherwise the title and body widths are checked in
     * checkContentLimits.
     */
    public boolean validateDraft(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, quickRedirect, false, 3286, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{content}, this, quickRedirect, false, 3286, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        ContentJson json = new Gson().fromJson(content, ContentJson.class);
        if (!TextUtils.isEmpty(com.garnomex.biz.publish.media.StringUtils2.stripHtml(json.getContent()).trim())) {
            return checkContentLimits(content);
        }
        MyToast.show(this, getString(R.string.content_cant_benull));
        BcyMonitor.monitorStatus(nextFailKey, 3, null);
        return false;
    }

    /**
     * Only asks the page to build its HTML; nothing is validated or published from here.
     */
    public void generateHtml2() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3287, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3287, new Class[0], Void.TYPE);
            return;
        }
        handler.post(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3346, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3346, new Class[0], Void.TYPE);
                } else {
                    ArticlePostActivity.this.editorWebView.loadUrl("javascript:generateHtml()");
                }
            }
        });
    }

    /**
     * While publishing is false, the user chooses in a dialog between quitting and saving to
     * drafts; while it is true, the screen closes at once.
     */
    private void handleBackPress() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3288, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3288, new Class[0], Void.TYPE);
            return;
        }
        if (!publishing) {
            showQuitDialog();
        } else {
            finish();
        }
    }

    /**
     * Shared by onPause and AutoSaveHandler. It only sends autoSave to the page; the post is saved
     * when the page's reply arrives as an event.
     */
    private void autoSaveViaJs() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3289, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3289, new Class[0], Void.TYPE);
            return;
        }
        handler.post(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3347, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3347, new Class[0], Void.TYPE);
                } else {
                    ArticlePostActivity.this.editorWebView.loadUrl("javascript:autoSave()");
                }
            }
        });
    }

    /**
     * Inserts a placeholder that shows the local file under the given key. Later progress, failure
     * and replace calls use that key to find it.
     */
    private void insertImage2(final String tempPath, final String key) {
        if (PatchProxy.isSupport(new Object[]{tempPath, key}, this, quickRedirect, false, 3290, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{tempPath, key}, this, quickRedirect, false, 3290, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }
        handler.post(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3348, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3348, new Class[0], Void.TYPE);
                } else {
                    ArticlePostActivity.this.editorWebView.loadUrl("javascript:insertImage('" + key + "','" + tempPath + "')");
                }
            }
        });
    }

    /**
     * The confirm button quits without saving: it reports the back stats, sets RESULT_OK and
     * finishes, unless the screen is already finishing. The cancel button, labelled as saving to
     * drafts, only posts checkBack to the page and saves nothing itself.
     */
    public void showQuitDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3291, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3291, new Class[0], Void.TYPE);
            return;
        }
        DialogUtils.safeShow(new ConfirmDialog.Builder(this).setConfirmText(getString(R.string.stright_quit)).setConfirmListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3351, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3351, new Class[]{View.class}, Void.TYPE);
                } else if (!isFinishing()) {
                    reportBackStats();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }).setCancelText(getString(isFromDraft ? R.string.save_drafts_in_box_this : R.string.save_drafts_in_box)).setCancelListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 3349, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 3349, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                handler.post(new Runnable() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3350, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3350, new Class[0], Void.TYPE);
                            return;
                        }
                        editorWebView.loadUrl("javascript:checkBack()");
                    }
                });
            }
        }).create());
    }

    /**
     * Copies the page's title and content into postItem, reports the back stats, and then runs
     * saveDraft on the UI thread. saveDraft closes the screen unless a draft write fails.
     */
    public void onPublishError(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, quickRedirect, false, 3292, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content}, this, quickRedirect, false, 3292, new Class[]{String.class}, Void.TYPE);
            return;
        }
        fillPostFromJson(content);
        reportBackStats();
        runOnUiThread(this::saveDraftOnStop);
    }

    final void saveDraftOnStop() {
        saveDraft();
    }

    /**
     * Records 1 when the title or the content is non-blank and 0 when it is blank, as two separate
     * monitor statuses.
     */
    private void reportBackStats() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3293, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3293, new Class[0], Void.TYPE);
            return;
        }
        if (postItem != null) {
            BcyMonitor.monitorStatus("article_back_content_title", StringUtils2.isBlank(postItem.getTitle()) ? 0 : 1, null);
            BcyMonitor.monitorStatus("article_back_content_intro", StringUtils2.isBlank(postItem.getContent()) ? 0 : 1, null);
        }
    }

    /**
     * Runs an AutoSaveTask whose check calls saveDraftSilently. When a save was attempted and the
     * screen is still open, the action bar shows the auto-saved notice for 2 s and then returns to
     * wordCountText.
     */
    public void autoSaveDraft() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3294, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3294, new Class[0], Void.TYPE);
            return;
        }
        new AutoSaveTask(new AutoSaveTask.AutoSaveCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public Boolean checkDraftNeeded() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3354, new Class[0], Boolean.class)) {
                    return (Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3354, new Class[0], Boolean.class);
                }
                return Boolean.valueOf(ArticlePostActivity.this.saveDraftSilently());
            }

            @Override
            public void onSaved(boolean saved) {
                if (PatchProxy.isSupport(new Object[]{new Byte(saved ? (byte) 1 : 0)}, this, quickRedirect, false, 3355, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Byte(saved ? (byte) 1 : 0)}, this, quickRedirect, false, 3355, new Class[]{Boolean.TYPE}, Void.TYPE);
                    return;
                }
                if (!isFinishing() && saved) {
                    actionBar.setTitle((CharSequence) getString(R.string.has_auto_save_to_drafts));
                    handler.postDelayed(this::restoreWordCount, 2000L);
                }
            }

            final void restoreWordCount() {
                actionBar.setTitle((CharSequence) wordCountText);
            }
        }).execute(new Void[0]);
    }

    /**
     * Copies the page's trimmed title and trimmed HTML content into postItem. A JSON field missing
     * from the page reply would make trim fail on null.
     */
    public void fillPostFromJson(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, quickRedirect, false, 3295, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{content}, this, quickRedirect, false, 3295, new Class[]{String.class}, Void.TYPE);
            return;
        }
        ContentJson json = new Gson().fromJson(content, ContentJson.class);
        String contentStr = json.getContent().trim();
        String title = json.getTitle().trim();
        postItem.setContent(contentStr);
        postItem.setTitle(title);
    }

    /**
     * Returns false only when both the trimmed title and the trimmed content are empty; the
     * content is checked as raw HTML, without stripping.
     */
    public boolean hasContent(String content) {
        if (PatchProxy.isSupport(new Object[]{content}, this, quickRedirect, false, 3296, new Class[]{String.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{content}, this, quickRedirect, false, 3296, new Class[]{String.class}, Boolean.TYPE)).booleanValue();
        }
        ContentJson json = new Gson().fromJson(content, ContentJson.class);
        String title = json.getTitle().trim();
        if (TextUtils.isEmpty(json.getContent().trim()) && TextUtils.isEmpty(title)) {
            return false;
        }
        return true;
    }

    /**
     * Deletes only a draft that has an id, so a post that was never saved deletes nothing.
     */
    private void deleteDraft() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3297, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3297, new Class[0], Void.TYPE);
            return;
        }
        if (draftContainer != null && !TextUtils.isEmpty(draftContainer.getDraft_id())) {
            draftManager.deleteDraft2(draftContainer.getDraft_id(), new DraftResultListener());
        }
    }

    /**
     * Skipped while the screen is finishing or the dialog is already showing, so repeated calls do
     * not stack dialogs.
     */
    private void showSavingDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3298, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3298, new Class[0], Void.TYPE);
            return;
        }
        if (!isFinish() && !savingDialog.isShowing()) {
            DialogUtils.safeShow(savingDialog);
        }
    }

    private void hideSavingDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3299, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3299, new Class[0], Void.TYPE);
            return;
        }
        if (!isFinish() && savingDialog.isShowing()) {
            DialogUtils.safeDismiss(savingDialog);
        }
    }

    /**
     * Shows the saving dialog first. A post whose title is blank and whose stripped content is
     * blank, with newlines ignored, is not saved and the screen just closes; so does a null
     * postItem or draftContainer. An existing draft id updates that draft, and otherwise a new
     * draft is added with this uid and its returned id stored. Success closes the screen, while
     * failure only hides the dialog so the user can try again.
     */
    private void saveDraft() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3300, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3300, new Class[0], Void.TYPE);
            return;
        }
        showSavingDialog();
        if (postItem == null || (TextUtils.isEmpty(postItem.getTitle().trim()) && TextUtils.isEmpty(com.garnomex.biz.publish.media.StringUtils2.stripHtml(postItem.getContent()).replace("\n", "").trim()))) {
            finishWithResult();
        } else if (draftContainer == null) {
            finishWithResult();
        } else {
            if (!TextUtils.isEmpty(draftContainer.getDraft_id())) {
                draftContainer.setUpdate_time(String.valueOf(System.currentTimeMillis()));
                draftContainer.setDraft(gson.toJson(postItem));
                draftManager.updateDraft(draftContainer, new DraftRepository.DraftUpdateCallback() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onSuccess(String draftId) {
                        if (PatchProxy.isSupport(new Object[]{draftId}, this, quickRedirect, false, 3357, new Class[]{String.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{draftId}, this, quickRedirect, false, 3357, new Class[]{String.class}, Void.TYPE);
                            return;
                        }
                        finishWithResult();
                    }

                    @Override
                    public void onFailure() {
                        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3358, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3358, new Class[0], Void.TYPE);
                            return;
                        }
                        hideSavingDialog();
                    }
                });
            } else {
                draftContainer.setUpdate_time(String.valueOf(System.currentTimeMillis()));
                draftContainer.setDraft(gson.toJson(postItem));
                draftContainer.setUid(uid);
                draftManager.addDraft2(draftContainer, new DraftRepository.DraftAddCallback() {
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onSuccess(String id, int restCount) {
                        if (PatchProxy.isSupport(new Object[]{id, new Integer(restCount)}, this, quickRedirect, false, 3359, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{id, new Integer(restCount)}, this, quickRedirect, false, 3359, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
                            return;
                        }
                        draftContainer.setDraft_id(id);
                        finishWithResult();
                    }

                    @Override
                    public void onFailure() {
                        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3360, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3360, new Class[0], Void.TYPE);
                            return;
                        }
                        hideSavingDialog();
                    }
                }, 1);
            }
        }
    }

    /**
     * Hides the saving dialog, and sets RESULT_OK and finishes only if the screen is not already
     * finishing, so the success callbacks and the empty-post path cannot finish twice.
     */
    private void finishWithResult() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3301, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3301, new Class[0], Void.TYPE);
            return;
        }
        hideSavingDialog();
        if (!isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Returns whether a save was started, not whether it succeeded, because the repository calls
     * finish later. An empty post returns false and writes nothing. When no draft id exists, the
     * add callback stores the returned id, so the next auto-save updates that draft instead of
     * adding another. Failures are ignored.
     */
    private boolean saveDraftSilently() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3302, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3302, new Class[0], Boolean.TYPE)).booleanValue();
        } else if (postItem == null || (TextUtils.isEmpty(postItem.getTitle().trim()) && TextUtils.isEmpty(com.garnomex.biz.publish.media.StringUtils2.stripHtml(postItem.getContent()).replace("\n", "").trim()))) {
            return false;
        } else {
            if (draftContainer == null) {
                return true;
            }
            if (!TextUtils.isEmpty(draftContainer.getDraft_id())) {
                draftContainer.setUpdate_time(String.valueOf(System.currentTimeMillis()));
                draftContainer.setDraft(gson.toJson(postItem));
                draftManager.updateDraft(draftContainer, new DraftResultListener());
                return true;
            }
            draftContainer.setUpdate_time(String.valueOf(System.currentTimeMillis()));
            draftContainer.setDraft(gson.toJson(postItem));
            draftContainer.setUid(uid);
            draftManager.addDraft2(draftContainer, new DraftRepository.DraftAddCallback() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onSuccess(String id, int restCount) {
                    if (PatchProxy.isSupport(new Object[]{id, new Integer(restCount)}, this, quickRedirect, false, 3361, new Class[]{String.class, Integer.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{id, new Integer(restCount)}, this, quickRedirect, false, 3361, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
                        return;
                    }
                    draftContainer.setDraft_id(id);
                }

                @Override
                public void onFailure() {
                }
            }, 1);
            return true;
        }
    }

    /**
     * Shows or hides the font and image buttons together, from the page's report, on the main
     * thread.
     */
    public void setImageButtonsVisible(boolean show) {
        if (PatchProxy.isSupport(new Object[]{new Byte(show ? (byte) 1 : 0)}, this, quickRedirect, false, 3303, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(show ? (byte) 1 : 0)}, this, quickRedirect, false, 3303, new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        handler.post(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3362, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3362, new Class[0], Void.TYPE);
                } else if (show) {
                    fontButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.upload_pic).setVisibility(View.VISIBLE);
                } else {
                    fontButton.setVisibility(View.GONE);
                    findViewById(R.id.upload_pic).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Resets only the selected state of the three format buttons.
     */
    private void clearFormatSelection() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3304, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3304, new Class[0], Void.TYPE);
            return;
        }
        boldButton.setSelected(false);
        underlineButton.setSelected(false);
        strikeButton.setSelected(false);
    }

    /**
     * Shows a rules dialog that cannot be cancelled while the preference first_show_rules is
     * missing or false.
     */
    public void showRulesDialog() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3305, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3305, new Class[0], Void.TYPE);
            return;
        }
        if (!SPHelper.getBoolean(this, "first_show_rules", false)) {
            RulesDialog dialog = new RulesDialog(this);
            dialog.setCancelable(false);
            DialogUtils.safeShow(dialog);
        }
    }

    /**
     * Adds publish_type article to every tracked event from this screen before the base class
     * handles it.
     */
    @Override
    public void handleTrackEvent(Event e) {
        if (PatchProxy.isSupport(new Object[]{e}, this, quickRedirect, false, 3306, new Class[]{Event.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{e}, this, quickRedirect, false, 3306, new Class[]{Event.class}, Void.TYPE);
            return;
        }
        e.addParams("publish_type", "article");
        super.handleTrackEvent(e);
    }

    /**
     * Caches the page info in currentPageInfo. It prefers the shared manager's current page and
     * falls back to a new publish_process page when the manager has none.
     */
    @Override
    public PageInfo getCurrentPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3307, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3307, new Class[0], PageInfo.class);
        }
        if (currentPageInfo == null && (currentPageInfo = PublishStateManager.getInstance().getCurrentPage()) == null) {
            currentPageInfo = PageInfo.create("publish_process");
        }
        return currentPageInfo;
    }

    /**
     * Each call stores the base entrance info in the shared publish state as a side effect before
     * returning it.
     */
    @Override
    public EntranceInfo getEntranceInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3308, new Class[0], EntranceInfo.class)) {
            return (EntranceInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3308, new Class[0], EntranceInfo.class);
        }
        EntranceInfo info = super.getEntranceInfo();
        PublishStateManager.getInstance().setEntranceInfo(info);
        return info;
    }

    /**
     * Prefers the source page kept in the shared publish state and falls back to the base class's
     * value when none is set.
     */
    @Override
    public PageInfo getSourcePageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 3309, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 3309, new Class[0], PageInfo.class);
        }
        PageInfo source = PublishStateManager.getInstance().getSourcePage();
        if (source != null) {
            return source;
        }
        return super.getSourcePageInfo();
    }

    /**
     * Holds the activity through a WeakReference, so its delayed 60 s messages do not keep a
     * finished activity in memory. Posted runnables run through the Handler base class as usual;
     * only MSG_AUTO_SAVE reaches the branch below.
     */
    private static class AutoSaveHandler extends Handler {
        public static ChangeQuickRedirect quickRedirect;
        private final WeakReference<ArticlePostActivity> activityRef;

        public AutoSaveHandler(ArticlePostActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (PatchProxy.isSupport(new Object[]{msg}, this, quickRedirect, false, 3370, new Class[]{Message.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{msg}, this, quickRedirect, false, 3370, new Class[]{Message.class}, Void.TYPE);
            } else if (msg.what == ArticlePostActivity.MSG_AUTO_SAVE && this.activityRef.get() != null) {
                this.activityRef.get().autoSaveViaJs();
                sendEmptyMessageDelayed(ArticlePostActivity.MSG_AUTO_SAVE, 60000L);
            }
        }
    }
}
