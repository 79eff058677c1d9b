/*
 * Shows one novel series: a list header with cover, counts, tags, summary, subscribe and reading
 * controls, followed by a list of its chapters. onCreate builds the views and shows a loading
 * state, and every onResume posts a detail request for the series id taken from the launch intent.
 * bindNovel copies the shared novel field into the header and into novelSets, the list behind the
 * chapter adapter, then hides the loading state. Clicks read the same fields to subscribe, open
 * chapters, resume from a saved bookmark, edit or share. The listener and callback objects all
 * receive this activity.
 */
package com.calvito.bcywebview.biz.detail.noveldetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.base.view.tag.FlowView;
import com.calvito.bcywebview.biz.pc.zone.NewPersonActivity;
import com.calvito.bcywebview.biz.detail.mixweb.index.BookNovelHelper;
import com.calvito.bcywebview.biz.post.write.WriteArticleActivity;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.imageloader.XImageLoader;
import com.calvito.bcywebview.utils.string.StringUtils;

import de.greenrobot.daoexample.model.Novel;
import de.greenrobot.daoexample.model.NovelSet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NovelIndexActivity extends BaseActivity implements View.OnClickListener {


	private RequestQueue requestQueue;
	private XImageLoader imageLoader;
	private LayoutInflater inflater;
	private TextView titleView, writerText, bookCountText, zanText,
			wordCountText, startText, continueText,
			chapterCountText, updateTimeText;
	TextView summaryText;
	TextView bookButton, hasBookText;
	ImageView loadMoreImage;
	private ImageView coverImage,shareImage;
	private ImageView statusImage;
	private TextView updateTitleText;
	private LinearLayout introArea;
	private RelativeLayout updateLine;
	private FlowView labelArea;
	private NovelSetAdapter adapter;
	/**
	 * Starts as an empty Novel; bindNovel, updateShareIcon and every click handler read whatever
	 * this field holds when they run.
	 */
	Novel novel = new Novel();
	/**
	 * The same list instance stays with the adapter for the activity's lifetime; index 0 is the
	 * first chapter and the last index is the newest, which the update line and the start button
	 * rely on.
	 */
	List<NovelSet> novelSets = new ArrayList<NovelSet>();
	private ListView listView;
	private TextView titleText;
	private ImageView homeImage;
	/**
	 * Series id from the "valueone" extra; it is sent as wns_id in the detail request.
	 */
	protected String wnsId = "";
	/**
	 * One-based chapter number read from the bookmark, so a value of 3 opens novelSets index 2.
	 */
	private int chapterIndex = 0;
	public static final int REQUEST_CODE = 45564;

	private View progressView;
	LoadingHelper progressHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initViews, because initViews inflates the header with the
		// inflater set there; initProgress must run before any bindNovel call, which hides the
		// loading view.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		initData();
		initActionbar();
		initProgress();
		initViews();
		bindListeners();
	}

	@Override
	protected void initData() {
		wnsId = getIntent().getStringExtra("valueone");
		requestQueue = RequestQueueProvider.getQueue(this);
		imageLoader = XImageLoader.getInstance();
		inflater = LayoutInflater.from(this);
	}

	protected void initViews() {
		
		listView = (ListView) findViewById(R.id.listView);
		// The header is inflated without a parent and becomes a list header, so it scrolls
		// together with the chapters, action bar title and home button included.
		View headerView = inflater.inflate(
				R.layout.activity_novel_index, null);

		titleText=(TextView) headerView.findViewById(R.id.base_action_bar_title);
		homeImage =(ImageView) headerView.findViewById(R.id.base_action_bar_home);
		titleText.setText(getString(R.string.series_detail));

		coverImage = (ImageView) headerView.findViewById(R.id.index_img);
		titleView = (TextView) headerView.findViewById(R.id.index_title);
		bookCountText = (TextView) headerView
				.findViewById(R.id.index_content_book);
		zanText = (TextView) headerView.findViewById(R.id.index_content_zan);
		wordCountText = (TextView) headerView
				.findViewById(R.id.index_content_word);
		writerText = (TextView) headerView.findViewById(R.id.index_writer);
		bookButton = (TextView) headerView.findViewById(R.id.index_book);
		startText = (TextView) headerView.findViewById(R.id.index_start);
		continueText = (TextView) headerView.findViewById(R.id.index_continue);
		summaryText = (TextView) headerView.findViewById(R.id.index_summary);
		labelArea = (FlowView) headerView.findViewById(R.id.index_label_area);
		chapterCountText = (TextView) headerView
				.findViewById(R.id.chapter_count);
		hasBookText = (TextView) headerView.findViewById(R.id.index_has_book);
		loadMoreImage = (ImageView) headerView
				.findViewById(R.id.index_img_loadmore);
		updateTitleText = (TextView) headerView
				.findViewById(R.id.index_update_tilte);
		updateLine = (RelativeLayout) headerView.findViewById(R.id.update_line);
		updateTimeText = (TextView) headerView
				.findViewById(R.id.index_update_time);
		statusImage = (ImageView) headerView.findViewById(R.id.index_img_status);
		introArea = (LinearLayout) headerView.findViewById(R.id.intro_area);
		shareImage =(ImageView)headerView.findViewById(R.id.set_share);
		// Added here, before bindNovel calls setAdapter, because older Android versions only
		// accept header views added before an adapter is set.
		listView.addHeaderView(headerView);
	}

	/**
	 * Bind each listener here
	 */
	protected void bindListeners() {
		listView.setOnItemClickListener(new ItemClickListener(NovelIndexActivity.this));
		continueText.setOnClickListener(this);
		startText.setOnClickListener(this);
		bookButton.setOnClickListener(this);
		hasBookText.setOnClickListener(this);
		loadMoreImage.setOnClickListener(this);
		homeImage.setOnClickListener(this);
		updateLine.setOnClickListener(this);
		writerText.setOnClickListener(this);
		shareImage.setOnClickListener(this);
	}

	/**
	 * Builds the parameter list, converts it to a map, and passes the same response listener to
	 * both the ApiRequest and the POST HttpRequest before queueing it on the shared request queue.
	 */
	protected void fetchNovelDetail() {
		String url = "https://api.fansite.example/api/"
				+ ApiEndpoints2.getDetailPath();
		List<HttpParam> params = new ArrayList<HttpParam>();
		params.add(new HttpParam("wns_id", wnsId));
		params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));

		HashMap<String, String> paramMap = HttpUtils.toParamMap(params);
		VolleyResponseListener responseListener = new VolleyResponseListener(this);
		VolleyErrorListener errorListener = new VolleyErrorListener(this);
		ApiRequest apiRequest = new ApiRequest(errorListener,
				responseListener, url, this, paramMap);
		HttpRequest strRequest = new HttpRequest(Request.Method.POST, url,
				paramMap, responseListener, apiRequest);
		requestQueue.add(strRequest);
	}
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void updateShareIcon(){
		// The current user owns the series when the uids match; the owner gets the "more" icon and
		// everyone else gets the share icon.
		if (StringUtils.isEqual(novel.getUid(),
				UserManager.getCurrentUser(this).getUid())) {
			// From Lollipop on, the theme-aware getDrawable overload is used; older devices use
			// the deprecated one, which is why the warnings are suppressed.
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
				shareImage.setImageDrawable(getResources().getDrawable(
						R.drawable.more_white, getTheme()));
			}else{
				shareImage.setImageDrawable(getResources().getDrawable(
						R.drawable.more_white));
			}
			
		} else {
			if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
				shareImage.setImageDrawable(getResources().getDrawable(
						R.drawable.share_actionbar, getTheme()));
			}else{
				shareImage.setImageDrawable(getResources().getDrawable(
						R.drawable.share_actionbar));
			}
		}
	}
	
	final void bindNovel() {
		updateShareIcon();
		// Each bind collapses the summary back to three lines and shows the expand button again,
		// undoing an earlier expand click.
		summaryText.setMaxLines(3);
		loadMoreImage.setVisibility(View.VISIBLE);
		
		imageLoader.displayImage(novel.getCover(), coverImage);
		// set_end selects the finished drawable, otherwise the still-writing drawable is shown.
		if (novel.isSet_end()) {
			statusImage.setImageDrawable(getResources().getDrawable(
					R.drawable.workset_written));
		} else {
			statusImage.setImageDrawable(getResources().getDrawable(
					R.drawable.workset_writting));
		}
		if (!TextUtils.isEmpty(novel.getTitle())) {
			titleView.setText(Html.fromHtml(novel.getTitle()));
		}
		bookCountText.setText(String.valueOf(novel.getSubscribe_num()));
		if (!TextUtils.isEmpty(novel.getDing_num())) {
			zanText.setText(novel.getDing_num());
		}
		if (!TextUtils.isEmpty(novel.getSet_word_count())) {
			wordCountText.setText(novel.getSet_word_count());
		}
		writerText.setText(String.format(getString(R.string.writer_container),
				novel.getUname()));
		// When the formatted time contains the "months before" string, the update line is hidden
		// as stale; otherwise it shows the last chapter's title and time.
		String updateTime = StringUtils.formatTime(novel.getMtime());
		if (updateTime.contains(getString(R.string.mouth_before))) {
			updateLine.setVisibility(View.GONE);
		} else {
			updateLine.setVisibility(View.VISIBLE);
			// With no chapters, the line stays visible but keeps its previous texts.
			if (!novel.getSet_posts().isEmpty()) {
				updateTitleText
						.setText(Html.fromHtml(novel.getSet_posts()
								.get(novel.getSet_posts().size() - 1).getTitle()));
				updateTimeText.setText(updateTime);
			}
		}
		
		if (!TextUtils.isEmpty(novel.getIntro())) {
			introArea.setVisibility(View.VISIBLE);
			summaryText.setText(Html.fromHtml(novel.getIntro()));
			// The runnable is queued on the view's message queue, so it runs on the UI thread
			// after this method returns.
			summaryText.post(new SummaryPostRunnable(this));
			
		}else{
			introArea.setVisibility(View.GONE);
		}
		// The label area is shown when there is a work name, at least one tag, or both.
		if (!novel.getTags().isEmpty() || !TextUtils.isEmpty(novel.getWork())) {
			labelArea.setVisibility(View.VISIBLE);
		} else {
			labelArea.setVisibility(View.GONE);
		}
		// Cleared first because bindNovel runs again after every resume, so tags would otherwise
		// be added twice.
		labelArea.removeAllViews();
		// The work name comes first, in its own layout, and the tags follow in list order.
		if (!TextUtils.isEmpty(novel.getWork())) {
			View tagview = inflater.inflate(R.layout.tag_nomargin_work,
					null);
			((TextView) tagview.findViewById(R.id.single_tag_work))
					.setText(novel.getWork());
			labelArea.addView(tagview);
		}
		if (!novel.getTags().isEmpty()) {
			for (String one : novel.getTags()) {
				View tagview = inflater.inflate(R.layout.tag_nomargin,
						null);
				((TextView) tagview.findViewById(R.id.single_tag))
						.setText(one);
				labelArea.addView(tagview);
			}
		}
		// Non-owners see either the subscribe button or the "subscribed" text, depending on
		// isSubscribed; the owner always sees the button, relabelled to add a chapter.
		if (!StringUtils.isEqual(novel.getUid(),
				UserManager.getCurrentUser(this).getUid())) {
			if (novel.isSubscribed()) {
				bookButton.setVisibility(View.GONE);
				hasBookText.setVisibility(View.VISIBLE);

			} else {
				bookButton.setVisibility(View.VISIBLE);
				hasBookText.setVisibility(View.GONE);

			}
		} else {
			bookButton.setVisibility(View.VISIBLE);
			hasBookText.setVisibility(View.GONE);
			bookButton.setText(getString(R.string.writing_series));
		}
		if (!novel.getSet_posts().isEmpty()) {
			chapterCountText
					.setText(String.format(
							getString(R.string.chapter_index_container),
							String.valueOf(novel.getSet_posts().size())));
		} else {
			chapterCountText
					.setText(getString(R.string.series_chapter_index));
		}

		// Clearing and refilling keeps the list instance the adapter already holds, so
		// notifyDataSetChanged sees the new chapters; the adapter is built only on the first bind.
		novelSets.clear();
		novelSets.addAll(novel.getSet_posts());
		if (adapter == null) {
			adapter = new NovelSetAdapter(novelSets, this);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Must come after novelSets is filled and uses the item_set_id of the novel just bound.
		updateContinueButton();
		progressHelper.hideLoading();
		
	}

	protected void initProgress() {
		progressView = findViewById(R.id.base_progressbar);
		progressHelper = new LoadingHelper(progressView);
		// The retry listener receives this activity.
		progressHelper.setRetryListener(new ProgressCallback(this));
		progressHelper.showLoading();
		
	}

	private void updateContinueButton() {
		// The bookmark is stored under the series id as "first#second", with "0#0" when none is
		// saved; a first part other than "0" turns on the continue button, and the second part,
		// which must parse as an int, becomes chapterIndex, so "4#3" reads "continue … 3 …".
		String s = SPHelper.getString(this, "bookmark",
				novel.getItem_set_id(), "0#0");
		String[] ss = s.split("#");
		if (!ss[0].equals("0")) {
			startText.setVisibility(View.GONE);
			continueText.setVisibility(View.VISIBLE);
			continueText.setText(getString(R.string.series_continue) + ss[1]
					+ getString(R.string.series_chapter));
			chapterIndex = Integer.parseInt(ss[1]);

		} else {
			startText.setVisibility(View.VISIBLE);
			continueText.setVisibility(View.GONE);
		}
	}
	/**
	 * Set when loadIndex starts a request; while it is true, onClick does not start another
	 * subscribe or unsubscribe.
	 */
	boolean loadingIndex = false;

	/**
	 * Called with true from the subscribe button and false from the "subscribed" text; the flag
	 * and the series id go to BookNovelHelper with a callback that holds this activity.
	 */
	private void loadIndex(final boolean loadAfter) {
		loadingIndex = true;
		NovelLoadCallback callback = new NovelLoadCallback(this,loadAfter);
		BookNovelHelper.doBook(loadAfter, novel.getItem_set_id(), callback);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_action_bar_home:
			finish();
			break;
		case R.id.set_share:
			shareNovel();
			break;
		case R.id.index_writer:
			ActivityNavigator.start(this, NewPersonActivity.class,
					novel.getUid());
			break;
		case R.id.index_book:
			// A non-owner's tap starts loadIndex(true); the owner instead opens
			// WriteArticleActivity with the series fields as numbered extras and the tag list.
			if (!StringUtils.isEqual(novel.getUid(),
					UserManager.getCurrentUser(this).getUid())) {
				if (!loadingIndex)
					loadIndex(true);
			} else {
				Intent intent = new Intent(this, WriteArticleActivity.class);
				intent.putExtra("valueone", novel.getTitle());
				intent.putExtra("valuetwo", String.valueOf(novel.getCount()));
				intent.putExtra("valuethree", novel.getType());
				intent.putExtra("valuefour", novel.getWork());
				intent.putExtra("valuefive", novel.getItem_set_id());
				intent.putExtra("valuesix", novel.getMid());
				intent.putExtra("tag_array", (Serializable) novel.getTags());

				startActivity(intent);
			}
			break;
		case R.id.index_has_book:
			if (!loadingIndex)
				loadIndex(false);
			break;
		case R.id.index_start:
			// Start always opens the first chapter; with no chapters a toast says the series has
			// not started.
			if (!novelSets.isEmpty()) {
				openChapter(novelSets.get(0));
			} else {
				MyToast.show(this, getString(R.string.series_not_start));
			}
			break;
		case R.id.index_continue:
			if (!novelSets.isEmpty()) {

				// Turns the one-based bookmark into an index and clamps it to the last chapter:
				// chapterIndex 7 with 5 chapters gives 6, clamped to 4; chapterIndex 0 gives -1,
				// and nothing opens.
				int tmp = chapterIndex - 1;// 章节记录
				if (tmp > novelSets.size() - 1) {
					tmp = novelSets.size() - 1;
				}
				if (tmp >= 0)
					openChapter(novelSets.get(tmp));

			} else {
				MyToast.show(this, getString(R.string.series_not_start));
			}
			break;
		case R.id.update_line:
			// Opens the newest chapter, the same one whose title the update line shows.
			if (!novelSets.isEmpty()) {
				openChapter(novelSets.get(novelSets.size() - 1));
			}
			break;
		case R.id.index_img_loadmore:
			// A very large line limit shows the whole summary; the next bindNovel restores three
			// lines.
			summaryText.setMaxLines(9999);
			loadMoreImage.setVisibility(View.GONE);
			break;
		}

	}
	/**
	 * Only the owner gets edit and delete options. Fanfic series get share text that includes the
	 * work name, and other types get the original-work text. The image path is left out when the
	 * cover is the default avatar path.
	 */
	private void shareNovel(){
		Intent intent4 = new Intent(this, ShareActivity.class);
		intent4.putExtra("showblock", false);
		if (novel.getUid().equals(UserManager.getCurrentUser(this).getUid())) {
			intent4.putExtra("showEdit", true);
			intent4.putExtra("showDelBtn", true);
		}
		intent4.putExtra("showWarnBtn", false);
		intent4.putExtra("showCopyLink", true);
		intent4.putExtra("showShare", true);
		HashMap<String, String> mapData = new HashMap<String, String>();
		String url = "http://fansite.example/novel/set/detail/" + novel.getItem_set_id();
		if (!TextUtils.isEmpty(novel.getType())
				&& novel.getType().equals("fanfic")) {
			mapData.put("content", String.format(
					getString(R.string.share_novelset_dongjin),
					novel.getWork(), novel.getTitle(), novel.getUname(),
					url));
		} else {
			mapData.put(
					"content",
					String.format(getString(R.string.share_novelset_orgin),
							novel.getTitle(), novel.getUname(), url));
		}
		mapData.put("title", String.format(
				getString(R.string.share_novelset_title), novel.getTitle()));
		mapData.put("url", url);

		if (!StringUtils.isEqual(novel.getCover(),
				"/Public/Image/user_pic_big.png")) {

			mapData.put("imagePath", novel.getCover());
		}
		mapData.put("wns_id", novel.getItem_set_id());
		intent4.putExtra("map", mapData);
		// Request code 2000 is matched in onActivityResult.
		startActivityForResult(intent4, 2000);
		overridePendingTransition(R.anim.umeng_socialize_fade_in,
				R.anim.umeng_socialize_fade_out);
	}

	
	private void openChapter(NovelSet one) {
		// Opens the chapter by its item id together with the series wp_id and item_set_id.
		ActivityNavigator.openDetail(NovelIndexActivity.this,
				one.getItem_id(), novel.getWp_id(), novel.getItem_set_id(), true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a chapter, the editor or the share screen
		// reloads the series and rebinds the header.
		fetchNovelDetail();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 2001 from the share screen is handled: it is passed back to this activity's
		// caller and the activity closes; other results are ignored.
		if(requestCode==2000&&resultCode==2001){
			setResult(2001);
			finish();
		}
			
	}

}
