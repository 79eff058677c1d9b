/*
 * A payment screen where the user picks one of five amount tiers and then starts a charge for a
 * post. initData builds a ChargeItem from the intent's post_id, uid and type extras. Each tier
 * layout carries a charge-type tag, and selectFeed copies the chosen tag into chargeType. The Pay
 * button shows a loading dialog and sends the ChargeItem with that type through
 * ChargeRequester.createCharge. The payment result arrives in onActivityResult. On success, the
 * order number is read from the orderInfo field and checked with checkOrder.
 */
package com.calvito.bcywebview.biz.detail.charge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.biz.web.activity.WebActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.pingplusplus.android.Pingpp;

import de.greenrobot.daoexample.model.ChargeItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeSelectActivity extends BaseActivity implements View.OnClickListener {

    public static final int CHARGE_REQUEST_CODE = 2135;
    public static final int ALT_REQUEST_CODE = 1231;
    TextView feedNow;
    TextView feedNowDisable;
    private TextView checkTv;
    private TextView arrgementTv;
    private CheckBox checkCb;
    private String type;
    private String postId;
    private ImageView closeIv;
    private LinearLayout feed1;
    private LinearLayout feed5;
    private LinearLayout feed10;
    private LinearLayout feed48;
    private LinearLayout feed95;
    private LinearLayout[] feedLayouts;
    private TextView chargeText;
    private ChargeItem chargeItem;
    LoadingDialog loadingDialog;
    /**
     * This is read in onActivityResult but never written in this class. It must hold a JSON object
     * with an order_no key by the time a successful payment result arrives.
     */
    String orderInfo;
    /**
     * selectFeed(1) in initViews overwrites this starting value with "five" before any click can
     * happen.
     */
    String chargeType = "one";
    private String content;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_select);

        initData();
        initViews();
        initListeners();
    }

    @Override
    protected void initData() {
        Intent i = getIntent();
        postId = i.getStringExtra("post_id");
        uid = i.getStringExtra("uid");
        type = i.getStringExtra("type");
        content = i.getStringExtra("content");
        chargeItem = new ChargeItem();
        chargeItem.setPost_id(postId);
        chargeItem.setPost_uid(uid);
        chargeItem.setPost_type(type);
    }

    protected void initViews() {
        loadingDialog = new LoadingDialog(this, R.style.Dialog);
        chargeText = (TextView) findViewById(R.id.charge_text);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        feed1 = (LinearLayout) findViewById(R.id.feed_1);
        feed5 = (LinearLayout) findViewById(R.id.feed_5);
        feed10 = (LinearLayout) findViewById(R.id.feed_10);
        feed48 = (LinearLayout) findViewById(R.id.feed_48);
        feed95 = (LinearLayout) findViewById(R.id.feed_95);
        feed1.setTag("one");
        feed5.setTag("five");
        feed10.setTag("ten");
        feed48.setTag("fifty");
        feed95.setTag("1hundred");
        feedNow = (TextView) findViewById(R.id.feed_now);
        feedNowDisable = (TextView) findViewById(R.id.feed_now_disable);
        checkCb = (CheckBox) findViewById(R.id.check_cb);
        checkTv = (TextView) findViewById(R.id.check_tv);
        arrgementTv = (TextView) findViewById(R.id.arrgement_tv);
        // The array order sets the indexes used by selectFeed and onClick: 0 is feed_1 ("one") and
        // 4 is feed_95 ("1hundred").
        feedLayouts = new LinearLayout[]{feed1, feed5, feed10, feed48, feed95};
        checkCb.setOnCheckedChangeListener(new CheckedChangeListener(this));


        // An empty or missing content extra keeps the text already in the layout.
        if (!TextUtils.isEmpty(content)) {
            chargeText.setText(content);
        }
        // The second tier is preselected, so chargeType starts as "five".
        selectFeed(1);
    }

    protected void initListeners() {
        closeIv.setOnClickListener(this);
        feed1.setOnClickListener(this);
        feed5.setOnClickListener(this);
        feed10.setOnClickListener(this);
        feed48.setOnClickListener(this);
        feed95.setOnClickListener(this);
        feedNow.setOnClickListener(this);
        checkTv.setOnClickListener(this);
        arrgementTv.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        closeWithAnim();
    }

    final void closeWithAnim() {
        finish();
        // The fade transition is applied as the activity finishes, both on back and on the close
        // icon.
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
    }

    /**
     * Exactly one layout gets the pink-edged background and supplies chargeType. For example,
     * selectFeed(3) highlights feed48 and sets "fifty". A pos outside 0 to 4 resets every tier and
     * leaves chargeType unchanged.
     */
    private void selectFeed(int pos) {
        for (int i = 0; i < feedLayouts.length; i++) {
            if (pos == i) {
                feedLayouts[i].setBackgroundResource(R.drawable.shape_white_big_pink_edge);
                chargeType = (String) feedLayouts[i].getTag();
            } else {
                feedLayouts[i].setBackgroundResource(R.drawable.shape_white_big);
            }
        }
    }

    private void submitCharge() {
        // The tier is copied into the item only at submit time, so the last selection before
        // tapping Pay is the one sent.
        chargeItem.setCharge_type(chargeType);
        ChargeRequester requester = new ChargeRequester(this);
        requester.createCharge(new ChargeCallback(this), chargeItem);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feed_1:
                selectFeed(0);
                break;
            case R.id.feed_5:
                selectFeed(1);
                break;
            case R.id.feed_10:
                selectFeed(2);
                break;
            case R.id.feed_48:
                selectFeed(3);
                break;
            case R.id.feed_95:
                selectFeed(4);
                break;
            case R.id.feed_now:
                // While the dialog is showing, further taps do nothing, which keeps a second
                // charge from being sent until the dialog is dismissed.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                    submitCharge();
                }
                break;
            case R.id.arrgement_tv:
                IntentUtils.startActivityWithTitle(this, WebActivity.class, getString(R.string.arrgement));
                break;
            case R.id.close_iv:
                closeWithAnim();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        // Only the payment SDK's request code is handled here. Within it, a result other than
        // RESULT_OK does nothing.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                if (result.equals("success")) {
                    // 支付成功后，通知服务端作出相应处理
                    try {
                        // The order number comes from the stored orderInfo JSON, not from the
                        // result intent. A parse failure only prints the stack trace, and no order
                        // check is sent.
                        JSONObject jsonObject = new JSONObject(orderInfo);
                        String orderNo = jsonObject.getString("order_no");
                        fetchOrder(orderNo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (result.equals("fail")) {
                    // errorMsg 是错误描述，extraMsg 是错误详情
                    String errorMsg = data.getExtras().getString("error_msg");
                    String extraMsg = data.getExtras().getString("extra_msg");
                    // The three strings are joined with no separator, so the toast reads them run
                    // together.
                    MyToast.show(this, result + errorMsg + extraMsg);

                } else if (result.equals("cancel")) {
                    MyToast.show(this, getString(R.string.cancel_pay));
                }
            }
        }
    }

    private void fetchOrder(String orderNo) {
        // A new requester is made for each call, and OrderCallback receives this activity to
        // handle the check result.
        ChargeRequester requester = new ChargeRequester(this);
        requester.checkOrder(new OrderCallback(this), orderNo);

    }


}
