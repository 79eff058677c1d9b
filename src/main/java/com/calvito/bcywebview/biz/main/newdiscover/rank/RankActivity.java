/*
 * Shows one ranking, chosen by an int rank type from the intent extra "valueone" (default 151) and
 * a Message from "valuetwo" that supplies the title, sub type and date. Type 153 uses a novel list
 * layout, and every other type uses a card grid. initData posts the current page to an endpoint
 * picked by type, with each listener given this activity. appendNovels and appendCards merge a
 * page into the shared lists, set noMoreData on an empty page, clear the loading flag and stop the
 * spinner and refresh animation.
 */
package com.calvito.bcywebview.biz.main.newdiscover.rank;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.calvito.bcywebview.api.ApiUrls;
import com.calvito.bcywebview.api.StatisticsUrls;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshHeaderGridView;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;
import com.calvito.bcywebview.biz.adapter.NovelListAdapter;
import com.calvito.bcywebview.biz.main.discover.adapter.CardGridAdapter;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.Card;
import de.greenrobot.daoexample.model.Message;
import de.greenrobot.daoexample.model.Novel;
import de.greenrobot.daoexample.model.TagDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankActivity extends BaseActivity {

    int rankType;

    private CardGridAdapter cardAdapter;
    private NovelListAdapter novelAdapter;

    PullToRefreshListView listRefresh;
    PullToRefreshHeaderGridView gridRefresh;
    private ListView listView;
    private GridView gridView;
    private ActionBarHelper actionBarHelper;
    private Message message;
    private View actionBar;

    List<Novel> novels = new ArrayList<Novel>();
    private List<Card> cards = new ArrayList<Card>();
    private RequestQueue requestQueue;
    boolean loading = false;
    boolean noMoreData = false;
    int page=1;
    private View progressBar;
    LoadingHelper loadingHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initArgs();
        // initArgs must run before setContentView because the layout depends on rankType. It must
        // also run before initActionbar, which reads message.
        if (rankType == 153) {
            setContentView(R.layout.activity_topic_list);
        } else {
            setContentView(R.layout.activity_rank);
        }

        initActionbar();
        initProgressbar();
        initUi();
        initData();

    }

    @Override
    protected void initProgressbar() {
        progressBar = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressBar);
        loadingHelper.setRetryListener(new RankRetryListener(this));
        loadingHelper.showLoading();
    }

    @Override
    protected void initActionbar() {
        actionBar = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBar, false);

        // Requires the "valuetwo" extra. A missing Message makes getData fail here.
        actionBarHelper.setTitle((CharSequence) message.getData().getRank_name());
    }

    @Override
    protected void initUi() {
        // Only 153 gets the list views, and 151, 152 and any other value fall into the grid
        // branch. Each branch looks up ids from the layout that onCreate chose for that type.
        switch (rankType) {
            default:
                gridRefresh = (PullToRefreshHeaderGridView) findViewById(R.id.grid_header_gridview_ptrhgv);
                gridView = (GridView) gridRefresh.getRefreshableView();
                gridRefresh.setOnRefreshListener(new CardRefreshListener(this));
                gridRefresh.setOnLastItemVisibleListener(new CardLastItemListener(this));
                break;
            case 153:
                listRefresh = (PullToRefreshListView) findViewById(R.id.topic_refresh_lv);
                listView = listRefresh.getRefreshableView();
                listRefresh.setOnRefreshListener(new NovelRefreshListener(this));
                listRefresh.setOnLastItemVisibleListener(new NovelLastItemListener(this));
                listView.setOnItemClickListener(new NovelItemClickListener(this));
                break;
        }
    }

    @Override
    protected void initArgs() {
        rankType = getIntent().getIntExtra("valueone", 151);
        message = (Message) getIntent().getSerializableExtra("valuetwo");
        requestQueue = RequestQueueProvider.getQueue(this);
    }

    @Override
    protected void initData() {
        loading = true;
        String url = "";
        // 151, 152 and 153 each map to their own rank path. Any other value posts to the bare API
        // base path.
        switch (rankType) {
            case 151:
                url = "https://api.comicsite.example/api/" + ApiUrls.rankPath();
                break;
            case 152:
                url = "https://api.comicsite.example/api/" + StatisticsUrls.rankPath();
                break;
            case 153:
                url = "https://api.comicsite.example/api/" + ApiEndpoints2.novelRankPath();
                break;
            default:
                url = "https://api.comicsite.example/api/";
                break;
        }
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        params.add(new HttpParam("type", message.getData().getSub_type()));
        params.add(new HttpParam("date", message.getData().getDate()));
        // Paging is 1-based: page starts at 1 and goes out as "p".
        params.add(new HttpParam("p", String.valueOf(page)));

        HashMap<String, String> plist = HttpUtils.toParamMap(params);

        RankResponseListener listener = new RankResponseListener(this);
        RankErrorListener errorListener = new RankErrorListener(this);
        HttpRequest createDynamicPostRequest = new HttpRequest(Method.POST, url, plist, listener, errorListener);
        requestQueue.add(createDynamicPostRequest);
    }

    void appendNovels(List<Novel> novelList) {
        // Example: page 1 with 10 novels leaves exactly 10. A later page with 0 novels sets
        // noMoreData and leaves the list unchanged.
        if (page == 1) {
            novels.clear();
        }
        if (novelList.isEmpty()) {
            noMoreData = true;
        }
        novels.addAll(novelList);
        if (novelAdapter != null) {
            novelAdapter.notifyDataSetChanged();
        } else {
            novelAdapter = new NovelListAdapter(getContext(), novels);
            listView.setAdapter(novelAdapter);
        }
        loading = false;
        loadingHelper.hideLoading();
        // listRefresh is assigned only for type 153, so this method only works in the novel
        // layout. appendCards likewise needs the grid views from the other types.
        listRefresh.onRefreshComplete();
    }

    void appendCards(List<Card> cardList) {
        if (page == 1) {
            cards.clear();
        }
        if (cardList.isEmpty()) {
            noMoreData = true;
        }
        cards.addAll(cardList);
        if (cardAdapter != null) {
            cardAdapter.notifyDataSetChanged();
        } else {
            cardAdapter = new CardGridAdapter(getContext(), cards);
            gridView.setAdapter(cardAdapter);
        }
        loading = false;
        loadingHelper.hideLoading();
        gridRefresh.onRefreshComplete();
    }

    /**
     * For each novel with a non-empty work, a tag is built from its work and wid and inserted at
     * index 0, so it shows ahead of the post's own tags. Novels without a work are left untouched.
     * getPost_tags must return a non-null, mutable list.
     */
    final void addTagsToNovels(List<Novel> novelList) {
        for (Novel novel : novelList) {
            if (!TextUtils.isEmpty(novel.getWork())) {
                TagDetail tag = new TagDetail();
                tag.setWork(novel.getWork());
                tag.setWid(novel.getWid());
                tag.setTag_name(novel.getWork());
                novel.getPost_tags().add(0, tag);
            }
        }
    }

}
