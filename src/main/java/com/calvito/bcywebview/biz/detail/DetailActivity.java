/*
 * Runs the detail screen for one post: it reads the post's type and ids from the launch intent,
 * builds two list headers plus a top bar and a bottom bar, and hands loading to a DetailPresenter
 * whose callbacks drive the screen. The `timeline` field is the shared state:
 * syncTimelineFromPresenter replaces it with the presenter's copy and stamps it with the launch
 * ids, then refreshUi rebinds every header view from it. handleResponse turns non-success server
 * statuses into error messages or one of two locked layouts. Clicks open comments, sharing,
 * reward, profile, edit and delete flows, and onActivityResult folds their results back into the
 * screen. The activity also registers as a BaseWatcher, so like changes and header-background
 * paths can arrive as events.
 */
package com.calvito.bcywebview.biz.detail;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.callback.LoadCallback;
import com.calvito.bcywebview.base.common.PostTypeUtil;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.helper.detail.DetailTypeHelper;
import com.calvito.bcywebview.base.helper.detail.RecommendHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.ChargeThanksDialog;
import com.calvito.bcywebview.base.view.fixcrash.NoFooterCrashListView;
import com.garnomex.commonbiz.widget.image.CircleImageView;
import com.calvito.bcywebview.base.view.tag.FlowView;
import com.calvito.bcywebview.base.view.textview.LetterSpaceTextView;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.detail.adapter.DetailAdapter;
import com.calvito.bcywebview.biz.detail.charge.ChargeSelectActivity;
import com.calvito.bcywebview.biz.detail.charge.ChargeTools;
import com.calvito.bcywebview.biz.detail.comment.DetailCommentActivity;
import com.calvito.bcywebview.biz.detail.presenter.DetailPresenter;
import com.calvito.bcywebview.biz.detail.update.PostUpdateHelper;
import com.calvito.bcywebview.biz.login.LoginActivity;
import com.calvito.bcywebview.biz.pc.zone.NewPersonActivity;
import com.calvito.bcywebview.biz.post.cos.CosEditActivity;
import com.garnomex.biz.publish.component.activity.PublishNoteEditActivity;
import com.calvito.bcywebview.biz.share.ShareActivity;
import com.calvito.bcywebview.utils.file.FileUtil;
import com.calvito.bcywebview.biz.main.community.action.follow.FollowRequestHelper.ActionCallback;
import com.calvito.bcywebview.utils.http.HttpActionHelper;
import com.calvito.bcywebview.utils.http.PostActionHelper;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.garnomex.imageloader.XImageLoader;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.calvito.bcywebview.utils.universalimageloader.options.DisplayOptions;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.text.UrlSpanReplacer;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.garnomex.lib.base.utils.UIUtils;

