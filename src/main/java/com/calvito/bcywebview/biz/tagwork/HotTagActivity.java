/*
 * Shows a list of hot tags for the current user and saves the tags they pick. onCreate inflates
 * the root layout, gets the request queue, shows a loading state and sets up the action bar with a
 * Save text. It then adds a header and footer to the list and posts the tag request, whose results
 * go to TagResponseListener and TagErrorListener. ensureAdapter attaches a TagListAdapter over
 * tagList once. Tapping Save reaches submitTags, which turns the adapter's selected tags into
 * JSON, shows a full-screen popup and posts the save request.
 */
package com.calvito.bcywebview.biz.tagwork;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiUrls;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.lib.base.utils.UIUtils;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.TagInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HotTagActivity extends BaseActivity
  implements View.OnClickListener, ActionBarHelper.ActionBarListener
{
  ImageView doneIcon;
  TextView descText;
  List<TagInfo> tagList = new ArrayList();
  private View rootView;
  private TextView headerTitle;
  private TextView headerSubtitle;
  private View progressBarContainer;
  private ActionBarHelper actionBarHelper;
  private ListView listView;
  private RequestQueue requestQueue;
  private TagListAdapter tagAdapter;
  ProgressBar progressBar;
  LoadingHelper progressBarHelper;
  PopupWindow popupWindow;
  private View actionBarView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The root view is kept because showPopup anchors the popup to it.
    this.rootView = View.inflate(this, R.layout.activity_hotacg_withactionbar, null);
    setContentView(this.rootView);
    // initData must run before loadTags because loadTags uses the request queue, and initActionBar
    // must run before bindListeners because bindListeners uses actionBarHelper.
    initData();
    initProgress();
    initActionBar();
    initViews();
    bindListeners();
    loadTags();
  }

  protected void initViews()
  {
    this.listView = ((ListView)findViewById(R.id.lv));
    View header = View.inflate(this, R.layout.hotacg_header, null);
    this.headerTitle = ((TextView)header.findViewById(R.id.tv_title));
    this.headerSubtitle = ((TextView)header.findViewById(R.id.tv_title_sencond));
    this.headerTitle.setText(getResources().getString(R.string.hottag_title));
    this.headerSubtitle.setText(getResources().getString(R.string.hottag_title_desc));
    // The header and footer are added here, before ensureAdapter calls setAdapter, which older
    // Android list views require.
    this.listView.addHeaderView(header);
    View footer = new View(this);
    // The footer is a blank white spacer 59dp tall at the bottom of the list.
    AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(59, this));
    footer.setBackgroundColor(getResources().getColor(R.color.white));
    footer.setLayoutParams(params);
    this.listView.addFooterView(footer);
  }

  @Override
  protected void initData()
  {
    this.requestQueue = RequestQueueProvider.getRequestQueue(this);
  }

  protected void initProgress()
  {
    this.progressBarContainer = findViewById(R.id.base_progressbar);
    this.progressBarHelper = new LoadingHelper(this.progressBarContainer);
    // ProgressCallback is registered as the loading view's retry action, and the loading state is
    // shown before any request is sent.
    this.progressBarHelper.setRetryListener(new ProgressCallback(this));
    this.progressBarHelper.showLoading();
  }

  protected void initActionBar()
  {
    this.actionBarView = findViewById(R.id.base_action_bar);
    this.actionBarHelper = new ActionBarHelper(this, this.actionBarView, false);
    this.actionBarHelper.setTitle(getResources().getString(R.string.tagmanager));
    this.actionBarHelper.setRightText(getResources().getString(R.string.save));
    findViewById(R.id.base_action_bar_home).setOnClickListener(this);
  }

  protected void bindListeners()
  {
    this.actionBarHelper.setListener(this);
  }

  protected void loadTags()
  {
    List params = new ArrayList();
    // Each request to the server carries the current user's token as a form parameter.
    params.add(new BasicNameValuePair("token", UserManager.getCurrentUser(this).getToken()));
    HashMap bacicNameValuePairs = HttpUtils.toParamMap(params);
    String url = "https://api.app.example/api/" + ApiUrls.getHotTagPath();
    TagErrorListener errorListener = new TagErrorListener(this);
    TagResponseListener listener = new TagResponseListener(this);
    ApiRequest req = new ApiRequest(listener, errorListener, url, this, bacicNameValuePairs);
    // The same URL and parameter map go both to the ApiRequest, which holds the success and error
    // listeners, and to the HttpRequest that wraps it and is queued.
    HttpRequest request = new HttpRequest(1, url, bacicNameValuePairs, errorListener, req);
    this.requestQueue.add(request);
  }

  final void ensureAdapter()
  {
    // The adapter and its binding to the list are created only on the first call, and later calls
    // reuse them.
    if (this.tagAdapter == null)
    {
      this.tagAdapter = new TagListAdapter(this, this.tagList);
      this.listView.setAdapter(this.tagAdapter);
    }
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.base_action_bar_home:
      finish();
      break;
    }
  }

  private void submitTags()
  {
    List params = new ArrayList();
    params.add(new BasicNameValuePair("token", UserManager.getCurrentUser(this).getToken()));
    // If the adapter was never created, Save just closes the screen without sending anything.
    if (this.tagAdapter == null)
    {
      finish();
      return;
    }
    // Each selected tag entry is copied key-to-value into one JSON object.
    Map data = this.tagAdapter.getSelectedTags();
    JSONObject object = new JSONObject();
    Iterator iterator = data.entrySet().iterator();
    while (iterator.hasNext())
    {
      Map.Entry<String,String> entry = (Map.Entry)iterator.next();
      String key= entry.getKey();
      String value = entry.getValue();
      // A failed put is printed and that entry is left out, while the remaining tags are still
      // sent.
      try {
        object.put(key,value);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // With no tags selected, the screen closes with no popup and no request.
    if (object.length() <= 0) {
      this.finish();
      return;
    }
    showPopup();
    // The selections travel as a single "data" parameter holding the JSON text, next to the token.
    params.add(new BasicNameValuePair("data", object.toString()));
    HashMap bacicNameValuePairs = HttpUtils.toParamMap(params);
    String url = "https://api.app.example/api/" + ApiUrls.getSaveTagPath();
    SubmitRequest submit = new SubmitRequest(this, 1, url, new SubmitSuccessListener(this), new SubmitErrorListener(this), bacicNameValuePairs);
    this.requestQueue.add(submit);
  }

  private void showPopup()
  {
    View popView = View.inflate(this, R.layout.pop_mark_acg, null);
    // Width and height of -1 mean MATCH_PARENT, and the popup is focusable, so it covers the
    // screen while the save runs.
    this.popupWindow = new PopupWindow(popView, -1, -1, true);
    this.popupWindow.setContentView(popView);
    // The popup's progress bar, done icon and description are kept in package-visible fields.
    this.progressBar = ((ProgressBar)popView.findViewById(R.id.pb_ing));
    this.doneIcon = ((ImageView)popView.findViewById(R.id.iv_done));
    this.descText = ((TextView)popView.findViewById(R.id.tv_desc));
    this.popupWindow.setOutsideTouchable(false);
    // The value 51 equals Gravity.TOP | Gravity.LEFT, so with 0,0 offsets the popup starts at the
    // window's top-left corner.
    this.popupWindow.showAtLocation(this.rootView, 51, 0, 0);
  }

  @Override
  public void onBackClick()
  {
  }

  @Override
  public void onItemClick(int viewId)
  {
    switch (viewId)
    {
    // Only the right-hand text item, labelled Save, triggers an action.
    case R.id.base_action_bar_right_text:
      submitTags();
      break;
    }
  }
}
