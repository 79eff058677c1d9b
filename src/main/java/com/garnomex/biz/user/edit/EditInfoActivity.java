/*
 * Lets the signed-in user edit their profile. It loads the user detail from the server, keeps a
 * clone as a baseline, and fills the nickname, gender, city, intro, tags, birthday, avatar, banner
 * and pendant views. The gender, city and birthday pickers write into the working userDetail, and
 * the Finish action sends only the fields that differ from the baseline before closing. Avatar and
 * banner images go through a cropping photo picker and are uploaded at once in onActivityResult.
 * Tags are edited in a separate activity, and these image and tag paths set RESULT_OK without the
 * save request. Coming back from the pendant settings page re-fetches only the rights list.
 */
package com.garnomex.biz.user.edit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calvito.bcywebview.api.BCYUserApi;
import com.calvito.bcywebview.base.view.dialog.CancelDialog;
import com.calvito.bcywebview.biz.user.ImageUploader;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.utils.CyxInviteTip;
import com.calvito.bcywebview.utils.image.ImageCacheManager;
import com.garnomex.biz.user.R;
import com.garnomex.biz.user.UserMonitor;
import com.garnomex.biz.user.net.UserRequests;
import com.garnomex.commonbiz.actionbar.ActionBar;
import com.garnomex.commonbiz.auth.security.BcyGuardSecurity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.edit.ExpandFrameLayout;
import com.garnomex.commonbiz.edit.TextWatcherWrapper;
import com.garnomex.commonbiz.edit.limit.EditLimitWatcher;
import com.garnomex.commonbiz.model.CyxRight;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.garnomex.commonbiz.video.components.danmaku.operation.input.KeyboardUtils;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.commonbiz.widget.image.CircleImageView;
import com.garnomex.commonbiz.widget.loading.BcyProgress;
import com.garnomex.commonbiz.widget.loading.ProgressState;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.CommonImageOptions;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.pass.Checkpoint;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropConfig;

import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * 用户资料编辑页
 */

