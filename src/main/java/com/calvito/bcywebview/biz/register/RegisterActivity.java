/*
 * Registration screen that collects an email, password, nickname and picture code, then passes
 * them with randomKey to presenter.a on an EmailRegisterPresenter that initArgs picks from the
 * launch intent's extras. onCreate runs initArgs, initUi and initAction in that order, because
 * initUi reads the flags and nickname that initArgs sets, and initAction wires the views that
 * initUi finds. The email and nickname carry over between visits through SPHelper: onPause writes
 * them and initUi reads them back. randomKey is shared state: loadCheckPic replaces it each time
 * it requests a picture, and submitRegister sends the current value, so the submitted key belongs
 * to the last picture requested.
 */
package com.calvito.bcywebview.biz.register;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.util.Base64;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.bytedance.sdk.account.i.a.t;
import com.bytedance.sdk.account.i.b.a.s;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.image.ImageHelper;
import com.calvito.bcywebview.biz.login.LoginActivity;
import com.calvito.bcywebview.biz.visitor.VisitorActivity;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.garnomex.commonbiz.auth.account.AccountService;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.lib.base.utils.UIUtils;

import java.util.Timer;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    public final static int REQUEST_CODE = 10013;
    EditText emailEdit;
    ImageView checkPicImage;
    private EditText passwordEdit;
    private EditText checkEdit;
    private EditText nickNameEdit;
    private FrameLayout progressLayout;
    /**
     * Product of Math.random() times 1,000,000 times the current epoch milliseconds, so it lies in
     * [0, 1,000,000 × now); for example, a random draw of 0.25 scales the millisecond count by
     * 250,000.
     */
    private double randomKey;
    /**
     * Both flags come from boolean intent extras. Together they choose which
     * EmailRegisterPresenter constructor runs, and valueOne also decides where the nickname
     * field's text comes from.
     */
    private Boolean valueOne = false;
    private Boolean valueThree = false;
    /**
     * Stays empty unless valueOne is true; then it holds the "valuetwo" extra and pre-fills the
     * nickname field.
     */
    private String nickName = "";
    /**
     * Holds the same "valuetwo" extra, read only when valueOne is false and valueThree is true; it
     * then goes to the presenter and is not shown in any field.
     */
    private String extraValue = "";
    private ImageView plainImage;
    private ImageView secretImage;
    private ImageView cancelImage; 

    private EmailRegisterPresenter presenter;
    private RequestQueue requestQueue;


    /**
     * Declared as ImageHelper but holds a RegisterCallbackImpl bound to this activity, and every
     * presenter constructor receives it.
     */
    private ImageHelper listener;
    /**
     * Owned by this activity: each focusEmailField call replaces it and onPause cancels it, so at
     * most one delayed task waits, and a task still waiting is discarded when the screen pauses.
     */
    private Timer focusTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        // initArgs must come first, because initUi reads valueOne and nickName to decide what the
        // nickname field shows.
        initArgs();
        initUi();
        initAction();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here discards a ShowKeyboardTask that has not run yet, and clearing the field
        // lets focusEmailField start a fresh Timer on resume.
        if (focusTimer != null) {
            focusTimer.cancel();
            focusTimer = null;
        }
        // Saving on every pause lets the next initUi restore these texts. The nickname is saved
        // even when it came from the intent, but an intent nickname takes over again on a later
        // launch with valueOne set.
        SPHelper.putString(this, "registerEmail", emailEdit.getText().toString());
        SPHelper.putString(this, "registerNickName", nickNameEdit.getText()
                .toString());
    }

    @Override
    protected void initArgs() {
        requestQueue = RequestQueueProvider.getRequestQueue(this);
        listener = new RegisterCallbackImpl(this);
        valueOne = StringUtils.getBooleanExtra(
                getIntent(), "valueone");
        valueThree = StringUtils.getBooleanExtra(getIntent(),
                "valuethree");
        // Three cases: if valueOne is true, the nickname is passed; if only valueThree is true,
        // extraValue is passed; if both are false, the two-argument constructor runs with neither
        // flag nor value.
        if (valueOne) {
            nickName = StringUtils.getStringExtra(
                    getIntent(), "valuetwo");
            presenter = new EmailRegisterPresenter(this, listener,
                    valueOne, nickName, valueThree);
        } else {
            if (valueThree) {
                extraValue = StringUtils.getStringExtra(getIntent(), "valuetwo");
                presenter = new EmailRegisterPresenter(this,
                        listener, valueOne, extraValue, valueThree);
            } else {
                presenter = new EmailRegisterPresenter(this, listener);
            }
        }
    }

    @Override
    protected void initUi() {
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

        // An empty string is the fallback when no email has been saved yet.
        emailEdit.setText(SPHelper.getString(this, "registerEmail",
                ""));
        // A nickname from the intent takes priority over the one saved by onPause.
        if (valueOne) {
            nickNameEdit.setText(nickName);
        } else {
            nickNameEdit.setText(SPHelper.getString(this,
                    "registerNickName", ""));
        }
        // Loading the picture also draws a fresh randomKey, so the value set a few lines above is
        // replaced before any submit can use it.
        loadCheckPic();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the cursor after any restored text in each field before the email field takes
        // focus.
        moveCursorToEnd(emailEdit);
        moveCursorToEnd(passwordEdit);
        moveCursorToEnd(checkEdit);
        moveCursorToEnd(nickNameEdit);

        focusEmailField();
    }

    /**
     * Requests focus on the email field, then schedules one ShowKeyboardTask for this activity 200
     * ms later on a Timer thread. A timer from an earlier call is cancelled first, so only the
     * newest task waits.
     */
    private void focusEmailField() {
        emailEdit.requestFocus();
        emailEdit.setFocusable(true);
        emailEdit.setFocusableInTouchMode(true);
        if (focusTimer != null) {
            focusTimer.cancel();
        }
        focusTimer = new Timer();
        focusTimer.schedule(new ShowKeyboardTask(this), 200L);
    }

    /**
     * Places a collapsed selection at the end of the text; for example, "abc" gets the cursor at
     * index 3. Text that is not Spannable is left untouched.
     */
    public void moveCursorToEnd(EditText editText) {
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Selection.setSelection((Spannable) text,
                    text.length());
        }
    }

    @Override
    protected void initAction() {
        // Every clickable view routes to onClick, which tells them apart by view id.
        checkPicImage.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        plainImage.setOnClickListener(this);
        secretImage.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_register).setOnClickListener(this);
        findViewById(R.id.ll_login).setOnClickListener(this);
    }

    /**
     * Hides the progress overlay if it is showing, then shows the message as a toast. The network
     * checks and the picture callback's message path both end here, so a visible overlay is
     * cleared whenever a message appears.
     */
    protected void b(String str) {
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        }
        MyToast.show(this, str);
    }

    @Override
    public void onClick(View v) {
        // Ids that are not listed fall through with no action.
        switch (v.getId()) {
            case R.id.iv_cancle://清除email
                emailEdit.setText("");
                break;
            case R.id.iv_close:
                IntentUtils.startActivity(this,
                        VisitorActivity.class, R.anim.base_slide_left_in,
                        R.anim.base_slide_right_out);
                break;
            case R.id.ll_login:
                IntentUtils.startActivity(this, LoginActivity.class,
                        R.anim.base_slide_right_in,
                        R.anim.base_slide_left_out);
                break;
            case R.id.iv_plain://明文
                // The plain and secret icons swap visibility so only one shows at a time, and each
                // click also switches the password field's input type.
                plainImage.setVisibility(View.GONE);
                secretImage.setVisibility(View.VISIBLE);
                //显示密码
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                break;
            case R.id.iv_secret://密文
                secretImage.setVisibility(View.GONE);
                plainImage.setVisibility(View.VISIBLE);
                //隐藏密码
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;

            case R.id.register_checkpic_img:
                // Without a network the old picture stays and a toast explains why; randomKey is
                // redrawn only when a new picture is actually requested.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    b(getResources().getString(
                            R.string.network_abnormal));
                    break;
                }
                loadCheckPic();
                break;
            case R.id.tv_register:
                // Uses the same network gate as the picture refresh: with no network nothing is
                // sent and the overlay is not shown.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    b(getResources().getString(
                            R.string.network_abnormal));
                    break;
                }
                submitRegister();
                break;
        }
    }

    private void submitRegister() {
        // The overlay is shown before the presenter call; b hides it again when a message is
        // shown.
        progressLayout.setVisibility(View.VISIBLE);
        // Field texts go in the order email, password, nickname, check code, followed by the
        // randomKey from the last loadCheckPic call.
        presenter.a(emailEdit.getText().toString(),
                passwordEdit.getText().toString(), nickNameEdit
                        .getText().toString(), checkEdit.getText()
                        .toString(), randomKey);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reads the key from event rather than keyCode. Back opens the visitor screen with slide
        // animations and returns true, so the default back handling never runs and this activity
        // is not finished here.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            IntentUtils.startActivity(this,
                    VisitorActivity.class, R.anim.base_slide_left_in,
                    R.anim.base_slide_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The code picture comes from the account SDK's captcha request, as the tree's captcha dialog asks it; a
     * failure shows its message. Each call draws a new randomKey, so an older picture's code no longer pairs with the key
     * that is submitted.
     */
    private void loadCheckPic() {
        randomKey = Math.random() * 1000000 * System.currentTimeMillis();
        // Passes 0 and an anonymous callback to notifyStatus; each of the callback's two a methods
        // hands one response field onward, as shown below.
        AccountService.Factory.createAccountService(this).notifyStatus(0, new s() {
            @Override
            public void a(com.bytedance.sdk.account.a.a.f<t> response) {
                // The string at response.aX.a is decoded as the picture.
                showCheckPic(response.aX.a);
            }

            @Override
            public void a(com.bytedance.sdk.account.a.a.f<t> response, int code) {
                // b hides the progress overlay and shows response.h as a toast.
                b(response.h);
            }
        });
    }

    /**
     * The picture comes as Base64 and is shown 80 x 40 dp, cropped to fill.
     */
    private void showCheckPic(String picture) {
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null for bytes that are not an image, which leaves the view showing no picture.
        byte[] bytes = Base64.decode(picture, Base64.NO_PADDING);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        checkPicImage.getLayoutParams().width = UIUtils.dip2px(80, this);
        checkPicImage.getLayoutParams().height = UIUtils.dip2px(40, this);
        checkPicImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        checkPicImage.setImageBitmap(bitmap);
    }

}
