/*
 * Form for starting a new group topic with a title, body text with @ mentions, and up to nine
 * photos. The extras "valueone", "valuetwo" and "valuethree" prefill the title, token and content
 * fields. updateTextCount, given the title length, decides canSend and the character counter. The
 * send item in the action bar then posts the logged-in user's token and the title, guarded by the
 * submitting flag. Picked photos and mention names come back through onActivityResult.
 */
package com.calvito.bcywebview.biz.groupdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiEndpoints;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.actionbar.ActionBar.ActionBarListener;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.calvito.bcywebview.base.view.gridview.NoScrollGridView;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.photo.photoselecotor.model.PhotoModel;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddGroupActivity extends BaseActivity implements View.OnClickListener, ActionBarListener {
    EditText titleEdit;
    EditText contentEdit;
    private TextView sendText;

    LoadingDialog dialog;
    private View actionBarView;
    private View progressView;
    private ActionBarHelper actionBarHelper;

    private TextView countText;

    private NoScrollGridView photoGrid;
    private ImageView photoAddImage;
    private ImageView atImage;

    private PhotoAdapter photoAdapter;

    /**
     * True only while the last length passed to updateTextCount was between 1 and 30.
     */
    private boolean canSend = false;

    /**
     * Request code for a follow-up screen; a result of 999 under it closes this form as well.
     */
    private final int requestCode = 54;
    private String titleText = "";
    String contentText = "";
    String tokenText = "";
    /**
     * Set when a submit request is sent, so repeated taps on send do nothing.
     */
    boolean submitting = false;
    /**
     * Photos chosen so far. The photo picker receives and returns the whole list, and the grid
     * adapter wraps this same list object.
     */
    List<PhotoModel> selectedPhotos = new ArrayList<PhotoModel>();

    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);

        // initActionBar must run before initViews, which colours sendText found by initActionBar.
        // initViews must run before initListeners, which attaches to the views it looks up.
        initData();
        initActionBar();
        initProgress();
        initViews();
        initListeners();
    }

    protected void initProgress() {
        progressView = findViewById(R.id.rl_progressview);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // An empty "valueone" keeps the title as "", so updateTextCount can always take its
            // length.
            if (!TextUtils.isEmpty(intent.getStringExtra("valueone"))) {
                titleText = intent.getStringExtra("valueone");
            }
            tokenText = intent.getStringExtra("valuetwo");
            contentText = intent.getStringExtra("valuethree");
        }
        requestQueue = RequestQueueProvider.getRequestQueue(this);
    }

    protected void initListeners() {
        titleEdit.addTextChangedListener(new TitleTextWatcher(this));
        contentEdit.addTextChangedListener(new ContentTextWatcher(this));

        sendText.setOnClickListener(this);
        photoAddImage.setOnClickListener(this);
        atImage.setOnClickListener(this);
    }

    /**
     * Trace: length 0 disables sending; 25 shows a counter of 5 in the line colour; 30 shows 0 and
     * still allows sending; 33 shows 3 in dark red and disables sending. Below 20 the counter is
     * hidden.
     */
    void updateTextCount(int len) {
        if (len > 0) {
            sendText.setTextColor(getResources().getColorStateList(
                    R.color.pink));
            canSend = true;
        } else {
            sendText.setTextColor(getResources()
                    .getColorStateList(R.color.font_color));
            canSend = false;
        }
        if (len >= 20) {
            countText.setVisibility(View.VISIBLE);

            if (len > 30) {
                countText
                        .setTextColor(getResources().getColorStateList(R.color.darkred));
                sendText.setTextColor(getResources()
                        .getColorStateList(R.color.font_color));
                canSend = false;
            } else {
                countText
                        .setTextColor(getResources().getColorStateList(R.color.line));
            }
            // Math.abs shows characters left up to 30 and characters over beyond it.
            countText.setText(String.valueOf(Math.abs(len - 30)));
        } else {
            countText.setVisibility(View.GONE);
        }
    }

    protected void initViews() {
        titleEdit = (EditText) findViewById(R.id.group_add_title);
        contentEdit = (EditText) findViewById(R.id.group_add_content);
        countText = (TextView) findViewById(R.id.group_add_text);
        photoGrid = (NoScrollGridView) findViewById(R.id.group_noscroll);
        photoAddImage = (ImageView) findViewById(R.id.group_add_img);
        atImage = (ImageView) findViewById(R.id.at_add_img);

        sendText.setTextColor(getResources().getColorStateList(
                R.color.font_color));
        DialogConfirmListener2 il = new DialogConfirmListener2(this);
        DialogCancelListener cl = new DialogCancelListener(this);
        // The prefilled title goes through updateTextCount at once, so canSend and the counter
        // match it from the start.
        titleEdit.setText(titleText);
        updateTextCount(titleText.length());
        dialog = new LoadingDialog.LoadingDialogBuilder(this).setConfirmListener(il).setCancelListener(cl).build();
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView, false);
        actionBarHelper.setTitle(getString(R.string.send_topic));
        actionBarHelper.setRightText(getString(R.string.next));
        actionBarHelper.showHomeText(getString(R.string.mydialog_cancel));
        actionBarHelper.setListener(this);
        sendText = (TextView) findViewById(R.id.base_action_bar_home_text_item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For every RESULT_OK outside request code 54, the photo grid is refreshed below,
        // including results passed on to super.
        if (requestCode == this.requestCode) {
            if (resultCode == 999) {
                finish();
            }
        } else if (resultCode == RESULT_OK) {
            // Request 1 is the photo picker, and its returned list replaces the current selection.
            if (requestCode == 1) {
                Bundle b = data.getExtras();
                @SuppressWarnings("unchecked")
                List<PhotoModel> photos = (List<PhotoModel>) b
                        .getSerializable("photos");
                selectedPhotos.clear();
                selectedPhotos.addAll(photos);
            } else if (requestCode == 101) {
                String userName = data.getStringExtra("personname");
                contentEdit.setText(contentEdit.getText().toString() + userName);
                contentEdit.setSelection(contentEdit.getText().length());
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
            if (photoAdapter == null) {
                photoAdapter = new PhotoAdapter(selectedPhotos, this);
                photoGrid.setAdapter(photoAdapter);
            } else {
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    private void submit() {
        submitting = true;
        String tag = "https://api.service.example/api/" + ApiEndpoints.getAddGroupPath();
        List<HttpParam> params = new ArrayList<HttpParam>();
        // Sends the logged-in user's token and the title; onClick checks login before calling
        // this.
        params.add(new HttpParam("token", UserManager.getCurrentUser(this).getToken()));
        params.add(new HttpParam("name", titleEdit.getText().toString()));
        SubmitSuccessListener successListener = new SubmitSuccessListener(this);
        SubmitErrorListener errorListener = new SubmitErrorListener(this);
        HashMap<String, String> map = HttpUtils.toParamMap(params);
        HttpRequest request = new HttpRequest(
                Request.Method.POST, tag, map, successListener, errorListener);
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_add_img:
                // At most nine photos: the picker opens only while fewer than nine are chosen.
                if (selectedPhotos.size() < 9) {
                    openPhotoSelector();
                } else {
                    MyToast.show(this, getString(R.string.not_over_nine));
                }
                break;
            case R.id.at_add_img:
                contentEdit.setText(contentEdit.getText().toString() + "@");
                contentEdit.setSelection(contentEdit.getText().length());
                break;
            case R.id.base_action_bar_home_text_item:
                // A logged-out user is told to log in and the form closes without sending.
                if (!UserManager.isLogin(this)) {
                    MyToast.show(this, getString(R.string.login_first));
                    finish();
                    return;
                }
                // Sending needs a title length of 1 to 30 and no submit already in flight.
                if (canSend && !submitting) {
                    submit();
                }
                break;
        }
    }

    public void openPhotoSelector() {
        Intent intent = new Intent(this, PhotoActivity.class);
        Bundle b = new Bundle();
        // The current selection goes to the picker under the key "photos", the same key read back
        // in onActivityResult.
        b.putSerializable("photos", (Serializable) selectedPhotos);
        intent.putExtras(b);
        startActivityForResult(intent, 1);
    }

    /**
     * Back in the bar, or cancelling the dialog, closes the form.
     */
    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onItemClick(int index) {

    }
}
