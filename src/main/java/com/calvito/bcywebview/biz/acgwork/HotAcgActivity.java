/*
 * Shows a reorderable list of items fetched from a hot-items endpoint and lets the user send the
 * adapter's order map back to the server. onCreate sets the content view first, then takes the
 * shared request queue, starts the loading indicator, wires the action bar and posts the list
 * request, because every find-by-id step needs the content view in place. showAcgList refills the
 * single items list the adapter was built on. The Save button runs saveAcgOrder, which either
 * closes the screen or posts the order as JSON while a full-screen popup covers the screen.
 */
package com.calvito.bcywebview.biz.acgwork;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiConfig;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.http.ApiRequest;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.AcgItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HotAcgActivity extends BaseActivity implements View.OnClickListener {
    private ListView listView;
    private AcgListAdapter adapter;
    private View progressView;
    private View rootView;
    LoadingHelper loadingHelper;
    private RequestQueue requestQueue;
    boolean loading = false;
    /**
     * Created anew by each showSavePopup call; the three views below are children looked up from
     * that popup's inflated layout.
     */
    PopupWindow savePopup;
    ProgressBar pendingBar;
    ImageView doneIcon;
    TextView descText;

    /**
     * The one list object handed to the adapter on first display; showAcgList clears and refills
     * it rather than swapping the reference.
     */
    private List<AcgItem> items = new ArrayList<AcgItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand so the root view can later anchor the save popup.
        rootView = View.inflate(this, R.layout.hotacg_layout, null);
        setContentView(rootView);
        // initProgress and initViews look up views, so they must follow setContentView; the list
        // request goes last, once the queue and loading helper exist.
        initRequestQueue();
        initProgress();
        initViews();
        initListeners();
        loadAcgList();
    }

    protected void initArguments() {

    }

    protected void initRequestQueue() {
        requestQueue = RequestQueueProvider.getQueue(this);
    }

    protected void initViews() {
        listView = (ListView) findViewById(R.id.lv);
        View header = View.inflate(this, R.layout.hotacg_header, null);
        // The header is added here, before showAcgList calls setAdapter, which older Android
        // versions require.
        listView.addHeaderView(header);

        TextView done = (TextView) findViewById(R.id.base_action_bar_home_text_item);
        done.setVisibility(View.VISIBLE);
        done.setText(getResources().getString(R.string.save));
        done.setOnClickListener(this);

        TextView cancel = (TextView) findViewById(R.id.base_action_bar_home_text);
        // Hidden, and its id has no case in onClick, so a click on it falls to the default branch
        // and does nothing.
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.base_action_bar_title);
        title.setText(getResources().getString(R.string.acgmanager));

        findViewById(R.id.base_action_bar_home).setOnClickListener(this);

    }

    protected void initProgress() {
        progressView = findViewById(R.id.base_progressbar);
        loadingHelper = new LoadingHelper(progressView);

        loadingHelper.setOnLoadListener(new HotAcgLoadListener(this));

        // The loading state stays up until showAcgList calls showContent.
        loadingHelper.showLoading();
    }

    protected void initListeners() {

    }

    protected void onStatusText(String text) {

    }

    public Context getContext() {
        return super.getContext();
    }

    protected void loadAcgList() {
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", UserManager.getInstance(this).getToken()));
        HashMap<String, String> param = HttpUtils.toParamMap(params);
        String url = "https://api.app.example/api/" + ApiConfig.getHotAcgPath();

        HotAcgResponseListener listener = new HotAcgResponseListener(this);
        HotAcgErrorListener errorListener = new HotAcgErrorListener(this);

        // ApiRequest bundles both listeners with the url, activity and params, and fills the slot
        // where saveAcgOrder passes its error listener directly.
        ApiRequest apiRequest = new ApiRequest(
                errorListener, listener, url, this, param);
        HttpRequest request = new HttpRequest(Method.POST, url, param, listener, apiRequest);
        requestQueue.add(request);


    }
    void showAcgList(List<AcgItem> itemList){
        loading = false;

        items.clear();
        items.addAll(itemList);

        // The first result builds the adapter on the shared list; later results only ask it to
        // redraw.
        if (adapter == null) {

            adapter = new AcgListAdapter(this, items);
            adapter.setListView(listView);
            listView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }

        loadingHelper.showContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_action_bar_home:
                finish();
                break;
            case R.id.base_action_bar_home_text_item:
                saveAcgOrder();
                break;
            default:
                break;
        }
    }

    private void saveAcgOrder() {
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token", UserManager.getInstance(this).getToken()));
        // With no list loaded there is no order to send, so Save just closes the screen.
        if (adapter == null) {
            finish();
        } else {
            Map<String, String> data = adapter.getOrderMap();
            // Raw iterator and casts below assume every key and value in the order map is a
            // String.
            Iterator iter = data.entrySet().iterator();
            JSONObject order = new JSONObject();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String val = (String) entry.getValue();

                try {
                    // A failing put is logged and only that entry is skipped, so the rest of the
                    // order is still sent.
                    order.put(key, val);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Nothing to submit: just close the screen
            if (order.length() <= 0) {

                finish();

            } else {

                // The popup goes up before the request is queued, so it covers the screen for the
                // whole round trip.
                showSavePopup();
                // The whole map travels as one JSON string, e.g. entries a→1 and b→2 become
                // data={"a":"1","b":"2"}.
                params.add(new HttpParam("data", order.toString()));
                HashMap<String, String> param = HttpUtils.toParamMap(params);

                String url = "https://api.app.example/api/" + ApiConfig.getSaveAcgPath();
                SaveSuccessListener listener = new SaveSuccessListener(this);
                SaveErrorListener errorListener = new SaveErrorListener(this);
                // Unlike loadAcgList, the error listener is passed directly, with no ApiRequest
                // wrapper.
                HttpRequest request = new HttpRequest(Method.POST, url, param, listener, errorListener);
                requestQueue.add(request);

            }


        }
    }

    private void showSavePopup() {

        View contentView = View.inflate(this, R.layout.pop_mark_acg, null);

        // Sized to fill the window and focusable (last argument true), so it takes input from the
        // screen beneath.
        savePopup = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, true);
        savePopup.setContentView(contentView);

        pendingBar = (ProgressBar) contentView.findViewById(R.id.pb_ing);
        doneIcon = (ImageView) contentView.findViewById(R.id.iv_done);
        descText = (TextView) contentView.findViewById(R.id.tv_desc);

        // Touches outside do not dismiss it.
        savePopup.setOutsideTouchable(false);
        // Anchored at offset 0,0 from the top-left of rootView's window; with full size it covers
        // the whole screen.
        savePopup.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, 0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(adapter != null){
            adapter.getOrderMap().clear();
        }
    }
}
