/*
 * Runs the search screen: it reads the launch extras, builds the idle panel of history,
 * hot-keyword and event tags, and sends every search through doSearch, which records history,
 * shows the result fragment and logs the start of the search. Two fragments share the screen: a
 * suggestion fragment that gets the live query through its arguments as the user types, and a
 * tabbed result fragment that is given this activity as its Callback. The searchType field holds
 * the shared mode ("all", "group" or "comic"), which picks the hints, the visible tag groups, the
 * tab a search opens on and the tracking call. onCreate fixes the call order, because later steps
 * read fields and views that earlier steps fill. Most methods first offer their call to PatchProxy
 * and return early if a patch handles it.
 */
package com.garnomex.biz.search.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.api.BcyEventApi;
import com.calvito.bcywebview.base.applog.logobject.search.CancelSearchObject;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.search.R;
import com.garnomex.biz.search.SearchHistory;
import com.garnomex.biz.search.track.SearchTrack;
import com.garnomex.commonbiz.model.Event;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.service.event.service.IEventService;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.widget.SearchBar;
import com.garnomex.commonbiz.widget.base.BaseActivity;
import com.garnomex.lib.base.handler.BcyHandlers;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.page.ITrackPage;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.EmptyParamsRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener, SearchResultTabsFragment.Callback, ITrackPage {
    /**
     * Patch hook read by each PatchProxy.isSupport check in this class; when PatchProxy reports no
     * patch for a method, that method runs its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final String TAG = "SearchActivity";
    /**
     * Extra keys written by start and read back by readIntentExtras; both sides must use these
     * same constants, or the values arrive as defaults.
     */
    private static final String TYPE_KEY = "KEY_TYPE";
    private static final String HOT_KEYWORD_LIST_KEY = "KEY_HOT_KEYWORD_LIST";
    private static final String KEYWORD_KEY = "KEY_KEYWORD";
    private static final String IS_SEARCH_DIRECTLY_KEY = "KEY_IS_SEARCH_DIRECTLY";
    private static final String IS_SHOW_SUGGESTION_KEY = "KEY_IS_SHOW_SUGGESTION";
    /**
     * Branch-page names indexed by result tab position; getPageInfo uses branchIndex as the index,
     * so position 2 maps to "hashtag" and any position outside 0..4 sets no branch.
     */
    private static String[] SEARCH_TYPES = {"default", "user", "hashtag", "comic", "discuss"};
    /**
     * Latest text reported by onKeywordChanged, sent as the keyword of the cancel_search event; it
     * stays null until the user types.
     */
    private String lastQuery;
    /**
     * Page mode: it defaults to "all", is replaced by the intent extra (an empty extra falls back
     * to "all") and later by onSearchTypeChanged; the code here checks only "all", "group" and
     * "comic".
     */
    private String searchType = "all";
    private SearchSuggestFragment searchFragment;
    private SearchResultTabsFragment resultFragment;
    private LinearLayout fragmentContainer;
    private LinearLayout resultContainer;
    private TextView cancelView;
    private boolean searching = false;
    /**
     * True while showSearchResult has the suggestion container shown, false after
     * hideSearchResult.
     */
    private boolean showingResult = false;
    private FragmentManager fragmentManager;

    private View progressBar;
    private LoadingHelper progressHelper;
    private SearchBar searchBar;
    private View mainSearchView;
    /**
     * Launches the screen with its five extras. searchDirectly makes onCreate run the keyword as a
     * search at once, and showSuggestion decides whether the suggestion layout is visible. The
     * booleans go to PatchProxy boxed as Byte 1 or 0.
     */
    public static void start(Activity activity, String type, ArrayList<String> hotKeywords,
                             String keyword, boolean searchDirectly, boolean showSuggestion) {
        // If a patch is registered for this method, isSupport returns true, accessDispatch runs
        // the patched body with the same arguments, and the body below is skipped; the same guard
        // opens the methods that follow.
        if (PatchProxy.isSupport(new Object[]{activity, type, hotKeywords, keyword, new Byte(searchDirectly ? (byte) 1 : (byte) 0), new Byte(showSuggestion ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 9368, new Class[]{Activity.class, String.class, ArrayList.class, String.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, type, hotKeywords, keyword, new Byte(searchDirectly ? (byte) 1 : (byte) 0), new Byte(showSuggestion ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 9368, new Class[]{Activity.class, String.class, ArrayList.class, String.class, Boolean.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(TYPE_KEY, type);
        intent.putStringArrayListExtra(HOT_KEYWORD_LIST_KEY, hotKeywords);
        intent.putExtra(KEYWORD_KEY, keyword);
        intent.putExtra(IS_SEARCH_DIRECTLY_KEY, searchDirectly);
        intent.putExtra(IS_SHOW_SUGGESTION_KEY, showSuggestion);
        activity.startActivity(intent);
    }

    /**
     * Set from the intent; when true, onCreate posts searchKeywordDirectly instead of opening the
     * keyboard.
     */
    private boolean searchDirectly = false;

    /**
     * Defaults to true when the extra is absent; false hides the suggestion layout in initViews.
     */
    private boolean showSuggestion = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, 9369, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, 9369, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_search_layout);

        // Order matters: readIntentExtras sets fragmentManager and the mode fields that
        // initPresenters and the tag loaders read, and initViews must run before any step that
        // touches the search bar, tag views or layouts.
        readIntentExtras();
        initProgress();
        initPresenters();

        initViews();
        loadHistoryTags();
        // Only "all" shows the liked hot keywords and fetches hot-search events; "group" shows the
        // hot keywords as group tags instead; "comic" and any other mode show history only.
        if ("all".equals(searchType)) {
            showLikeTags();
            loadHotSearch();
        } else if ("group".equals(searchType)) {
            showGroupTags();
        }
        // Hints are applied after initViews so that searchBar exists.
        applyTypeHint();
        bindListeners();

        EventLogger.log(this, com.garnomex.lib.base.track.Event.create("enter_search"));

        // The direct search is posted to a Handler on the current thread, so it runs after
        // onCreate returns; otherwise the keyboard opens 500 ms later through BcyHandlers.main().
        if (searchDirectly) {
            Handler handler = new Handler();
            handler.post(() -> searchKeywordDirectly());

        } else {
            Handler handler = BcyHandlers.main();
            handler.postDelayed(() -> searchBar.showKeyboard(), 500);
        }
    }

    /**
     * 查询指定的热词
     */
    private void searchKeywordDirectly() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9370, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9370, new Class[0], Void.TYPE);
            return;
        }

        // Nothing happens for a null or empty keyword. The hot position is the keyword's index in
        // hotKeywords: with ["a","b"] and keyword "b" it is 1, a keyword not in the list gives -1,
        // and an empty list gives 0. The search opens on tab 0 with the group-keyword flag set to
        // true.
        if (!TextUtils.isEmpty(keyword)) {
            searchBar.setKeyword(keyword);
            doSearch(keyword, CollectionUtils.isEmpty(hotKeywords) ? 0 : hotKeywords.indexOf(keyword), "hot_keywords", 0, true);
        }
    }

    private void initPresenters() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9371, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9371, new Class[0], Void.TYPE);
            return;
        }
        // Both fragments are created on each onCreate, and this activity is set as the result
        // fragment's Callback. addFragments needs fragmentManager, so readIntentExtras must have
        // run first.
        resultFragment = new SearchResultTabsFragment();
        resultFragment.setNextHandler(this);
        resultFragment.setCallback((SearchResultTabsFragment.Callback) this);
        searchFragment = new SearchSuggestFragment();
        addFragments();
    }

    private void loadHotSearch() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9372, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9372, new Class[0], Void.TYPE);
            return;
        }
        // Fetches hot-search events with an empty-params request. On success the events become
        // tags in the event group and the loading helper switches to content; errors go to the
        // callback's default handling.
        BCYCaller.call(BCYCaller.createService(BcyEventApi.class).getHotSearch(EmptyParamsRequest.create()), new BCYDataCallback<List<Event>>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(List<Event> data) {
                showHotSearch(data);
            }

            public void showHotSearch(List<Event> hotSearch) {
                if (PatchProxy.isSupport(new Object[]{hotSearch}, this, quickRedirect, false, 9404, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{hotSearch}, this, quickRedirect, false, 9404, new Class[]{List.class}, Void.TYPE);
                    return;
                }

                showEventTags(hotSearch);
                progressHelper.showContent();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 9405, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 9405, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
                super.onDataError(error);
            }
        });

    }

    private void applyGroupHint() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9373, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9373, new Class[0], Void.TYPE);
            return;
        }
        // Group mode sets the hint format and hint text, and shows the launch keyword as the hot
        // word only when there are hot keywords and the keyword is non-empty.
        searchBar.setHintFormat(this.getString(R.string.search_hotgroup_content_format));
        searchBar.setHint(this.getString(R.string.search_your_interest));
        if (CollectionUtils.isNotEmpty(hotKeywords) && !StringUtils2.isEmpty(keyword)) {
            searchBar.setHotWord(keyword);
        }
    }

    private View historyLayout;
    private View eventLayout;
    private View likeLayout;
    private View groupLayout;

    private TextView clearHistoryView;
    private TagView historyTagView;
    private TagView eventTagView;
    private TagView likesTagView;
    private TagView groupTagView;

    private void showGroupTags() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9374, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9374, new Class[0], Void.TYPE);
            return;
        }
        if (CollectionUtils.isNotEmpty(hotKeywords)) {
            groupTagView.setTagList(hotKeywords);
            // A tapped group tag searches on tab 4 with source "hot_keywords"; its position is the
            // tag's index in hotKeywords, read at tap time.
            groupTagView.setTagViewClick(tagDetail -> doSearch(tagDetail.getTag_name(), CollectionUtils.isEmpty(hotKeywords) ? 0 : hotKeywords.indexOf(tagDetail.getTag_name()), "hot_keywords", 4, false));
            groupLayout.setVisibility(View.VISIBLE);
        } else {
            groupLayout.setVisibility(View.GONE);
        }

    }

    private void showEventTags(List<Event> events) {
        if (PatchProxy.isSupport(new Object[]{events}, this, quickRedirect, false, 9375, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{events}, this, quickRedirect, false, 9375, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // A null or empty list hides the event group. Each event is copied into a TagDetail that
        // carries only its name and event id, and a tap opens that event's detail page through
        // IEventService instead of searching.
        if (events != null && !events.isEmpty()) {
            List<TagDetail> data = new ArrayList<>();
            for (int i = 0; i < events.size(); i++) {
                TagDetail tagDetail = new TagDetail();
                tagDetail.setTag_name(events.get(i).getTag_name());
                tagDetail.setEvent_id(events.get(i).getEvent_id());
                data.add(tagDetail);
            }
            eventTagView.setTlist(data);
            eventTagView.setTagViewClick(tagDetail -> CMC.getService(IEventService.class).goEventDetail(this, tagDetail.getEvent_id()));
            eventLayout.setVisibility(View.VISIBLE);

        } else {
            eventLayout.setVisibility(View.GONE);
        }

    }

    private void showLikeTags() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9376, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9376, new Class[0], Void.TYPE);
            return;
        }
        if (CollectionUtils.isNotEmpty(hotKeywords)) {
            likesTagView.setTagList(hotKeywords);
            // A tapped liked tag searches on tab 0; its position is the tag's index in
            // hotKeywords, or -1 if the name isn't there.
            likesTagView.setTagViewClick(tagDetail -> doSearch(tagDetail.getTag_name(), CollectionUtils.isEmpty(hotKeywords) ? 0 : hotKeywords.indexOf(tagDetail.getTag_name()), "hot_keywords", 0, false));
            likeLayout.setVisibility(View.VISIBLE);
        } else {
            likeLayout.setVisibility(View.GONE);
        }

    }

    private void applyAllHint() {

        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9377, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9377, new Class[0], Void.TYPE);
            return;
        }
        // Also used by onSearchTypeChanged when the result tabs move to any tab other than 3; the
        // launch keyword becomes the hot word even when it is null.
        searchBar.setHint(this.getString(R.string.search_your_interest_circle));
        searchBar.setHintFormat(this.getString(R.string.search_hot_content_format));
        searchBar.setHotWord(keyword);
    }

    private void applyComicHint() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9378, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9378, new Class[0], Void.TYPE);
            return;
        }
        // Comic mode drops the hot words, so only the comic hint shows.
        searchBar.clearHotWords();
        searchBar.setHint(this.getString(R.string.search_comic_hint));
    }

    private void applyTypeHint() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9379, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9379, new Class[0], Void.TYPE);
            return;
        }
        // Modes other than these three leave the search bar's hints untouched.
        if ("all".equals(searchType)) {
            applyAllHint();
        } else if ("group".equals(searchType)) {
            applyGroupHint();
        } else if ("comic".equals(searchType)) {
            applyComicHint();
        }

    }

    private void loadHistoryTags() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9380, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9380, new Class[0], Void.TYPE);
            return;
        }
        // History comes from the SearchHistory singleton, which doSearch adds to on every search.
        // Tapping a history tag searches on tab 4 in group mode and on tab 0 otherwise, with
        // source "history_keywords" and the tag's index in the list read here.
        List<String> historys = SearchHistory.INSTANCE.getHistoryList();
        if (CollectionUtils.isNotEmpty(historys)) {
            historyTagView.setTagList(historys);
            historyTagView.setTagViewClick(tagDetail -> {
                int tabIndex = "group".equals(searchType) ? 4 : 0;
                doSearch(tagDetail.getTag_name(), CollectionUtils.isEmpty(historys) ? 0 : historys.indexOf(tagDetail.getTag_name()), "history_keywords", tabIndex, false);
            });
            historyLayout.setVisibility(View.VISIBLE);
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    private String keyword;

    @Override
    public void readIntentExtras() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9381, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9381, new Class[0], Void.TYPE);
            return;
        }
        // fragmentManager is fetched here because addFragments, run from initPresenters, needs it.
        // getStringArrayListExtra and getStringExtra return null for missing extras, so
        // hotKeywords and keyword may be null; only searchType gets a fallback.
        fragmentManager = this.getSupportFragmentManager();
        Intent intent = this.getIntent();
        searchType = intent.getStringExtra(TYPE_KEY);
        hotKeywords = intent.getStringArrayListExtra(HOT_KEYWORD_LIST_KEY);
        keyword = intent.getStringExtra(KEYWORD_KEY);
        searchDirectly = intent.getBooleanExtra(IS_SEARCH_DIRECTLY_KEY, false);
        showSuggestion = intent.getBooleanExtra(IS_SHOW_SUGGESTION_KEY, true);
        if (TextUtils.isEmpty(searchType)) {
            searchType = "all";
        }
    }

    @Override
    public void initProgress() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9382, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9382, new Class[0], Void.TYPE);
            return;
        }
        progressBar = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(progressBar);
        // When the helper asks for a load, it shows the loading state and calls loadData.
        progressHelper.setOnLoadListener(state -> {
            progressHelper.showLoading();
            loadData();
        });
    }

    private List<String> hotKeywords;

    @Override
    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9383, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9383, new Class[0], Void.TYPE);
            return;
        }
        searchBar = (SearchBar) findViewById(R.id.search_bar);
        searchBar.setEditEnable(true);

        cancelView = (TextView) findViewById(R.id.discover_search_cancel_tv);
        fragmentContainer = (LinearLayout) findViewById(R.id.search_fragment_container);
        resultContainer = (LinearLayout) findViewById(R.id.search_fragment_result_container);
        mainSearchView = findViewById(R.id.ll_main_search);
        mainSearchView.setVisibility(View.VISIBLE);
        historyLayout = findViewById(R.id.history_ll);
        eventLayout = findViewById(R.id.event_ll);
        likeLayout = findViewById(R.id.like_ll);
        groupLayout = findViewById(R.id.group_ll);
        historyTagView = (TagView) findViewById(R.id.history_tag);
        eventTagView = (TagView) findViewById(R.id.event_tag);
        likesTagView = (TagView) findViewById(R.id.likes_tag);
        groupTagView = (TagView) findViewById(R.id.group_tags);
        clearHistoryView = (TextView) findViewById(R.id.clear_history);

        // Touches on the idle panel close the keyboard and are consumed by returning true, so they
        // do not reach views beneath.
        mainSearchView.setOnTouchListener((v, event) -> {
            searchBar.hideKeyboard();
            return true;
        });
        suggestionLayout = (ViewGroup) findViewById(R.id.search_suggestion_layout);
        // This visibility is set only here, from the launch extra.
        suggestionLayout.setVisibility(showSuggestion ? View.VISIBLE : View.GONE);
    }

    private ViewGroup suggestionLayout;

    @Override
    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9384, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9384, new Class[0], Void.TYPE);
            return;
        }
        // Both views are handled by onClick, which tells them apart by view id.
        cancelView.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);

        searchBar.setSearchBarListener(new SearchBar.SearchBarListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onSearch(@Nullable String word) {
                if (PatchProxy.isSupport(new Object[]{word}, this, quickRedirect, false, 9406, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{word}, this, quickRedirect, false, 9406, new Class[]{String.class}, Void.TYPE);
                    return;
                }

                // An empty submit shows a toast instead of searching. The tab follows the mode:
                // group gives 4, comic gives 3, any other mode gives 0, and typed input always has
                // position 0.
                if (!TextUtils.isEmpty(word)) {
                    int tabIndex = "group".equals(searchType) ? 4 : "comic".equals(searchType) ? 3 : 0;
                    doSearch(word, 0, "input_keywords", tabIndex, false);
                } else {
                    MyToast.show(SearchActivity.this, SearchActivity.this.getString(R.string.input_empty_content));
                }
            }

            @Override
            public void onKeywordChanged(@Nullable String word) {
                if (PatchProxy.isSupport(new Object[]{word}, this, quickRedirect, false, 9407, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{word}, this, quickRedirect, false, 9407, new Class[]{String.class}, Void.TYPE);
                    return;
                }

                // Comic mode never shows suggestions. In other modes an empty word hides the
                // suggestion container and resets the fragment's query argument to an empty
                // string, and any other word shows the container with that word as the query.
                lastQuery = word;
                if ("comic".equals(searchType)) {
                    hideSearchResult();
                    return;
                }
                if (StringUtils2.isEmpty(word)) {
                    hideSearchResult();
                    Bundle args = new Bundle();
                    args.putString("query", "");
                    searchFragment.setArguments(args);
                } else {
                    showSearchResult(word);
                }
            }

            // Hot-word taps reported by the bar are ignored here.
            @Override
            public void onHotWordClicked(@Nullable ArrayList<String> history, @Nullable String searchTypes) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, 9385, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, 9385, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Clear empties the history tag view and the stored history, then hides the history group.
        // Cancel hides the keyboard, logs cancel_search with the last typed text and closes the
        // screen.
        int id = v.getId();
        if (id == R.id.clear_history) {
            historyTagView.reset();
            SearchHistory.INSTANCE.clear();
            historyLayout.setVisibility(View.GONE);
        } else if (id == R.id.discover_search_cancel_tv) {
            searchBar.hideKeyboard();
            logCancelSearch();
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9386, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9386, new Class[0], Void.TYPE);
            return;
        }
        // Back logs the same cancel_search event as the cancel button, after the default back
        // handling has run.
        super.onBackPressed();
        logCancelSearch();

    }

    private void logCancelSearch() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9387, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9387, new Class[0], Void.TYPE);
            return;
        }
        CancelSearchObject logObject = new CancelSearchObject();
        logObject.setKey_words(lastQuery);
        AppLogger.logEvent("cancel_search", logObject);
    }

    public void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9388, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9388, new Class[0], Void.TYPE);
            return;
        }
        searchBar.hideKeyboard();
    }

    /**
     * Shared search path for typed input, tag taps and the direct launch search. It hides
     * suggestions, fills the bar with the query, records the query in history, shows the result
     * container and asks the result fragment to search on the given tab, then logs the start of
     * the search.
     */
    public void doSearch(String query, int hotPosition, String searchSourceType, int tabIndex, boolean isGroupKeywordSearch) {
        if (PatchProxy.isSupport(new Object[]{query, new Integer(hotPosition), searchSourceType, new Integer(tabIndex), new Byte(isGroupKeywordSearch ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 9389, new Class[]{String.class,
                Integer.TYPE, String.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{query, new Integer(hotPosition), searchSourceType, new Integer(tabIndex), new Byte(isGroupKeywordSearch ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 9389, new Class[]{String.class,
                    Integer.TYPE, String.class, Integer.TYPE, Boolean.TYPE}, Void.TYPE);
            return;
        }

        hideSearchResult();
        searching = true;
        searchBar.setKeyword(query);
        searchBar.hideKeyboard();
        // This local shadows the mode field and holds the tracking type: tab 1 gives search_user,
        // 2 gives search_circle, 4 gives search_discuss, and 0, 3 or any other value gives
        // search_default, so a comic search on tab 3 is logged as search_default.
        String searchType = "search_default";
        if (tabIndex == 1) {
            searchType = "search_user";
        } else if (tabIndex == 4) {
            searchType = "search_discuss";
        } else if (tabIndex == 2) {
            searchType = "search_circle";
        }
        SearchHistory.INSTANCE.addHistory(query);
        resultContainer.setVisibility(View.VISIBLE);
        // Only the fragment call is skipped when finishing; the history and visibility changes
        // above have already happened.
        if (!(resultFragment == null || isFinishing())) {
            resultFragment.search(query, tabIndex);
        }

        // this.searchType is the page mode, not the local. Comic mode logs through the comic
        // tracker and every other mode through the common one, with the same arguments.
        if ("comic".equals(this.searchType)) {
            SearchTrack.logComicStartSearch(searchType, query, searchSourceType, hotPosition, isGroupKeywordSearch, null, 0, this);
        } else {
            SearchTrack.logStartSearch(searchType, query, searchSourceType, hotPosition, isGroupKeywordSearch, null, 0, this);
        }
    }

    // Intentionally keeps no instance state.
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    private void showSearchResult(String keyword) {
        if (PatchProxy.isSupport(new Object[]{keyword}, this, quickRedirect, false, 9390, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{keyword}, this, quickRedirect, false, 9390, new Class[]{String.class}, Void.TYPE);
            return;
        }
        // Shows the suggestion container and passes the typed word to the suggestion fragment as
        // its "query" argument.
        showingResult = true;

        fragmentContainer.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putString("query", keyword);
        searchFragment.setArguments(args);
    }

    private void hideSearchResult() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9391, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9391, new Class[0], Void.TYPE);
            return;
        }
        // Only hides the container; the suggestion fragment's arguments are left as they were.
        showingResult = false;
        fragmentContainer.setVisibility(View.GONE);
    }

    private void addFragments() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9392, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9392, new Class[0], Void.TYPE);
            return;
        }
        // Each fragment is added only if isAdded is false, under its own tag and container, and
        // the result fragment is told to start on tab 1 before its transaction commits. commit is
        // asynchronous, so neither fragment is attached yet when this method returns.
        if (!searchFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.search_fragment_container, searchFragment, "AUTO");
            transaction.show(searchFragment);
            transaction.commit();
        }

        if (!resultFragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.search_fragment_result_container, resultFragment, "Inner");
            transaction.show(resultFragment);
            resultFragment.setInitialTab(1);
            transaction.commit();
        }
    }

    @Override
    public void handleTrackEvent(com.garnomex.lib.base.track.Event trackEvent) {
        if (PatchProxy.isSupport(new Object[]{trackEvent}, this, quickRedirect, false, 9393, new Class[]{com.garnomex.lib.base.track.Event.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{trackEvent}, this, quickRedirect, false, 9393, new Class[]{com.garnomex.lib.base.track.Event.class}, Void.TYPE);
            return;
        }
        // The base class fills the event first, then each event from this page gets source_page
        // "other" and current_page "search".
        super.handleTrackEvent(trackEvent);
        trackEvent.addParams("source_page", "other");
        trackEvent.addParams("current_page", "search");

    }

    /**
     * Result tab position last passed to onSearchTypeChanged; -1 until then, which leaves the
     * branch page unset.
     */
    private int branchIndex = -1;

    @Override
    public PageInfo getPageInfo() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 9394, new Class[0], PageInfo.class)) {
            return (PageInfo) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 9394, new Class[0], PageInfo.class);
        }
        // pageInfo is created on the first request, and the search id is reset at that moment.
        // Each call then refreshes search_id from SearchTrack and, for a branchIndex in 0..4, sets
        // the branch page; for example, 1 gives "user".
        if (pageInfo == null) {
            pageInfo = PageInfo.create("search");
            SearchTrack.updateSearchId(null);
        }
        pageInfo.addOrReplaceParams("search_id", SearchTrack.Companion.getSearchId());
        if (branchIndex >= 0 && branchIndex < SEARCH_TYPES.length) {
            pageInfo.setBranchPage(SEARCH_TYPES[branchIndex]);
        }
        return pageInfo;
    }

    @Override
    public String getPageName() {
        return "search";
    }

    @Override
    public JSONObject getPageParams() {
        return null;
    }

    @Override
    public void onSearchTypeChanged(int position) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position)}, this, quickRedirect, false, 9395, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position)}, this, quickRedirect, false, 9395, new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Tab 3 switches to comic mode with its hint, and tab 0 or any other tab sets the mode to
        // "all" with the all hints. A launch in group mode therefore becomes "all" once a tab
        // change arrives here.
        branchIndex = position;
        switch (position) {
            case 0:
                applyAllHint();
                searchType = "all";
                break;
            case 3:
                searchType = "comic";
                applyComicHint();
                break;
            default:
                searchType = "all";
                applyAllHint();
                break;
        }

    }
}
