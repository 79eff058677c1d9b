/*
 * Shows one chapter post fetched from the server and lets the reader act on it: move between
 * chapters of a series, like, recommend, follow the author, subscribe to the series, comment, tip,
 * share, edit or delete. onCreate wires the views, then loadData posts the chapter's wp_id and
 * rp_id. handleDetailResponse branches on the status code; for a normal chapter it stores the
 * parsed Novel, which the bind methods render before the comment preview is fetched. Most actions
 * post a request and on success either patch novel and rebind one area or call loadData again to
 * re-render everything. Screens opened for result report back through onActivityResult. Scrolling
 * slides the bottom action bar and a compact top title bar, with flags that block overlapping
 * animations.
 */
package com.calvito.bcywebview.biz.detail;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.NovelApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.app.BaseApplication;
import com.calvito.bcywebview.base.helper.ProgressbarHelper;
import com.calvito.bcywebview.base.helper.detail.DetailTypeHelper;
import com.calvito.bcywebview.base.helper.detail.RecommendHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.ChargeSuccessDialog;
import com.garnomex.commonbiz.widget.image.CircleImageView;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.base.view.scrollview.ScrollViewObserver;
import com.garnomex.commonbiz.tag.TagView;
import com.calvito.bcywebview.base.view.textview.LetterSpaceTextView;
import com.calvito.bcywebview.biz.circles.CircleJumpHelper;
import com.calvito.bcywebview.biz.detail.charge.ChargeSelectActivity;
import com.calvito.bcywebview.biz.detail.charge.ChargeRequester;
import com.calvito.bcywebview.biz.detail.comment.CommentDingHelper;
import com.calvito.bcywebview.biz.detail.comment.CommentHolder;
import com.calvito.bcywebview.biz.detail.comment.CommentListHelper;
import com.calvito.bcywebview.biz.detail.comment.DetailCommentActivity;
import com.calvito.bcywebview.biz.detail.helper.DetailHelper;
import com.calvito.bcywebview.biz.detail.holder.ChargeHolder;
import com.calvito.bcywebview.biz.detail.noveldetail.NovelIndexActivity;
import com.calvito.bcywebview.biz.detail.work.WorkDeleteHelper;
import com.calvito.bcywebview.biz.login.LoginActivity;
import com.calvito.bcywebview.biz.pc.zone.NewPersonActivity;
import com.calvito.bcywebview.biz.post.write.EditArticleActivity;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.PostActionHelper;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.http.VolleyResult;
import com.calvito.bcywebview.utils.universalimageloader.options.DisplayOptions;
import com.garnomex.imageloader.XImageBitmapListener;
import com.garnomex.imageloader.XImageLoader;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.commonbiz.text.UrlSpanReplacer;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.garnomex.lib.base.App;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.ChargeItem;
import com.garnomex.commonbiz.model.DetailComment;
import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.Novel;
import de.greenrobot.daoexample.model.Role;
import com.garnomex.commonbiz.model.TagDetail;
import de.greenrobot.daoexample.model.Timeline;
import de.greenrobot.daoexample.model.UserDetail;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes for startActivityForResult; onActivityResult reloads the detail for the first
	 * two and re-renders the cached response for REQUEST_REFRESH.
	 */
	private static final int REQUEST_NEW_PERSON = 110;
	private static final int REQUEST_DETAIL_COMMENT = 111;
	private static final int REQUEST_REFRESH = 112;
	View titleTopCopyView;

	RelativeLayout bottomLayout;
	RelativeLayout titleTopLayout;
	TextView focusTv;
	TextView focusTopTv;

	CircleImageView headImg;
	CircleImageView headerTopImg;
	RelativeLayout innerLayout;
	ImageView headbgImg;

	private RelativeLayout indexArea;
	// 正文
	private TextView contentTv;
	private TextView viewCountTv;
	private TextView viewCountTopTv;
	private View viewCountLayout;
	private View viewCountTopLayout;

	// 首页，大纲
	private TextView indexClickTv;

	TextView bookTv;
	TextView hasBookTv;

	private TextView indexTitleTv;
	private TextView indexBookTv;
	private TextView indexChapterTv;
	private TextView indexEndStatusTv;
	private ImageView indexImg;

	private TagView roleTags;
	private TextView roleLabelTv;
	private TagView tagTags;
	private TextView tagLabelTv;
	private TextView introTv;
	private ImageView beginImg;

	private ImageView workPicImg;
	private TextView acgNameTv;
	private TextView acgCircleNumTv;
	private View acgLayout;
	private LetterSpaceTextView worksTv;
	private TextView worksLabelTv;

	ImageView recommendImg;
	private TextView likeNumTv;

	private TextView commentTv;
	private LinearLayout commentListLayout;
	private ImageView commentImg;
	private ImageView likeImg;

	private ImageView moreImg;

	private TextView nameTv;
	private View pageToolBar;
	private View commentView;
	private TextView nextChapterTv;
	private TextView preChapterTv;
	private TextView timeTv;
	private TextView nameTopTv;
	private TextView timeTopTv;
	private TextView selfIntroTv;
	private TextView selfIntroTopTv;
	private ImageView preImg;
	private ImageView nextImg;
	private TextView novelPageNumTv;
	private TextView workTitleTv;
	private TagView tagBelowTags;
	private View lockedLayout;
	private View progressBar;
	private LinearLayout fixContainer;
	TextView postUpdateBtnLock;
	TextView postUpdateBtn;
	private TextView lockedReasonTv;
	private ImageView deleteImg;
	private LinearLayout chargeContainer;
	ImageView feedBtn;

	private View needFansLayout;

	/**
	 * Set by handleDetailResponse; the bind methods and most click handlers read it, so they rely
	 * on a detail load having completed.
	 */
	Novel novel;
	Boolean fromPush;

	// 请求信息
	protected DetailType detailType;
	private RequestQueue requestQueue;
	private String tokenText = "";

	// 跳转进出
	private String targetRpId = "";
	/**
	 * Intent extra "valuetwo"; clearBookmark uses it as the preference key whose saved position it
	 * resets.
	 */
	private String secondValue = "";
	/**
	 * Intent extra "valueone"; the value "fromComment" makes bindActions open the comment editor,
	 * and openCommentEditor clears it so a later reload does not open the editor again.
	 */
	private String source = "";

	XImageLoader imageLoader;
	/**
	 * Format for the subscriber count label, e.g. 12 renders as "12  |"; setBookmark reuses it
	 * when it moves the count by one.
	 */
	private String subscribeNumFormat = "%s  |";
	private String chapterCountFormat = "%s";
	// 动画
	private TranslateAnimation slideUpOutAnim;
	private TranslateAnimation slideDownInAnim;
	private TranslateAnimation slideRightOutAnim;
	private TranslateAnimation slideLeftInAnim;

	/**
	 * Comments last shown by showComments; the Inner*OnclickListener classes index into it by the
	 * position they captured, so it is cleared and refilled together with the rows.
	 */
	List<DetailComment> comments = new ArrayList<DetailComment>();
	/**
	 * True during the 200 ms bottom bar animation; the scroll handler skips showBottomBar while it
	 * is set.
	 */
	boolean bottomAnimating = false;

	/**
	 * Used in this class only for requestFollow.
	 */
	DetailHelper presenter;

	/**
	 * Compared against the share screen's result code, not a request code: a result equal to it
	 * carries edited tags in the "tags" extra.
	 */
	private static int REQUEST_TAGS = 1000;

	private static int REQUEST_SHARE = 2000;

	/**
	 * Set in initListeners to 136 dp in pixels; below this scroll offset the scroll handler does
	 * nothing, and it is subtracted from the header height to get the switch point between the two
	 * bars.
	 */
	int titleBarHeight;

	ScrollViewObserver scrollObserver;
	/**
	 * Tracks whether the bottom bar is meant to be shown, so hideBottomBar starts only once per
	 * pass beyond the header.
	 */
	boolean bottomBarVisible = true;

	/**
	 * True for the 200 ms title bar slide; onScrollFinished returns early while it is set, so
	 * neither bar changes mid-slide.
	 */
	boolean titleAnimating = false;

	/**
	 * Cleared by the slide-up and slide-down TranslateAnimation listeners; while true the scroll
	 * handler does not hide the bottom bar.
	 */
	boolean slideAnimating = false;
	/**
	 * True after the scroll handler has hidden the compact title bar; it gates showTitleTop so the
	 * slide-in runs once per transition.
	 */
	boolean titleTopHidden = false;

	ProgressbarHelper loadingHelper;

	/**
	 * Set in showShare when the logged-in user owns the post, and passed to the share screen as
	 * showDelBtn.
	 */
	private boolean canDelete = false;
	/**
	 * Keeps a second subscribe or unsubscribe from starting while one is pending; cleared both on
	 * response and on error.
	 */
	boolean bookmarking = false;

	/**
	 * Computed by bindSetData from the chapter position; the chapter buttons in onClick check them
	 * before moving.
	 */
	private boolean hasPrev = true;
	private boolean hasNext = true;
	/**
	 * Blocks a second like or unlike request until the first one answers or fails.
	 */
	boolean likeInProgress = false;

	/**
	 * Maximum widths for the author name in the top bar and in the header, leaving 240 dp and 200
	 * dp for the surrounding views; e.g. a 1080 px screen at density 3 gives 1080 − 720 = 360 px
	 * and 1080 − 600 = 480 px.
	 */
	private int wideMaxWidth;
	private int narrowMaxWidth;
	private View rootView;

	/**
	 * Raw JSON of the last detail response, kept so REQUEST_REFRESH can re-render without another
	 * fetch; before the first response it is empty, re-parsing it throws and the catch shows the
	 * retry view.
	 */
	String lastResponse = "";

	/**
	 * Order matters: initData fills detailType and the name widths before initViews uses them,
	 * initLoadingView shows the spinner, initListeners needs the looked-up views, and loadData
	 * runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.activity_detail, null);
		setContentView(rootView);
		initData();
		initViews();
		initLoadingView();
		initListeners();
		loadData();
	}

	/**
	 * Builds the request key and reads the entry extras; source and secondValue keep "" unless the
	 * intent carries non-empty values for them.
	 */
	@Override
	protected void initData() {
		presenter = new DetailHelper(this, null, null,
				detailType);
		requestQueue = RequestQueueProvider.getRequestQueue(this);
		imageLoader = XImageLoader.getInstance();

		Intent intent = getIntent();

		// A new DetailType gets timeline type 306 before the intent's fields are read into it; it
		// keys every later request, and chapter navigation rewrites its rp_id.
		detailType = new DetailType();
		detailType.setTimelineType(306);
		DetailTypeHelper.readFromIntent(detailType, intent);

		if (!TextUtils.isEmpty(intent.getStringExtra("valueone"))) {
			source = intent.getStringExtra("valueone");
		}

		if (!TextUtils.isEmpty(intent.getStringExtra("valuetwo"))) {
			secondValue = intent.getStringExtra("valuetwo");
		}

		fromPush = intent.getBooleanExtra("pushSource", false);
		wideMaxWidth = UIUtils.getScreenWidth(this) - UIUtils.dip2px(240, this);
		narrowMaxWidth = UIUtils.getScreenWidth(this) - UIUtils.dip2px(200, this);
	}

	/**
	 * Retry from the error state shows the spinner again and repeats loadData with the current
	 * detailType, so a failed chapter switch retries the chapter that was asked for.
	 */
	protected void initLoadingView() {
		progressBar = findViewById(R.id.base_progressbar);
		loadingHelper = new ProgressbarHelper(progressBar);
		loadingHelper.setOnRetryListener(new ProgressbarHelper.OnRetryListener() {

			@Override
			public void onRetry() {
				loadingHelper.showLoading();
				loadData();
			}
		});
		loadingHelper.showLoading();
	}

	/**
	 * Looks up every view and makes this activity the click listener for most of them. The intro
	 * and title are always registered for the copy context menu, while the body text is registered
	 * or not per chapter by bindContent.
	 */
	protected void initViews() {
		scrollObserver = (ScrollViewObserver) findViewById(R.id.scrollview);
		headImg = (CircleImageView) findViewById(R.id.detail_head_img);
		nameTv = (TextView) findViewById(R.id.detail_name_tv);
		timeTv = (TextView) findViewById(R.id.detail_time_tv);

		workTitleTv = (TextView) findViewById(R.id.tv_work_title);
		worksLabelTv = (TextView) findViewById(R.id.tv_zuopin);
		worksTv = (LetterSpaceTextView) findViewById(R.id.tv_works);
		roleLabelTv = (TextView) findViewById(R.id.tv_juese);
		tagLabelTv = (TextView) findViewById(R.id.tv_tag);
		introTv = (TextView) findViewById(R.id.tv_work_intro);
		beginImg = (ImageView) findViewById(R.id.iv_work_begin);

		roleTags = (TagView) findViewById(R.id.fv_role);
		tagTags = (TagView) findViewById(R.id.fv_tag);
		contentTv = (TextView) findViewById(R.id.tv_content);
		// 底部bar
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);

		// 标题bar
		titleTopLayout = (RelativeLayout) findViewById(R.id.rl_title_top);
		titleTopCopyView = findViewById(R.id.title_top_copy);
		titleTopCopyView.setOnClickListener(this);
		headerTopImg = (CircleImageView) findViewById(R.id.civ_header_top);
		headerTopImg.setOnClickListener(this);
		headImg.setOnClickListener(this);
		nameTopTv = (TextView) findViewById(R.id.tv_name_top);
		nameTopTv.setMaxWidth(wideMaxWidth);
		nameTopTv.setOnClickListener(this);
		nameTv.setOnClickListener(this);
		nameTv.setMaxWidth(narrowMaxWidth);
		timeTopTv = (TextView) findViewById(R.id.tv_time_top);

		innerLayout = (RelativeLayout) findViewById(R.id.rl_inner);
		headbgImg = (ImageView) findViewById(R.id.detail_headbg_img);

		selfIntroTopTv = (TextView) findViewById(R.id.tv_selfintro_top);
		selfIntroTv = (TextView) findViewById(R.id.tv_selfintro);

		focusTv = (TextView) findViewById(R.id.tv_focuse);
		focusTopTv = (TextView) findViewById(R.id.tv_focuse_top);
		focusTv.setOnClickListener(this);
		focusTopTv.setOnClickListener(this);

		viewCountLayout = findViewById(R.id.viewcount);
		viewCountTv = (TextView) findViewById(R.id.tv_viewcount);

		viewCountTopLayout = findViewById(R.id.viewcount_top);
		viewCountTopTv = (TextView) findViewById(R.id.tv_viewcount_top);

		// 标题栏返回
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_back_top).setOnClickListener(this);
		// 进入评论
		commentTv = (TextView) findViewById(R.id.tv_comment);
		likeNumTv = (TextView) findViewById(R.id.tv_likenum);
		commentImg = (ImageView) findViewById(R.id.iv_comment);
		commentImg.setOnClickListener(this);
		// 更多
		moreImg = (ImageView) findViewById(R.id.iv_more);
		moreImg.setOnClickListener(this);
		// 赞
		likeImg = (ImageView) findViewById(R.id.iv_like);
		likeImg.setOnClickListener(this);
		// 推荐
		recommendImg = (ImageView) findViewById(R.id.iv_recommend);
		recommendImg.setOnClickListener(this);
		// 大纲首页
		indexClickTv = (TextView) findViewById(R.id.detail_index_click);
		pageToolBar = findViewById(R.id.page_tool_bar);
		novelPageNumTv = (TextView) findViewById(R.id.novel_page_num);
		novelPageNumTv.setOnClickListener(this);
		// 订阅
		bookTv = (TextView) findViewById(R.id.detail_book_tv);
		hasBookTv = (TextView) findViewById(R.id.detail_hasbook_tv);

		indexArea = (RelativeLayout) findViewById(R.id.index_area);
		indexTitleTv = (TextView) findViewById(R.id.index_title);
		indexTitleTv.setOnClickListener(this);
		indexBookTv = (TextView) findViewById(R.id.index_content_book);
		indexChapterTv = (TextView) findViewById(R.id.index_content_chapter);
		indexImg = (ImageView) findViewById(R.id.index_img);
		indexImg.setOnClickListener(this);
		indexEndStatusTv = (TextView) findViewById(R.id.index_end_status);
		// 上下跳转
		findViewById(R.id.rl_precharpter).setOnClickListener(this);
		findViewById(R.id.rl_nextcharpter).setOnClickListener(this);
		preImg = (ImageView) findViewById(R.id.iv_preimage);
		nextImg = (ImageView) findViewById(R.id.iv_nextimage);
		preChapterTv = (TextView) findViewById(R.id.tv_precharpter);
		nextChapterTv = (TextView) findViewById(R.id.tv_nextcharpter);
		tagBelowTags = (TagView) findViewById(R.id.fv_tagbelow);
		// 动漫圈TAG
		acgLayout = findViewById(R.id.rl_acg);
		workPicImg = (ImageView) findViewById(R.id.iv_work_pic);
		acgNameTv = (TextView) findViewById(R.id.tv_acgname);
		acgCircleNumTv = (TextView) findViewById(R.id.tv_acgcirclenum);

		commentView = findViewById(R.id.view_comment);
		needFansLayout = findViewById(R.id.ll_needfans);
		findViewById(R.id.tv_setfans).setOnClickListener(this);
		lockedLayout = findViewById(R.id.ll_detail_locked);
		fixContainer = (LinearLayout) findViewById(R.id.fix_container);
		lockedReasonTv = (TextView) findViewById(R.id.locked_reason);
		deleteImg = (ImageView) findViewById(R.id.delete_contral);
		postUpdateBtn = (TextView) findViewById(R.id.post_update_btn);
		postUpdateBtnLock = (TextView) findViewById(R.id.post_update_btn_lock);

		postUpdateBtn.setOnClickListener(this);
		// 帖子编辑
		findViewById(R.id.update_btn).setOnClickListener(this);
		commentListLayout = (LinearLayout) findViewById(R.id.work_comment_list);
		commentListLayout.setOnClickListener(this);
		chargeContainer = (LinearLayout) findViewById(R.id.charge_container);
		feedBtn = (ImageView) findViewById(R.id.feed_btn);

		registerForContextMenu(introTv);
		registerForContextMenu(workTitleTv);

	}

	protected void initListeners() {
		initSlideLeftAnim();
		initSlideRightAnim();
		initSlideDownAnim();
		initSlideUpAnim();

		// 68 × 2 dp, e.g. 272 px at density 2.
		titleBarHeight = UIUtils.dip2px(68 * 2, this);

		// Returning false leaves every touch to the scroll view itself.
		scrollObserver.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Runs when a scroll settles. Past titleBarHeight, an offset up to the index area plus
		// inner header minus titleBarHeight shows the bottom bar and hides the top bar; beyond it
		// the bottom bar is hidden and, for logged-in users, the top bar slides in. E.g. with a
		// 272 px title height, a 300 px index area and a 500 px header the switch point is 528 px:
		// settling at 400 shows the bottom bar, at 600 hides it.
		scrollObserver.setOnScrollListener(new ScrollViewObserver.OnScrollListener() {
			@Override
			public void onScrollFinished() {
				if (scrollObserver.getScrollY() < titleBarHeight) {
					return;
				}

				if (titleAnimating) {
					return;
				}

				// 下行-显示底部bar
				if (scrollObserver.getScrollY() <= indexArea.getHeight() + innerLayout
						.getHeight() - titleBarHeight) {
					// Both flags are set before the animations start, so the next settle past the
					// switch point knows to hide the bottom bar and bring the title bar back.
					bottomBarVisible = true;
					titleTopHidden = true;

					hideTitleTop();

					if (!bottomAnimating) {
						showBottomBar();
					}

					return;
				}

				// 上行-隐藏底部bar，显示顶部bar
				if (bottomBarVisible && !slideAnimating) {
					hideBottomBar();
					bottomBarVisible = false;
				}

				// Only logged-in users get the compact title bar, but the flag is cleared either
				// way, so this branch does not repeat until the header range is reached again.
				if (titleTopHidden) {
					if (UserManager.isLogin(WorkDetailActivity.this)) {
						showTitleTop();
					}

					titleTopHidden = false;
				}
			}
		});

		indexClickTv.setOnClickListener(this);
		bookTv.setOnClickListener(this);
		hasBookTv.setOnClickListener(this);

		novelPageNumTv.setOnClickListener(this);
		indexTitleTv.setOnClickListener(this);
	}

	/**
	 * Slides the compact title bar 60 dp down from its layout position over 200 ms; titleAnimating
	 * is cleared by a delayed runnable of the same length, not by an animator listener.
	 */
	protected void showTitleTop() {
		if (titleTopLayout != null) {

			titleAnimating = true;
			ObjectAnimator
					.ofFloat(titleTopLayout, "translationY",
							UIUtils.dip2px(60, WorkDetailActivity.this))
					.setDuration(200).start();

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					titleAnimating = false;
				}
			}, 200);
		}
	}

	/**
	 * Returns the title bar to translationY 0, its layout position, under the same 200 ms lock.
	 */
	protected void hideTitleTop() {
		if (titleTopLayout != null) {
			titleAnimating = true;

			ObjectAnimator.ofFloat(titleTopLayout, "translationY", 0)
					.setDuration(200).start();

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					titleAnimating = false;
				}
			}, 200);

		}
	}

	/**
	 * Returns the bottom bar to translationY 0; bottomAnimating stays set for the 200 ms of the
	 * slide.
	 */
	private void showBottomBar() {

		if (bottomLayout != null) {
			ObjectAnimator.ofFloat(bottomLayout, "translationY", 0)
					.setDuration(200).start();

			bottomAnimating = true;

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					bottomAnimating = false;
				}
			}, 200);
		}
	}

	/**
	 * Pushes the bottom bar 66 dp below its layout position, with the same 200 ms lock as
	 * showBottomBar.
	 */
	final void hideBottomBar() {

		if (bottomLayout != null) {

			ObjectAnimator
					.ofFloat(bottomLayout, "translationY",
							UIUtils.dip2px(66, WorkDetailActivity.this))
					.setDuration(200).start();

			bottomAnimating = true;

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					bottomAnimating = false;
				}
			}, 200);
		}
	}

	/**
	 * Slides a view up by its own full height over 200 ms and keeps it there; at the end it clears
	 * slideAnimating and makes bottomLayout GONE.
	 */
	private void initSlideUpAnim() {
		slideUpOutAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		slideUpOutAnim.setDuration(200);
		slideUpOutAnim.setFillAfter(true);

		slideUpOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				slideAnimating = false;
				bottomLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Slides a view from one own height above into its place; the end callback only clears
	 * slideAnimating.
	 */
	private void initSlideDownAnim() {
		slideDownInAnim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		slideDownInAnim.setDuration(200);
		slideDownInAnim.setFillAfter(true);

		slideDownInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				slideAnimating = false;
			}
		});
	}

	/**
	 * Keeps X at 1 px and moves Y from 1 px to one own height down; at the end it clears
	 * titleTopHidden and makes titleTopLayout GONE.
	 */
	private void initSlideRightAnim() {
		slideRightOutAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 1.0f,
				TranslateAnimation.ABSOLUTE, 1.0f,
				TranslateAnimation.ABSOLUTE, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		slideRightOutAnim.setDuration(200);
		slideRightOutAnim.setFillAfter(true);

		slideRightOutAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				titleTopHidden = false;
				titleTopLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Keeps X at 1 px and moves Y from one own height down back to 1 px; the end callback only
	 * clears titleTopHidden.
	 */
	private void initSlideLeftAnim() {
		slideLeftInAnim = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, 1.0f,
				TranslateAnimation.ABSOLUTE, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.ABSOLUTE, 1.0f);
		slideLeftInAnim.setDuration(200);
		slideLeftInAnim.setFillAfter(true);

		slideLeftInAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				titleTopHidden = false;
			}
		});
	}

	/**
	 * Posts the chapter request with wp_id and rp_id from detailType, and the token only when
	 * logged in. The JSON listener caches the body in lastResponse and renders it; network
	 * failures show the retry view. Each call is a full reload, so any action that calls it
	 * re-binds every area from fresh data.
	 */
	protected void loadData() {
		List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
		if (UserManager.isLogin(this)) {
			valuePairs.add(new BasicNameValuePair("token",
					UserManager.getCurrentUser(this).getToken()));
		}
		valuePairs.add(new BasicNameValuePair("wp_id", detailType.getWp_id()));
		valuePairs.add(new BasicNameValuePair("rp_id", detailType.getRp_id()));

		HashMap<String, String> params = HttpUtils.toParamMap(valuePairs);

		String url = "https://api.app.example/api/" + NovelApi.getNovelDetail();

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				lastResponse = response.toString();
				handleDetailResponse(lastResponse);
			}
		};
		VolleyResult errorResult = new VolleyResult() {
			@Override
			public void handlerResult(String data) {
				loadingHelper.showRetry();
			}
		};
		// ApiRequest bundles the listener and error callback and is handed to HttpRequest (method
		// 1 is Volley's POST), which is what goes into the queue.
		ApiRequest request = new ApiRequest(
				listener, errorResult, url, this, params);
		HttpRequest request2 = new HttpRequest(1, url,
				params, listener, request);
		requestQueue.add(request2);
	}

	/**
	 * Fetches the comment preview for the current chapter; a status 1 body's data array becomes
	 * DetailComment objects for showComments. Any other status, or a parse failure, leaves the
	 * comment area as it was.
	 */
	final void loadComments() {
		VolleyResult commentsListener = new VolleyResult() {

			@Override
			public void handlerResult(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String data = jsonObject.getString("data");
					if (jsonObject.getInt("status") == 1) {
						List<DetailComment> detailComments = new Gson()
								.fromJson(data,
										new TypeToken<List<DetailComment>>() {
										}.getType());
						showComments(detailComments);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		new CommentListHelper(this, commentsListener).loadComments(
				detailType, 1, 4);
	}

	/**
	 * Renders one detail response body, called both from loadData and with the cached
	 * lastResponse. Status 1 is a normal chapter; 4050 shows the locked view; 4000 shows the
	 * server's data text as the message; 120, 140 and any status not listed show the not-exist
	 * message.
	 */
	final void handleDetailResponse(String arg0) {
		try {
			JSONObject jsonObject = new JSONObject(arg0);
			String data = jsonObject.getString("data");
			// "data" is read as a string before the switch, so every status must carry a "data"
			// field or the catch shows retry. For 4010 the same field is parsed again as an
			// object, and as the novel whose profile names the author the follow prompt follows.
			switch (jsonObject.getInt("status")) {
				case 1:
					novel = new Gson().fromJson(data, Novel.class);
					// showContentLayout comes before the binds and showContentState after them, so
					// the locked view and follow prompt from an earlier response are hidden again.
					showContentLayout();
					bindNovelData();
					showContentState();
					loadingHelper.hideLoading();
					// The first comments come with the chapter.
					loadComments();
					break;

				case 4050:
					showLockedState(4050);
					break;
				case 4000:
					loadingHelper.showMessage(jsonObject.getString("data"));
					break;
				case 120:
				case 140:
					loadingHelper.showMessage(getString(R.string.content_not_exist));

					break;
				case 4010:
					novel = new Gson().fromJson(data, Novel.class);
					showUserProfile(jsonObject);
					break;

				default:
					loadingHelper.showMessage(getString(R.string.content_not_exist));
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadingHelper.showRetry();
		}
	}

	/**
	 * Hides the content, bottom bar and author header and shows the locked view. For 4050 only the
	 * reader notice appears; for any other code the fix area with the delete control and lock
	 * reason appears, showing postUpdateBtn when the lock status is "locked" or missing and
	 * postUpdateBtnLock otherwise. That branch reads novel.getLock(), so it needs a parsed novel.
	 */
	private void showLockedState(int wrong) {
		lockedLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.GONE);
		headerTopImg.setVisibility(View.GONE);
		timeTopTv.setVisibility(View.GONE);
		nameTopTv.setVisibility(View.GONE);
		headImg.setVisibility(View.GONE);
		hideContentLayout();
		if (wrong != 4050) {
			findViewById(R.id.reader_show).setVisibility(View.GONE);
			deleteImg.setVisibility(View.VISIBLE);
			fixContainer.setVisibility(View.VISIBLE);

			if (novel.getLock() != null
					&& !TextUtils.isEmpty(novel.getLock().getStatus())) {
				if (novel.getLock().getStatus().equals("locked")) {
					postUpdateBtn.setVisibility(View.VISIBLE);
					postUpdateBtnLock.setVisibility(View.GONE);
				} else {
					postUpdateBtn.setVisibility(View.GONE);
					postUpdateBtnLock.setVisibility(View.VISIBLE);
				}
			} else {
				postUpdateBtn.setVisibility(View.VISIBLE);
				postUpdateBtnLock.setVisibility(View.GONE);
			}
			deleteImg.setOnClickListener(this);
			if (novel.getLock() != null
					&& !TextUtils.isEmpty(novel.getLock().getReason())) {
				lockedReasonTv.setText(novel.getLock().getReason());
			}
		} else {
			fixContainer.setVisibility(View.GONE);
			findViewById(R.id.reader_show).setVisibility(View.VISIBLE);
			deleteImg.setVisibility(View.GONE);
		}

		loadingHelper.hideLoading();
	}

	/**
	 * Reverses the locked and follow-prompt states after a normal chapter has been bound.
	 */
	private void showContentState() {
		lockedLayout.setVisibility(View.GONE);
		needFansLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles the follow-required response: data is an object whose own data string is toasted and
	 * whose profile gives the author's avatar and name, loaded into both header images. ctime
	 * fills both time labels when non-empty. Content is then hidden and the prompt shown, whose
	 * tv_setfans button follows the author and reloads. Missing keys throw JSONException up to
	 * handleDetailResponse, which shows the retry view.
	 */
	private void showUserProfile(JSONObject jsonObject) throws JSONException {
		loadingHelper.hideLoading();
		JSONObject data = (JSONObject) jsonObject.get("data");
		MyToast.show(this, data.getString("data"));
		JSONObject profile = (JSONObject) data.get("profile");
		String avatar = profile.getString("avatar");
		String uname = profile.getString("uname");
		if (headerTopImg != null && headImg != null) {
			XImageLoader.getInstance().getBitmap(avatar, DisplayOptions.avatarOptions,
					new XImageBitmapListener() {
						@Override
						public void onSuccess(Bitmap loadedImage) {
							headerTopImg.setImageBitmap(loadedImage);
							headImg.setImageBitmap(loadedImage);
						}

						@Override
						public void onFailed() {
						}
					});
		}

		String ctime = data.getString("ctime");
		if (!TextUtils.isEmpty(ctime)) {
			timeTopTv.setText(StringUtils.formatTime(ctime));
			timeTv.setText(StringUtils.formatTime(ctime));
		}

		if (nameTopTv != null && nameTv != null) {
			nameTopTv.setText(uname);
			nameTv.setText(uname);
		}
		hideContentLayout();
		needFansLayout.setVisibility(View.VISIBLE);

	}

	private void showContentLayout() {
		findViewById(R.id.rl_content).setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Also hides the header follow button, which a later bindNovelData sets again.
	 */
	private void hideContentLayout() {
		findViewById(R.id.rl_content).setVisibility(View.GONE);
		bottomLayout.setVisibility(View.GONE);
		focusTv.setVisibility(View.GONE);
	}

	// 保存书签
	private void saveBookmark() {
		// Stores the reading position per series in the "bookmark" preferences under the series id
		// as rp_id#post_pos; e.g. rp_id 5001 at chapter 3 is saved as "5001#3". Chapters without
		// set data write nothing.
		if (novel.getSet_data() != null) {

			String saveString = novel.getRp_id() + "#"
					+ novel.getSet_data().getPost_pos();
			SPHelper.putString(this, "bookmark", novel.getSet_data()
					.getItem_set_id(), saveString);
		}
	}

	/**
	 * Writes "0#0" under the secondValue key and sets RESULT_OK for the caller; setBookmark calls
	 * it on status 1076.
	 */
	private void clearBookmark() {
		SPHelper.putString(this, "bookmark", secondValue, "0#0");
		setResult(RESULT_OK);
	}

	/**
	 * Fills every area from novel in a fixed order, saving the bookmark first on each render. The
	 * owner, whose uid equals the logged-in uid, sees view counts in place of follow buttons;
	 * everyone else gets bindFollowState.
	 */
	private void bindNovelData() {
		saveBookmark();
		bindSetData();
		bindContent();
		bindRoles();
		bindWorkAndTags();
		loadAvatar();
		bindActions();
		bindChargeInfo();
		if (StringUtils.isEqual(novel.getUid(),
				UserManager.getCurrentUser(this).getUid())) {
			showViewCount();
		} else {
			viewCountLayout.setVisibility(View.GONE);
			viewCountTopLayout.setVisibility(View.GONE);
			bindFollowState();
		}
	}

	/**
	 * INVISIBLE rather than GONE keeps the follow buttons' space while the view counts are shown
	 * beside them.
	 */
	private void showViewCount() {
		focusTopTv.setVisibility(View.INVISIBLE);
		focusTv.setVisibility(View.INVISIBLE);
		viewCountLayout.setVisibility(View.VISIBLE);
		viewCountTopLayout.setVisibility(View.VISIBLE);
		viewCountTv.setText(novel.getView_count());
		viewCountTopTv.setText(novel.getView_count());
	}

	/**
	 * Shows the tip area only when payment exists with status "1", filling the intro and supporter
	 * count as HTML when non-empty; e.g. count "12" goes through the charge_count format.
	 * bindChargeView runs in every case, so the rank request is sent even when the area is GONE.
	 */
	private void bindChargeInfo() {
		ChargeHolder chargeHolder = new ChargeHolder(
				this.chargeContainer);
		if (novel.getPayment() != null) {
			if (novel.getPayment().getStatus().equals("1")) {
				this.chargeContainer.setVisibility(View.VISIBLE);
				chargeHolder.chargeBtn.setOnClickListener(this);

				if (!TextUtils.isEmpty(novel.getPayment().getIntro())) {
					chargeHolder.introTv
							.setText(Html.fromHtml(novel.getPayment().getIntro()));
				}

				if (!TextUtils.isEmpty(novel.getPayment().getUser_count())) {
					chargeHolder.countTv
							.setText(Html.fromHtml(String.format(
									getString(R.string.charge_count),
									novel.getPayment().getUser_count())));
				}

			} else {
				this.chargeContainer.setVisibility(View.GONE);
			}
		} else {
			this.chargeContainer.setVisibility(View.GONE);
		}

		bindChargeView(chargeHolder);
	}

	/**
	 * Requests the top tippers for this post with type "novel" and keeps only entries whose
	 * feed_money is set and not "0". If none remain, or the status is not 1, the charge button is
	 * hidden; a JSON error leaves the holder untouched.
	 */
	private void bindChargeView(
			final ChargeHolder chargeHolder) {
		ChargeItem chargeItem = new ChargeItem();
		chargeItem.setPost_id(novel.getRp_id());
		chargeItem.setPost_type("novel");
		(new ChargeRequester(
				this)).loadRank(new VolleyResult() {

			@Override
			public void handlerResult(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					String data = jsonObject.getString("data");

					switch (jsonObject.getInt("status")) {

						case 1:

							List<UserDetail> result = new Gson().fromJson(data, new TypeToken<List<UserDetail>>() {
							}.getType());
							List<UserDetail> userDetails = new ArrayList<UserDetail>();

							for (UserDetail item : result) {
								if (item.getFeed_money() != null
										&& !"0".equals(item.getFeed_money())) {
									userDetails.add(item);
								}
							}

							if (userDetails.size() > 0) {
								chargeHolder.setTopUsers(userDetails);
							} else {
								chargeHolder.chargeBtn.setVisibility(View.GONE);
							}

							break;

						default:
							chargeHolder.chargeBtn.setVisibility(View.GONE);
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, chargeItem, 1);
	}

	/**
	 * Rebuilds the preview: at most three rows, each wired to open the commenter's profile, reply,
	 * or toggle a comment like, then a footer. The footer shows the more link for over three
	 * comments, a blank spacer for one to three, and the sofa image with the spacer for none; e.g.
	 * 5 comments give 3 rows plus the more link. Its total comes from reply_count, not the list
	 * size.
	 */
	private void showComments(List<DetailComment> detailComments) {
		this.comments.clear();
		this.comments.addAll(detailComments);

		commentListLayout.removeAllViews();

		View bottomView = View.inflate(this,
				R.layout.comment_bottom_layout, null);

		if (comments.size() > 0) {
			int showCommentCount = comments.size() > 3 ? 3 : comments.size();

			for (int i = 0; i < showCommentCount; i++) {
				final View commentView = View.inflate(this,
						R.layout.comment_list_item, null);
				CommentHolder holder = new CommentHolder(
						commentView);
				holder.bind(this, comments.get(i),
						novel.getUid(), false);
				// Each listener captures its index into comments; the list is refilled together
				// with these rows, so the indexes stay aligned.
				holder.avatarImg.setOnClickListener(new InnerUserOnclickListener(i));
				((View) holder.contentTv.getParent())
						.setOnClickListener(new InnerReplyOnclickListener(i));
				holder.dingTv
						.setOnClickListener(new InnerDingOnclickListener(holder,
								i));
				commentListLayout.addView(commentView);
			}
			if (comments.size() > 3) {
				bottomView.findViewById(R.id.ll_more_comment).setVisibility(
						View.VISIBLE);
				bottomView.findViewById(R.id.iv_sofa).setVisibility(View.GONE);
				bottomView.findViewById(R.id.blankview_sofa).setVisibility(
						View.GONE);

			} else {
				bottomView.findViewById(R.id.iv_sofa).setVisibility(
						View.GONE);
				bottomView.findViewById(R.id.ll_more_comment).setVisibility(
						View.GONE);
				bottomView.findViewById(R.id.blankview_sofa).setVisibility(
						View.VISIBLE);
			}

		} else {
			bottomView.findViewById(R.id.iv_sofa).setVisibility(View.VISIBLE);
			bottomView.findViewById(R.id.ll_more_comment).setVisibility(
					View.GONE);
			bottomView.findViewById(R.id.blankview_sofa).setVisibility(
					View.VISIBLE);
		}

		TextView commentNumTv = (TextView) bottomView
				.findViewById(R.id.tv_pinlun_num);
		commentNumTv.setText(String.format(getString(R.string.view_all),
				novel.getReply_count()));
		commentListLayout.addView(bottomView);
		loadingHelper.hideLoading();
	}

	/**
	 * Sends a like or unlike for one comment according to its current user_liked, and only on
	 * status 1 flips the icon, text color, flag and count locally. The icon is picked from the old
	 * flag before it flips; e.g. not liked with 7 likes becomes liked with 8. Any other status
	 * toasts the server's data text.
	 */
	private void toggleCommentDing(final CommentHolder holder
			, final DetailComment detailComment) {
		VolleyResult listener = new VolleyResult() {

			@Override
			public void handlerResult(String arg0) {
				try {
					JSONObject jsonObject = new JSONObject(arg0);
					if (jsonObject.getInt("status") == 1) {

						if (detailComment.isUser_liked()) {
							holder.dingTv.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
											.getDrawable(
													R.drawable.pinglun_like),
									null, null, null);
							holder.dingTv.setTextColor(getResources().getColorStateList(R.color.font_color));
						} else {
							holder.dingTv.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
											.getDrawable(
													R.drawable.pinglun_liked),
									null, null, null);
							holder.dingTv.setTextColor(getResources()
									.getColorStateList(
											R.color.like_color));
						}

						detailComment
								.setUser_liked(!detailComment.isUser_liked());
						long count = detailComment
								.getLike_count();
						detailComment.setLike_count(
								detailComment.isUser_liked() ? count + 1 : count - 1);
						holder.dingTv.setText(String.valueOf(detailComment
								.getLike_count()));

					} else {
						Toast.makeText(WorkDetailActivity.this,
								jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		CommentDingHelper dingHelper = new CommentDingHelper(listener,
				this);

		// A fresh DetailType built from novel rather than the field, so it carries the loaded
		// chapter's ids.
		DetailType detailType = new DetailType();
		detailType.setTimelineType(306);
		detailType.setRp_id(novel.getRp_id());
		detailType.setWp_id(novel.getWp_id());

		if (!detailComment.isUser_liked()) {
			dingHelper.ding(detailType,
					detailComment.getId());
		} else {
			// 取消
			dingHelper.cancelDing(detailType,
					detailComment.getId());
		}
	}

	/**
	 * Sets up the bottom bar: tip button, comment count, like and recommend icons, and when the
	 * bar appears.
	 */
	private void bindActions() {
		if (novel.getPayment() != null && !TextUtils.isEmpty(novel.getPayment().getStatus())) {

			if (novel.getPayment().getStatus().equals("0")) {
				feedBtn.setVisibility(View.INVISIBLE);
			} else {
				// The tip button is placed after layout: on the first pre-draw its left margin
				// becomes recommendImg's left plus 6 dp, e.g. left 400 px at density 2 gives 412
				// px, and on API 16 and above the listener then removes itself.
				ViewTreeObserver vto2 = recommendImg.getViewTreeObserver();
				vto2.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {

						RelativeLayout.LayoutParams rParams2 = (RelativeLayout.LayoutParams) feedBtn
								.getLayoutParams();
						rParams2.leftMargin = recommendImg.getLeft() + UIUtils.dip2px(6, WorkDetailActivity.this);
						feedBtn.setLayoutParams(rParams2);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							recommendImg.getViewTreeObserver()
									.removeOnPreDrawListener(this);
						}
						return true;
					}
				});
			}

		} else {
			feedBtn.setVisibility(View.INVISIBLE);
		}

		// A reply count of "0" hides the label but keeps its space; reply_count is read without a
		// null check here and in onClick.
		if (novel.getReply_count().equals("0")) {
			commentTv.setVisibility(View.INVISIBLE);
			commentTv.setText(novel.getReply_count());
		} else {
			commentTv.setVisibility(View.VISIBLE);
			commentTv.setText(novel.getReply_count());
		}

		// 喜欢
		bindLikeState(novel.isHave_ding(), novel.getDing_num());
		bindRecommendState(novel.getHave_tuijian());

		// Arriving from a comment link opens the editor after 100 ms and shows the bar after 800
		// ms; openCommentEditor clears source, so the reload after the editor returns takes the
		// first branch.
		if (!"fromComment".equals(source)) {
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					openCommentEditor(null, "", "", false);
				}
			}, 100);

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}, 800);
		}
	}

	/**
	 * Only the exact state "unfollow" shows the follow buttons; any other value, null included,
	 * hides them.
	 */
	private void bindFollowState() {
		if (!"unfollow".equals(novel.getProfile().getFollowstate())) {
			focusTopTv.setVisibility(View.GONE);
			focusTv.setVisibility(View.GONE);
		} else {
			focusTopTv.setVisibility(View.VISIBLE);
			focusTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * For a chapter with set data: cover, position label, prev and next state, series title,
	 * finished or ongoing label, subscriber and chapter counts, and the subscribe buttons.
	 * Position 1 of 5 shows "1/5", a grey previous button with hasPrev false and a pink next
	 * button with hasNext true; position 5 of 5 turns next grey. Without set data both areas are
	 * hidden and hasPrev and hasNext keep their earlier values.
	 */
	private void bindSetData() {
		// 作品数据
		if (novel.getSet_data() != null) {
			indexArea.setVisibility(View.VISIBLE);
			pageToolBar.setVisibility(View.VISIBLE);
			imageLoader.displayImage(novel.getSet_data().getCover(),
					indexImg, BaseApplication.imageOptions);
			novelPageNumTv.setText(novel.getSet_data().getPost_pos() + "/"
					+ novel.getSet_data().getCount());

			// 下一章
			if (novel.getSet_data().getPost_pos() < novel.getSet_data()
					.getCount()) {
				nextImg.setImageResource(R.drawable.next_chapter_pink);
				nextChapterTv.setTextColor(getResources().getColor(
						R.color.mine_textcolor));
				hasNext = true;
			} else {
				nextImg.setImageResource(R.drawable.next_chapter_gray);
				nextChapterTv
						.setTextColor(getResources().getColor(R.color.font_color));
				hasNext = false;
			}

			// 上一章
			if (novel.getSet_data().getPost_pos() > 1) {
				preImg.setImageResource(R.drawable.prev_chapter_pink);
				preChapterTv.setTextColor(getResources().getColor(
						R.color.mine_textcolor));
				hasPrev = true;
			} else {
				preImg.setImageResource(R.drawable.prev_chapter_grey);
				preChapterTv
						.setTextColor(getResources().getColor(R.color.font_color));
				hasPrev = false;
			}

			indexTitleTv
					.setText(Html.fromHtml(novel.getSet_data().getTitle()));

			String endStatusString = novel.getSet_data().isSet_end() ? getString(R.string.series_done)
					: getString(R.string.series_ing);
			if (novel.getSet_data().isSet_end()) {
				indexEndStatusTv
						.setTextColor(getResources()
								.getColorStateList(R.color.series_orange));
			} else {
				indexEndStatusTv
						.setTextColor(getResources().getColorStateList(
								R.color.series_green));
			}
			indexEndStatusTv.setText(endStatusString);

			String subscribNum = String.format(subscribeNumFormat, novel
					.getSet_data().getSubscribe_num());
			indexBookTv.setText(subscribNum);
			String chapterCount = String.format(chapterCountFormat, novel
					.getSet_data().getCount());
			indexChapterTv.setText(chapterCount);

			if (novel.getSet_data().isSubscribed()) {
				bookTv.setVisibility(View.GONE);
				hasBookTv.setVisibility(View.VISIBLE);
			} else {
				bookTv.setVisibility(View.VISIBLE);
				hasBookTv.setVisibility(View.GONE);
			}
		} else {
			indexArea.setVisibility(View.GONE);
			pageToolBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders the body as HTML with tappable links, and allows the copy context menu unless
	 * forbidden_right_click is set. The title has "&amp;" replaced by "&" before HTML parsing, and
	 * the intro gets two ideographic spaces as a first-line indent, hidden with its image when
	 * empty. Also fills author name, time, blurred header background and self intro.
	 */
	private void bindContent() {
		if (!novel.getProperties().isForbidden_right_click()) {
			registerForContextMenu(contentTv);
		} else {
			unregisterForContextMenu(contentTv);
		}

		String contentString = novel.getContent();
		contentTv.setText(Html.fromHtml(contentString));

		// Runs after setText so the spans produced by Html.fromHtml are already in the view;
		// LinkMovementMethod then makes links respond to taps.
		UrlSpanReplacer.replaceUrlSpansInView(this, contentTv);

		contentTv.setMovementMethod(LinkMovementMethod.getInstance());

		String worksTvTitle = novel.getTitle().replace("&amp;", "&");
		workTitleTv.setText(Html.fromHtml(worksTvTitle));

		if (TextUtils.isEmpty(novel.getIntro())) {
			introTv.setVisibility(View.GONE);
			beginImg.setVisibility(View.GONE);
		} else {
			introTv.setVisibility(View.VISIBLE);
			beginImg.setVisibility(View.VISIBLE);
		}

		introTv.setText(Html.fromHtml("\u3000\u3000" + novel.getIntro()));

		UrlSpanReplacer.replaceUrlSpansInView(this, introTv);

		introTv.setMovementMethod(LinkMovementMethod.getInstance());

		nameTv.setText(novel.getProfile().getUname());
		nameTopTv.setText(novel.getProfile().getUname());
		timeTv.setText(StringUtils.formatTime(novel.getCtime()));
		timeTopTv.setText(StringUtils.formatTime(novel.getCtime()));

		loadAvatarBackground();

		if (TextUtils.isEmpty(novel.getProfile().getSelf_intro())) {
			selfIntroTv.setVisibility(View.GONE);
			selfIntroTopTv.setVisibility(View.GONE);
		} else {
			selfIntroTv.setVisibility(View.VISIBLE);
			selfIntroTopTv.setVisibility(View.VISIBLE);
			selfIntroTv.setText(Html.fromHtml(novel.getProfile()
					.getSelf_intro()));
			selfIntroTopTv.setText(Html.fromHtml(novel.getProfile()
					.getSelf_intro()));
		}
	}

	/**
	 * Downloads and blurs the avatar off the main thread via AsyncTask, then sets it as the header
	 * background; a null result leaves the old image in place.
	 */
	private void loadAvatarBackground() {
		AsyncTask<Void, Void, Bitmap> asyncTask = new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				return loadBitmap(novel.getProfile().getAvatar());
			}

			@Override
			protected void onPostExecute(Bitmap loadedImage) {
				if (loadedImage != null && headbgImg != null) {
					headbgImg.setImageBitmap(loadedImage);
				}
			}
		};
		asyncTask.execute();
	}

	/**
	 * Blocking download and decode, so it must run off the main thread. inSampleSize 2 halves each
	 * side before the blur, e.g. 200×200 becomes 100×100. An empty URL gives null; an exception is
	 * logged and leaves whatever bitmap was assigned before it was thrown.
	 */
	static Bitmap loadBitmap(String imageUrl) {
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(imageUrl)) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				InputStream in = new URL(imageUrl).openStream();
				bitmap = BitmapFactory.decodeStream(in,
						new Rect(0, 0, 0, 0), options);
				in.close();
				bitmap = BitmapUtil.blurBitmap(App.context(), bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Loads the author's avatar through the image loader into both the header and top bar images;
	 * a failed load leaves them as they were.
	 */
	private void loadAvatar() {
		String avatar = novel.getProfile().getAvatar();
		XImageLoader.getInstance().getBitmap(avatar, DisplayOptions.avatarOptions,
				new XImageBitmapListener() {
					@Override
					public void onFailed() {
					}

					@Override
					public void onSuccess(Bitmap loadedImage) {
						if (headImg != null) {
							headImg.setImageBitmap(loadedImage);
						}
						if (headerTopImg != null) {
							headerTopImg.setImageBitmap(loadedImage);
						}
					}
				});
	}

	/**
	 * Converts the character list into name-only TagDetail entries for the tag view; a null or
	 * empty list hides the row and its label.
	 */
	private void bindRoles() {
		List<Role> roles = novel.getProperties().getCharacter();

		List<TagDetail> optimizedRoles = new ArrayList<TagDetail>();
		for (int i = 0; roles != null && i < roles.size(); i++) {
			TagDetail tagDetail = new TagDetail();
			tagDetail.setTag_name(roles.get(i).getRole_name());
			optimizedRoles.add(tagDetail);
		}

		if (roles != null && roles.size() > 0) {
			roleTags.setVisibility(View.VISIBLE);
			roleLabelTv.setVisibility(View.VISIBLE);
			roleTags.setTlist(optimizedRoles);
		} else {
			roleTags.setVisibility(View.GONE);
			roleLabelTv.setVisibility(View.GONE);
		}

	}

	/**
	 * The work name gets wider letter spacing; it is green and opens the work's circle only when
	 * wid is set, otherwise grey with no click handler. Post tags fill both tag views. The circle
	 * card appears only with a wid and hides a follower count that is empty or "0". commentView is
	 * hidden only with neither tags nor a wid; with tags it keeps its current visibility.
	 * onActivityResult reruns this after tags are edited.
	 */
	private void bindWorkAndTags() {
		if (!TextUtils.isEmpty(novel.getWork())) {
			worksTv.setVisibility(View.VISIBLE);
			worksLabelTv.setVisibility(View.VISIBLE);
			worksTv.setSpacing(1.2f);
			worksTv.setText(novel.getWork());
			if (TextUtils.isEmpty(novel.getWid())) {
				worksTv.setTextColor(getResources().getColor(
						R.color.grey_ten_level));
			} else {
				worksTv.setTextColor(getResources().getColor(
						R.color.timeline_green));
				worksTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CircleJumpHelper.toWork(detailType, novel.getWid(),
								WorkDetailActivity.this);
					}
				});
			}
		} else {
			worksTv.setVisibility(View.GONE);
			worksLabelTv.setVisibility(View.GONE);
		}

		List<TagDetail> tags = novel.getPost_tags();

		if (tags != null && tags.size() > 0) {
			tagLabelTv.setVisibility(View.VISIBLE);
			tagTags.setVisibility(View.VISIBLE);
			tagTags.setTlist(tags);
			tagTags.setTagViewClick(new TagView.OnTagClickListener() {
				@Override
				public void onClick(TagDetail tagName) {
					CircleJumpHelper.toTag(detailType, tagName,
							WorkDetailActivity.this);
				}
			});
		} else {
			tagLabelTv.setVisibility(View.GONE);
			tagTags.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(novel.getWid())) {
			acgLayout.setVisibility(View.VISIBLE);
			// post_core is read without a null check whenever wid is set.
			acgNameTv.setText(novel.getPost_core().getName());

			String followNum = novel.getPost_core().getFollow_count();
			if (TextUtils.isEmpty(followNum) || "0".equals(followNum)) {
				acgCircleNumTv.setVisibility(View.GONE);
			} else {
				acgCircleNumTv.setVisibility(View.VISIBLE);
				acgCircleNumTv.setText(followNum
						+ getString(R.string.circle_wait_for_you));

			}

			imageLoader.displayImage(novel.getPost_core().getCover(),
					workPicImg, BaseApplication.imageOptions);
			acgLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CircleJumpHelper.toWork(detailType, novel.getWid(),
							WorkDetailActivity.this);
				}
			});
		} else {
			acgLayout.setVisibility(View.GONE);
		}

		if (tags == null || tags.size() == 0) {
			findViewById(R.id.rl_tags).setVisibility(View.GONE);
			tagBelowTags.setVisibility(View.GONE);

			if (TextUtils.isEmpty(novel.getWid())) {
				commentView.setVisibility(View.GONE);
			} else {
				commentView.setVisibility(View.VISIBLE);
			}
		} else {
			findViewById(R.id.rl_tags).setVisibility(View.VISIBLE);
			tagBelowTags.setVisibility(View.VISIBLE);
			tagBelowTags.setTlist(tags);
			tagBelowTags.setTagViewClick(new TagView.OnTagClickListener() {
				@Override
				public void onClick(TagDetail tagName) {
					CircleJumpHelper.toTag(detailType, tagName,
							WorkDetailActivity.this);
				}
			});
		}

	}

	/**
	 * Picks the liked or unliked icon and shows the count unless it is empty or "0", when the
	 * label keeps its space but stays blank.
	 */
	private void bindLikeState(boolean arg0, String num) {
		if (arg0) {
			likeImg.setImageResource(R.drawable.praise_writer_liked);
		} else {
			likeImg.setImageResource(R.drawable.praise_writer_unliked);
		}

		if (TextUtils.isEmpty(num) || "0".equals(num)) {
			likeNumTv.setVisibility(View.INVISIBLE);
		} else {
			likeNumTv.setVisibility(View.VISIBLE);
			likeNumTv.setText(num);
		}
	}

	/**
	 * have_tuijian is a string; only "true" counts as recommended.
	 */
	final void bindRecommendState(String arg0) {
		if ("true".equals(arg0)) {
			recommendImg.setImageResource(R.drawable.recommended_writer);
		} else {
			recommendImg.setImageResource(R.drawable.recommend_writer);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Opens the comment screen for result, so returning reloads the chapter. With a loaded novel
	 * it passes count, author, uid, detailType and toEdit; a non-empty uName makes it a reply
	 * (comment_type 2) and replaces the author name put by putCommentExtras. source is cleared
	 * first so a later bindActions does not reopen it.
	 */
	final void openCommentEditor(Intent intent
			, String uName, String content, boolean justEdit) {
		source = "";
		Intent innerIntent = new Intent(WorkDetailActivity.this,
				DetailCommentActivity.class);
		if (novel != null) {
			putCommentExtras(innerIntent);
			innerIntent.putExtra("toEdit", justEdit);
			if (!TextUtils.isEmpty(uName)) {
				innerIntent.putExtra("uName", uName);
				innerIntent.putExtra("comment_type", 2);
				innerIntent.putExtra("content", content);
			}
		}

		startActivityForResult(innerIntent, REQUEST_DETAIL_COMMENT);
	}

	/**
	 * Only the positive button calls deleteWork; the negative one just closes the dialog.
	 */
	private void showDeleteDialog() {
		DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteWork();
			}
		};

		DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		};
		new AlertDialog.Builder(this)
				.setMessage(getString(R.string.confrim_to_delete))
				.setPositiveButton(getString(R.string.mydialog_delete),
						positiveClick)
				.setNegativeButton(getString(R.string.mydialog_cancel),
						negativeClick).create().show();
	}

	/**
	 * Posts the share action for this chapter; both the response and any error are ignored.
	 */
	public void shareWork() {
		Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		PostActionHelper.share(this, RequestQueueProvider.getRequestQueue(this),
				successListener, errorListener, buildTimeline());
	}

	/**
	 * Deletes the post: status 1 returns RESULT_OK and closes this screen, any other status toasts
	 * msg. Reached from the confirm dialog and directly from post_update_btn.
	 */
	private void deleteWork() {
		WorkDeleteHelper callback = new WorkDeleteHelper(
				this, new VolleyResult() {

			@Override
			public void handlerResult(String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					String msg = jsonObject.getString("msg");
					if (status == 1) {
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(WorkDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		callback.delete(buildTimeline());
	}

	/**
	 * Identifies this chapter by wp_id, rp_id and type 306 for the share and delete helpers.
	 */
	private Timeline buildTimeline() {
		Timeline timeline = new Timeline();
		timeline.setWp_id(novel.getWp_id());
		timeline.setRp_id(novel.getRp_id());
		timeline.setTimelineType(306);
		return timeline;
	}

	/**
	 * Dispatches every click registered with this activity; most branches read novel and so assume
	 * a detail load has succeeded.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_precharpter:
				// Moves only with set data, hasPrev true and a previous id that is non-empty and
				// not "0". The new rp_id is written into detailType, so loadData and every later
				// request address that chapter while wp_id stays the same.
				if (novel.getSet_data() != null && hasPrev
						&& novel.getSet_data().getSet_post_prev() != null
						&& !TextUtils.isEmpty(novel.getSet_data()
						.getSet_post_prev().getItem_id())
						&& !novel.getSet_data().getSet_post_prev().getItem_id()
						.equals("0")) {
					targetRpId = novel.getSet_data().getSet_post_prev().getItem_id();
					loadingHelper.showLoading();
					scrollObserver.scrollTo(0, 0);
					detailType.setRp_id(targetRpId);
					loadData();
				}
				break;

			// Same rules as the previous-chapter case, applied to the next id and hasNext.
			case R.id.rl_nextcharpter:
				if (novel.getSet_data() != null && hasNext && novel.getSet_data().getSet_post_next() != null
						&& !TextUtils.isEmpty(novel.getSet_data().getSet_post_next().getItem_id())
						&& !novel.getSet_data().getSet_post_next().getItem_id().equals("0")) {
					targetRpId = novel.getSet_data().getSet_post_next().getItem_id();
					loadingHelper.showLoading();
					scrollObserver.scrollTo(0, 0);
					detailType.setRp_id(targetRpId);
					loadData();
				}
				break;

			// All four index views open the series index, and only when a set id is present.
			case R.id.detail_index_click:
			case R.id.novel_page_num:
			case R.id.index_img:
			case R.id.index_title: {
				if (novel.getSet_data() != null && !TextUtils.isEmpty(novel
						.getSet_data().getItem_set_id())) {
					ActivityNavigator.start(this,
							NovelIndexActivity.class, novel
									.getSet_data().getItem_set_id());
				}
			}
			break;

			case R.id.iv_comment:
			case R.id.work_comment_list:
			case R.id.ll_more_comment:
				// With no replies the editor opens straight into writing (toEdit true).
				if (novel.getReply_count().equals("0")) {
					openCommentEditor(null, "", "", true);
				} else {
					openCommentEditor(null, "", "", false);
				}
				break;

			// Follow from the need-fans prompt: followAuthor(true) reloads the chapter on success.
			case R.id.tv_setfans:
				needFansLayout.setVisibility(View.GONE);
				loadingHelper.showLoading();
				followAuthor(true);

				break;
			case R.id.iv_back:
			case R.id.iv_back_top:
				finish();
				break;

			case R.id.iv_more:
				showShare();
				break;

			case R.id.feed_btn:
			case R.id.charge_btn:
				openCharge();
				break;
			case R.id.iv_like:
				toggleLike();
				break;

			case R.id.iv_recommend:
				// RecommendHelper gets the current have_tuijian to pick the action; on status 1
				// the whole chapter reloads to show the new state.
				if (!UserManager.isLogin(WorkDetailActivity.this)) {
					ActivityNavigator.start(WorkDetailActivity.this,
							LoginActivity.class);
				} else {
					RecommendHelper.recommend(this, requestQueue,
							detailType, novel.getHave_tuijian(),
							new VolleyResult() {

								@Override
								public void handlerResult(String data) {
									try {
										JSONObject jsonObject = new JSONObject(data);
										if (jsonObject.getInt("status") == 1) {
											loadData();
										} else {
											Toast.makeText(WorkDetailActivity.this,
													jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				}

				break;

			case R.id.civ_header_top:
			case R.id.tv_name_top:
			case R.id.detail_head_img:
			case R.id.detail_name_tv:
				// Returns without action when no author uid is known, e.g. before the first load.
				if (novel == null || novel.getProfile() == null
						|| TextUtils.isEmpty(novel.getProfile().getUid())) {
					return;
				}
				Intent intent4 = new Intent(WorkDetailActivity.this,
						NewPersonActivity.class);
				intent4.putExtra("valueone", novel.getProfile().getUid());
				startActivityForResult(intent4, REQUEST_NEW_PERSON);
				break;

			case R.id.tv_focuse:
			case R.id.tv_focuse_top:
				followAuthor(false);
				break;
			case R.id.update_btn:
				openEdit();
				break;

			case R.id.post_update_btn:
				deleteWork();
				break;

			case R.id.delete_contral:
				showDeleteDialog();
				break;

			// Taps are dropped while a subscribe change is still pending.
			case R.id.detail_book_tv:
				if (!bookmarking) {
					setBookmark(true);
				}
				break;

			case R.id.detail_hasbook_tv:
				if (!bookmarking) {
					setBookmark(false);
				}
				break;
		}
	}

	/**
	 * Follows the chapter's author when checkLogin passes and both uids are non-empty. On status 1
	 * with refresh the chapter reloads; without it the state is set to "follow" locally and the
	 * buttons rebound. A non-1 status toasts the data text; a network error hides the loading
	 * view.
	 */
	private void followAuthor(final boolean refresh) {
		String uid = novel.getProfile().getUid();
		if (PostActionHelper.checkLogin(this, 100)
				&& !TextUtils.isEmpty(uid)
				&& !TextUtils.isEmpty(UserManager.getCurrentUser(this).getUid())) {

			VolleyResult result = new VolleyResult() {

				@Override
				public void handlerResult(String data) {
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getInt("status") == 1) {
							if (refresh) {
								loadData();
							} else {
								novel.getProfile().setFollowstate("follow");
								bindFollowState();
							}
						} else {
							Toast.makeText(WorkDetailActivity.this,
									jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					loadingHelper.hideLoading();
				}
			};
			presenter.requestFollow("dofollow", uid, result,
					errorListener);
		}
	}

	/**
	 * detailType goes last through DetailTypeHelper, so the comment screen addresses the same
	 * chapter.
	 */
	private void putCommentExtras(Intent intent) {
		intent.putExtra("commentNum", novel.getReply_count());
		intent.putExtra("uName", novel.getProfile().getUname());
		intent.putExtra("uid", novel.getUid());
		DetailTypeHelper.writeToIntent(intent, detailType);
	}

	/**
	 * Request code 113 is matched in onActivityResult with result 2135 to add the new tipper;
	 * payment must be non-null for the intro extra.
	 */
	private void openCharge() {
		Intent intent = new Intent(getContext(),
				ChargeSelectActivity.class);
		intent.putExtra("post_id", novel.getRp_id());
		intent.putExtra("uid", novel.getUid());
		intent.putExtra("type", "novel");
		intent.putExtra("content", novel.getPayment().getIntro());
		startActivityForResult(intent, 113);
		overridePendingTransition(R.anim.umeng_socialize_fade_in,
				R.anim.umeng_socialize_fade_out);
	}

	/**
	 * Starts the editor with a DetailType for this post; it is not started for result, so
	 * returning does not reload.
	 */
	private void openEdit() {
		Intent intent = new Intent();
		DetailType editArg = new DetailType();
		editArg.setTimelineType(306);
		editArg.setWp_id(novel.getWp_id());
		editArg.setRp_id(novel.getRp_id());

		intent.putExtra("edit_data", editArg);

		intent.setClass(this, EditArticleActivity.class);
		startActivity(intent);
	}

	/**
	 * Likes when have_ding is false, otherwise unlikes. On status 1 the chapter reloads and the
	 * icon is set at once from msg: text containing 取消 (cancel) means unliked. likeInProgress is
	 * cleared on both the response and the error path.
	 */
	private void toggleLike() {
		if (!likeInProgress) {
			likeInProgress = true;
			Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject arg0) {
					likeInProgress = false;
					try {
						int status = arg0.getInt("status");
						String msg = arg0.getString("msg");
						if (status == 1) {
							loadData();

							if (msg.contains("取消")) {
								likeImg.setImageResource(R.drawable.praise_writer_unliked);
							} else {
								likeImg.setImageResource(R.drawable.praise_writer_liked);
							}
						} else {
							Toast.makeText(WorkDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			};

			Response.ErrorListener errorListener2 = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					likeInProgress = false;
				}
			};
			if (!novel.isHave_ding()) {
				PostActionHelper.like(this,
						requestQueue,
						listener, errorListener2, detailType);
			} else {
				PostActionHelper.cancelLike(this,
						requestQueue,
						listener, errorListener2, detailType);
			}
		}

	}

	/**
	 * Subscribes (collect true) or unsubscribes the series with the token and set id. Status 1
	 * moves the subscriber count by one locally and swaps the buttons; e.g. 10 subscribers become
	 * "11  |" on subscribe. Status 1076 toasts and clears the saved bookmark; other statuses
	 * toast. Needs set data.
	 */
	private void setBookmark(final boolean collect) {
		bookmarking = true;

		String urlString;
		if (collect) {
			urlString = "https://api.app.example/api/" + NovelApi.subscribeSeries();
		} else {
			urlString = "https://api.app.example/api/" + NovelApi.unsubscribeSeries();
		}

		List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();
		valuePairs.add(new BasicNameValuePair("token", UserManager
				.getCurrentUser(this).getToken()));
		valuePairs.add(new BasicNameValuePair("wns_id", novel.getSet_data()
				.getItem_set_id()));

		HashMap<String, String> params = HttpUtils.toParamMap(valuePairs);

		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				bookTv.setClickable(true);

				try {
					String data = response.getString("data");
					int status = response.getInt("status");

					switch (status) {
						case 1: {
							if (collect) {
								// The label is written from the old count plus one before the
								// stored count is updated, so both end at the same value.
								indexBookTv.setText(String.format(
										subscribeNumFormat, novel.getSet_data()
												.getSubscribe_num() + 1));
								bookTv.setVisibility(View.GONE);
								hasBookTv.setVisibility(View.VISIBLE);
								novel.getSet_data().setSubscribe_num(
										novel.getSet_data().getSubscribe_num() + 1);
							} else {
								indexBookTv.setText(String.format(
										subscribeNumFormat, novel.getSet_data()
												.getSubscribe_num() - 1));
								hasBookTv.setVisibility(View.GONE);
								bookTv.setVisibility(View.VISIBLE);
								novel.getSet_data().setSubscribe_num(
										novel.getSet_data().getSubscribe_num() - 1);
							}
						}
						break;

						case 1076: {
							Toast.makeText(WorkDetailActivity.this, data, Toast.LENGTH_SHORT).show();
							clearBookmark();
						}
						break;

						default:
							Toast.makeText(WorkDetailActivity.this, data, Toast.LENGTH_SHORT).show();
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				bookmarking = false;
			}
		};

		VolleyResult errorResult = new VolleyResult() {

			@Override
			public void handlerResult(String data) {
				bookmarking = false;
				bookTv.setClickable(true);
			}
		};

		ApiRequest request = new ApiRequest(
				listener, errorResult, urlString, this, params);
		HttpRequest request2 = new HttpRequest(1, urlString,
				params, listener, request);
		requestQueue.add(request2);

	}

	/**
	 * Builds a Timeline describing the chapter for the share screen, with character names
	 * flattened to strings and a null character list treated as empty. showDelBtn is true when the
	 * logged-in user owns the post; once true, canDelete stays true.
	 */
	private void showShare() {
		if (UserManager.isLogin(this)) {
			if (StringUtils.isEqual(novel.getUid(),
					UserManager.getCurrentUser(this).getUid())) {
				canDelete = true;
			}
		}

		Timeline timeline = new Timeline();
		timeline.setContentAddress(novel.getCover());
		timeline.setTitle(novel.getTitle());
		timeline.setOUName(novel.getProfile().getUname());
		timeline.setTimelineType(306);
		timeline.setRp_id(detailType.getRp_id());
		timeline.setWp_id(detailType.getWp_id());
		timeline.setUid(novel.getUid());
		timeline.setTags(novel.getPost_tags());
		timeline.setWork(novel.getWork());

		List<Role> originRoles = novel.getProperties().getCharacter();
		ArrayList<String> tagStrings = new ArrayList<String>();
		for (Role item : originRoles != null ? originRoles : new ArrayList<Role>()) {
			tagStrings.add(item.getRole_name());
		}

		timeline.setOriginalRoleNames(tagStrings);

		Intent intent = new Intent();
		intent.setClass(this, ShareActivity.class);
		intent.putExtra("showDelBtn", canDelete);
		intent.putExtra("timeline", timeline);
		startActivityForResult(intent, REQUEST_SHARE);
		overridePendingTransition(R.anim.umeng_socialize_fade_in,
				R.anim.umeng_socialize_fade_out);
	}

	/**
	 * Called after a successful tip; needs payment and its top_users list non-null.
	 */
	private void addChargeUser(UserDetail user) {
		List<UserDetail> chargeUsers = novel.getPayment().getTop_users();

		// With three or more top users, the third slot is overwritten in place. Otherwise the user
		// is appended. User_count is an integer string or empty, e.g. "12" becomes "13" and
		// empty becomes "1".
		// bindChargeInfo then rebinds the whole charge area.
		if (chargeUsers.size() >= 3) {
			chargeUsers.get(2).setUid(user.getUid());
			chargeUsers.get(2).setAvatar(user.getAvatar());
		} else {
			chargeUsers.add(user);
		}

		int userNum = TextUtils.isEmpty(novel.getPayment().getUser_count()) ? 1
				: Integer.parseInt(novel.getPayment().getUser_count()) + 1;
		novel.getPayment().setUser_count(String.valueOf(userNum));
		bindChargeInfo();
	}

	/**
	 * Profile and comment screens reload the chapter; REQUEST_REFRESH re-renders lastResponse and
	 * refetches comments. From the share screen, result 2001 closes this screen and a result equal
	 * to REQUEST_TAGS replaces the tags and rebinds that area. A tip result (113 with 2135) adds
	 * the returned user and shows a success dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		if (requestCode == REQUEST_NEW_PERSON
				|| requestCode == REQUEST_DETAIL_COMMENT) {
			loadingHelper.showLoading();
			loadData();
		} else if (requestCode == REQUEST_REFRESH) {
			handleDetailResponse(lastResponse);
			loadComments();
		} else if (requestCode == REQUEST_SHARE) {
			if (resultCode == 2001) {
				finish();
			} else if (resultCode == REQUEST_TAGS) {
				novel.setPost_tags((List<TagDetail>) arg2
						.getSerializableExtra("tags"));
				bindWorkAndTags();
			}

		} else if (requestCode == 113 && resultCode == 2135) {
			UserDetail user = (UserDetail) arg2
					.getSerializableExtra("userdetail");
			addChargeUser(user);

			ChargeSuccessDialog charPraise = new ChargeSuccessDialog(this, R.style.Dialog);
			View.OnClickListener clicker = new View.OnClickListener() {
				// The confirm click closes the ChargeSuccessDialog held in the clicked view's tag.
				@Override
				public void onClick(View arg0) {
					((ChargeSuccessDialog) arg0.getTag()).dismiss();

				}
			};
			charPraise.setOnConfirmClickListener(clicker);
			charPraise.show();
		}
	}

	/**
	 * Adds a single copy item and copies the view's whole text to the clipboard as soon as the
	 * menu is built, not when the item is picked. Any exception, such as from casting a view that
	 * is not a TextView, is logged.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		try {
			menu.add(0, v.getId(), 0, getString(R.string.copy_paste));
			TextView textView = (TextView) v;
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("shareText", textView.getText().toString());
			cm.setPrimaryClip(clip);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unregisters all three views that may have been registered for the context menu.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterForContextMenu(contentTv);
		unregisterForContextMenu(introTv);
		unregisterForContextMenu(workTitleTv);
	}

	/**
	 * Reply row: opens the editor addressed to the comment's author for logged-in users, otherwise
	 * the login screen.
	 */
	private class InnerReplyOnclickListener implements View.OnClickListener {

		private int position;

		public InnerReplyOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (UserManager.isLogin(WorkDetailActivity.this)) {
				openCommentEditor(null, comments.get(position).getUname(), "", true);
			} else {
				ActivityNavigator.start(WorkDetailActivity.this,
						LoginActivity.class);
			}
		}
	}

	/**
	 * Opens the commenter's profile; returning from it reloads the chapter.
	 */
	private class InnerUserOnclickListener implements View.OnClickListener {

		private int position;

		public InnerUserOnclickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WorkDetailActivity.this,
					NewPersonActivity.class);
			intent.putExtra("valueone", comments.get(position).getUid());
			startActivityForResult(intent, REQUEST_NEW_PERSON);
		}

	}

	/**
	 * Keeps the row's holder so toggleCommentDing can update that row in place.
	 */
	private class InnerDingOnclickListener implements View.OnClickListener {

		private int position;
		private CommentHolder holder;

		public InnerDingOnclickListener(CommentHolder holder, int position) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			DetailComment detailComment = comments.get(position);
			if (UserManager.isLogin(WorkDetailActivity.this)) {
				toggleCommentDing(holder,
						detailComment);
			} else {
				ActivityNavigator.start(WorkDetailActivity.this,
						LoginActivity.class);
			}
		}

	}
}
