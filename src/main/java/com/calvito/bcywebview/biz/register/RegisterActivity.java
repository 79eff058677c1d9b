package com.calvito.bcywebview.biz.register;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.a.v;
import com.calvito.bcywebview.biz.login.LoginActivity;
import com.calvito.bcywebview.biz.visitor.VisitorActivity;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registration screen: email, password, nickname and a check code read from a picture loaded over
 * the network.
 */
public class RegisterActivity extends com.calvito.bcywebview.base.a.a_2 implements View.OnClickListener {
    public final static int REQUEST_CODE = 10013;
    EditText emailEdit;
    ImageView checkPicImage;
    private EditText passwordEdit;
    private EditText checkEdit;
    private EditText nickNameEdit;
    private FrameLayout progressLayout;
    /**
     * Sent both with the check picture request and with the registration, so the two calls share
     * one value.
     */
    private double randomKey;
    private Boolean valueOne = false;
    private Boolean valueThree = false;
    private String nickName = "";
    private String extraValue = "";
    private ImageView plainImage;
    private ImageView secretImage;
    private ImageView cancelImage; 

    private n presenter;
    private RequestQueue requestQueue;


    private com.calvito.bcywebview.base.f.g listener;

    /**
     * k() must run before n(). n() reads valueOne and nickName, and loadCheckPic() needs the
     * request queue that k() creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        k();
        n();
        o();
    }

    /**
     * Only the email and nickname drafts are kept across pauses. The password and check code are
     * not saved, and n() restores only the kept two.
     */
    @Override
    protected void onPause() {
        super.onPause();
        com.calvito.bcywebview.utils.m.b_2.c(this, "registerEmail", emailEdit.getText().toString());
        com.calvito.bcywebview.utils.m.b_2.c(this, "registerNickName", nickNameEdit.getText()
                .toString());
    }

    /**
     * valueOne takes precedence over valueThree. Both read "valuetwo", but into different fields,
     * and only one of them reaches the presenter.
     */
    @Override
    protected void k() {
        requestQueue = x.a(this);
        listener = new f(this);
        valueOne = com.calvito.bcywebview.utils.string.b_2.b(
                getIntent(), "valueone");
        valueThree = com.calvito.bcywebview.utils.string.b_2.b(getIntent(),
                "valuethree");
        if (valueOne) {
            nickName = com.calvito.bcywebview.utils.string.b_2.c(
                    getIntent(), "valuetwo");
            presenter = new n(this, listener,
                    valueOne, nickName, valueThree);
        } else {
            if (valueThree) {
                extraValue = com.calvito.bcywebview.utils.string.b_2.c(getIntent(), "valuetwo");
                presenter = new n(this,
                        listener, valueOne, extraValue, valueThree);
            } else {
                // With neither flag set, nickName and extraValue stay "".
                presenter = new n(this, listener);
            }
        }
    }

    @Override
    protected void n() {
        emailEdit = (EditText) findViewById(R.id.register_email_et);
        passwordEdit = (EditText) findViewById(R.id.register_pass_et);

        checkEdit = (EditText) findViewById(R.id.register_check_et);
        checkPicImage = (ImageView) findViewById(R.id.register_checkpic_img);
        progressLayout = (FrameLayout) findViewById(R.id.register_register_progressbar);
        nickNameEdit = (EditText) findViewById(R.id.register_nickname_et);
        randomKey = Math.random() * 1000000 * System.currentTimeMillis();
        cancelImage= (ImageView) findViewById(R.id.iv_cancle);
        plainImage= (ImageView) findViewById(R.id.iv_plain);
        secretImage= (ImageView) findViewById(R.id.iv_secret);

        emailEdit.setText(com.calvito.bcywebview.utils.m.b_2.b(this, "registerEmail",
                ""));
        // An intent-supplied nickname replaces the saved draft. The draft is used only when
        // valueOne is false.
        if (valueOne) {
            nickNameEdit.setText(nickName);
        } else {
            nickNameEdit.setText(com.calvito.bcywebview.utils.m.b_2.b(this,
                    "registerNickName", ""));
        }
        // This replaces the randomKey set above before any submit can happen.
        loadCheckPic();


    }

    @Override
    protected void onResume() {
        super.onResume();
        moveCursorToEnd(emailEdit);
        moveCursorToEnd(passwordEdit);
        moveCursorToEnd(checkEdit);
        moveCursorToEnd(nickNameEdit);

        focusEmailField();
    }

