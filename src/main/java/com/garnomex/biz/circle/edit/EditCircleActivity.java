/*
 * Form screen for creating a circle or editing an existing one, the mode chosen by whether a
 * circle id arrives in the launching intent. onCreate runs initArgs, initUi and initData in that
 * order, so the id and mode are known before views are configured and a presenter is picked. Text
 * fields are capped by display width and keep the confirm button enabled only while all three hold
 * text. Confirm checks the title, uploads a newly cropped avatar if one was picked, then hands
 * title, description, nickname and an optional image size to the presenter, whose results come
 * back through the CircleEditView callbacks.
 */
package com.garnomex.biz.circle.edit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.utils.http.NetUtils;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.apply.HashtagApplyPresenter;
import com.garnomex.biz.circle.edit.action.CircleEditAction;
import com.garnomex.biz.circle.edit.action.CircleEditActionImpl;
import com.garnomex.biz.circle.review.CircleAdminReviewActivity;
import com.garnomex.biz.circle.utils.net.ImageSize;
import com.garnomex.commonbiz.model.CircleStatus;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.video.components.danmaku.operation.input.KeyboardUtils;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.image.BcyImageView;
import com.garnomex.design.toast.MyToast;
import com.garnomex.imageloader.XImageLoader;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.plugin.upload.api.UploadServiceApi;
import com.garnomex.plugin.upload.api.listener.IUploadImageListener;
import com.garnomex.plugin.upload.api.model.UploadFileStruct;
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Acts as its own click, focus and view callback target; each method declared directly in this
 * class starts by offering the call to the patch proxy and skips its body, or returns the proxy's
 * result, when the proxy reports it as supported.
 */
public class EditCircleActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, CircleEditView {
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The factory methods and initArgs use the same literal key strings rather than these
     * constants, so renaming a key means changing it in both places.
     */
    private static final String EXTRA_ID = "circle_id";

    public static final String EXTRA_AVATAR = "circle_avatar";
    private static final String EXTRA_NAME = "circle_name";
    public static final String EXTRA_NICKNAME = "circle_nickname";
    public static final String EXTRA_DESC = "circle_desc";

    /**
     * Request code matched in onActivityResult; pickAvatar passes the same value as the literal
     * 1024, so the two must stay equal.
     */
    private static final int REQUEST_PHOTO = 1024;

    /**
     * Maximum widths enforced by LengthLimitWatcher, measured with TextUtils2.getDisplayWidth
     * rather than by character count.
     */
    private static final int NICKNAME_MAX_LENGTH = 10;
    private static final int TITLE_MAX_LENGTH = 40;
    private static final int DESC_MAX_LENGTH = 100;

    /**
     * Minimum title width checked by isTitleTooShort before any submit; a title measuring under 10
     * blocks saving and shows a toast.
     */
    private static final int MIN_TITLE_LENGTH = 10;

    private TextView confirmView;
    private BcyImageView avatarView;
    private View changeAvatarView;
    private EditText titleEdit;
    private EditText descEdit;
    private EditText nicknameEdit;
    private TextView pageTitleView;

    /**
     * Filled with description and nickname in submitCircle so onSaved can hand them back to the
     * caller in edit mode.
     */
    private Bundle resultBundle = new Bundle();

    /**
     * Set in initData: a CircleEditActionImpl bound to circleId in edit mode, or a
     * HashtagApplyPresenter in create mode.
     */
    private CircleEditAction presenter;
    private String circleId;
    /**
     * True when the id extra is null or empty; decides the presenter, the labels and what onSaved
     * does.
     */
    private boolean createMode;
    /**
     * Local cropped avatar; stays null until setAvatarUri accepts a crop, and submit uploads an
     * image only when it is non-null.
     */
    private Uri imageUri;
    /**
     * Values from newIntentWithDetails; when name, nickname and description are all present,
     * initData fills the form from them instead of fetching.
     */
    private String circleName;
    private String avatarUrl;
    private String nickname;
    private String desc;

