/*
 * Runs the screen for writing an answer. The two launchers put the question title and gid into the
 * Intent. onCreate restores or creates a PostItem, reads those extras into PublishArguments with
 * publish type "ganswer", and wires a PublishContentView to an AnswerPublishPresenter built over
 * that PostItem. Results from other screens come back through onActivityResult and go to the
 * presenter or the view. The tracking getters read and write page and entrance info in the
 * PublishStateManager singleton. Every method except afterInitUi first asks PatchProxy whether a
 * patch takes the call, and if so returns the patch's result instead of running the body.
 */
package com.garnomex.biz.publish.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.component.model.PublishArguments;
import com.garnomex.biz.publish.component.presenter.AnswerPublishPresenter;
import com.garnomex.biz.publish.component.view.PublishContentView;
import com.garnomex.biz.publish.manager.PublishStateManager;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.collection.CollectionDetail;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.lib.base.track.EntranceInfo;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.PageInfo;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;

public class PublishAnswerActivity extends BaseActivity {

	/**
	 * Shared static hook passed, with each method's own numeric id, to every PatchProxy.proxy call
	 * in this class.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Post being written. restoreState creates or restores it before initArgs runs, and initUi
	 * hands it to the presenter.
	 */
	protected PostItem postItem;
	/**
	 * Built in initArgs and must exist before initUi passes it to the presenter.
	 */
	protected PublishArguments arguments;
	private String gid;
	private String title;
	private AnswerPublishPresenter presenter;
	private PublishContentView view;
	private LinearLayout parentLayout;

