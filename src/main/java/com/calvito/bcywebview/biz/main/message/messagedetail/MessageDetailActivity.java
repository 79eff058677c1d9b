/*
 * Shows one of three message lists, remind, comment or series, chosen by the "valueone" intent
 * extra. Fetching is delegated to MessageLoader, which receives a MessageLoadCallback wrapping
 * this activity. loadData and loadMoreData map the current type to its endpoint, and the loading
 * flag guards the first request. The public handlers onLoadComplete, onLoadFailed, onEmptyError
 * and onNoMoreData each stop the pull-to-refresh animation, set the progress helper's state and
 * clear loading. initArgs runs first because it fixes messageType, which drives the titles and
 * empty texts, and creates the loader that the adapter needs.
 */
package com.calvito.bcywebview.biz.main.message.messagedetail;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.MessageApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.callback.LoadCallback;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadMoreHelper;
import com.calvito.bcywebview.base.helper.UnreadCounter;
import com.calvito.bcywebview.base.view.pulltorefresh.PullToRefreshListView;

public class MessageDetailActivity extends BaseActivity {

	/**
	 * Type codes compared against the "valueone" intent extra; they drive the title, the
	 * empty-state text and the endpoint choice.
	 */
	public static final int TYPE_REMIND = 12;
	public static final int TYPE_COMMENT = 13;
	public static final int TYPE_SERIES = 14;
	/**
	 * This initial value is always replaced in initArgs, which falls back to TYPE_COMMENT when the
	 * extra is absent.
	 */
	private int messageType = TYPE_REMIND;
	private View contentView;
	private TextView descOne, descTwo;

	private ActionBarHelper actionBar;
	private View actionBarView;
	private View progressBarView;

	private PullToRefreshListView refreshListView;
	private ListView listView;
	private MessageDetailAdapter adapter;

	private MessageLoader loader;
	/**
	 * Set by ensureStarted after its first call, so that path runs initData only once.
	 */
	public boolean loadedOnce = false;// 控制加载网络数据
	/**
	 * True while a first-page request is in flight; initData skips starting another until a
	 * handler clears it.
	 */
	boolean loading = false;
	private boolean started = false;
	private LoadCallback dataSource;

	LoadMoreHelper progressHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		contentView = View.inflate(this, R.layout.activity_messagedetail, null);
		setContentView(contentView);

