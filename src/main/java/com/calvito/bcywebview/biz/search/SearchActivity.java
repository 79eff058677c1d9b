/*
 * Drives a search screen whose behaviour depends on a filter mode read from the launching intent
 * ("all", "group", "circle", "goods", "user", "userauto"). The filter decides which keyword
 * sections appear, which hint the input shows, and what an empty submission resolves to. Typing
 * shows a suggestion fragment. Submitting from the keyboard, tapping a tag, or the deferred user
 * search in onResume all go through startSearch. startSearch logs the search, stores the keyword
 * in a JSON history in SharedPreferences and asks the result fragment to search. While resumed,
 * the activity is registered with BaseObserver so outside events can switch the result tab.
 */
package com.calvito.bcywebview.biz.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.EventApiPaths;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.SearchObject;
import com.calvito.bcywebview.base.applog.logobject.search.CancelSearchObject;
import com.calvito.bcywebview.base.applog.logobject.search.StartSearchObject;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.event.EventDetailActivity;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.lib.base.sp.SPHelper;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnomex.biz.search.ui.SearchResultTabsFragment;
import com.garnomex.biz.search.ui.SearchSuggestFragment;
import com.garnomex.commonbiz.model.Event;
import com.garnomex.commonbiz.model.TagDetail;


import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener , BaseWatcher {

    private EditText searchEdit;
    private ImageView deleteButton;
    private TextView cancelButton;
    private View progressBar;
    private LoadingHelper loadingHelper;

    private View mainSearchLayout;
    private View historyLayout;
    private View eventLayout;
    private View likeLayout;
    private View groupLayout;
    private TextView clearHistoryButton;
    private TagView historyTags;
    private TagView eventTags;
    private TagView likeTags;
    private TagView groupTags;
    /**
     * Value of the select argument for an ordinary search. startSearch treats 2 as a user search
     * and 1 as a discussion search; any other value, this one included, is a default search.
     */
    public static final int SEARCH_TYPE_DEFAULT=0;

    private LinearLayout searchFragmentContainer;
    private LinearLayout resultContainer;

    private SearchSuggestFragment suggestionFragment;
    private SearchResultTabsFragment resultFragment;

    private FragmentManager fragmentManager;
    private RequestQueue requestQueue;

    /**
     * In-memory copy of the JSON array stored under bcy_lastsearch, newest first; loadHistory
     * replaces it and saveKeyword writes it back after each search.
     */
    private List<String> historyKeywords = new ArrayList<>();

    /**
     * parseIntent overwrites this default with the intent extra and restores "all" when the extra
     * is missing or empty.
     */
    private String filter = "all";
    /**
     * In circle mode this is the circle name used for the hint and the query prefix; in the user
     * modes onResume passes it to startSearch as the query itself.
     */
    private String circleName;
    private List<TagDetail> tagDetails;
    /**
     * Set in onCreate for the user modes so their search runs in onResume instead; it is cleared
     * after the first run so later resumes don't repeat it.
     */
    private boolean pendingUserSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_search_layout);
        // parseIntent must come first: it sets fragmentManager, used by addFragments, and
        // requestQueue, used by loadEvents, as well as the filter that the branch below reads.
        parseIntent();
        initProgress();
        initFragments();
        initViews();
        loadHistory();
        // "all" shows the liked tags and hot hint and loads events; "group" shows group tags and
        // hint; "circle" and "goods" only set a hint; the user modes defer their search to
        // onResume. Any other filter gets none of these and keeps the layout's hint.
        if (filter.equals("all")) {
            showLikeTags();
            updateHotHint();
            loadEvents();
        } else if (filter.equals("group")) {
            showGroupTags();
            updateGroupHint();
        } else if (filter.equals("circle")) {
            updateCircleHint();
        } else if (filter.equals("goods")) {
            updateGoodsHint();
        } else if (filter.equals("user")) {
            pendingUserSearch = true;
        } else if (filter.equals("userauto")) {
            pendingUserSearch = true;
        }
        bindListeners();
        logPageEvent("enter_search");
    }

    /**
     * Maps the filter to log fields: all gives bottom tab discovery, group gives discuss, user or
     * userauto give page type other, and circle gives hashtag_page. For goods or an unknown filter
     * the event is logged with neither field set.
     */
    private void logPageEvent(String event) {
        SearchObject object = new SearchObject();
        if (StringUtils.isEqual("all",filter)) {
            object.setBottom_tab("discovery");
        } else if (StringUtils.isEqual("group",filter)) {
            object.setBottom_tab("discuss");
        } else if (StringUtils.isEqual("user",filter) || StringUtils.isEqual("userauto",filter)) {
            object.setPage_type("other");
        } else if (StringUtils.isEqual("circle",filter)) {
            object.setPage_type("hashtag_page");
        }
        AppLogger.logEvent(event,object);
    }

    private void initFragments() {
        resultFragment = new SearchResultTabsFragment();
        suggestionFragment = new SearchSuggestFragment();
        addFragments();
    }

    private void loadHistory() {
        // Defaults to "[]" when nothing is stored, so a first run parses to an empty list and the
        // history section stays hidden.
        String json=SPHelper.getString(this, "bcy_lastsearch", "bcy_lastsearch","[]");
        Gson gson=new Gson();
        historyKeywords=gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
        showHistoryTags();
    }

    private void loadEvents() {
        // Built from an empty list, so the request carries no parameters of its own from this
        // screen.
        HashMap mapdata = HttpUtils.toParamMap(new ArrayList());
        String url= "https://api.app.example/api/" + EventApiPaths.getHotEventsPath();
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Only status "1" shows the events and hides the loading view; any other
                    // status leaves the loading state as it is.
                    if (jsonObject.getString("status").equals("1")) {
                        Gson gson=new Gson();
                        List<Event> events=gson.fromJson(jsonObject.getString("data"),new TypeToken<List<Event>>(){}.getType());
                        showEventTags(events);
                        loadingHelper.hideLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener emptyErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {}
        };
        Response.ErrorListener errorListener = new ApiRequest(emptyErrorListener, listener, url, this, mapdata);
        ApiRequest request = new ApiRequest(Request.Method.POST, url, mapdata, listener, errorListener);
        requestQueue.add(request);
    }

    private void updateGroupHint() {
        // Puts the first tag's name into the formatted hint, and falls back to the generic hint
        // when there are no tags or the name is blank. resolveQuery later pulls the keyword back
        // out with a regex built from the group start and end strings, so this format must stay
        // consistent with those two strings.
        if (tagDetails !=null && !tagDetails.isEmpty()) {
            String tagname= tagDetails.get(0).getTag_name();
            if (!TextUtils.isEmpty(tagname)) {
                searchEdit.setHint(String.format(getString(R.string.search_hotgroup_content_format),tagname));
            } else {
                searchEdit.setHint(getString(R.string.search_your_interest));
            }
        } else {
            searchEdit.setHint(getString(R.string.search_your_interest));
        }
    }

    private void updateCircleHint() {
        // Without a circle name the hint is left as it was.
        if (!TextUtils.isEmpty(circleName)) {
            searchEdit.setHint(String.format(getString(R.string.search_circle_content_format),circleName));
        }
    }

    private void updateGoodsHint() {
        searchEdit.setHint(String.format(getString(R.string.search_goods_content_format)));
    }

    private void showGroupTags() {
        // Tapping a group tag searches it with select 1, which is logged as a discussion search
        // and opens result tab 4. With no tags the section is hidden.
        if (tagDetails != null && !tagDetails.isEmpty()) {
            groupTags.setTlist(tagDetails);
            groupTags.setTagViewClick(new TagView.OnTagClickListener() {
                @Override
                public void onClick(TagDetail tagDetail) {
                startSearch(tagDetail.getTag_name(), "hot_keywords", 1);
                }
            });
            groupLayout.setVisibility(View.VISIBLE);
        } else {
            groupLayout.setVisibility(View.GONE);
        }
    }

    private void showEventTags(List<Event> events) {
        // Each Event becomes a TagDetail that carries its name and event id. Tapping one opens the
        // event detail page with "search" as the source instead of running a search.
        if (events != null && !events.isEmpty()) {
            List<TagDetail> eventkeywords=new ArrayList<>();
            for (int i=0;i<events.size();i++) {
                TagDetail tagDetail=new TagDetail();
                tagDetail.setTag_name(events.get(i).getTag_name());
                tagDetail.setEvent_id(events.get(i).getEvent_id());
                eventkeywords.add(tagDetail);
            }
            eventTags.setTlist(eventkeywords);
            eventTags.setTagViewClick(new TagView.OnTagClickListener() {
                @Override
                public void onClick(TagDetail tagDetail) {
                ActivityNavigator.start(SearchActivity.this, EventDetailActivity.class, tagDetail.getEvent_id(),
                        "search");
                }
            });
            eventLayout.setVisibility(View.VISIBLE);
        } else {
            eventLayout.setVisibility(View.GONE);
        }
    }

    private void showLikeTags() {
        // Liked tags search with select 0, the default purpose and result tab 0.
        if (tagDetails != null && !tagDetails.isEmpty()) {
            likeTags.setTlist(tagDetails);
            likeTags.setTagViewClick(new TagView.OnTagClickListener() {
                @Override
                public void onClick(TagDetail tagDetail) {
                startSearch(tagDetail.getTag_name(), "hot_keywords", 0);
                }
            });
            likeLayout.setVisibility(View.VISIBLE);
        } else {
            likeLayout.setVisibility(View.GONE);
        }
    }

    private void updateHotHint() {
        // resolveQuery recovers the keyword by stripping the search_hot_content prefix, so an
        // empty submission can only fall back to this tag when the formatted hint begins with that
        // prefix.
        if (tagDetails != null && !tagDetails.isEmpty()) {
            String tagname= tagDetails.get(0).getTag_name();
            if (!TextUtils.isEmpty(tagname)) {
                searchEdit.setHint(String.format(getString(R.string.search_hot_content_format), tagname));
            } else {
                searchEdit.setHint(getString(R.string.search_your_interest_circle));
            }
        } else {
            searchEdit.setHint(getString(R.string.search_your_interest_circle));
        }
    }

    private void showHistoryTags() {
        // Rebuilds the history tags from the stored keywords in stored order, newest first.
        if (historyKeywords != null && !historyKeywords.isEmpty()) {
            List<TagDetail> historywords=new ArrayList<>();
            for (int i=0;i<historyKeywords.size();i++) {
                TagDetail tagDetail=new TagDetail();
                tagDetail.setTag_name(historyKeywords.get(i));
                historywords.add(tagDetail);
            }
            historyTags.setTlist(historywords);
            historyTags.setTagViewClick(new TagView.OnTagClickListener() {
                @Override
                public void onClick(TagDetail tagDetail) {
                    // Group mode replays history with select 2, logged as a user search and opened
                    // on result tab 1; every other filter uses the default.
                    if (filter.equals("all")) {
                    startSearch(tagDetail.getTag_name(), "history_keywords",SEARCH_TYPE_DEFAULT);
                    } else if (filter.equals("group")) {
                    startSearch(tagDetail.getTag_name(), "history_keywords",2);
                    } else {
                    startSearch(tagDetail.getTag_name(), "history_keywords",SEARCH_TYPE_DEFAULT);
                    }
                }
            });
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    protected void parseIntent() {
        fragmentManager = getSupportFragmentManager();
        requestQueue = RequestQueueHolder.getRequestQueue(this);
        Intent intent=getIntent();
        filter=intent.getStringExtra("valueone");
        // Unchecked cast of the serializable extra. A missing extra leaves tagDetails null, and
        // every method that reads it checks for null or empty first.
        tagDetails = (List<TagDetail>) intent.getSerializableExtra("valuetwo");
        circleName =intent.getStringExtra("valuethree");
        if (TextUtils.isEmpty(filter)) {
            filter = "all";
        }
    }

    protected void initProgress() {
        progressBar=findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        // A retry reloads only the hot events; history and tags come from local data and don't
        // need it.
        loadingHelper.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int progress) {
                loadingHelper.showLoading();
                loadEvents();
            }
        });
    }

    protected void initViews() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        deleteButton = (ImageView) findViewById(R.id.delete);
        cancelButton = (TextView) findViewById(R.id.discover_search_cancel_tv);

        searchFragmentContainer = (LinearLayout) findViewById(R.id.search_fragment_container);
        resultContainer = (LinearLayout) findViewById(R.id.search_fragment_result_container);

        mainSearchLayout=findViewById(R.id.ll_main_search);
        mainSearchLayout.setVisibility(View.VISIBLE);

        historyLayout=findViewById(R.id.history_ll);
        eventLayout=findViewById(R.id.event_ll);
        likeLayout=findViewById(R.id.like_ll);
        groupLayout=findViewById(R.id.group_ll);

        historyTags=(TagView)findViewById(R.id.history_tag);
        eventTags=(TagView)findViewById(R.id.event_tag);
        likeTags=(TagView)findViewById(R.id.likes_tag);
        groupTags=(TagView)findViewById(R.id.group_tags);
        clearHistoryButton=(TextView)findViewById(R.id.clear_history);

        // Touching the empty area of the main layout hides the keyboard. Returning true consumes
        // the touch for that view.
        mainSearchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                return true;
            }
        });
    }

    protected void bindListeners() {
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Non-blank text shows the delete button and the suggestion container with the
                // current query. Blank or whitespace-only text hides both and resets the
                // suggestion arguments to an empty query.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    deleteButton.setVisibility(View.VISIBLE);
                    showSuggestions();
                } else {
                    searchFragmentContainer.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    Bundle bundle = new Bundle();
                    bundle.putString("query", "");
                    suggestionFragment.setArguments(bundle);
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String content = "";
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                // An empty box may still yield a query from the hint; if it stays empty, a toast
                // asks for input and no search starts.
                content = resolveQuery(searchEdit.getText().toString());
                if (!TextUtils.isEmpty(content)) {
                    if (filter.equals("all")) {
                        startSearch(content, "input_keywords",SEARCH_TYPE_DEFAULT);
                    } else if (filter.equals("group")) {
                        startSearch(content, "input_keywords",2);
                    } else {
                        startSearch(content, "input_keywords",SEARCH_TYPE_DEFAULT);
                    }
                    hideKeyboard();
                } else {
                    MyToast.show(this, getString(R.string.input_empty_content));
                }
                break;

            default:
                break;
        }
        return true;
    }

    // An empty input falls back to the keyword shown in the hint
    @Nullable
    private String resolveQuery(String content) {
        // "all" mode: when the input is empty and the hint starts with the hot-content prefix,
        // substring drops exactly the prefix length and leaves the keyword after it. The generic
        // fallback hint doesn't match, so content stays empty.
        if ("all".equals(filter)) {
            if (TextUtils.isEmpty(content)) {
                String hint = searchEdit.getHint().toString();
                if (hint.startsWith(getString(R.string.search_hot_content))) {
                    content = hint.substring(getString(R.string.search_hot_content).length(), hint.length());
                }
            }
        } else if ("group".equals(filter)) {
            if (TextUtils.isEmpty(content)) {
                String hint = searchEdit.getHint().toString();
                // "group" mode: the keyword is whatever (.+) captures between the group start and
                // end strings, anchored at both ends of the hint. Other filters return the input
                // unchanged, even when it is empty.
                Pattern compile=Pattern.compile("^"+ getString(R.string.search_hotgroup_content_start)+"(.+)"+
                        getString(R.string.search_hotgroup_content_end)+"$");
                Matcher matcher=compile.matcher(hint);
                if (matcher.find()) {
                    content=matcher.group(1);
                }
            }
        }
        return content;
    }

    @Override
    public void onClick(View v) {
        // Cancel logs and closes the screen. Delete clears the text, which also runs
        // afterTextChanged and hides the suggestions, then reopens the keyboard. Clear history
        // empties the tag view and stores "[]".
        switch (v.getId()) {
            case R.id.discover_search_cancel_tv:
                logCancelSearch();
                finish();
                break;
            case R.id.delete:
                searchEdit.setText("");
                deleteButton.setVisibility(View.INVISIBLE);
                showKeyboard();
                break;
            case R.id.clear_history:
                historyTags.reset();
                SPHelper.putString(SearchActivity.this,"bcy_lastsearch","bcy_lastsearch","[]");
                historyLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The log runs after super, which normally finishes the activity; the check skips logging
        // if the views were never set up.
        if (searchEdit != null) {
            logCancelSearch();
        }
    }

    private void logCancelSearch() {
        CancelSearchObject object = new CancelSearchObject();
        object.setKey_words(searchEdit.getText().toString());
        AppLogger.logEvent("cancel_search",object);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when the input method manager exists and is active.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    public void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive()) {
            imm.showSoftInputFromInputMethod(searchEdit.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            imm.toggleSoftInput(0, 0);
        }
    }

    // Keeps at most 10 recent keywords, newest first
    private void saveKeyword(String query) {
        // With fewer than 10 entries a new keyword is inserted at the front. At 10, it is
        // inserted, making 11, and the oldest is dropped, leaving 10. A keyword already present is
        // neither added nor moved, so the order stays the same.
        if (historyKeywords != null&&historyKeywords.size()<10) {
            if (!historyKeywords.contains(query)) {
                historyKeywords.add(0, query);
            }
        } else if (historyKeywords!=null&&historyKeywords.size()>=10){
            if (!historyKeywords.contains(query)) {
                historyKeywords.add(0, query);
                historyKeywords.remove(historyKeywords.size()-1);
            }
        }
        Gson gson=new Gson();
        SPHelper.putString(SearchActivity.this,"bcy_lastsearch","bcy_lastsearch",
                gson.toJson(historyKeywords));
    }

    /**
     * select 2 logs search_user and opens tab 1, select 1 logs search_discuss and opens tab 4,
     * anything else logs search_default and opens tab 0. The keyword is saved before the circle
     * prefix is added, so history keeps what the user typed.
     */
    public void startSearch(String content, String from, int select) {
        StartSearchObject object = new StartSearchObject();
        object.setKey_words(content);
        object.setSearch_type(from);
        if (select==2) {
            object.setSearch_purpose("search_user");
        } else if (select==1) {
            object.setSearch_purpose("search_discuss");
        } else {
            object.setSearch_purpose("search_default");
        }
        AppLogger.logEvent("start_search",object);

        saveKeyword(content);
        // Circle mode adds the circle name as a prefix without doubling it. With circle "Foo" and
        // content "Foo bar", removing "Foo " leaves "bar", which becomes "Foo bar" again; "baz"
        // becomes "Foo baz".
        if (StringUtils.isEqual(filter,"circle")&&!TextUtils.isEmpty(circleName)) {
            if (content.contains(" ")) {
                content=content.replaceAll(Pattern.quote(circleName)+" ","");
            }
            content = circleName+" "+content;
        }
        // setText runs afterTextChanged at once, which shows the suggestion container for
        // non-empty text; hiding that container must come after this line, or the suggestions
        // would cover the results.
        searchEdit.setText(Html.fromHtml(content));
        resultContainer.setVisibility(View.VISIBLE);
        searchFragmentContainer.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("query", content);
        bundle.putInt("select",select);
        bundle.putString("filter",filter);
        if (resultFragment !=null&&!isFinishing()) {
            // Only the query is read back from the bundle; select is turned directly into the
            // result tab index.
            resultFragment.search(bundle.getString("query"), select == 2 ? 1 : select == 1 ? 4 : 0);
        }
        hideKeyboard();
    }

    private void showSuggestions() {
        searchFragmentContainer.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("query", searchEdit.getText().toString());
        suggestionFragment.setArguments(bundle);
    }

    private void addFragments() {
        // The isAdded checks keep a fragment from being added twice. Each fragment goes into its
        // own container in a separate transaction, tagged "AUTO" or "Inner".
        if (!suggestionFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.search_fragment_container, suggestionFragment, "AUTO");
            transaction.show(suggestionFragment);
            transaction.commit();
        }
        if(!resultFragment.isAdded()) {
            FragmentTransaction transaction1 = fragmentManager.beginTransaction();
            transaction1.add(R.id.search_fragment_result_container, resultFragment, "Inner");
            transaction1.show(resultFragment);
            transaction1.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, since onPause removes it, so onEventHappen is called only
        // while the screen is in the foreground.
        BaseObserver.getInstance().addWatcher(SearchActivity.class,this);
        try {
            // User modes search the query that came in as valuethree; "userauto" then switches the
            // results to the user tab using the text now in the box. The keyboard is hidden after
            // a 200 ms delay, and exceptions are caught so a failed first search doesn't crash the
            // resume.
            if (pendingUserSearch) {
                if (filter.equals("user")||filter.equals("userauto")) {
                    startSearch(circleName,"input_keywords",SEARCH_TYPE_DEFAULT);
                }
                if (filter.equals("userauto")) {
                    resultFragment.selectTab(searchEdit.getText().toString(), "user");
                }
                pendingUserSearch = false;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideKeyboard();
                    }
                },200);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(SearchActivity.class);
    }

    /**
     * super is never called, so this activity writes no instance state, fragment state included;
     * after recreation, onCreate builds everything fresh.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {}

    @Override
    public void onEventHappen(int operation, String data, Object object) {
        // Operation 400 switches the results to the user tab for the current text; every other
        // code is ignored.
        switch (operation) {
            case 400:
                if (resultFragment !=null&&!isFinishing()) {
                    resultFragment.selectTab(searchEdit.getText().toString(), "user");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isFinish() {
        return isFinishing();
    }
}