    /**
     * Passes an empty id, so initArgs sets createMode to true.
     */
    public static Intent newIntent(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, (Object) null, patchRedirect, true, 2537);
        if (result.isSupported) {
            return (Intent) result.result;
        } else {
            return newIntentWithId(context, "");
        }
    }

    /**
     * Only the id is set, so a non-empty id gives edit mode with no name, and initData then
     * fetches the circle; an empty id gives create mode.
     */
    public static Intent newIntentWithId(Context context, String hashtagId) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, hashtagId}, (Object) null, patchRedirect, true, 2556);
        if (result.isSupported) {
            return (Intent) result.result;
        } else {
            Intent intent = new Intent(context, EditCircleActivity.class);
            intent.putExtra("circle_id", hashtagId);
            return intent;
        }
    }

    /**
     * Carries the current values so edit mode can fill the form at once; leaving any of name,
     * nickname or description empty falls back to a fetch.
     */
    public static Intent newIntentWithDetails(Context context, String id, String avatarUrl, String name, String nickName, String desc) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, id, avatarUrl, name, nickName, desc}, (Object) null, patchRedirect, true, 2533);
        if (result.isSupported) {
            return (Intent) result.result;
        } else {
            Intent intent = new Intent(context, EditCircleActivity.class);
            intent.putExtra("circle_id", id);
            intent.putExtra("circle_name", name);
            intent.putExtra("circle_avatar", avatarUrl);
            intent.putExtra("circle_nickname", nickName);
            intent.putExtra("circle_desc", desc);
            return intent;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, patchRedirect, false, 2531).isSupported) {
            ;
        } else {
            ActivityAgent.onTrace("com.garnomex.biz.circle.edit.EditCircleActivity", "onCreate", true);
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.circle_layout_create_circle);
            // This order is required: initUi reads circleId set by initArgs, and initData writes
            // into views that initUi looks up.
            this.initArgs();
            this.initUi();
            this.initData();
            ActivityAgent.onTrace("com.garnomex.biz.circle.edit.EditCircleActivity", "onCreate", false);
        }
    }

    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2545).isSupported) {
            ;
        } else {
            super.initUi();
            this.avatarView = (BcyImageView)this.findViewById(R.id.avatar);
            this.changeAvatarView = this.findViewById(R.id.change_avatar);
            this.titleEdit = (EditText)this.findViewById(R.id.title);
            this.descEdit = (EditText)this.findViewById(R.id.description);
            this.nicknameEdit = (EditText)this.findViewById(R.id.member_nickname);
            this.confirmView = (TextView)this.findViewById(R.id.confirm);
            this.pageTitleView = (TextView)findViewById(R.id.page_title);
            this.avatarView.setOnClickListener(this);

            // Shared watcher that recomputes the confirm button's enabled state after an edit in
            // any of the three fields.
            TextWatcher watcher = new TextWatcher() {
                public static ChangeQuickRedirect patchRedirect;

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    if (PatchProxy.proxy(new Object[]{s}, this, patchRedirect, false, 2523).isSupported) {
                        ;
                    } else {
                        EditCircleActivity.this.confirmView.setEnabled(!EditCircleActivity.this.isFormEmpty());
                    }
                }
            };
            // Each LengthLimitWatcher trims to its cap first and then delegates to the shared
            // watcher, so the enabled check sees the capped text.
            this.titleEdit.addTextChangedListener(new EditCircleActivity.LengthLimitWatcher(TITLE_MAX_LENGTH, watcher));
            this.descEdit.addTextChangedListener(new EditCircleActivity.LengthLimitWatcher(DESC_MAX_LENGTH, watcher));
            this.nicknameEdit.addTextChangedListener(new EditCircleActivity.LengthLimitWatcher(NICKNAME_MAX_LENGTH, watcher));
            // Hides the keyboard on the nickname's IME action; returning true consumes the action
            // so no default handling follows.
            this.nicknameEdit.setOnEditorActionListener((v, actionId, event) -> {
                KeyboardUtils.hideKeyboard(v.getContext(), v, 0);
                return true;
            });
            this.titleEdit.setOnFocusChangeListener(this);
            this.descEdit.setOnFocusChangeListener(this);
            this.nicknameEdit.setOnFocusChangeListener(this);
            this.confirmView.setOnClickListener(this);
            // Edit mode relabels the button and page title and locks the title field; submit still
            // checks the locked title's width.
            if (!TextUtils.isEmpty(this.circleId)) {
                this.confirmView.setText(R.string.circle_confirm);
                this.pageTitleView.setText(R.string.circle_edit_circle);
                this.titleEdit.setEnabled(false);
            }

            // Back simply finishes, so nothing is saved and no result is set.
            this.findViewById(R.id.back).setOnClickListener((view) -> {
                onBackClicked(view);
            });
        }
    }

    private void onBackClicked(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 2534).isSupported) {
            ;
        } else {
            this.finish();
        }
    }

    public void initArgs() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2542).isSupported) {
            ;
        } else {
            super.initArgs();
            this.circleId = this.getIntent().getStringExtra("circle_id");
            this.circleName = this.getIntent().getStringExtra("circle_name");
            this.avatarUrl = this.getIntent().getStringExtra("circle_avatar");
            this.nickname = this.getIntent().getStringExtra("circle_nickname");
            this.desc = this.getIntent().getStringExtra("circle_desc");
            // For example, newIntent passes "" and gives create mode, newIntentWithId with a
            // non-empty id gives edit mode, and a launch with no id extra at all also gives create
            // mode.
            this.createMode = TextUtils.isEmpty(this.circleId);
            // The entry event is logged only in create mode.
            if (this.createMode) {
                EventLogger.log(Event.create("enter_apply_hashtag"));
            }

        }
    }

    public void initData() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2548).isSupported) {
            ;
        } else {
            super.initData();
            if (!this.createMode) {
                this.presenter = new CircleEditActionImpl(this, this.circleId);
                // All three text values must be non-empty; the avatar URL is not checked before it
                // reaches fillFields.
                if (!TextUtils.isEmpty(this.circleName) && !TextUtils.isEmpty(this.nickname) && !TextUtils.isEmpty(this.desc)) {
                    this.fillFields(this.avatarUrl, this.circleName, this.nickname, this.desc);
                } else {
                    // onCircleLoaded fills the same fields from a CircleStatus when one is
                    // delivered.
                    this.presenter.fetchCircle(0L);
                }
            } else {
                // In create mode the presenter gets no id, only this view.
                this.presenter = new HashtagApplyPresenter(this);
            }

        }
    }

    /**
     * Setting text fires the length watchers, so over-long values are cut and the confirm button
     * is re-evaluated; the change-avatar hint is shown once an avatar source is set.
     */
    private void fillFields(String avatarUrl, String title, String memberNickname, String desc) {
        if (PatchProxy.proxy(new Object[]{avatarUrl, title, memberNickname, desc}, this, patchRedirect, false, 2551).isSupported) {
            ;
        } else {
            this.titleEdit.setText(title);
            this.descEdit.setText(desc);
            this.nicknameEdit.setText(memberNickname);
            XImageLoader.getInstance().displayImage(avatarUrl, this.avatarView);
            this.changeAvatarView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same filling as fillFields, but taken from a CircleStatus; a null status leaves the form as
     * it was.
     */
    public void onCircleLoaded(CircleStatus circle) {
        if (PatchProxy.proxy(new Object[]{circle}, this, patchRedirect, false, 2540).isSupported) {
            ;
        } else if (circle != null) {
            this.titleEdit.setText(circle.getName());
            this.descEdit.setText(circle.getIntro());
            this.nicknameEdit.setText(circle.getNickName());
            XImageLoader.getInstance().displayImage(circle.getCover(), this.avatarView);
            this.changeAvatarView.setVisibility(View.VISIBLE);
        }
    }

    public void showToast(String text) {
        if (PatchProxy.proxy(new Object[]{text}, this, patchRedirect, false, 2553).isSupported) {
            ;
        } else {
            MyToast.show(this, text);
        }
    }

    /**
     * Create mode opens the admin review screen for the new id and closes; edit mode returns
     * RESULT_OK with the bundle built in submitCircle plus the id, then closes.
     */
    public void onSaved(String circleId) {
        if (PatchProxy.proxy(new Object[]{circleId}, this, patchRedirect, false, 2529).isSupported) {
            ;
        } else {
            if (this.createMode) {
                CircleAdminReviewActivity.start(this, circleId);
                this.finish();
            } else {
                this.resultBundle.putString("circle_avatar", circleId);
                this.setResult(RESULT_OK, (new Intent()).putExtras(this.resultBundle));
                this.finish();
            }

        }
    }

    /**
     * Hands error display to NetErrorHandler with a retry that reruns submit from the start,
     * including the title check and any avatar upload.
     */
    public void onError(BCYNetError error) {
        if (PatchProxy.proxy(new Object[]{error}, this, patchRedirect, false, 2539).isSupported) {
            ;
        } else {
            NetErrorHandler.INSTANCE.handleError(this, error, () -> {
                return onRetry();
            });
        }
    }

    /**
     * Returns Unit.INSTANCE so it fits the Kotlin function type that the error handler's retry
     * takes.
     */
    private Unit onRetry() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2559);
        if (result.isSupported) {
            return (Unit) result.result;
        } else {
            this.submit();
            return Unit.INSTANCE;
        }
    }

    /**
     * Only the confirm and avatar views are routed here; the back button has its own lambda.
     */
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, patchRedirect, false, 2547).isSupported) {
            ;
        } else {
            int viewId = v.getId();
            if (viewId == R.id.confirm) {
                this.submit();
            } else if (viewId == R.id.avatar) {
                this.pickAvatar();
            }

        }
    }

    /**
     * On losing focus each field is trimmed. setText re-runs its watchers, so a field holding only
     * spaces becomes empty and disables confirm. Leaving the title also runs isTitleTooShort just
     * for its toast, and its result is ignored.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2538).isSupported) {
            ;
        } else {
            if (v == this.titleEdit && !hasFocus) {
                this.isTitleTooShort();
                this.titleEdit.setText(this.titleEdit.getText().toString().trim());
            } else if (v == this.descEdit && !hasFocus) {
                this.descEdit.setText(this.descEdit.getText().toString().trim());
            } else if (v == this.nicknameEdit && !hasFocus) {
                this.nicknameEdit.setText(this.nicknameEdit.getText().toString().trim());
            }

        }
    }

    /**
     * Cancelled or failed results are ignored; only successful results with REQUEST_PHOTO reach
     * handleCropResult.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (PatchProxy.proxy(new Object[]{requestCode, resultCode, intent}, this, patchRedirect, false, 2541).isSupported) {
            ;
        } else if (resultCode != RESULT_OK) {
            ;
        } else {
            switch(requestCode) {
                case REQUEST_PHOTO:
                    this.handleCropResult(resultCode, intent);
                    break;
                default:
            }

        }
    }

    /**
     * Stops after the toast when the title is too short. With a picked avatar it uploads that
     * single file first and submits only from the upload callback; without one it submits at once
     * with no image.
     */
    private void submit() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2543).isSupported) {
            ;
        } else if (!this.isTitleTooShort()) {
            if (this.imageUri != null) {
                // Builds a one-element upload array from the cropped file's local path.
                List<UploadFileStruct> files = new ArrayList();
                UploadFileStruct file = new UploadFileStruct();
                file.setFilePath(this.imageUri.getPath());
                files.add(file);
                UploadFileStruct[] upArray = new UploadFileStruct[1];
                files.toArray(upArray);
                CMC.getPluginService(UploadServiceApi.class).startUploadImageService(1, upArray, "circle_avatar", new IUploadImageListener() {
                    public static ChangeQuickRedirect patchRedirect;

                    // A null file from the upload service submits nothing and leaves the screen as
                    // it is.
                    public void onSingleComplete(UploadFileStruct file) {
                        if (PatchProxy.proxy(new Object[]{file}, this, patchRedirect, false, 2525).isSupported) {
                            ;
                        } else if (file != null) {
                            EditCircleActivity.this.submitCircle(file.getImageInfo());
                        }
                    }

                    // A failed upload only shows a toast; the form is not submitted and can be
                    // confirmed again.
                    public void onSingleFail(UploadFileStruct file) {
                        if (PatchProxy.proxy(new Object[]{file}, this, patchRedirect, false, 2524).isSupported) {
                            ;
                        } else {
                            MyToast.show(EditCircleActivity.this.getContext(), EditCircleActivity.this.getString(R.string.failtouploadavatar));
                        }
                    }
                });
            } else {
                this.submitCircle((UploadFileStruct.TosImageInfo)null);
            }

        }
    }

    /**
     * Reads the fields as shown, turns upload info into an ImageSize when present, and stores
     * description and nickname for onSaved before calling the presenter, so they are in place
     * whenever onSaved runs.
     */
    private void submitCircle(UploadFileStruct.TosImageInfo imageInfo) {
        if (PatchProxy.proxy(new Object[]{imageInfo}, this, patchRedirect, false, 2530).isSupported) {
            ;
        } else {
            String title = String.valueOf(this.titleEdit.getText());
            String desc = String.valueOf(this.descEdit.getText());
            String nickname = String.valueOf(this.nicknameEdit.getText());
            // Stays null when no new avatar was uploaded, and the presenter then gets no image.
            ImageSize imageSize = null;
            if (imageInfo != null) {
                imageSize = new ImageSize(imageInfo.uri, imageInfo.width, imageInfo.height);
            }

            this.resultBundle.putString("circle_desc", desc);
            this.resultBundle.putString("circle_nickname", nickname);
            this.presenter.updateCircle(title, desc, nickname, imageSize);
        }
    }

    /**
     * Has a side effect: shows a toast whenever it returns true. Example: a title measuring 9
     * gives true and the toast; a width of 10 or more gives false.
     */
    private boolean isTitleTooShort() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2544);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            int displayWidth = TextUtils2.getDisplayWidth(this.titleEdit.getText().toString());
            if (displayWidth < MIN_TITLE_LENGTH) {
                MyToast.show(this, this.getString(R.string.circle_create_circle_title_too_short));
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Whitespace counts as filled here; the trimming in onFocusChange is what turns a
     * blank-looking field into an empty one.
     */
    private boolean isFormEmpty() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2549);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            return TextUtils.isEmpty(this.titleEdit.getText()) || TextUtils.isEmpty(this.descEdit.getText()) || TextUtils.isEmpty(this.nicknameEdit.getText());
        }
    }

    /**
     * Opens the photo picker with square cropping; the crop comes back to onActivityResult under
     * request code 1024.
     */
    public void pickAvatar() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2552).isSupported) {
            ;
        } else {
            CropConfig cropConfig = (new CropConfig()).asSquare();
            PhotoActivity.startActivityForResult(this, true, cropConfig, "avatar", (Bundle)null, 1024);
        }
    }

    private void handleCropResult(int resultCode, Intent result) {
        if (PatchProxy.proxy(new Object[]{resultCode, result}, this, patchRedirect, false, 2546).isSupported) {
            ;
        } else if (resultCode == RESULT_OK) {
            // Reads the cropped file's Uri from the result intent and passes it to setAvatarUri.
            this.setAvatarUri(Crop.getOutput(result));
        } else if (resultCode == 404) {
            MyToast.show(this, Crop.getError(result).getMessage());
        }
    }

    /**
     * Needs a network connection when the image is picked: offline, the crop is dropped with a
     * toast and imageUri keeps its earlier value. A null Uri is ignored.
     */
    private void setAvatarUri(Uri imageUri) {
        if (PatchProxy.proxy(new Object[]{imageUri}, this, patchRedirect, false, 2555).isSupported) {
            ;
        } else if (imageUri != null) {
            if (!NetUtils.checkNetwork(this)) {
                MyToast.show(this, this.getString(com.garnomex.biz.base.R.string.net_check_first));
            } else {
                this.imageUri = imageUri;
                XImageLoader.getInstance().displayImage(this.imageUri.toString(), this.avatarView);
                this.changeAvatarView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only adds trace markers around the superclass call.
     */
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2557).isSupported) {
            ;
        } else {
            ActivityAgent.onTrace("com.garnomex.biz.circle.edit.EditCircleActivity", "onResume", true);
            super.onResume();
            ActivityAgent.onTrace("com.garnomex.biz.circle.edit.EditCircleActivity", "onResume", false);
        }
    }

    /**
     * Only adds trace markers around the superclass call.
     */
    public void onStart() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 2532).isSupported) {
            ;
        } else {
            ActivityAgent.onTrace("com.garnomex.biz.circle.edit.EditCircleActivity", "onStart", true);
            super.onStart();
            ActivityAgent.onTrace("com.garnomex.biz.circle.edit.EditCircleActivity", "onStart", false);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (PatchProxy.proxy(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, patchRedirect, false, 2554).isSupported) {
            ;
        } else {
            ActivityAgent.onTrace("com.garnomex.biz.circle.edit.EditCircleActivity", "onWindowFocusChanged", true);
            super.onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Caps an Editable at a display width and forwards all three callbacks to the delegate; only
     * afterTextChanged trims, and the delegate sees the text after that trim.
     */
    private static final class LengthLimitWatcher implements TextWatcher {
        public static ChangeQuickRedirect patchRedirect;
        /**
         * Limit in display width, compared with TextUtils2.getDisplayWidth and not with the
         * character count.
         */
        private int maxLength;
        private TextWatcher delegate;

        LengthLimitWatcher(int maxLength, TextWatcher delegate) {
            this.maxLength = maxLength;
            this.delegate = delegate;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (PatchProxy.proxy(new Object[]{s, start, count, after}, this, patchRedirect, false, 2526).isSupported) {
                ;
            } else if (this.delegate != null) {
                this.delegate.beforeTextChanged(s, start, count, after);
            }
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (PatchProxy.proxy(new Object[]{s, start, before, count}, this, patchRedirect, false, 2527).isSupported) {
                ;
            } else if (this.delegate != null) {
                this.delegate.onTextChanged(s, start, before, count);
            }
        }

        public void afterTextChanged(Editable s) {
            if (PatchProxy.proxy(new Object[]{s}, this, patchRedirect, false, 2528).isSupported) {
                ;
            } else {
                // Example with maxLength 10: text that measures 13 after a paste makes the loop
                // below delete the last character and measure again, repeating until the width is
                // at most 10; the inputActLen guard ends the loop on an empty Editable.
                int inputDisplayLen = TextUtils2.getDisplayWidth(s.toString());
                int inputActLen = s.length();

                // drop trailing characters until the display width fits maxLength
                while(inputDisplayLen > this.maxLength && inputActLen > 0) {
                    s.delete(inputActLen - 1, inputActLen);
                    --inputActLen;
                    inputDisplayLen = TextUtils2.getDisplayWidth(s.toString());
                }

                // Called after trimming, so the confirm state follows the capped text.
                if (this.delegate != null) {
                    this.delegate.afterTextChanged(s);
                }

            }
        }
    }
}
