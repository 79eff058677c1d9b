/*
 * Edits an existing daily post by reusing the write screen. initData reads the post reference from
 * the edit_data extra, and initContentViews POSTs for the post's data at once while
 * initProgressView shows a loading view. fillFromPost then copies postItem into the image grid,
 * text field, work and authority. The Next action opens DailyEditTagActivity, which submits the
 * edit under the same ud_id.
 */
package com.calvito.bcywebview.biz.write;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiUrls;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.biz.post.adapter.MultiImageAdapter;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import de.greenrobot.daoexample.model.DetailType;
import de.greenrobot.daoexample.model.PostItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DailyEditActivity extends WriteActivity{
    private static final int REQUEST_CODE_DAILY_EDIT = 4301;
    private RequestQueue requestQueue;
    private MultiImageAdapter imageAdapter;
    LoadingHelper progressHelper;
    /**
     * Never assigned in this class. fillFromPost needs it to be non-null.
     */
    PostItem postItem;
    private DetailType editData;

    @Override
    protected void initData() {
        super.initData();
        requestQueue = RequestQueueProvider.getQueue(this);
        // Null if the launcher omitted edit_data; publish and openTagPage both call getUd_id on
        // it.
        editData = (DetailType) getIntent().getSerializableExtra("edit_data");
    }

    @Override
    protected void initContentViews() {
        super.initContentViews();
        // The request fires as soon as the content views exist, so requestQueue and editData from
        // initData must already be set.
        publish();
    }

    /**
     * Left empty so the base grid setup is skipped. fillFromPost installs the grid's adapter once
     * the post data is available.
     */
    @Override
    protected void initGridView() {
    }

    @Override
    protected void initProgressView() {
        super.initProgressView();
        View view = findViewById(R.id.base_progressbar);
        progressHelper = new LoadingHelper(view);
        // The loading view stays up until fillFromPost hides it.
        progressHelper.setListener(new DailyEditListener(this));
        progressHelper.showLoading();
    }

    @Override
    protected void initActionBar() {
        // Replaces the base action bar setup without calling super. The right text is Next, the
        // home text is Cancel, and actionBarTitle is bound to the right-hand text view.
        View view = findViewById(R.id.base_action_bar);

        actionBarHelper = new ActionBarHelper(this, view, false);
        actionBarHelper.setRightText(getString(R.string.next));
        actionBarHelper.setTitle(getString(R.string.edit_daily));
        actionBarHelper.showHomeText(getString(R.string.mydialog_cancel));
        actionBarHelper.setListener(this);
        actionBarTitle = (TextView) findViewById(R.id.base_action_bar_right_text);
    }


    /**
     * POSTs the user's token and the post's ud_id. This needs a logged-in user, because getToken()
     * is called on UserManager.getCurrentUser(this).
     */
    final void publish() {
        String url = "https://api.site.example/api/" + ApiUrls.getEditDataUrl();
        List<HttpParam> params = new ArrayList<HttpParam>();
        params.add(new HttpParam("token",
                UserManager.getCurrentUser(this).getToken()));
        params.add(new HttpParam("ud_id", editData.getUd_id()));
        HashMap<String, String> param = HttpUtils.toParamMap(params);

        DailyEditSuccessListener listener = new DailyEditSuccessListener(this);
        DailyEditErrorListener errorListener = new DailyEditErrorListener(this);
        HttpRequest request = new HttpRequest(Request.Method.POST, url, param,
                listener, errorListener);
        // Success and failure are handled by the two listener classes, each given this activity.
        requestQueue.add(request);
    }

    /**
     * Needs postItem set and initProgressView already run, because it reads postItem and hides
     * progressHelper's loading view.
     */
    final void fillFromPost() {
        imageAdapter = new MultiImageAdapter(postItem.getMulti(),this);
        photoGrid.setAdapter(imageAdapter);
        contentEdit.setText(postItem.getPlain());
        work = postItem.getWork();
        authority = postItem.getAuthority();
        progressHelper.hideLoading();
    }

    @Override
    public void openTagPage() {
        Intent intent = new Intent();
        intent.putExtra("content", contentEdit.getText().toString().trim());
        intent.putExtra("plist", (Serializable) photoList);
        intent.putExtra("work", work);
        intent.putExtra("tag", tag);
        intent.putExtra("authority", authority);
        // The ud_id from edit_data goes along so the tag page submits under the same post.
        intent.putExtra("ud_id",editData.getUd_id());
        intent.setClass(this, DailyEditTagActivity.class);
        startActivityForResult(intent, 10009);
    }
}