import de.greenrobot.daoexample.model.ChargeItem;
import de.greenrobot.daoexample.model.DetailType;
import com.garnomex.commonbiz.model.TagDetail;
import de.greenrobot.daoexample.model.Timeline;
import de.greenrobot.daoexample.model.UserDetail;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen controller that implements both the click listener shared by most header and bar views
 * and the watcher contract used by BaseObserver. Helper listener and runnable classes are given
 * this activity and reach its package-private fields.
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener,BaseWatcher{ 
	
	/**
	 * Created in initPresenter with both callbacks and the detail type. Its `finished` flag gates
	 * loadNextPage, reloadData and the background-image steps.
	 */
	DetailPresenter presenter;
	/**
	 * Filled from the launch intent by DetailTypeHelper.readFromIntent. Its ids are copied onto
	 * each fresh timeline and written back into the comment screen's intent.
	 */
	protected DetailType detailType;
	private RequestQueue requestQueue;
	private ActionCallback actionListener;
	private LoadCallback dataListener;
	
	LoadingHelper loadingView;
	private View progressBar;
	NoFooterCrashListView listView;
	private RelativeLayout totalLayout;
	private RelativeLayout bottomBar;
	/**
	 * Set true by showBottomBar and hideBottomBar when a 200 ms slide starts. The runnable posted
	 * with the same 200 ms delay receives this activity.
	 */
	boolean bottomBarAnimating = false;
	private TextView commentCountView;
	private String commentNum;
	private ImageView likeButton;
	private TextView likeCountView;
	private ImageView moreButton;
	private RelativeLayout praiseLayout;
	private RelativeLayout commentLayout;
	ImageView recommendButton;
	private RelativeLayout topBar;
	/**
	 * Same role as bottomBarAnimating, but for the top bar's slide.
	 */
	boolean topBarAnimating = false;
	boolean scrolledPastHeader = false;
	/**
	 * reloadData calls presenter.refresh(0) only while this is true.
	 */
	private Boolean canLoadMore = true;
	private DetailAdapter adapter;
	ImageView feedButton;
	boolean topBarShown = true;
	private RelativeLayout characterContainer;
	private TextView introText;
	private View firstHeaderView;
	private View headerView;
	private ImageView headBgImage;
	private ImageView headImage;
	private LetterSpaceTextView workText;
	private TextView nameView;
	private TextView timeView;
	private View rootView;
	private ImageView blurImage;
	private TextView selfIntroView;
	private View tagContainer;
	private XImageLoader imageLoader;
	private TextView selfIntroTopView;
	TextView followView;
	TextView followTopView;
	private TextView viewCountText;
	private TextView viewCountTopText;
	private View viewCountTopContainer;
	private View viewCountContainer;
	private TextView nameTopView;
	private TextView timeTopView;
	private CircleImageView headerAvatar;
	private View needFansView;
	private View lockedView;
	private TextView titleView;
	private View roleContainer;
	private View workContainer;
	private LinearLayout characterLayout;
	private TextView lockedReasonView;
	private LinearLayout fixContainer;
	private ImageView deleteControl;
	TextView updateButton;
	TextView updateLockedButton;
	/**
	 * openShare sets this true when the logged-in user owns the post, and passes it to
	 * ShareActivity as "showDelBtn".
	 */
	private boolean showDeleteButton=false;
	/**
	 * Request codes matched in onActivityResult. REQUEST_SHARE is declared further down with the
	 * value 2000.
	 */
	public static final int REQUEST_COMMENT = 111;
	public static final int REQUEST_PERSON = 110;
	public static final int REQUEST_EDIT = 112;
	public static final int REQUEST_CHARGE = 113;
	
	/**
	 * Read from the "valueone" extra and may be null. The value "fromComment" makes
	 * updateActionState scroll toward the end of the list, and opening comments resets it to "".
	 */
	private String sourceTag = "";
	/**
	 * Width caps for the top-bar name and the header name: the screen width minus 240 dp and minus
	 * 200 dp. If dip2px converts 240 dp to 720 px on a 1080 px screen, the top-bar name gets at
	 * most 360 px.
	 */
	private int headerMaxWidth;
	private int nameMaxWidth;

	Boolean fromPush;
	private boolean followPending = false;
	/**
	 * Starts as an empty Timeline so binding code has an object before the first load.
	 * syncTimelineFromPresenter swaps it for the presenter's instance.
	 */
	Timeline timeline = new Timeline();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. loadIntentData computes the width caps that bindViews applies and
		// builds the callbacks the presenter needs. initViews creates loadingView before anything
		// reports errors. The last step registers the watcher and starts the first load once every
		// view exists.
		super.onCreate(savedInstanceState);
		rootView = View.inflate(this, R.layout.detail_layout, null);
		setContentView(rootView);
		loadIntentData();
		initViews();
		initActionbar();
		bindViews();
		initPresenterAndListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The watcher is keyed by class, so removal is by DetailActivity.class rather than by this
		// instance.
		BaseObserver.getInstance().removeWatcher(DetailActivity.class);
		unregisterForContextMenu(introText);
		unregisterForContextMenu(titleView);
		// Drops the RetryListener, which was constructed with this activity.
		loadingView.setRetryListener(null);
	}

	private void initDetailType() {
		detailType=new DetailType();
		Intent intent=getIntent();
		DetailTypeHelper.readFromIntent(detailType, intent);
	}

	@Override
	protected void loadIntentData() {
		sourceTag=getIntent().getStringExtra("valueone");
		requestQueue=RequestQueueHolder.getQueue(this);
		// A missing "pushSource" extra counts as false.
		fromPush=getIntent().getBooleanExtra("pushSource", false);
		initDetailType();
		imageLoader= XImageLoader.getInstance();
		dataListener=new DetailDataCallback(this);
		actionListener=new DetailActionCallback(this);
		headerMaxWidth = UIUtils.getScreenWidth(this) - UIUtils.dip2px(240, this);  
		nameMaxWidth = UIUtils.getScreenWidth(this) - UIUtils.dip2px(200, this) ;  
	}
	
	/**
	 * Shows the loading state right away. The content stays hidden until updateActionState,
	 * lockContent or handleLockedResponse calls showContent, or until an error replaces it.
	 */
	protected void initViews() {
		progressBar = findViewById(R.id.base_progressbar);
		loadingView=new LoadingHelper(progressBar);
		loadingView.setRetryListener(new RetryListener(this));
		loadingView.showLoading();
	}
	
	/**
	 * Looks up the bars, then inflates the two list headers and finds their children. Views named
	 * "top" live in the activity layout, while their twins live in firstHeaderView; the same data
	 * is bound into both copies.
	 */
	protected void bindViews() {
		listView = (NoFooterCrashListView) findViewById(R.id.detail_lv);
		totalLayout = (RelativeLayout) findViewById(R.id.detail_total_lly);
		bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
		commentCountView = (TextView) findViewById(R.id.tv_comment);
		topBar = (RelativeLayout) findViewById(R.id.rl_title_top);
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.iv_comment).setOnClickListener(this);
		likeCountView = (TextView) findViewById(R.id.tv_likenum);
		likeButton = (ImageView) findViewById(R.id.iv_like);
		likeButton.setOnClickListener(this);
		
		headerAvatar = (CircleImageView) findViewById(R.id.civ_header_top);
		headerAvatar.setOnClickListener(this);
		timeTopView = (TextView) findViewById(R.id.tv_time_top);
		nameTopView = (TextView) findViewById(R.id.tv_name_top);
		nameTopView.setMaxWidth(headerMaxWidth);
		nameTopView.setOnClickListener(this);
		
		moreButton = (ImageView) findViewById(R.id.iv_more);
		feedButton = (ImageView) findViewById(R.id.feed_btn);
		
		praiseLayout = (RelativeLayout) findViewById(R.id.rl_praise);
		commentLayout = (RelativeLayout) findViewById(R.id.rl_comment);
		moreButton.setOnClickListener(this);
		recommendButton = (ImageView) findViewById(R.id.iv_recommend);
		recommendButton.setOnClickListener(this);
		
		LayoutInflater inflater=LayoutInflater.from(this);
		// Inflates with listView as the parent but without attaching, so the headers get list
		// layout params. They are added explicitly below.
		firstHeaderView = inflater.inflate(R.layout.detail_firstheader, listView, false);
		headerView = inflater.inflate(R.layout.detail_header_layout, listView, false);
		
		headBgImage = (ImageView) firstHeaderView.findViewById(R.id.detail_headbg_img);
		characterContainer = (RelativeLayout) headerView.findViewById(R.id.detail_character_rly);
		headImage = (ImageView) firstHeaderView.findViewById(R.id.detail_head_img);
		firstHeaderView.findViewById(R.id.iv_back_top).setOnClickListener(this);
		characterLayout = (LinearLayout) headerView.findViewById(R.id.detail_character_layout);
		titleView = (TextView) headerView.findViewById(R.id.tv_detail_title);
		workContainer = headerView.findViewById(R.id.ll_detail_work);
		roleContainer = headerView.findViewById(R.id.ll_role);
		
		nameView = (TextView) firstHeaderView.findViewById(R.id.detail_name_tv);
		nameView.setMaxWidth(nameMaxWidth);
		timeView = (TextView) firstHeaderView.findViewById(R.id.detail_time_tv);
		workText = (LetterSpaceTextView) headerView.findViewById(R.id.detail_work_tv);
		workText.setSpacing(1.2f);
		introText = (TextView) headerView.findViewById(R.id.detail_intro_tv);
		tagContainer = headerView.findViewById(R.id.rl_tag);
		blurImage = (ImageView) firstHeaderView.findViewById(R.id.iv_flur);
		selfIntroTopView = (TextView) findViewById(R.id.tv_selfintro_top);
		selfIntroView = (TextView) firstHeaderView.findViewById(R.id.tv_selfintro);
		
		followView = (TextView) firstHeaderView.findViewById(R.id.tv_focuse);
		followTopView = (TextView) findViewById(R.id.tv_focuse_top);
		followView.setOnClickListener(this);
		followTopView.setOnClickListener(this);
		
		viewCountContainer = firstHeaderView.findViewById(R.id.viewcount);
		viewCountText = (TextView) firstHeaderView.findViewById(R.id.tv_viewcount);
		viewCountTopContainer = findViewById(R.id.viewcount_top);
		viewCountTopText = (TextView) findViewById(R.id.tv_viewcount_top);
		
		needFansView = firstHeaderView.findViewById(R.id.ll_needfans);
		firstHeaderView.findViewById(R.id.tv_setfans).setOnClickListener(this);
		lockedView = firstHeaderView.findViewById(R.id.ll_detail_locked);
		
		fixContainer=(LinearLayout) firstHeaderView.findViewById(R.id.fix_container);
		lockedReasonView=(TextView) firstHeaderView.findViewById(R.id.locked_reason);
		deleteControl=(ImageView) firstHeaderView.findViewById(R.id.delete_contral);
		updateButton=(TextView) firstHeaderView.findViewById(R.id.post_update_btn);
		updateLockedButton=(TextView) firstHeaderView.findViewById(R.id.post_update_btn_lock);
		
		firstHeaderView.findViewById(R.id.update_btn).setOnClickListener(this);
		updateButton.setOnClickListener(this);
		
		// Both headers are added before any adapter is set; bindAdapter and the lock paths set it
		// later. firstHeaderView comes first, so it sits above headerView in the list.
		listView.addHeaderView(firstHeaderView);
		listView.addHeaderView(headerView);
		
        // Long-pressing the intro or the title opens the context menu built in
        // onCreateContextMenu. onDestroy unregisters both views.
        registerForContextMenu(introText);
        registerForContextMenu(titleView);

	}
	
	
	/**
	 * The watcher is registered before loading so events 101 and 113 can reach this screen.
	 * initPresenter must run before loadNextPage, because loadNextPage does nothing while
	 * presenter is null.
	 */
	protected void initPresenterAndListeners() {
		BaseObserver.getInstance().addWatcher(DetailActivity.class, this);
		bindHeaderClicks();
		setScrollListener();
		initPresenter();
		loadNextPage();
	}

	
	private void initPresenter() {
		presenter=new DetailPresenter(this, dataListener, actionListener, detailType);
	}

	private void bindHeaderClicks() {
		headImage.setOnClickListener(this);
		nameView.setOnClickListener(this);
	}
	
	private void setScrollListener() {
		listView.setOnScrollListener(new DetailScrollListener(this));
	}

	/**
	 * Wraps `name` in a StaticLayout at 80% of the display width, with 1.3× line spacing and left
	 * alignment; on a 1080 px display that gives 864 px. The canvas is translated to (nameX,
	 * nameY) before drawing, and that translation stays in effect after return.
	 */
	public void drawTextLayout(Canvas canvas, String name, float nameX, float nameY) {
		TextPaint niceTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);  
        niceTextPaint.setAntiAlias(true);  
        niceTextPaint.setTextAlign(Paint.Align.LEFT);  
        StaticLayout layout = new StaticLayout(name, niceTextPaint,(int)(getResources().getDisplayMetrics().widthPixels * 0.8), Layout.Alignment.ALIGN_NORMAL, 1.3f, 0.0f, true);  
        canvas.translate(nameX, nameY);  
        layout.draw(canvas);  		
	}


	/**
	 * Animates translationY to 60 dp over 200 ms and posts HideTopBarRunnable after the same 200
	 * ms, so the runnable fires when the slide ends. A null topBar skips everything, including the
	 * flag.
	 */
	protected void hideTopBar() {
		if (topBar != null) {
			ObjectAnimator.ofFloat(topBar, "translationY", UIUtils.dip2px(60, this)).setDuration(200).start();
			topBarAnimating = true;
			new Handler().postDelayed(new HideTopBarRunnable(this), 200L);
		}
	}


	/**
	 * Slides the top bar back to translationY 0 over 200 ms. ShowTopBarRunnable is posted to
	 * match.
	 */
	protected void showTopBar() {
		if (topBar != null) {
			ObjectAnimator.ofFloat(topBar, "translationY", 0).setDuration(200).start();
			topBarAnimating = true;
			new Handler().postDelayed(new ShowTopBarRunnable(this),200L);
		}
	}

	/**
	 * Returns the bottom bar to translationY 0 in 200 ms and posts ShowBottomBarRunnable after the
	 * same delay.
	 */
	protected void showBottomBar() {
		if (bottomBar != null) {
			ObjectAnimator.ofFloat(bottomBar, "translationY", 0).setDuration(200).start();
			bottomBarAnimating = true;
			new Handler().postDelayed(new ShowBottomBarRunnable(this), 200L);
		}
	}


	/**
	 * The bottom bar moves 66 dp rather than the top bar's 60 dp; timing and runnable handling
	 * mirror hideTopBar.
	 */
	protected void hideBottomBar() {
		if (bottomBar != null) {
			ObjectAnimator.ofFloat(bottomBar, "translationY", UIUtils.dip2px(66, this)).setDuration(200).start();
			bottomBarAnimating = true;
			new Handler().postDelayed(new HideBottomBarRunnable(this), 200L);
		}
	}
	
	/**
	 * Rebinds the whole screen from `timeline`. updateHeaderVisibility first makes the character
	 * container, intro and bar buttons visible again, which undoes any earlier lock. Only after
	 * that do bindTitleByType, bindTags and bindCharacters hide what this post lacks.
	 * updateActionState runs last because it reveals the content and the bottom bar.
	 */
	protected void refreshUi() {
		bindAdapter();
		updateHeaderVisibility();
		bindUserInfo();
		updateRecommendIcon(timeline.getHaveRecommend());
		bindTitleByType();
		bindTags(timeline.getTags());
		bindCharacters(timeline.getRoleNames());
		bindCommentCount();
		updateActionState();
	}
	

	/**
	 * The adapter is created once. Later passes clear its locked flag and refresh it, mirroring
	 * the locked=true paths in lockContent and handleLockedResponse.
	 */
	private void bindAdapter() {
		if(adapter==null){
			adapter=new DetailAdapter(this, presenter, listView);
			adapter.setLocked(false);
			listView.setAdapter(adapter);
		}else{
			adapter.setLocked(false);
			adapter.refresh();
		}
	}


	/**
	 * Sets the like button, then branches on ownership. The owner sees view counts and no follow
	 * buttons; others lose the view counts and get follow buttons based on the follow state.
	 */
	private void updateActionState() {
		updateLikeState(timeline.getHaveDing(),timeline.getLikeNum());
		if (TextUtils2.notNullEqual(timeline.getUid(), UserManager.getCurrentUser(this).getUid())) {
		    showOwnerStats();
		}else{
			viewCountContainer.setVisibility(View.GONE);
			viewCountTopContainer.setVisibility(View.GONE);
		    updateFollowButtons();
		}
		// Comparing from the literal keeps a null sourceTag on the normal path.
		if(!"fromComment".equals(sourceTag)){
			loadingView.showContent();
			bottomBar.setVisibility(View.VISIBLE);
		}else{
		try{
			// Asks the list to select ten positions past its item count, which targets the end of
			// the list. If anything in the block throws, the trace is printed and the two
			// following steps are skipped.
			listView.setSelection(adapter.getCount()+10);
			loadingView.showContent();
			bottomBar.setVisibility(View.VISIBLE);
		}catch(Exception e){
			e.printStackTrace();
		}}
	}
	
	/**
	 * Resets the views that the lock paths hide, picks the "more" icon by ownership, and decides
	 * whether the reward (feed) button is handled. getPayment() must return non-null here, since
	 * its status is read directly.
	 */
	private void updateHeaderVisibility() {
		commentLayout.setVisibility(View.VISIBLE);
		praiseLayout.setVisibility(View.VISIBLE);
		moreButton.setVisibility(View.VISIBLE);
		recommendButton.setVisibility(View.VISIBLE);
		characterContainer.setVisibility(View.VISIBLE);
		introText.setVisibility(View.VISIBLE);
		if (TextUtils2.notNullEqual(timeline.getUid(), UserManager.getCurrentUser(this).getUid())) {
				// On API 21 and newer, getDrawable takes the theme. Older levels use the
				// single-argument form.
				if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
					moreButton.setImageDrawable(getResources().getDrawable(R.drawable.more, getTheme()));
				}else{
					moreButton.setImageDrawable(getResources().getDrawable(R.drawable.more));
				}
		} else {
			if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				moreButton.setImageDrawable(getResources().getDrawable(R.drawable.more_writer, getTheme()));
			}else{
				moreButton.setImageDrawable(getResources().getDrawable(R.drawable.more_writer));
			}
		}
		// A payment status that is empty or "0" hides the feed button but keeps its space, because
		// INVISIBLE is used rather than GONE.
		if(TextUtils.isEmpty(timeline.getPayment().getStatus())||timeline.getPayment().getStatus().equals("0")){
			feedButton.setVisibility(View.INVISIBLE);
		}else{
		    // Any other status defers the feed button's handling to FeedButtonPreDrawListener.
		    // That listener runs before the next draw, when recommendButton has been laid out, and
		    // receives the observer it was added to.
		    ViewTreeObserver obs2 = recommendButton.getViewTreeObserver();  
		    obs2.addOnPreDrawListener(new FeedButtonPreDrawListener(this, obs2));
		}
	}

	/**
	 * Owner-only view: both follow buttons are hidden but keep their space, and the view count
	 * goes into both copies.
	 */
	private void showOwnerStats() {
		followTopView.setVisibility(View.INVISIBLE);
		followView.setVisibility(View.INVISIBLE);
		viewCountContainer.setVisibility(View.VISIBLE);
		viewCountTopContainer.setVisibility(View.VISIBLE);
		viewCountText.setText(timeline.getView_count());
		viewCountTopText.setText(timeline.getView_count());
		
	}
	
	/**
	 * Branches on the numeric timeline type taken from detailType. Type 302 hides the character
	 * block and title and uses the rich intro. Type 303 hides only the character block. Every
	 * other type binds the work, tags, title and plain intro.
	 */
	private void bindTitleByType() {
		switch (detailType.getTimelineType()) {
		case 302:
			characterContainer.setVisibility(View.GONE);
			titleView.setVisibility(View.GONE);
			bindRichIntro();
			break;
		case 303:
			characterContainer.setVisibility(View.GONE);
			bindIntro();
			break;
		default:
			// With a work name present, its colour depends on whether a work id exists, and only a
			// post with an id gets a click listener. Without tags, only the tag row is hidden, so
			// the work row stays visible.
			if (!TextUtils.isEmpty(timeline.getWork())) {
				workText.setText(timeline.getWork());
				if (TextUtils.isEmpty(timeline.getWid())) {
					workText.setTextColor(getResources().getColor( R.color.recommend_main));
				} else {
					workText.setTextColor(getResources().getColor( R.color.timeline_green));
					workText.setOnClickListener(new WorkClickListener(this));
				}
				if(	timeline.getTags() == null ||
						timeline.getTags().size() == 0){
					
					tagContainer.setVisibility(View.GONE);
				}
			} else {
				// Without a work name and without tags, the whole character container is hidden.
				if(timeline.getTags() == null ||
						timeline.getTags().size() == 0){
					characterContainer.setVisibility(View.GONE);
				}
			}
			if(TextUtils2.notNullEqual(timeline.getType(), "artwork")){
				workContainer.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(timeline.getTitle())) {
				titleView.setVisibility(View.GONE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(timeline.getTitle());
			}
			bindIntro();
			break;
		}
	}

	/**
	 * Builds a spannable that highlights the mentioned users first, then adds web-URL links to
	 * that same spannable. Linkify puts the "bcyapp_" string in front of each matched URL that
	 * does not already start with it, and sUrlMatchFilter skips matches preceded by '@'.
	 * UrlSpanReplacer then rewrites the resulting spans in the view.
	 */
	private void bindRichIntro() {
		if(TextUtils.isEmpty(timeline.getIntro())){
			introText.setVisibility(View.GONE);
		}else{
			// The movement method is set by hand here, because links are added to the spannable
			// rather than through the TextView form of Linkify.
			introText.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableString str = TextUtils2.highlightAtUsers(timeline.getIntro(), timeline.getAt_users(),this, null);
			Linkify.addLinks(str, Patterns.WEB_URL, "bcyapp_", Linkify.sUrlMatchFilter, null);
			
			introText.setText(str);
			UrlSpanReplacer.replaceUrlSpansInView(this, introText);
		}

	}
	
	/**
	 * Plain-text variant of bindRichIntro with no mention highlighting. The TextView overload of
	 * Linkify.addLinks sets a link movement method itself when it finds links.
	 */
	private void bindIntro() {
		if(TextUtils.isEmpty(timeline.getIntro())){
			introText.setVisibility(View.GONE);
		}else{
			introText.setText(timeline.getIntro());
			Linkify.addLinks(introText, Patterns.WEB_URL, "bcyapp_", Linkify.sUrlMatchFilter, null);
			UrlSpanReplacer.replaceUrlSpansInView(this, introText);
			
		}		

	}

	private void bindUserInfo() {
		nameTopView.setText(timeline.getOUName());
		nameView.setText(timeline.getOUName());
		timeTopView.setText(StringUtils.formatTime(timeline.getOctime()));
		timeView.setText(StringUtils.formatTime(timeline.getOctime()));
		if(!TextUtils.isEmpty(timeline.getOctime())){
			timeView.setText(StringUtils.formatTime(timeline.getOctime()));
		}
		
		if(TextUtils.isEmpty(timeline.getSelf_intro())){
			selfIntroView.setVisibility(View.GONE);
			selfIntroTopView.setVisibility(View.GONE);
		}else{
			selfIntroView.setVisibility(View.VISIBLE);
			selfIntroTopView.setVisibility(View.VISIBLE);
			selfIntroView.setText(Html.fromHtml(timeline.getSelf_intro()));
			selfIntroTopView.setText(Html.fromHtml(timeline.getSelf_intro()));
		}
		String headAddress=timeline.getOHeadAddress();
		if(headAddress != null && headAddress.contains("http://")){
			imageLoader.displayImage(headAddress, headerAvatar,DisplayOptions.avatarOptions);
			imageLoader.displayImage(headAddress, headImage,DisplayOptions.avatarOptions);
		}
	}


	/**
	 * Only the exact string "0" hides the count. A null or empty count leaves the view visible
	 * with empty text. The stored commentNum is reused by the comment click to open the editor
	 * directly.
	 */
	private void bindCommentCount() {
		commentNum = timeline.getCommentNum();
		if (("0").equals(commentNum)) {
			commentCountView.setVisibility(View.INVISIBLE);
		} else {
			commentCountView.setVisibility(View.VISIBLE);
		}
		commentCountView.setText(commentNum);
	}


	/**
	 * Takes the presenter's timeline object and overwrites its type and all seven ids with the
	 * values from detailType. Later reward, delete, edit and update actions therefore use the ids
	 * this screen was opened with. It does nothing while the presenter is null.
	 */
	final void syncTimelineFromPresenter() {
		if(presenter!=null){
			timeline = presenter.getTimeline(); 
			timeline.setTimelineType(detailType.getTimelineType());
			timeline.setRp_id(detailType.getRp_id());
			timeline.setCp_id(detailType.getCp_id());
			timeline.setDp_id(detailType.getDp_id());
			timeline.setGid(detailType.getGid());
			timeline.setPost_id(detailType.getPost_id());
			timeline.setWp_id(detailType.getWp_id());
			timeline.setUd_id(detailType.getUd_id());
		}
	}

	/**
	 * Rebuilds the tag flow from scratch on each call, so repeated calls (such as after
	 * ShareActivity returns new tags) do not duplicate chips. Tags with an event id get
	 * EventTagClickListener; those without get TagClickListener with the tag name.
	 */
	protected void bindTags(List<TagDetail> tags) {
		final FlowView tagFlow = (FlowView) findViewById(
				R.id.fv_tag);
		tagFlow.setHorizontalSpacing(UIUtils.dip2px(12, this));
		tagFlow.setVerticalSpacing(UIUtils.dip2px(5, this));
		if(tags==null||tags.size()==0){
			tagFlow.setVisibility(View.GONE);
		}else{
			tagFlow.removeAllViews();
			tagFlow.setVisibility(View.VISIBLE);
			for(int i=0;i<(tags).size();i++){
				final String tagname=tags.get(i).getTag_name();
				final String eventid=tags.get(i).getEvent_id();
				LetterSpaceTextView tagsTxt=new LetterSpaceTextView(this);
				tagsTxt.setTextSize(14);
				tagsTxt.setTextColor(getResources().getColor(R.color.timeline_green));
				tagsTxt.setText(tagname);
				if(TextUtils.isEmpty(eventid)){
					tagsTxt.setOnClickListener(new TagClickListener(this, tagname));
				}else{
					tagsTxt.setOnClickListener(new EventTagClickListener(this, eventid));
				}
				tagFlow.addView(tagsTxt);
			}
		}
	}

	
	/**
	 * For timeline type 301, each name becomes a chip in the flow view. Other types stack the
	 * names vertically and parse each one as HTML. In the vertical case every row except the last
	 * gets a 3 dp bottom margin: with three names, rows 0 and 1 get it and row 2 does not.
	 */
	protected void bindCharacters(List<String> characters) {
		if(characters==null||characters.size()==0){
			roleContainer.setVisibility(View.GONE);
		}else{
			roleContainer.setVisibility(View.VISIBLE);
			final LinearLayout nameLayout=(LinearLayout) findViewById(R.id.ll_charatcter_names);
			final FlowView roleNameFlow = (FlowView) findViewById(
					R.id.fv_character);
			roleNameFlow.setHorizontalSpacing(UIUtils.dip2px(12, this));
			roleNameFlow.setVerticalSpacing(UIUtils.dip2px(5, this));
			// Both containers are cleared before either is filled, so switching types between
			// calls leaves no stale rows.
			nameLayout.removeAllViews();
			roleNameFlow.removeAllViews();
			switch (detailType.getTimelineType()) {
			case 301:
				roleNameFlow.setVisibility(View.VISIBLE);
				nameLayout.setVisibility(View.GONE);
				for(int i=0;i<characters.size();i++){
					final String role_name=characters.get(i);
					TextView roleNameText=(TextView) View.inflate(this, R.layout.detail_character_view, null);
					roleNameText.setText(role_name);
					roleNameFlow.addView(roleNameText);
				}
				break;
			default:
				roleNameFlow.setVisibility(View.GONE);
				nameLayout.setVisibility(View.VISIBLE);
				for(int i=0;i<characters.size();i++){
					TextView roleNameText=(TextView) View.inflate(this, R.layout.detail_character_view, null);
					if(i != characters.size() - 1){
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.bottomMargin = UIUtils.dip2px(3, this);
						roleNameText.setLayoutParams(lp);
					}
					roleNameText.setText(Html.fromHtml(characters.get(i)));
					nameLayout.addView(roleNameText);
				}
			break;
			}
		}
	}

	
	/**
	 * Boolean.valueOf is case-insensitive and maps null or anything other than "true" to false.
	 * The count hides (keeping its space) when it is empty or "0"; a value such as "15" is shown
	 * as is.
	 */
	protected void updateLikeState(String isDinged, String likeNum) {
		if(Boolean.valueOf(isDinged)){			
			likeButton.setImageResource(R.drawable.praise_writer_liked);
		}else{			
			likeButton.setImageResource(R.drawable.praise_writer_unliked);
		}
		if (!TextUtils.isEmpty(likeNum) && !"0".equals(likeNum)) {
			likeCountView.setVisibility(View.VISIBLE);
			likeCountView.setText(likeNum);
		} else {
			likeCountView.setVisibility(View.INVISIBLE);
		}
	}


	/**
	 * Parses the top-level "status". Status 1 leaves the screen untouched, 120 and 140 show the
	 * content-missing string, and 4000 and any unlisted status show the server's "data" text. A
	 * parse failure, a missing key or a wrong type inside a branch lands in the catch and shows
	 * the generic error instead.
	 */
	public void handleResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			int status = json.getInt("status");
			// 4010: visible to fans only, 4050: locked content
			switch (status) {
			case 1:
				break;
			case 4010:
				handleLockedResponse(json);
				break;
			case 140:
			case 120:
				loadingView.showErrorMessage(getString(R.string.content_not_exist));
				break;
			case 4050:{
				// The server's message is toasted before the layout switches to the locked state.
				MyToast.show(this, json.getString("data"));
				lockContent(status);
				break;
			}
			case 4000:
				loadingView.showErrorMessage(json.getString("data"));
				break;
			default:
				loadingView.showErrorMessage(json.getString("data"));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			loadingView.showError();
		}
	}

	/**
	 * Switches to a locked layout. For any status other than 4050 it shows the delete control and
	 * fix container, and chooses between the two update buttons from the post status. For 4050 it
	 * shows only the reader notice. Both paths then hide the bars, actions and intro, and give the
	 * adapter locked=true.
	 */
	private void lockContent(int status) {
		feedButton.setVisibility(View.INVISIBLE);
		lockedView.setVisibility(View.VISIBLE);
		deleteControl.setVisibility(View.GONE);
		if(status!=4050){
			this.findViewById(R.id.delete_lock).setVisibility(View.VISIBLE);
			this.findViewById(R.id.delete_lock).setOnClickListener(this);
			firstHeaderView.findViewById(R.id.reader_show).setVisibility(View.GONE);
			// The fix container is hidden for timeline type 302 and shown for every other type.
			if(timeline.getTimelineType()==302){
				fixContainer.setVisibility(View.GONE);
			}else{
				fixContainer.setVisibility(View.VISIBLE);				
			}
			// An empty status or "locked" shows the clickable update button. Any other status
			// shows the alternate, non-clickable one.
			if (TextUtils.isEmpty(timeline.getStatus())||timeline.getStatus().equals("locked")) {
				updateButton.setVisibility(View.VISIBLE);
				updateLockedButton.setVisibility(View.GONE);
			} else {
				updateButton.setVisibility(View.GONE);
				updateLockedButton.setVisibility(View.VISIBLE);
			}
			// The reason text is replaced only when non-empty, so an empty reason leaves the
			// layout's default text.
			if(!TextUtils.isEmpty(timeline.getReason())){
				lockedReasonView.setText(timeline.getReason());
			}			
		}else{
			fixContainer.setVisibility(View.GONE);
			firstHeaderView.findViewById(R.id.reader_show).setVisibility(View.VISIBLE);
		}
		bottomBar.setVisibility(View.GONE);
		followView.setVisibility(View.GONE);		
		commentLayout.setVisibility(View.GONE);
		praiseLayout.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		recommendButton.setVisibility(View.GONE);
		characterContainer.setVisibility(View.GONE);
		introText.setVisibility(View.GONE);
		headImage.setVisibility(View.GONE);
		if(adapter==null){
			adapter=new DetailAdapter(this, presenter, listView);
			adapter.setLocked(true);
			listView.setAdapter(adapter);
		}else{
			adapter.setLocked(true);
			adapter.refresh();
		}
		loadingView.showContent();
	}


	/**
	 * Expects "data" to be a JSON object holding its own "data" message, a "ctime" string and a
	 * "profile" object with "avatar" and "uname". A non-object there throws ClassCastException,
	 * which the catch in handleResponse turns into the generic error. The bottom bar stays
	 * visible, unlike in lockContent.
	 */
	protected void handleLockedResponse(JSONObject json) throws JSONException {
		needFansView.setVisibility(View.VISIBLE);
		loadingView.showContent();
		bottomBar.setVisibility(View.VISIBLE);
		JSONObject data = (JSONObject) json.get("data");
		MyToast.show(this, data.getString("data"));
		JSONObject pro = (JSONObject) data.get("profile");
		String avatar = pro.getString("avatar");
		String uname = pro.getString("uname");
		if(headImage!=null){
			imageLoader.displayImage(avatar, headImage,DisplayOptions.avatarOptions);
		}
		String timeDate = data.getString("ctime");
		if(!TextUtils.isEmpty(timeDate)){
			timeView.setText(StringUtils.formatTime(timeDate));
		}
		if(nameView!=null){
			nameView.setText(uname);
		}
		if(adapter==null){
			adapter=new DetailAdapter(this, presenter, listView);
			adapter.setLocked(true);
			listView.setAdapter(adapter);
		}else{
			adapter.setLocked(true);
			adapter.refresh();
		}
		commentLayout.setVisibility(View.GONE);
		praiseLayout.setVisibility(View.GONE);
		moreButton.setVisibility(View.GONE);
		feedButton.setVisibility(View.GONE);
		recommendButton.setVisibility(View.GONE);
		characterContainer.setVisibility(View.GONE);
		introText.setVisibility(View.GONE);
		followView.setVisibility(View.GONE);
		titleView.setVisibility(View.GONE);
	}
	
	/**
	 * Each branch keys on the request code. Returning from comments shows loading, takes the new
	 * count if one came back and always reloads. Returning from a profile or an edit clears the
	 * fans notice and loads again. Share and charge results act only on specific result codes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_COMMENT) {
			loadingView.showLoading();
			if (data!=null && !TextUtils.isEmpty(data.getStringExtra("commentNum"))) {
				timeline.setCommentNum(data.getStringExtra("commentNum"));
				if(adapter!=null){
					adapter.refresh();
				}
			}
			reloadData();
		} else if (requestCode == REQUEST_PERSON||requestCode==REQUEST_EDIT) {
			loadingView.showLoading();
			needFansView.setVisibility(View.GONE);
			loadNextPage();
		} else if(requestCode == REQUEST_SHARE){
			// Share result 2001 closes the screen. Result 1000 must come with a non-null intent
			// carrying the "tags" list, which replaces the presenter timeline's tags and redraws
			// the tag flow.
			if(resultCode==2001){
				finish();
			}else if(resultCode==1000){
				presenter.getTimeline().setTags((List<TagDetail>) data.getSerializableExtra("tags"));
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
				if(!presenter.getTimeline().getTags().isEmpty()){
					bindTags(presenter.getTimeline().getTags());
					tagContainer.setVisibility(View.VISIBLE);
				}else{
					tagContainer.setVisibility(View.GONE);
				}				
			}
		} else if(requestCode==REQUEST_CHARGE){
			// Result 2135 records the paying user and then shows the thanks dialog. Both steps are
			// skipped if the activity is already finishing.
			if(resultCode==2135&&!isFinishing()) {
				addSupporter( (UserDetail) data.getSerializableExtra("userdetail"));
				ChargeThanksDialog dialog = new ChargeThanksDialog(this, R.style.Dialog);
				dialog.setCallback(new ChargeDialogListener(this));
				dialog.show();
			}
		}
	}


	/**
	 * Keeps the top-supporter list at its current length once it has three entries: the third
	 * entry's uid and avatar are overwritten. Shorter lists get the new user appended. The user
	 * count is parsed and incremented as a string, so "5" becomes "6", and a non-numeric count
	 * throws NumberFormatException.
	 */
	private void addSupporter(UserDetail userdetail) {
		List<UserDetail> detail=presenter.getTimeline().getPayment().getTop_users();
		if(detail.size()>=3){
			detail.get(2).setUid(userdetail.getUid());
			detail.get(2).setAvatar(userdetail.getAvatar());
		}else{
			detail.add(userdetail);
		}
		int user_count=Integer.parseInt(presenter.getTimeline().getPayment().getUser_count())+1;
		presenter.getTimeline().getPayment().setUser_count(String.valueOf(user_count));
		if(adapter!=null){
			adapter.refreshCharge();
		}
	}


	public void showLoadError() {
		loadingView.showError();
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The fans-only prompt follows the author with isFollow=true and shows loading while that
		// request runs.
		case R.id.tv_setfans:
			needFansView.setVisibility(View.GONE);
			loadingView.showLoading();
			followUser(true);
			break;
		case R.id.iv_comment:
		case R.id.tv_pinlun_num:
            // Clearing sourceTag stops later refreshes from jumping to the list end. Clearing the
            // presenter's comment list stops stale comments from showing when the screen returns.
            sourceTag="";
            if(presenter!=null&&presenter.getCommentList()!=null){
                presenter.getCommentList().clear();
            }
			Intent commentIntent = new Intent(this,DetailCommentActivity.class);
			if (timeline != null) {
				putCommentExtras(commentIntent);
				// A count of "0" adds "toEdit", so the comment screen opens straight into writing.
				if("0".equals(commentNum)){
					commentIntent.putExtra("toEdit", true);
				}
			}
			startActivityForResult(commentIntent, REQUEST_COMMENT);
			break;
		case R.id.iv_back_top:
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_more:
			openShare();
			break;
		case R.id.iv_like:
			presenter.doLike(detailType);
			break;
		case R.id.iv_recommend:
			if(!UserManager.isLogin(this)){
				IntentUtils.startActivity(this, LoginActivity.class);
			}else{
				RecommendHelper.recommend(this, requestQueue,detailType, timeline.getHaveRecommend(), new RecommendCallback(this));
			}
			break;
		case R.id.feed_btn:
			Intent rewardIntent=new Intent(this,ChargeSelectActivity.class);
			// The reward screen gets the ud_id as "post_id" for timeline type 302 and the rp_id
			// for all other types, the same rule startCharge uses.
			rewardIntent.putExtra("content", timeline.getPayment().getIntro());
			if(timeline.getTimelineType()!=302){
				rewardIntent.putExtra("post_id", timeline.getRp_id());				
			}else{
                rewardIntent.putExtra("post_id", timeline.getUd_id());
            }
            rewardIntent.putExtra("uid", timeline.getUid());
			rewardIntent.putExtra("type", PostTypeUtil.getPostType(timeline.getTimelineType()));
			startActivityForResult(rewardIntent, REQUEST_CHARGE);
			overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
			break;
		case R.id.detail_head_img:
		case R.id.detail_name_tv:
		case R.id.tv_name_top:
		case R.id.civ_header_top:
			// Every avatar and name view opens the profile of getOuid(). The result triggers a
			// reload through REQUEST_PERSON.
			Intent i = new Intent(this, NewPersonActivity.class);
			i.putExtra("valueone", timeline.getOuid());
			startActivityForResult(i, REQUEST_PERSON);
			break;
		case R.id.tv_focuse:
		case R.id.tv_focuse_top:
			// The follow buttons pass isFollow=false, while the fans-only prompt passes true.
			followUser(false);
			break;
		case R.id.delete_lock:
			confirmDelete();
			break;
		case R.id.update_btn:
			openUpdatePost();
			break;
		case R.id.post_update_btn:
			requestPostUpdate();
			break;
		}
	}

	/**
	 * Hands the current timeline to PostUpdateHelper. Its outcome arrives through
	 * PostUpdateCallback.
	 */
	private void requestPostUpdate() {
		PostUpdateCallback callback=new PostUpdateCallback(this);
		new PostUpdateHelper(this, callback).request(timeline);
	}

	/**
	 * Builds a ChargeItem from the presenter's timeline, choosing the post id with the same
	 * type-302 rule as the feed button. It then calls ChargeTools.pay with ChargeResultListener
	 * and a final argument of 1.
	 */
	final void startCharge() {
		ChargeItem item=new ChargeItem();
		if(presenter.getTimeline().getTimelineType()!=302){
			item.setPost_id(presenter.getTimeline().getRp_id());
		}else{
			item.setPost_id(presenter.getTimeline().getUd_id());
		}
		item.setPost_type(PostTypeUtil.getPostType(presenter.getTimeline().getTimelineType()));
		ChargeTools chargeTools=new ChargeTools(this);
		chargeTools.pay(new ChargeResultListener(this),item,1);
	}


	/**
	 * Deletion happens only through DeleteConfirmListener. The negative button gets its own
	 * listener.
	 */
	private void confirmDelete() {
		DialogInterface.OnClickListener positive=new DeleteConfirmListener(this);
		DialogInterface.OnClickListener negative=new DeleteCancelListener(this);
		new AlertDialog.Builder(this)
	      .setMessage(getString(R.string.confrim_to_delete))
	      .setPositiveButton(getString(R.string.mydialog_delete),positive)
	      .setNegativeButton(getString(R.string.mydialog_cancel),negative)
	      .create()
	      .show();
	}
	/**
	 * Sends the delete request for the current timeline on the shared queue. Success and failure
	 * are handled by the two listener classes.
	 */
	public void deleteTimeline() {		
		DeleteSuccessListener listener=new DeleteSuccessListener(this);
		DeleteErrorListener errorListener=new DeleteErrorListener(this);
		HttpActionHelper.deleteTimeline(this, RequestQueueHolder.getQueue(this), listener, errorListener, timeline);
	}
	/**
	 * Sends the "dofollow" action only when checkLogin passes, the author uid is non-empty and the
	 * current user has a uid; otherwise nothing happens. isFollow is passed only to the success
	 * listener.
	 */
	private void followUser(final boolean isFollow) {
		final String fuid = presenter.getTimeline().getUid();
		
		if (PostActionHelper.checkLogin(this, 100)
				&& !TextUtils.isEmpty(fuid) 
				&& !TextUtils.isEmpty(UserManager.getCurrentUser(DetailActivity.this)
						.getUid())
				) {
			
			FollowSuccessListener resultCB = new FollowSuccessListener(this, isFollow); 
			
			FollowErrorListener errorCB = new FollowErrorListener(this); 
			
			presenter.doFollow("dofollow", fuid ,resultCB,errorCB);
		}
	}


	/**
	 * Only timeline types 300 and 301 have an editor. Each gets a fresh DetailType with its type
	 * and ids under "edit_data". Any other type does nothing.
	 */
	private void openUpdatePost() {
		Intent intent=new Intent();
		DetailType type=new DetailType();
		switch (timeline.getTimelineType()) {
		case 300:
			type.setTimelineType(300);
			type.setCp_id(timeline.getCp_id());
			type.setRp_id(timeline.getRp_id());
			intent.putExtra("edit_data", type);
			intent.setClass(this, CosEditActivity.class);
			startActivity(intent);
			break;
		case 301:
			type.setTimelineType(301);
			type.setDp_id(timeline.getDp_id());
			type.setRp_id(timeline.getRp_id());
			intent.putExtra("edit_data", type);
			intent.setClass(this, PublishNoteEditActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Only a follow state of exactly "unfollow" shows the follow buttons. Any other value,
	 * including null, removes them from the layout.
	 */
	private void updateFollowButtons() {
		if("unfollow".equals(timeline.getFollowState())){
			followTopView.setVisibility(View.VISIBLE);
			followView.setVisibility(View.VISIBLE);
		}else{			
			followTopView.setVisibility(View.GONE);
			followView.setVisibility(View.GONE);
		}
	}

	public void setFollowPending(boolean followPending) {
		this.followPending = followPending;
	}
	/**
	 * Ownership here compares getOuid() with the current user's uid, and only for a logged-in
	 * user. The whole timeline goes to ShareActivity, whose result is handled under REQUEST_SHARE.
	 */
	protected void openShare() {
		
		if(UserManager.isLogin(DetailActivity.this)&&(TextUtils2.notNullEqual(timeline.getOuid(), UserManager.getCurrentUser(DetailActivity.this).getUid()))){
			showDeleteButton=true;	
		}
		Intent shareIntent = new Intent();
		shareIntent.setClass(this, ShareActivity.class);
		shareIntent.putExtra("showDelBtn", showDeleteButton);
		shareIntent.putExtra("timeline", timeline);
		startActivityForResult(shareIntent, REQUEST_SHARE);
		overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
	}


	/**
	 * Requests the detail only when a presenter exists and has not finished.
	 */
	protected void loadNextPage() {
		if(presenter!=null){			
			if(!presenter.finished){
				presenter.loadDetail();
			}
		}
	}
	
	/**
	 * The same presenter guards as loadNextPage, plus canLoadMore, before asking the presenter to
	 * refresh from 0.
	 */
	protected void reloadData(){		
		if(presenter!=null){
			if(!presenter.finished){
				if(canLoadMore){
					presenter.refresh(0);
				}
			}
		}
	}

	
	/**
	 * TextUtils2.stringToBoolean turns the stored string into a flag, which picks the filled or
	 * outline recommend icon.
	 */
	protected void updateRecommendIcon(String isRecommended) {
		if(TextUtils2.stringToBoolean(isRecommended)){
			recommendButton.setImageResource(R.drawable.recommended_writer);
		}else{
			recommendButton.setImageResource(R.drawable.recommend_writer);
		}

	}

	public void loadBitmapAsync(String path){
        LoadImageTask task=new LoadImageTask(path);
        task.execute();
	}
	

	/**
	 * Decodes and blurs a local image off the main thread for the header background. As an inner
	 * class it holds the activity, which it needs for the blur call and the presenter check.
	 */
	class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
		protected String path;

		LoadImageTask(String path){
			this.path=path;
		}

		/**
		 * inSampleSize 4 decodes a quarter of each dimension, so a 2000×1600 file becomes 500×400
		 * before blurring. Any failure, including an unreadable file or a null decode, returns
		 * null.
		 */
		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap result=null;
			try{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 4;
				byte[] by = FileUtil.readBytes(new File( path));
				result = BitmapFactory.decodeByteArray(by, 0, by.length, options);
				result= BitmapUtil.blurBitmap(DetailActivity.this, result);			
			}catch(Exception ignored){
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			showBitmap(result);
		}

		/**
		 * The bitmap is applied only if it is non-null and the presenter exists and has not
		 * finished.
		 */
		protected void showBitmap(Bitmap result){
			if(presenter!=null&&!presenter.finished&&result!=null){
				if(headBgImage!=null){
					headBgImage.setImageBitmap(result);
				}

			}
		}

	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		intent.addCategory("android.intent.category.detail");
	}
	
	
	/**
	 * Event 101 redraws the like button from the current timeline. Event 113 starts the
	 * background-image task for the given path while the presenter is active. Exceptions from that
	 * step, such as a null msg, are swallowed.
	 */
	@Override
	public void onEventHappen(int type, String event, Object msg) {
		switch (type) {
		case 101:
			updateLikeState(timeline.getHaveDing(),timeline.getLikeNum());			
			break;
		case 113:
			// msg carries the local image path for the header background
            try{
                if(presenter!=null&&!presenter.finished){
                    loadBitmapAsync(msg.toString());
                }
            }catch(Exception ignored){
            }
			break;

		default:
			break;
		}
	}

	
	public static final int REQUEST_SHARE = 2000;

	/**
	 * Lets the observer ask whether this watcher's activity is closing.
	 */
	@Override
	public boolean isFinish() {
		return isFinishing();
	}
	
	
	/**
	 * Passes the current count, user name and uid to the comment screen. DetailTypeHelper writes
	 * the type and ids in the form readFromIntent expects.
	 */
	public void putCommentExtras(Intent intent){
		intent.putExtra("commentNum", timeline.getCommentNum());
		intent.putExtra("uName", timeline.getUName());
		intent.putExtra("uid", timeline.getUid());
        DetailTypeHelper.writeToIntent(intent, detailType);
    }


	/**
	 * Adds one copy item whose id is the long-pressed view's id. The text is copied to the
	 * clipboard while the menu is being built, before any item is chosen. Only the intro and title
	 * views are registered, so the cast to TextView holds for them; any failure is printed and
	 * ignored.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		try{
		int id=v.getId();
		menu.add(0, id, 0, getString(R.string.copy_paste));
        TextView tv = (TextView) v;
        ClipboardManager clipboard =  
            (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("shareText",tv.getText().toString());
        clipboard.setPrimaryClip(clip);
		}catch(Exception e){
			e.printStackTrace();
		}
	}



}