		initArgs();
		initProgressbar();
		initActionbar();
		initUi();
		initAction();
		initData();

	}

	@Override
	protected void initArgs() {
		// Must come before initProgressbar and initActionbar, which both switch on messageType.
		messageType = getIntent().getIntExtra("valueone", TYPE_COMMENT);
		dataSource = new MessageLoadCallback(this);
		loader = new MessageLoader(this, dataSource);
	}

	@Override
	protected void initProgressbar() {
		progressBarView = findViewById(R.id.base_progressbar);
		// Built over the whole inflated contentView, so contentView must be set before this runs.
		progressHelper = new LoadMoreHelper(contentView);
		descOne = (TextView) findViewById(R.id.tv_desc_one);
		descTwo = (TextView) findViewById(R.id.tv_desc_two);
		findViewById(R.id.iv_empty_pic_two).setVisibility(View.GONE);
		// Empty-state text by type: comment and series get their own wording, series hides the
		// second line (INVISIBLE keeps its space), and remind or any other value uses the default
		// branch.
		switch (messageType) {
		case TYPE_COMMENT:
			descOne.setText(getString(R.string.message_notyet));
			descTwo.setText(getString(R.string.quick_replay_friend));
			break;
		case TYPE_SERIES:
			descOne.setText(getString(R.string.series_emptydesc));
			descTwo.setVisibility(View.INVISIBLE);
			break;
		default:
			descOne.setText(getString(R.string.notify_notyet));
			descTwo.setText(getString(R.string.friend_join_in));
			break;
		}

		progressHelper.setOnRetryListener(new MessageRetryListener(this));
		progressHelper.startLoading();
	}

	@Override
	protected void initActionbar() {
		actionBarView = findViewById(R.id.base_action_bar);
		actionBar = new ActionBarHelper(this, actionBarView, false);
		// A type outside the three constants leaves the title unset.
		switch (messageType) {
		case TYPE_REMIND:
			actionBar.setTitle(getResources()
					.getString(R.string.remind));
			break;
		case TYPE_COMMENT:
			actionBar.setTitle(getResources().getString(R.string.comment));
			break;
		case TYPE_SERIES:
			actionBar.setTitle(getResources().getString(
					R.string.order_serialize));
			break;
		default:
			break;
		}
	}

	@Override
	protected void initUi() {

		refreshListView = (PullToRefreshListView) findViewById(R.id.message_message_list);
		listView = refreshListView.getRefreshableView();
		// The adapter gets the same loader the activity uses for requests.
		adapter = new MessageDetailAdapter(this,loader);
	}

	@Override
	protected void initAction() {

		refreshListView.setOnRefreshListener(new MessageRefreshListener(this));
		refreshListView.setOnLastItemVisibleListener(new MessageLastItemListener(this));
		// Set here rather than in initUi; initUi must run first so listView and adapter exist.
		listView.setAdapter(adapter);

	}

	@Override
	protected void initData() {
		if (!loading){
			loading = true;
			loadData();
		}
	}

	final void loadData() {
		// Types other than the three constants send no request.
		switch (messageType) {
		case TYPE_REMIND:
			loader.load(MessageApi.remindList());
			break;
		case TYPE_COMMENT:
			loader.load(MessageApi.commentList());
			break;
		case TYPE_SERIES:
			loader.load(MessageApi.seriesList());
			break;
		default:
			break;
		}
	}

	final void loadMoreData() {
		switch (messageType) {
		case TYPE_REMIND:
			loader.loadMore(MessageApi.remindList());
			break;
		case TYPE_COMMENT:
			loader.loadMore(MessageApi.commentList());
			break;
		case TYPE_SERIES:
			loader.loadMore(MessageApi.seriesList());
			break;
		default:
			break;
		}
	}

	public void onLoadComplete() {
		refreshListView.onRefreshComplete();
		progressHelper.finishLoading();
		loading = false;
	}

	/**
	 * Besides resetting the adapter and showing content, clears the unread flag of the current
	 * type only; the msg argument is not used.
	 */
	public void onLoadFailed(final String msg) {
		adapter.reset();
		refreshListView.onRefreshComplete();
		progressHelper.showContent();
		loading = false;
		switch (messageType) {
		case TYPE_REMIND:
			if (UnreadCounter.remindUnread) {
				UnreadCounter.remindUnread = false;
			}
			break;
		case TYPE_COMMENT:
			if (UnreadCounter.commentUnread) {
				UnreadCounter.commentUnread = false;
			}
			break;
		case TYPE_SERIES:
			if (UnreadCounter.seriesUnread) {
				UnreadCounter.seriesUnread = false;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Same view reset as onLoadFailed, but the unread flags are left alone.
	 */
	public void onEmptyError(final String msg) {
		adapter.reset();
		refreshListView.onRefreshComplete();
		progressHelper.showContent();
		loading = false;
	}

	public void onNoMoreData() {
		loading = false;
		refreshListView.onRefreshComplete();
		// Every branch calls showEmpty, so the empty view appears whatever the type.
		switch (messageType) {
		case TYPE_REMIND:
			progressHelper.showEmpty();
			break;
		case TYPE_COMMENT:
			progressHelper.showEmpty();
			break;
		default:
			progressHelper.showEmpty();
			break;
		}
	}

	/**
	 * Safe to call repeatedly; only the first call reaches initData, and that call is still
	 * skipped if a load is already running.
	 */
	public void ensureStarted() {

		if (!loadedOnce) {
			initData();// 执行数据更新

			loadedOnce = true;
		}
	}

}
