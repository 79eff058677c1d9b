/*
 * Shows the detail screen for one event, loaded by its id, with a folding header above a two-page
 * pager holding the content and introduction pages. It also lets the user share the event or join
 * it. onCreate reads the id, builds the pages, wires the views and sends a POST request; the
 * response fills the header and the introduction page through bindEvent, which stores the event
 * that sharing and joining later read. A daily event opens a write screen with the event tag.
 * Writer, coser and drawer events first fetch posting rules, then either open the matching post
 * screen or show a rules dialog whose agreement starts a permission application before that screen
 * opens. Scroll offsets reported by the pages move the shared header and are mirrored onto the
 * page not on screen.
 */
package com.calvito.bcywebview.biz.event;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.CoserApi;
import com.calvito.bcywebview.api.DrawerApi;
import com.calvito.bcywebview.api.EventApi;
import com.calvito.bcywebview.api.WriterApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.view.foldview.FoldLayout;
import com.calvito.bcywebview.biz.post.RulesDialog;
import com.calvito.bcywebview.biz.post.cos.CosPostActivity;
import com.calvito.bcywebview.biz.post.note.PostNoteActivity;
import com.calvito.bcywebview.biz.post.permission.PostPermissionCallback;
import com.calvito.bcywebview.biz.post.permission.PostPermissionRequest;
import com.calvito.bcywebview.biz.post.write.ArticleChoiceDialog;
import com.calvito.bcywebview.biz.post.write.WriteArticleActivity;
import com.calvito.bcywebview.biz.post.write.series.SelectSeriesActivity;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.calvito.bcywebview.biz.write.WriteActivity;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.utils.DateUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.garnomex.commonbiz.model.Event;
import de.greenrobot.daoexample.model.PostRule;
import de.greenrobot.daoexample.model.Rules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventSmoothActivity extends BaseActivity implements View.OnClickListener,
        ActionBar.ActionBarListener, FoldLayout.OnFoldChangedListener {
    private RequestQueue requestQueue;
    /**
     * Read from the launching intent; used as the request parameter, as the content page's
     * argument and in the share link.
     */
    protected String eventId;
    private ActionBarHelper actionBar;
    private LoadingHelper loadingHelper;
    private View progressBar;
    private View actionBarView;
    private View loadingView;
    /**
     * Set only by bindEvent after a successful detail response, so it is null before then;
     * shareEvent checks for that.
     */
    private Event event;
    private TextView joinButton;
    private TextView eventIdText;
    private TextView timeText;
    private TextView statusText;
    private TextView contentLabel;
    private TextView introLabel;
    private View contentLine;
    private View introLine;
    private ViewPager viewPager;
    private FoldLayout foldHeader;
    private EventContentFragment contentFragment;
    private EventIntroFragment introFragment;
    /**
     * The order here fixes the pager indices: 0 is the content page and 1 the introduction page,
     * which onPageSelected and onClick rely on.
     */
    private List<FoldLayout.FoldablePage> pages = new ArrayList<FoldLayout.FoldablePage>();
    /**
     * Filled from the rules response in requestRules and read right after by checkRule.
     */
    private PostRule postRule;
    /**
     * Kept as a field so the permission callback can close the dialog after a successful
     * application.
     */
    private RulesDialog ruleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smooth_event);
        // The call order matters: initData must set eventId before initFragments puts it in the
        // content page's arguments, the pages must exist before initViews hands their list to the
        // pager adapter, and initLoading must create the loading helper before requestEventData
        // can report errors to it.
        initData();
        initFragments();
        initActionBar();
        initLoading();
        initViews();
        setListeners();
        requestEventData();
    }

    private void initFragments() {
        Bundle bundle = new Bundle();
        // Only the content page receives the id as an argument; the introduction page gets the
        // whole event later through setEvent once the detail response arrives.
        bundle.putString("event_id", eventId);
        contentFragment = new EventContentFragment();
        contentFragment.setArguments(bundle);
        // Both pages report their scroll offsets back to onFoldChanged.
        contentFragment.setOnFoldChangedListener((FoldLayout.OnFoldChangedListener) this);
        introFragment = new EventIntroFragment();
        introFragment.setOnFoldChangedListener((FoldLayout.OnFoldChangedListener) this);
        pages.add(contentFragment);
        pages.add(introFragment);
    }

    protected void initViews() {
        joinButton = (TextView) findViewById(R.id.event_join);
        eventIdText = (TextView) findViewById(R.id.event_id);
        timeText = (TextView) findViewById(R.id.event_time);
        statusText = (TextView) findViewById(R.id.event_status);
        contentLabel = (TextView) findViewById(R.id.event_content_label);
        contentLine = findViewById(R.id.event_content_line);
        introLabel = (TextView) findViewById(R.id.event_intro_label);
        introLine = findViewById(R.id.event_intro_line);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        foldHeader = (FoldLayout) findViewById(R.id.fold_header);
        loadingView = findViewById(R.id.pb_loading);
        // The adapter returns the fragment instances kept in pages rather than creating new ones;
        // the cast holds because those entries are the two fragments built in initFragments.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return (Fragment) pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
    }

    protected void setListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Colors the selected tab label pink and shows only its underline; position 0 is
                // the content page, 1 the introduction page.
                switch (position) {
                    case 0:
                        contentLabel.setTextColor(getResources().getColorStateList(R.color.pink));
                        introLabel.setTextColor(getResources().getColorStateList(R.color.mine_textcolor));
                        introLine.setVisibility(View.GONE);
                        contentLine.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        contentLabel.setTextColor(getResources().getColorStateList(R.color.mine_textcolor));
                        introLabel.setTextColor(getResources().getColorStateList(R.color.pink));
                        introLine.setVisibility(View.VISIBLE);
                        contentLine.setVisibility(View.GONE);
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Both labels and the join button share onClick, which tells them apart by view id.
        contentLabel.setOnClickListener(this);
        introLabel.setOnClickListener(this);
        joinButton.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onFoldChanged(int offset) {
        foldHeader.moveFold(offset);
        // keep the pages that are not shown in step with the header
        for (int i = 0; i < pages.size(); i++) {
            // With two pages and item 0 on screen, only pages.get(1) is synced, and the visible
            // page is left as it is.
            if (i != viewPager.getCurrentItem()) foldHeader.syncScroll(pages.get(i));
        }
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getQueue(this);
        // The id comes from the "valueone" extra and is null if the launching intent did not set
        // it.
        eventId = getIntent().getStringExtra("valueone");
    }

    protected void initLoading() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        // A retry shows the spinner again and repeats the whole detail request.
        loadingHelper.setOnRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int errorCode) {
                loadingHelper.showLoading();
                requestEventData();
            }
        });
        // The loading state shows at once, before onCreate starts the request.
        loadingHelper.showLoading();
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBarHelper(this, actionBarView, false);
        actionBar.setTitle(getString(R.string.event_detial));
        actionBar.setListener(this);
        // Item one is the share button, handled in onItemClick.
        actionBar.setItemOneIcon(R.drawable.share_actionbar);
    }

    private void requestEventData() {
        String url = "http://api.app.example/api/" + EventApi.getDetail();
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("event_id", eventId));
        // The single event_id parameter becomes the map passed to both ApiRequest constructors.
        HashMap<String, String> headers = HttpUtils.toParamMap(params);
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // ResponseChecker judges the raw body first; only then is its "data" object parsed
                // into an Event with Gson.
                if (ResponseChecker.isSuccess(response, EventSmoothActivity.this)) {
                    try {
                        JSONObject json = new JSONObject(response).getJSONObject("data");
                        Event event = new Gson().fromJson(json.toString(),
                                new TypeToken<Event>() {
                                }.getType());
                        // The introduction page gets the event before the header is bound; any
                        // exception from parsing or binding shows the error view instead of the
                        // content.
                        introFragment.setEvent(event);
                        bindEvent(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                        loadingHelper.showError();
                    }
                } else {
                    loadingHelper.showError();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingHelper.showError();
            }
        };
        // The first request is built from the listeners, the url, this activity and the map, then
        // passed into the second, POST request; only that second one is added to the queue.
        ApiRequest request = new ApiRequest(errorListener, successListener, url, this, headers);
        ApiRequest post = new ApiRequest(com.android.volley.Request.Method.POST, url, headers, successListener, request);
        requestQueue.add(post);
    }

    private void bindEvent(Event event) {
        // Storing the event here is what lets share and join work, since both read this field.
        this.event = event;
        //set title
        if (!TextUtils.isEmpty(event.getTitle())) {
            eventIdText.setText(event.getTitle());
        }
        //set time
        String time = DateUtil.formatDateYmd(event.getStime()) + "-" + DateUtil.formatDateYmd(event.getEtime());
        timeText.setText(time);
        // An ended event shows the orange ended status and hides the join button; a running event
        // shows the join button and hides the status, whose green text is set but not visible.
        if (event.isEvent_end()) {
            statusText.setText(getString(R.string.has_end));
            statusText.setTextColor(getResources().getColorStateList(R.color.series_orange));
            joinButton.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setText(getString(R.string.moving_on));
            statusText.setTextColor(getResources().getColorStateList(R.color.series_green));
            joinButton.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.GONE);
        }
        // Content is shown only after every field is bound, so an exception thrown above reaches
        // the caller's catch and leaves the error view.
        loadingHelper.showContent();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onItemClick(int res) {
        // Only the share item is handled; any other item id is ignored.
        switch (res) {
            case R.id.base_action_bar_itemone: //share
                shareEvent();
                break;
            default:
                break;
        }
    }

    private void joinEvent() {
        // The type string picks the path: writer, coser and drawer fetch the matching rules first,
        // daily opens the write screen tagged with the event's tag, and any other type does
        // nothing.
        if ("writer".equals(event.getType())) {
            requestRules(WriterApi.getRulePath());
        } else if ("coser".equals(event.getType())) {
            requestRules(CoserApi.getRulePath());
        } else if ("drawer".equals(event.getType())) {
            requestRules(DrawerApi.getRulePath());
        } else if ("daily".equals(event.getType())) {//daily
            Intent intent = new Intent(this, WriteActivity.class);
            intent.putExtra("tag", event.getTag_name());
            startActivity(intent);
        }
    }

    private void showArticleChoice() {
        ArticleChoiceDialog.Builder choiceDialog = new ArticleChoiceDialog.Builder(this);
        // Both choices pass the event tag under "tags" and start for a result, with request code
        // 100 for a single article and 101 for a series.
        choiceDialog.setOnArticleListener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(EventSmoothActivity.this, WriteArticleActivity.class);
                        intent.putExtra("tags", event.getTag_name());
                        startActivityForResult(intent, 100);
                    }
                });
        choiceDialog.setOnSeriesListener(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(EventSmoothActivity.this, SelectSeriesActivity.class);
                        intent.putExtra("tags", event.getTag_name());
                        startActivityForResult(intent, 101);
                    }
                });
        // A dialog shown on a finishing activity can fail to attach to its window, so it is shown
        // only while the activity is still alive.
        if (!isFinishing()) {
            choiceDialog.create().show();
        }
    }

    private void showRulesDialog(Rules rules, final String type) {
        // Here type is an apply path, not a rule path; agreeing to the rules starts the permission
        // application for it.
        ruleDialog = new RulesDialog.Builder(this, rules, true)
                .setOnAgreeListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        verifyPostPermission(type);
                    }
                }).create();
        if (!isFinishing()) {
            ruleDialog.show();
        }
    }

    private void verifyPostPermission(final String type) {
        PostPermissionRequest requestHandler = new PostPermissionRequest(this, new PostPermissionCallback() {

            @Override
            public void onApplySuccess(JSONObject data) {
                // The rules dialog is closed only if it is still open, then type is matched
                // against each apply path to open the post screen it names.
                if (ruleDialog != null && ruleDialog.isShowing()) {
                    ruleDialog.dismiss();
                }
                if (CoserApi.getApplyPath().equals(type)) {
                    openCosPost();
                }
                if (DrawerApi.getApplyPath().equals(type)) {
                    openIllustPost();
                }
                if (WriterApi.getApplyPath().equals(type)) {
                    openWriteArticle();
                }
            }

            @Override
            public void onApplyFailure(JSONObject data) {
                try {
                    // The server's message is read from the "data" field and shown as a toast; if
                    // that field is missing, only the stack trace is printed.
                    String message = data.getString("data");
                    MyToast.show(EventSmoothActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        requestHandler.applyPermission(type);
    }

    private void requestRules(final String type) {
        // The spinner stays up until checkRule runs or one of the failure paths below hides it.
        loadingView.setVisibility(View.VISIBLE);
        PostPermissionRequest postRuleJson = new PostPermissionRequest(this, new PostPermissionCallback() {
            @Override
            public void onRuleSuccess(JSONObject data) {
                try {
                    JSONObject jsonObject = data.getJSONObject("data");
                    Gson gson = new Gson();
                    // The parsed rule is stored before checkRule reads it; type is still the rule
                    // path that joinEvent passed in.
                    postRule = gson.fromJson(jsonObject.toString(), PostRule.class);
                    checkRule(type);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onRuleFailure(JSONObject data) {
                try {
                    // The spinner is hidden before the message is read, so it goes away even when
                    // "data" is missing.
                    loadingView.setVisibility(View.GONE);
                    String message = data.getString("data");
                    MyToast.show(EventSmoothActivity.this, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        postRuleJson.requestRule(type);
    }

    private void checkRule(String type) {
        loadingView.setVisibility(View.GONE);
        // Example: for a coser event, type equals CoserApi.getRulePath(); if is_coser is true, the
        // cos post screen opens at once, otherwise the rules dialog is shown with
        // CoserApi.getApplyPath(), and agreeing leads through verifyPostPermission to the same
        // openCosPost call.
        if (CoserApi.getRulePath().equals(type)) {
            if (postRule.is_coser()) {
                openCosPost();
            } else {
                showRulesDialog(postRule.getRules(), CoserApi.getApplyPath());
            }
        }
        if (DrawerApi.getRulePath().equals(type)) {
            if (postRule.is_drawer()) {
                openIllustPost();
            } else {
                showRulesDialog(postRule.getRules(), DrawerApi.getApplyPath());
            }
        }
        if (WriterApi.getRulePath().equals(type)) {
            if (postRule.is_writer()) {
                openWriteArticle();
            } else {
                showRulesDialog(postRule.getRules(), WriterApi.getApplyPath());
            }
        }
    }

    private void openCosPost() {
        IntentUtils.start(this, CosPostActivity.class, event.getTag_name());
    }

    private void openIllustPost() {
        // The tag is wrapped in a one-element array for the note post intent.
        startActivity(PostNoteActivity.newPostIntent(this, new String[]{event.getTag_name()}, null, false));
    }

    private void openWriteArticle() {
        // Article posting goes through the article-or-series choice instead of opening an editor
        // directly.
        showArticleChoice();
    }

    private void shareEvent() {
        // Nothing happens until the detail response has been bound, since the share data needs the
        // title and cover.
        if (event == null) {
            return;
        }
        String url = "http://app.example/huodong/" + eventId;
        Map<String, String> map = new HashMap<String, String>();
        // The share text fills the share_event format with the title first and the link second.
        map.put("content", String.format(getString(R.string.share_event), event.getTitle(), url));
        map.put("title", event.getTitle());
        map.put("url", url);
        map.put("imagePath", event.getCover());
        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        intent.putExtra("showWarnBtn", false);
        // The cast makes the map go through the Serializable overload of putExtra; it succeeds
        // because map was created as a HashMap.
        intent.putExtra("map", (HashMap<String, String>) map);
        startActivity(intent);
        // Replaces the default screen transition with fade-in and fade-out animations.
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_join:
                joinEvent();
                break;
            case R.id.event_content_label:
                // Changing the page fires onPageSelected, which restyles the labels, so this
                // handler does not touch them.
                viewPager.setCurrentItem(0);
                break;
            case R.id.event_intro_label:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