public class EditInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which started activity returned: the avatar picker,
     * the banner picker or the tag editor.
     */
    private static final int REQUEST_CODE_AVATAR = 1994;
    private static final int REQUEST_CODE_BACKGROUND = 1995;
    private static final int REQUEST_CODE_TAGS = 1996;
    /**
     * Placeholder birthday that isValidBirthday rejects, so the birthday row shows its prompt
     * instead of this date.
     */
    private static final String DEFAULT_BIRTHDAY = "0001-01-01";
    private static final String REQUEST_SOURCE_PROFILE_UPDATE = "profile_update";
    /**
     * Server error status on a profile update that closes the page before the error is handled.
     */
    private static final int ERROR_CODE_NOT_ALLOWED = 540025;
    /**
     * 32dp converted to pixels once, when the class loads. It is used as the decode size for the
     * pendant and banner images.
     */
    private static final int AVATAR_SIZE = UIUtils.dip2px(32, App.context());

    /**
     * Set by setIntroText so the intro watcher ignores the change caused by its own setText. In
     * that case it keeps the cursor position saved from the user's edit and restores it
     * afterwards.
     */
    private boolean suppressTextChange;
    /**
     * Start offset of the latest user edit in the intro, saved in beforeTextChanged. It is used to
     * put the cursor back after consecutive newlines are collapsed.
     */
    private int cursorPosition;

    private CircleImageView avatarView;
    private TextView genderView;
    private TextView cityView;
    private ExpandFrameLayout introLayout;
    private TextView tagsView;
    private TextView birthdayView;
    private BcyImageView backgroundView;
    private EditText nicknameEdit;
    private ImageView clearNicknameView;
    private TextView pendantHint;
    private BcyImageView pendantImage;

    private CancelDialog uploadingDialog;
    private BcyProgress progressView;
    private ActionBar actionBar;
    private View actionBarView;
    /**
     * Working copy that the pickers change. originalUserDetail is a clone taken at load time, and
     * saveUserInfo compares against it to find the changed fields.
     */
    private UserDetail userDetail;
    private UserDetail originalUserDetail;

    /**
     * Birthday as yyyy-MM-dd. It is filled from the server only when valid, so the date picker can
     * open on it.
     */
    private String birthday;
    /**
     * Province and city from the last city-picker selection. They are sent only when the location
     * text differs from the baseline.
     */
    private String province;
    private String city;
    /**
     * Set when the pendant settings page is opened, so the next onResume reloads the rights once.
     */
    private boolean needRefresh = false;

    /**
     * The init order matters: the progress view must exist before initData's callbacks set its
     * state, and initUi must find the views before initAction attaches listeners to them. initData
     * runs last because its result fills those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditInfoActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        setSlideable(false);
        initProgressbar();
        initUi();
        initActionbar();
        initArgs();
        initAction();
        initData();
        BcyGuardSecurity.reportEvent("edit_info");
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditInfoActivity", "onCreate", false);
    }

    @Override
    public void initProgressbar() {
        progressView = findViewById(R.id.common_progress);
        progressView.setOnRetryListener(this::onRetryClicked);
        progressView.setState(ProgressState.ING);
    }

    /**
     * Retry after a failed load: shows the loading state again and repeats the whole user-detail
     * request.
     */
    private void onRetryClicked(View v) {
        progressView.setState(ProgressState.ING);
        initData();
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditInfoActivity", "onResume", true);
        super.onResume();
        // The flag is cleared before the request starts, so a resume that happens while the
        // request is in flight does not fire a second one.
        if (needRefresh) {
            needRefresh = false;
            refreshRights();
        }
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditInfoActivity", "onResume", false);
    }

    /**
     * Fetches the user detail again but copies only its rights into the working userDetail.
     * Unsaved edits to other fields stay in place, and the pendant view is then redrawn from the
     * new rights.
     */
    private void refreshRights() {
        BCYDataCallback<UserDetail> uc = new BCYDataCallback<UserDetail>() {
            @Override
            public void onDataResult(UserDetail userDetail) {
                onRightsLoaded(userDetail);
            }

            void onRightsLoaded(UserDetail userDetail) {
                EditInfoActivity.this.userDetail.setRights(userDetail.getRights());
                updatePendant();
            }

            @Override
            public void onDataError(BCYNetError error) {
                super.onDataError(error);
            }
        };
        UserRequests.getUserDetail(SessionManager.getInstance().getUserSession().getUidLong(), uc);
    }

    /**
     * The left button closes the page without saving anything. The right button saves, but only
     * when the intro passes its length and line rules and the nickname is not empty.
     */
    @Override
    public void initActionbar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBar = new ActionBar(this, actionBarView);
        actionBar.setTitle(getString(R.string.user_base_info));
        actionBar.showHomeText(getString(R.string.cancel));
        actionBar.setRightTextColor(getString(R.string.finish), ContextCompat.getColor(this, R.color.D_P50));
        actionBar.setListener(new ActionBar.ActionBarListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onItemClick(int position) {
                // An empty nickname gets a toast. An invalid intro alone does nothing here,
                // because the intro layout shows its own warning.
                if (introLayout.isInputValid() && !TextUtils.isEmpty(nicknameEdit.getText())) {
                    KeyboardUtils.hideKeyboard(EditInfoActivity.this, nicknameEdit, 0);
                    saveUserInfo();

                } else if (TextUtils.isEmpty(nicknameEdit.getText())) {
                    MyToast.show(getString(R.string.empty_nickname));
                }
            }
        });

    }

    /**
     * Builds an update request that always carries the session token and request source. It then
     * adds only the fields that differ from the load-time baseline. If the baseline is null
     * because the load never finished, or nothing changed, the page just finishes without a
     * request.
     */
    private void saveUserInfo() {
        boolean modified = false;
        SimpleParamsRequest request = SimpleParamsRequest.create().addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
        request.addParams("request_source", REQUEST_SOURCE_PROFILE_UPDATE);
        if (originalUserDetail != null) {
            // The nickname is compared straight against the edit text, since typing does not
            // update userDetail.
            if (!TextUtils.equals(originalUserDetail.getUname(), nicknameEdit.getText())) {
                modified = true;
                request.addParams("uname", nicknameEdit.getText().toString());
            }
            if (originalUserDetail.getSex() != userDetail.getSex()) {
                modified = true;
                request.addParams("sex", userDetail.getSex());
            }
            if (!TextUtils.equals(originalUserDetail.getBirthday(), userDetail.getBirthday())) {
                modified = true;
                request.addParams("birthday", userDetail.getBirthday());
            }
            // The location text decides whether a change happened, but the request carries the
            // separate province and city values chosen in the city picker.
            if (!TextUtils.equals(originalUserDetail.getLocation(), userDetail.getLocation())) {
                modified = true;
                request.addParams("province", province).addParams("city", city);
            }
            // The intro is also compared against the live editable text and sent with a
            // set_self_intro flag of "1".
            if (!TextUtils.equals(originalUserDetail.getSelf_intro(), introLayout.getEditTextAdapter().getEditable())) {
                modified = true;
                request.addParams("set_self_intro", "1");
                String self_intro = introLayout.getEditTextAdapter().getEditable().toString();
                // Only one trailing newline is stripped, for example "hi\n" becomes "hi". The
                // watcher collapses doubled newlines, so at most one is left at the end.
                if (self_intro.endsWith("\n")) {
                    self_intro = self_intro.substring(0, self_intro.length() - 1);
                }
                request.addParams("self_intro", self_intro);
            }
        }

        if (modified) {
            BCYDataCallback<String> dc = new BCYDataCallback<String>() {
                @Override
                public void onDataResult(String o) {
                    onSaved(o);
                }

                // On success the caller is told through RESULT_OK, the page closes, and the change
                // event and success are logged.
                void onSaved(String o) {
                    setResult(RESULT_OK);
                    finish();
                    trackInfoChange();
                    UserMonitor.reportUserInfoUpdateResult(1);
                }

                @Override
                public void onDataError(BCYNetError error) {
                    // A null error returns with no toast and no report, and the page stays open.
                    if (error == null) {
                        return;
                    }
                    // For this status the page closes first, and the error is still shown and
                    // reported after that.
                    if (error.status == ERROR_CODE_NOT_ALLOWED) {
                        finish();
                    }
                    NetErrorHandler.handleError(EditInfoActivity.this, error);
                    UserMonitor.reportUserInfoUpdateResult(error.status);
                }
            };
            BCYCaller.call(BCYCaller.getService(BCYUserApi.class).updateUserInfo(request), dc);
        } else {
            finish();
        }
    }

    @Override
    public void initUi() {
        avatarView = (CircleImageView) findViewById(R.id.civ_touxiang);
        genderView = (TextView) findViewById(R.id.tv_gender);
        cityView = (TextView) findViewById(R.id.tv_city);
        introLayout = (ExpandFrameLayout) findViewById(R.id.edit_intro);
        tagsView = (TextView) findViewById(R.id.tv_identify);
        birthdayView = (TextView) findViewById(R.id.tv_birthday);
        backgroundView = (BcyImageView) findViewById(R.id.background_iv);
        nicknameEdit = (EditText) findViewById(R.id.nickname_et);
        clearNicknameView = (ImageView) findViewById(R.id.clear_nickname);
        pendantHint = (TextView) findViewById(R.id.pendant_hint);
        pendantImage = (BcyImageView) findViewById(R.id.pendant_iv);

        // The intro is limited by EditLimitWatcher with a maximum length of 100 and a limit of 4.
        EditLimitWatcher.Builder builder = new EditLimitWatcher.Builder()
                .setMaxLength(100)
                .setLimit(4);
        introLayout.setRuler(builder.build());
        introLayout.getEditTextAdapter().getEditText().setLineSpacing(UIUtils.dip2Px(this, 3.0f), 1.0f);
        introLayout.getEditTextAdapter().getWarningView().setPadding(0, 0, 0, UIUtils.dip2px(8, this));
        // This watcher keeps the intro tidy: it moves the bottom padding with the warning view,
        // collapses blank lines, and drops a leading newline.
        introLayout.setTextChangeListener(new TextWatcherWrapper() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The setText made by setIntroText fires this too. The flag stops it from
                // overwriting the offset saved from the user's own edit.
                if (!suppressTextChange) {
                    cursorPosition = start;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 8dp of bottom padding when the warning line is visible, 16dp otherwise, so the
                // gap below the text stays similar.
                if (introLayout.getEditTextAdapter().getWarningView().getVisibility() == View.VISIBLE){
                    introLayout.getEditTextAdapter().getEditText().setPadding(0, 0, 0, UIUtils.dip2px(8, EditInfoActivity.this));
                } else {
                    introLayout.getEditTextAdapter().getEditText().setPadding(0, 0, 0, UIUtils.dip2px(16, EditInfoActivity.this));
                }
                // This is the pass triggered by setIntroText's own setText. It clears the flag and
                // moves the cursor back to where the user was typing.
                if (suppressTextChange) {
                    suppressTextChange = false;
                    introLayout.getEditTextAdapter().setSelection(cursorPosition);
                }
                // Example: with "ab\n" and the cursor at 3, pressing Enter gives "ab\n\n". That is
                // rewritten to "ab\n" and the cursor is put back at 3.
                if (s.toString().contains("\n\n")) {
                    setIntroText(s.toString());
                } else if (s.toString().startsWith("\n")) {
                    introLayout.getEditTextAdapter().setText(s.toString().substring(1));
                }
            }
        });
    }

    /**
     * The pendant image is shown only when the user has an active right of type 10, using that
     * right's extra as the image URL. With no rights, or none matching, the hint text is shown
     * instead.
     */
    private void updatePendant() {
        if (userDetail.getRights() == null || userDetail.getRights().isEmpty()) {
            pendantHint.setVisibility(View.VISIBLE);
            pendantImage.setVisibility(View.GONE);
        } else {
            CyxRight pendant = null;
            // The first matching right wins, so list order decides which pendant is shown when
            // several are active.
            for (CyxRight right : userDetail.getRights()) {
                if (right.getType() == 10 && right.isActive()) {
                    pendant = right;
                    break;
                }
            }
            if (pendant == null) {
                pendantHint.setVisibility(View.VISIBLE);
                pendantImage.setVisibility(View.GONE);
            } else {
                pendantHint.setVisibility(View.GONE);
                pendantImage.setVisibility(View.VISIBLE);
                XImageLoader.getInstance().displayImage(pendant.getExtra(), pendantImage, new CommonImageOptions().setResizeOptions(new ResizeOptions(AVATAR_SIZE, AVATAR_SIZE)));
            }
        }
    }

    /**
     * Replaces every pair of newlines with one. The suppress flag is set before setText so the
     * watcher treats the result as a programmatic change.
     */
    private void setIntroText(String s) {
        suppressTextChange = true;
        String replacement = s.replace("\n\n", "\n");
        introLayout.getEditTextAdapter().setText(replacement);
    }

    /**
     * Copies the loaded userDetail into the views and then switches the progress view to DONE.
     * Rows with no value get the gray prompt text and colour, and rows with a value get the
     * hard-gray colour.
     */
    private void fillUserInfo() {
        ImageCacheManager.getImageLoader().displayImage(userDetail.getAvatar(), avatarView);
        CommonImageOptions options = new CommonImageOptions().setResizeOptions(new ResizeOptions(AVATAR_SIZE, AVATAR_SIZE));
        // With no banner URL the local default background drawable is shown, at the same decode
        // size.
        if (!TextUtils.isEmpty(userDetail.getBanner())) {
            ImageCacheManager.getImageLoader().displayImage(userDetail.getBanner(), backgroundView, options);
        } else {
            ImageCacheManager.getImageLoader().displayImage(R.drawable.user_detail_background, backgroundView, options);
        }
        if (!TextUtils.isEmpty(userDetail.getUname())) {
            nicknameEdit.setText(userDetail.getUname());
        }

        updatePendant();

        // Sex codes: 0 is female, 1 is male and 2 is secret. Any other value leaves the gender row
        // as a prompt.
        if (userDetail.getSex() == 0) {
            setHardGrayText(genderView, getString(R.string.female));
        } else if (userDetail.getSex() == 1) {
            setHardGrayText(genderView, getString(R.string.male));
        } else if (userDetail.getSex() == 2) {
            setHardGrayText(genderView, getString(R.string.secrete));
        } else {
            setGrayText(genderView, getString(R.string.enter_my_gender));
        }

        if (TextUtils.isEmpty(userDetail.getLocation())) {
            setGrayText(cityView, getString(R.string.enter_my_address));
        } else {
            setHardGrayText(cityView, userDetail.getLocation());
        }

        if (!TextUtils.isEmpty(userDetail.getSelf_intro())) {
            introLayout.getEditTextAdapter().setText(userDetail.getSelf_intro());
        }

        if (userDetail.getUtags() == null || userDetail.getUtags().isEmpty()) {
            setGrayText(tagsView, getString(R.string.enter_my_tags));

        } else {
            // Tag names are joined with " / ", for example "a", "b", "c" gives "a / b / c", with
            // no separator after the last name.
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < userDetail.getUtags().size(); i++) {
                stringBuilder.append(userDetail.getUtags().get(i).getUt_name());
                if (i != userDetail.getUtags().size() - 1) {
                    stringBuilder.append(" / ");
                }
            }
            setHardGrayText(tagsView, stringBuilder);
        }

        // The birthday field is set only for a valid date. An empty or placeholder birthday leaves
        // it unchanged, so the picker falls back to its default date.
        if (isValidBirthday(userDetail.getBirthday())) {
            birthday = userDetail.getBirthday();
            setHardGrayText(birthdayView, userDetail.getBirthday());
        } else {
            setGrayText(birthdayView, getString(R.string.enter_my_birthday));
        }
        progressView.setState(ProgressState.DONE);
    }

    /**
     * Prompt style for empty fields.
     */
    private void setGrayText(TextView v, CharSequence text) {
        v.setTextColor(ContextCompat.getColor(this, R.color.D_Gray));
        v.setText(text);
    }

    /**
     * Value style for filled fields.
     */
    private void setHardGrayText(TextView v, CharSequence text) {
        v.setTextColor(ContextCompat.getColor(this, R.color.D_HardGray));
        v.setText(text);
    }

    @Override
    public void initAction() {
        genderView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        tagsView.setOnClickListener(this);
        birthdayView.setOnClickListener(this);
        clearNicknameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        findViewById(R.id.edit_pendant_background).setOnClickListener(this);
        findViewById(R.id.change_avatar).setOnClickListener(this);
        findViewById(R.id.edit_background_background).setOnClickListener(this);

        // The clear button shows only while the nickname has text.
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearNicknameView.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        nicknameEdit.setOnFocusChangeListener(this::onNicknameFocusChanged);
    }

    /**
     * The clear button is hidden whenever the nickname loses focus. On gaining focus it follows
     * whether the text is empty.
     */
    private void onNicknameFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            clearNicknameView.setVisibility(TextUtils.isEmpty(nicknameEdit.getText()) ? View.GONE : View.VISIBLE);
        } else {
            clearNicknameView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the signed-in user's detail. On success it becomes the working copy, its clone becomes
     * the save baseline, and the views are filled. On failure the progress view switches to FAIL,
     * which offers retry.
     */
    @Override
    public void initData() {
        BCYDataCallback<UserDetail> dc = new BCYDataCallback<UserDetail>() {
            @Override
            public void onDataResult(UserDetail userDetail) {
                onUserDetailLoaded(userDetail);
            }

            void onUserDetailLoaded(UserDetail userDetail) {
                EditInfoActivity.this.userDetail = userDetail;
                originalUserDetail = userDetail.getClone();
                fillUserInfo();
            }

            @Override
            public void onDataError(BCYNetError error) {
                super.onDataError(error);
                progressView.setState(ProgressState.FAIL);
            }
        };
        UserRequests.getUserDetail(SessionManager.getInstance().getUserSession().getUidLong(), dc);
    }

    /**
     * Each row dispatches on its view id. The avatar image and the change-avatar row both open the
     * avatar picker.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.civ_touxiang
                || id == R.id.change_avatar) {
            pickAvatar();
        } else if (id == R.id.tv_gender) {
            showGenderDialog();
        } else if (id == R.id.tv_city) {
            showCityPicker();
        } else if (id == R.id.tv_identify) {
            startActivityForResult(new Intent(this, EditUserTagActivity.class), REQUEST_CODE_TAGS);
        } else if (id == R.id.tv_birthday) {
            showBirthdayPicker();
        } else if (id == R.id.clear_nickname) {
            nicknameEdit.setText("");
        } else if (id == R.id.edit_background_background) {
            pickBackground();
        } else if (id == R.id.edit_pendant_background) {
            // Marks that rights must be reloaded when this page resumes, because the pendant is
            // chosen on another page.
            needRefresh = true;
            CyxInviteTip.openSettingPage(this, 2);
        }
    }

    /**
     * Opens the photo picker with square cropping. The result returns under the banner request
     * code.
     */
    private void pickBackground() {
        CropConfig config = new CropConfig()
                .asSquare();
        PhotoActivity.startActivityForResult(this, true, config, "profile_background", null, REQUEST_CODE_BACKGROUND);
    }

    /**
     * Accepts a non-empty, non-placeholder string whose first three dash-separated parts parse as
     * integers. It does not check ranges, so "2000-13-40" passes. A string with fewer than three
     * parts fails through the caught index exception.
     */
    private boolean isValidBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)
                || TextUtils.equals(birthday, DEFAULT_BIRTHDAY)) {
            return false;
        }
        try {
            int year = Integer.parseInt(birthday.split("-")[0]);
            int month = Integer.parseInt(birthday.split("-")[1]);
            int day = Integer.parseInt(birthday.split("-")[2]);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Opens the picker on the stored birthday, or on 2005-01-01 when there is none.
     * DatePickerDialog months are zero-based, so one is subtracted.
     */
    private void showBirthdayPicker() {
        int year;
        int month;
        int day;
        if (isValidBirthday(birthday)) {
            year = Integer.parseInt(birthday.split("-")[0]);
            month = Integer.parseInt(birthday.split("-")[1]);
            day = Integer.parseInt(birthday.split("-")[2]);
        } else {
            year = 2005;
            month = 1;
            day = 1;
        }
        DatePickerDialog timeDialog = new DatePickerDialog(this,
                R.style.RegisterDatePickerDialog, this::onBirthdaySet, year, month - 1,
                day);
        // Not cancelable, so the dialog closes only through its own buttons.
        timeDialog.setCancelable(false);
        Objects.requireNonNull(timeDialog.getWindow()).setBackgroundDrawableResource(R.drawable.shape_solid_rectangle_white_radius_8);
        Calendar maxCalendar = Calendar.getInstance();
        // The selectable range runs from 1900-01-01 to 2030-12-31. Calendar months are zero-based,
        // so 11 is December.
        maxCalendar.set(2030, 11, 31);
        Calendar minCalendar = Calendar.getInstance();
        minCalendar.set(1900, 0, 1);
        timeDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        timeDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        DialogUtils.safeShow(timeDialog);
    }

    /**
     * Builds a zero-padded yyyy-MM-dd from the picker's zero-based month. For example year 1998,
     * month 2, day 5 gives "1998-03-05". month < 9 pads exactly when month + 1 is a single digit,
     * so month 9 gives "10".
     */
    private void onBirthdaySet(DatePicker view, int year, int month, int day) {
        birthday = year + "-"
                + (month < 9 ? "0" + (month + 1) : Integer.toString(month + 1)) + "-" +
                (day < 10 ? "0" + day : Integer.toString(day));
        setHardGrayText(birthdayView, birthday);
        userDetail.setBirthday(birthday);
    }

    private void showCityPicker() {
        CityPickerDialog.CityPickerBuilder builder = new CityPickerDialog.CityPickerBuilder(this);
        builder.setListener(this::onCitySelected);
        DialogUtils.safeShow(builder.createDialog());
    }

    /**
     * Keeps the display location in userDetail for the change check, and province and city
     * separately for the save request.
     */
    private void onCitySelected(
            String location,
            String prov,
            String cit) {
        setHardGrayText(cityView, location);
        userDetail.setLocation(location);
        this.province = prov;
        this.city = cit;
    }

    /**
     * The dialog opens with the current sex selected. Each choice writes the matching sex code and
     * label into the working copy; nothing is sent until Finish.
     */
    private void showGenderDialog() {
        GenderDialog genderDialog = new GenderDialog.GenderDialogBuilder(this, userDetail.getSex())
                .setListener(new GenderDialog.OnGenderSelectedListener() {
                    @Override
                    public void onBoySelected() {
                        userDetail.setSex(1);
                        genderView.setText(getString(R.string.male));
                    }

                    @Override
                    public void onGirlSelected() {
                        userDetail.setSex(0);
                        genderView.setText(getString(R.string.female));
                    }

                    @Override
                    public void onSecreteSelected() {
                        userDetail.setSex(2);
                        genderView.setText(getString(R.string.secrete));
                    }
                }).create();
        DialogUtils.safeShow(genderDialog);
    }

    /**
     * Square-cropped avatar selection. The result returns under the avatar request code.
     */
    private void pickAvatar() {
        CropConfig config = new CropConfig().asSquare();
        PhotoActivity.startActivityForResult(this, true, config, "avatar", null, REQUEST_CODE_AVATAR);
    }

    /**
     * Avatar and banner results are uploaded at once, not through saveUserInfo. On success the
     * local cropped file is shown and RESULT_OK is set, so the caller sees a change even if the
     * user later cancels.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_AVATAR) {
            // The uploading dialog is shown before the result code is checked, so every branch
            // below has to dismiss it.
            showUploadDialog();
            if (resultCode == RESULT_OK) {
                Uri uri = Crop.getOutput(data);
                // The cropped file is decoded and saved again through BitmapUtil with the "fat"
                // name and the size and quality arguments before uploadAvatar runs.
                Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
                BitmapUtil.saveBitmap(this, bitmap, "fat", true, 500.0f, 100);
                ImageUploader.uploadAvatar(this, REQUEST_SOURCE_PROFILE_UPDATE, new BCYDataCallback<String>() {
                    @Override
                    public void onDataResult(String s) {
                        onUploaded(s);
                    }

                    void onUploaded(String url) {
                        dismissUploadDialog();
                        avatarView.setImageURI(uri);
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        dismissUploadDialog();
                        NetErrorHandler.handleError(EditInfoActivity.this, error);
                    }
                });


            } else {
                dismissUploadDialog();
                // A result code of 404 carries a crop error whose message is shown as a toast.
                if (resultCode == 404) {
                    MyToast.show(Crop.getError(data).getMessage());
                }
            }
        } else if (requestCode == REQUEST_CODE_BACKGROUND) {
            if (resultCode == RESULT_OK) {
                final Uri uri = Crop.getOutput(data);
                ImageUploader.uploadAppBanner(this, uri.getPath(), REQUEST_SOURCE_PROFILE_UPDATE, new BCYDataCallback<String>() {
                    @Override
                    public void onDataResult(String s) {
                        onUploaded(s);
                    }

                    void onUploaded(String url) {
                        dismissUploadDialog();
                        XImageLoader.getInstance().displayImage(uri.toString(), backgroundView);
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onDataError(BCYNetError error) {
                        dismissUploadDialog();
                        NetErrorHandler.handleError(EditInfoActivity.this, error);
                    }
                });
            } else {
                dismissUploadDialog();
                if (resultCode == 404) {
                    MyToast.show(Crop.getError(data).getMessage());
                }
            }
        } else if (REQUEST_CODE_TAGS == requestCode
                && resultCode == RESULT_OK) {
            // A missing intent or an empty tag list puts the row back to its prompt.
            if (data != null && CollectionUtils.notEmpty(data.getStringArrayListExtra("tag_names"))) {
                List<String> tagNames = data.getStringArrayListExtra("tag_names");
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < tagNames.size(); i++) {
                    stringBuilder.append(tagNames.get(i));
                    if (i != tagNames.size() - 1) {
                        stringBuilder.append(" / ");
                    }
                }
                setHardGrayText(tagsView, stringBuilder);
            } else {
                setGrayText(tagsView, getString(R.string.enter_my_tags));
            }
            setResult(RESULT_OK);
        }
    }

    /**
     * The dialog is created once and reused for later uploads.
     */
    private void showUploadDialog() {
        if (uploadingDialog == null) {
            uploadingDialog = new CancelDialog.CancelDialogBuilder(this).setMessage(getString(R.string.uploading)).create();
        }
        uploadingDialog.showSafely();
    }

    private void dismissUploadDialog() {
        DialogUtils.safeDismiss(uploadingDialog);
    }

    /**
     * Logs the saved gender and birth year. The year is 0 when there is no birthday, and sex codes
     * other than 0 and 1 are logged as "secret".
     */
    private void trackInfoChange() {
        int year = 0;
        if (!TextUtils.isEmpty(userDetail.getBirthday())) {
            year = Integer.valueOf(userDetail.getBirthday().split("-")[0]);
        }
        String gender = "secret";
        switch (userDetail.getSex()) {
            case 0:
                gender = "female";
                break;
            case 1:
                gender = "male";
                break;
        }
        EventLogger.log(this, Event.create("change_information")
                .addParams("gender", gender)
                .addParams("birthday_year", year));
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // Created on first use and cached for later calls.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("edit_information");
        }
        return currentPageInfo;
    }

    @Override
    public String enterEventKey() {
        return "enter_profile_edit";
    }

    @Checkpoint(force = true, value = "login")
    public static void start(Context context) {
        startActivityInternal(context);
    }

    @Checkpoint(force = true, value = "login")
    public static void startForResult(Activity activity, int requestCode) {
        startForResultInternal(activity, requestCode);
    }

    private static void startForResultInternal(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditInfoActivity.class), requestCode);
    }

    /**
     * A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, because Android rejects
     * startActivity from such a context without it.
     */
    private static void startActivityInternal(Context context) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditInfoActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditInfoActivity", "onStart", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.garnomex.biz.user.edit.EditInfoActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

}