    /**
     * Task g runs once, 200 ms later, on the Timer's own thread rather than the UI thread. A new
     * Timer is created on every resume.
     */
    private void focusEmailField() {
        emailEdit.requestFocus();
        emailEdit.setFocusable(true);
        emailEdit.setFocusableInTouchMode(true);
        Timer timer = new Timer();
        timer.schedule(new g(this), 200L);
    }

    public void moveCursorToEnd(EditText editText) {
        CharSequence text = editText.getHint();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text,
                    text.length());
        }
    }

    @Override
    protected void o() {
        checkPicImage.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        plainImage.setOnClickListener(this);
        secretImage.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.ll_login).setOnClickListener(this);
    }

    /**
     * Hides the spinner that submitRegister() shows, so any message shown here also ends a pending
     * submit's progress display.
     */
    @Override
    protected void b(String str) {
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        com.calvito.bcywebview.base.view.c.a_2.a(this, str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clears only the email field; the saved draft is overwritten on the next pause.
            case R.id.iv_cancle://清除email
                emailEdit.setText("");
                break;
            case R.id.iv_close:
                com.calvito.bcywebview.utils.g.a_2.b(this,
                        VisitorActivity.class, R.anim.base_slide_left_in,
                        R.anim.base_slide_right_out);
                break;
            case R.id.ll_login:
                com.calvito.bcywebview.utils.g.a_2.b(this, LoginActivity.class,
                        R.anim.base_slide_right_in,
                        R.anim.base_slide_left_out);
                break;
            case R.id.iv_plain://明文
                plainImage.setVisibility(View.GONE);
                secretImage.setVisibility(View.VISIBLE);
                //显示密码
                passwordEdit.setInputType(0x90);
                break;
            case R.id.iv_secret://密文
                secretImage.setVisibility(View.GONE);
                plainImage.setVisibility(View.VISIBLE);
                //隐藏密码
                passwordEdit.setInputType(0x81);
                break;

            case R.id.register_checkpic_img:
                // When offline, no picture request is made; only the network message is shown.
                if (!com.calvito.bcywebview.utils.http.n.b(this)) {
                    b(getResources().getString(
                            R.string.network_abnormal));
                    break;
                }
                loadCheckPic();
                break;
            case R.id.tv_register:
                // When offline, nothing is submitted and the spinner is not shown.
                if (!com.calvito.bcywebview.utils.http.n.b(this)) {
                    b(getResources().getString(
                            R.string.network_abnormal));
                    break;
                }
                submitRegister();
                break;
        }
    }

    /**
     * The spinner stays visible until b() hides it or the presenter's result handling does.
     */
    private void submitRegister() {
        progressLayout.setVisibility(View.VISIBLE);
        // Passes the randomKey from the latest loadCheckPic(), which is the one tied to the
        // picture now on screen.
        presenter.a(emailEdit.getText().toString(),
                passwordEdit.getText().toString(), nickNameEdit
                        .getText().toString(), checkEdit.getText()
                        .toString(), randomKey);
    }

    /**
     * Every key, not only back, is reported as handled. No key reaches the default Activity
     * handling, and back never calls finish() here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            com.calvito.bcywebview.utils.g.a_2.b(this,
                    VisitorActivity.class, R.anim.base_slide_left_in,
                    R.anim.base_slide_right_out);

        }
        return true;
    }

    /**
     * Each call draws a new randomKey, so an older picture's code no longer pairs with the key
     * that is submitted.
     */
    private void loadCheckPic() {
        String url = "http://api.sample-host.example/api/" + v.l();

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // Example: 0.5 * 1000000 * 1700000000000 = 8.5E17. Since the value is at least 1e7, the
        // string form sent below is in E notation, such as "8.5E17".
        randomKey = Math.random() * 1000000 * System.currentTimeMillis();
        pairs.add(new BasicNameValuePair("univer", randomKey + ""));

        HashMap<String, String> heads = HttpUtils
                .a(pairs);

        h listener = new h(this);
        i errorListener = new i(this);

        // 80 and 40 go through b_2.a with this context before they are handed to the request.
        j picRequest = new j(this, url, listener,
                com.calvito.bcywebview.utils.a.b_2.a(80, this), com.calvito.bcywebview.utils.a.b_2.a(40,
                this), ImageView.ScaleType.CENTER_CROP,
                Bitmap.Config.RGB_565, errorListener, heads);

        requestQueue.add(picRequest);
    }

}