	/**
	 * Opens the screen without waiting for a result. initArgs reads the "gid" and "title" extras
	 * back under the same keys.
	 */
	public static void start(Context context, String title, String gid) {
		if (PatchProxy.proxy(new Object[]{context, title, gid}, null, changeQuickRedirect, true, 10103).isSupported) {
			return;
		}
		Intent intent = new Intent(context, PublishAnswerActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * Same extras as start, but the caller gets this screen's result in its own onActivityResult
	 * under requestCode.
	 */
	public static void startForResult(Activity activity, String title, String gid, int requestCode) {
		if (PatchProxy.proxy(new Object[]{activity, title, gid, new Integer(requestCode)}, null, changeQuickRedirect, true, 10110).isSupported) {
			return;
		}
		Intent intent = new Intent(activity, PublishAnswerActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, requestCode);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10099).isSupported) {
			return;
		}
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishAnswerActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_parent_layout);
		this.setSlideable(false);
		// Order matters: restoreState sets postItem, initArgs builds arguments, and initUi passes
		// both to the presenter. Swapping these calls would hand the presenter null values.
		restoreState(savedInstanceState);
		initArgs();
		initUi();
		afterInitUi();
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishAnswerActivity", "onCreate", false);
	}

	/**
	 * Empty hook run at the end of onCreate, once the view and presenter exist. A subclass can
	 * override it to adjust the built screen.
	 */
	public void afterInitUi() {

	}

	@Override
	public void initArgs() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10109).isSupported) {
			return;
		}
		Intent intent = getIntent();
		gid = intent.getStringExtra("gid");
		title = intent.getStringExtra("title");
		// restoreState has normally set postItem already; this keeps it non-null if initArgs runs
		// on its own.
		if (postItem == null) {
			postItem = new PostItem();
		}
		// Missing extras leave title and gid null in the arguments. The scene here is always
		// "publish".
		arguments = new PublishArguments().setTitle(title).setGid(gid).setPublishType("ganswer").setScenes("publish");

	}

	@Override
	public void initUi() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10097).isSupported) {
			return;
		}
		parentLayout = (LinearLayout) this.findViewById(R.id.publish_parent_layout);
		this.view = new PublishContentView(this, this);
		presenter = new AnswerPublishPresenter(postItem, this, arguments, this);
		// The presenter is attached before createView builds the views into parentLayout.
		view.setPresenter(presenter);
		view.createView(parentLayout, true);
	}

	public void restoreState(Bundle savedInstanceState) {
		if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 10111).isSupported) {
			return;
		}
		// A PostItem saved under "postitem" is reused. In any other case, including a first launch
		// with a null bundle, the screen starts from a new empty PostItem.
		if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable("postitem") != null) {
				postItem = (PostItem)savedInstanceState.getSerializable("postitem");
			} else {
				postItem = new PostItem();
			}
		} else {
			postItem = new PostItem();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 10105);
		if (proxy.isSupported) {
			return (Boolean) proxy.result;
		}
		// Back is passed to the view as tool click -255 and the method returns false without
		// calling super.onKeyDown. What back does here is left to the view's handler.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			view.handleToolClick(-255);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), intent}, this, changeQuickRedirect, false, 10107).isSupported) {
			return;
		}
		// Codes 1 and 100 are handled alike, whatever the resultCode. The "photos" list goes to
		// presenter.setPhotos, and a missing intent, bundle or list is ignored.
		if (requestCode == 1) {
			if (intent != null && intent.getExtras() != null && intent.getExtras().getSerializable("photos") != null) {
				ArrayList images = (ArrayList) intent.getExtras().getSerializable("photos");

				if (images != null) {
					presenter.setPhotos(images);
				}
			}
		}
		else if (requestCode == 100) {
			if (intent != null && intent.getExtras() != null && intent.getExtras().getSerializable("photos") != null) {
				ArrayList images = (ArrayList) intent.getExtras().getSerializable("photos");

				if (images != null) {
					presenter.setPhotos(images);
				}
			}
		}

		else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
			// Code 101 with RESULT_OK inserts the "personname" string into the text. That string
			// can be null if the extra is absent.
			if (intent != null) {
				String name = intent.getStringExtra("personname");
				view.insertText(name);
			}
		}

		else if (requestCode == 108 && resultCode == Activity.RESULT_OK) {
			// Code 108 with RESULT_OK leaves collection null unless "data" holds a
			// CollectionDetail. A missing or wrongly typed extra therefore still calls
			// setCollection, with null.
			CollectionDetail collection = null;
			if (intent != null && intent.getSerializableExtra("data") instanceof CollectionDetail) {
				collection = (CollectionDetail) intent.getSerializableExtra("data");
			}
			view.setCollection(collection);
		}
		// super runs for every request code, after the branches above.
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	public EntranceInfo getEntranceInfo() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10098);
		if (proxy.isSupported) {
			return (EntranceInfo) proxy.result;
		}
		EntranceInfo info = super.getEntranceInfo();
		// The base class's entrance info is also stored in PublishStateManager each time this
		// getter is called.
		PublishStateManager.getInstance().setEntranceInfo(info);

		return info;
	}

	@Override
	public PageInfo getCurrentPageInfo() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10101);
		if (proxy.isSupported) {
			return (PageInfo) proxy.result;
		}
		// The value is cached in the inherited currentPageInfo. The first call takes the manager's
		// current page, or creates "publish_process" when the manager has none; later calls return
		// the cached value.
		if (currentPageInfo == null) {
			currentPageInfo =  PublishStateManager.getInstance().getCurrentPage();
			if (currentPageInfo == null) {
				currentPageInfo = PageInfo.create("publish_process");
			}

		}
		return currentPageInfo;
	}

	@Override
	public void handleTrackEvent(Event event) {
		if (PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 10108).isSupported) {
			return;
		}
		// Every tracked event from this screen gets publish_type "ganswer", plus the manager's
		// logParams when they are set, before the base class handles it.
		event.addParams("publish_type", "ganswer");
		if (PublishStateManager.getInstance().logParams != null) {
			event.addParams(PublishStateManager.getInstance().logParams);
		}
		super.handleTrackEvent(event);
	}

	@Override
	public PageInfo getSourcePageInfo() {
		PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10104);
		if (proxy.isSupported) {
			return (PageInfo) proxy.result;
		}
		// The manager's source page wins, and the base class value is used only when the manager's
		// is null.
		PageInfo pageInfo = PublishStateManager.getInstance().getSourcePage();
		if (pageInfo != null) {
			return pageInfo;
		}
		return super.getSourcePageInfo();
	}

	@Override
	public void onResume() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10106).isSupported) {
			return;
		}
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishAnswerActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishAnswerActivity", "onResume", false);
	}

	@Override
	public void onStart() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10100).isSupported) {
			return;
		}
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishAnswerActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishAnswerActivity", "onStart", false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 10102).isSupported) {
			return;
		}
		ActivityAgent.onTrace("com.garnomex.biz.publish.component.activity.PublishAnswerActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}
}
