/*
 * Shows the current user's works, fetched by one POST that carries the user's token, in up to four
 * sections: cos, illust, novel and novel series. onCreate builds the views, hides every section
 * and sends the request. The loading helper stays in its loading state until bindWorks runs.
 * bindWorks walks the works list, fills and reveals the section for each entry type, saves that
 * entry's cp, dp or wp id, and switches the helper to content or empty. onClick passes those saved
 * ids to the statistics, work-list and series screens.
 */
package com.calvito.bcywebview.biz.main.mineinfo.mywork;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints3;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.app.BaseApplication;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadMoreHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.MyWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyWorkManagerActivity extends BaseActivity implements View.OnClickListener {

    LoadMoreHelper loadMoreHelper;
    /**
     * Entries read by bindWorks. Each entry's type string ("cos", "illust" or "novel") picks its
     * section, and entries of any other type fill nothing.
     */
    List<MyWork> works;
    private XImageLoader imageLoader;
    private RequestQueue requestQueue;
    private View contentView;
    private View cosView;
    private View drawView;
    private View writeView;
    private View seriesView;

    /**
     * Hold the id of the last entry of each type that bindWorks has bound. They stay null until
     * such an entry is seen and are passed unchanged to the screens opened from onClick.
     */
    private String dpId;
    private String cpId;
    private String wpId;

    private TextView drawWorksNumView;
    private TextView drawLikeNumView;
    private TextView cosWorksNumView;
    private TextView cosLikeNumView;
    private TextView writeWorksNumView;
    private TextView writeLikeNumView;
    private TextView seriesWorksNumView;
    private TextView seriesOrderNumView;
    /**
     * Five slots per section, filled in layout order by initViews. bindWorks indexes them by post
     * position, so at most five posts per section can appear.
     */
    private List<ImageView> cosImages = new ArrayList<>();
    private List<ImageView> drawImages = new ArrayList<>();
    private List<ImageView> writeImages = new ArrayList<>();
    private List<TextView> writeTitles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData creates the request queue that loadData needs, and initViews
        // must run before initListeners, which attaches to the views initViews looked up.
        super.onCreate(savedInstanceState);
        contentView = View.inflate(this, R.layout.myworkmanager_layout, null);
        setContentView(contentView);
        initData();
        initActionBar();
        initProgress();
        initViews();
        initListeners();
        loadData();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        imageLoader = XImageLoader.getInstance();
    }

    protected void initProgress() {
        // The helper wraps the whole inflated layout, so it can only be created after contentView
        // exists. It stays in the loading state until bindWorks chooses content or empty.
        loadMoreHelper = new LoadMoreHelper(contentView);
        loadMoreHelper.setOnRetryListener(new StateRetryListener(this));
        loadMoreHelper.showLoading();
    }

    protected void initActionBar() {
        View view = findViewById(R.id.base_action_bar);
        new ActionBarHelper(this, view, false).setTitle((CharSequence) getString(R.string.my_work));
    }

    protected void initViews() {
        drawView = findViewById(R.id.view_draw_work);
        drawWorksNumView = (TextView) findViewById(R.id.tv_draw_worksnum);
        drawLikeNumView = (TextView) findViewById(R.id.tv_draw_likenum);
        drawImages.add((ImageView) findViewById(R.id.iv_draw_one));
        drawImages.add((ImageView) findViewById(R.id.iv_draw_two));
        drawImages.add((ImageView) findViewById(R.id.iv_draw_three));
        drawImages.add((ImageView) findViewById(R.id.iv_draw_four));
        drawImages.add((ImageView) findViewById(R.id.iv_draw_five));

        cosView = findViewById(R.id.view_cos_work);
        cosWorksNumView = (TextView) findViewById(R.id.tv_cos_worksnum);
        cosLikeNumView = (TextView) findViewById(R.id.tv_cos_likenum);
        cosImages.add((ImageView) findViewById(R.id.iv_cos_one));
        cosImages.add((ImageView) findViewById(R.id.iv_cos_two));
        cosImages.add((ImageView) findViewById(R.id.iv_cos_three));
        cosImages.add((ImageView) findViewById(R.id.iv_cos_four));
        cosImages.add((ImageView) findViewById(R.id.iv_cos_five));

        writeView = findViewById(R.id.view_write_work);
        writeWorksNumView = (TextView) findViewById(R.id.tv_write_worksnum);
        writeLikeNumView = (TextView) findViewById(R.id.tv_write_likenum);
        writeImages.add((ImageView) findViewById(R.id.iv_write_one));
        writeImages.add((ImageView) findViewById(R.id.iv_write_two));
        writeImages.add((ImageView) findViewById(R.id.iv_write_three));
        writeImages.add((ImageView) findViewById(R.id.iv_write_four));
        writeImages.add((ImageView) findViewById(R.id.iv_write_five));

        writeTitles.add((TextView) findViewById(R.id.tv_write_one));
        writeTitles.add((TextView) findViewById(R.id.tv_write_two));
        writeTitles.add((TextView) findViewById(R.id.tv_write_three));
        writeTitles.add((TextView) findViewById(R.id.tv_write_four));
        writeTitles.add((TextView) findViewById(R.id.tv_write_five));

        seriesView = findViewById(R.id.view_series_inner);
        seriesWorksNumView = (TextView) findViewById(R.id.tv_series_worksnum);
        seriesOrderNumView = (TextView) findViewById(R.id.tv_series_ordernum);

        // Every section starts hidden, and bindWorks reveals only the sections whose type appears
        // in the response.
        cosView.setVisibility(View.GONE);
        drawView.setVisibility(View.GONE);
        writeView.setVisibility(View.GONE);
        seriesView.setVisibility(View.GONE);
    }

    protected void initListeners() {
        cosView.setOnClickListener(this);
        drawView.setOnClickListener(this);
        seriesView.setOnClickListener(this);

        // The novel section is clicked through its inner view rather than writeView. The three
        // statistics entries and the achievement row are looked up inline because nothing else
        // uses them.
        findViewById(R.id.view_write_inner).setOnClickListener(this);
        findViewById(R.id.view_drawer_statistics).setOnClickListener(this);
        findViewById(R.id.view_writer_statistics).setOnClickListener(this);
        findViewById(R.id.view_coser_statistics).setOnClickListener(this);
        findViewById(R.id.achievement_line).setOnClickListener(this);
    }

    protected void loadData() {
        List<HttpParam> par = new ArrayList<>();
        // Assumes a current user exists. The token is the only parameter sent.
        par.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        HashMap<String, String> map = HttpUtils.toParamMap(par);
        String urls = "https://api.community.example/api/" + ApiEndpoints3.getMyWorkPath();
        WorkResponseListener listener = new WorkResponseListener(this);
        WorkErrorListener error = new WorkErrorListener(this);
        // The same URL, parameter map and success listener are handed to both the ApiRequest and
        // the HttpRequest.
        ApiRequest req = new ApiRequest(error, listener, urls, this, map);
        HttpRequest request = new HttpRequest(Request.Method.POST, urls, map, listener, req);
        requestQueue.add(request);

    }

    /**
     * Must run after works has been set. A null or empty list goes straight to the empty state.
     * Otherwise every entry is visited, and a later entry of the same type overwrites the earlier
     * one's views and saved id.
     */
    final void bindWorks() {
        if (works != null && works.size() != 0) {
            int novelEmptyNum = 0;
            int i = 0;
            for (; i < works.size(); i++) {
                MyWork work = works.get(i);
                if ("cos".equals(work.getType())) {
                    cpId = work.getCp_id();
                    cosView.setVisibility(View.VISIBLE);
                    int count;
                    // Capped at the five image slots. With 7 posts, count is 5. With 3 posts, only
                    // images 0 to 2 are loaded and slots 3 and 4 are left as they were.
                    if (work.getNew_posts().size() <= 5) {
                        count = work.getNew_posts().size();
                    } else {
                        count = 5;
                    }
                    for (int k = 0; k < count; k++) {
                        imageLoader.displayImage(work.getNew_posts().get(k)
                                .getImg_src(), cosImages.get(k), BaseApplication.imageOptions);
                    }
                    cosWorksNumView.setText(work.getPost_count());
                    cosLikeNumView.setText(work.getDing_num());
                }
                if ("illust".equals(work.getType())) {
                    dpId = work.getDp_id();
                    drawView.setVisibility(View.VISIBLE);
                    int count;
                    if (work.getNew_posts().size() <= 5) {
                        count = work.getNew_posts().size();
                    } else {
                        count = 5;
                    }
                    for (int k = 0; k < count; k++) {
                        imageLoader.displayImage(work.getNew_posts().get(k)
                                .getImg_src(), drawImages.get(k), BaseApplication.imageOptions);
                    }
                    drawWorksNumView.setText(work.getPost_count());
                    drawLikeNumView.setText(work.getDing_num());
                }
                if ("novel".equals(work.getType())) {
                    wpId = work.getWp_id();
                    // The check is plain string equality with "0". A novel entry whose post_count
                    // is "0" keeps the novel section hidden and adds to novelEmptyNum. Any other
                    // value, including null, fills and shows the section.
                    if (!"0".equals(work.getPost_count())) {
                        int count;
                        if (work.getNew_posts().size() <= 5) {
                            count = work.getNew_posts().size();
                        } else {
                            count = 5;
                        }
                        // Loops over all five slots rather than count, so titles past count become
                        // INVISIBLE and keep their space. For example, count 2 shows titles 0 and
                        // 1 and hides titles 2 to 4. Images past count are not cleared.
                        for (int j = 0; j < writeImages.size(); j++) {
                            if (j < count) {
                                writeTitles.get(j).setVisibility(View.VISIBLE);
                                imageLoader.displayImage(work.getNew_posts().get(j)
                                        .getCover(), writeImages.get(j), BaseApplication.imageOptions);
                                writeTitles.get(j).setText(work.getNew_posts().get(j)
                                        .getTitle());

                            } else {
                                writeTitles.get(j).setVisibility(View.INVISIBLE);
                            }

                        }
                        writeWorksNumView.setText(work.getPost_count());
                        writeLikeNumView.setText(work.getDing_num());
                        writeView.setVisibility(View.VISIBLE);
                    } else {
                        novelEmptyNum++;
                    }
                    // The series panel depends only on the novel set, so it can appear even when
                    // post_count is "0". A null set, or a set_num of "0", leaves it hidden.
                    if (work.getNovel_set() != null && !"0".equals(work.getNovel_set().getSet_num())) {
                        seriesView.setVisibility(View.VISIBLE);
                        seriesWorksNumView.setText(work.getNovel_set().getSet_num());
                        seriesOrderNumView.setText(work.getNovel_set().getSubscribed_num());
                    }
                }
            }
            // empty state when every entry is a novel entry without posts
            if (novelEmptyNum == i) {
                loadMoreHelper.showEmpty("", true);
            } else {
                // Reached whenever novelEmptyNum is below the list size. For example, a list of a
                // cos entry and two empty novel entries gives 2 against 3. An entry of an unknown
                // type also counts against the empty state, even though it reveals no section.
                loadMoreHelper.showContent();
            }
        } else {
            loadMoreHelper.showEmpty("", true);
        }
    }

    @Override
    public void onClick(View v) {
        // The number given to StatisticsActivity is the type code it switches on: 0 goes with
        // dpId, 1 with wpId and 2 with cpId. Each id is null if bindWorks has not yet seen that
        // type.
        switch (v.getId()) {
            case R.id.view_drawer_statistics:
                IntentUtils.start(this, StatisticsActivity.class, 0, dpId);
                break;
            case R.id.view_coser_statistics:
                IntentUtils.start(this, StatisticsActivity.class, 2, cpId);
                break;
            case R.id.view_writer_statistics:
                IntentUtils.start(this, StatisticsActivity.class, 1, wpId);
                break;
            case R.id.achievement_line:
                IntentUtils.startActivity(this, AchievementActivity.class);
                break;

            case R.id.view_draw_work:
                // The cos and illust sections share one work-list screen and are told apart by the
                // type string passed with the id.
                IntentUtils.start(this, MainWorkActivity.class, "illust", dpId);
                break;
            case R.id.view_write_inner:
                IntentUtils.start(this, WriteWorkActivity.class, wpId);
                break;
            case R.id.view_cos_work:
                IntentUtils.start(this, MainWorkActivity.class, "cos", cpId);
                break;
            case R.id.view_series_inner:
                // The series screen and the novel list both receive wpId.
                IntentUtils.start(this, MyNovelSetActivity.class, wpId);
                break;
        }
    }
}
