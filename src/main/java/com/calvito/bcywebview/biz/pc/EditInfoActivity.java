/*
 * Lets the signed-in user view and edit their profile. onCreate builds the action bar, the loading
 * view and the row views, then fetches the user's detail over Volley and binds it into the rows
 * once it is parsed. Each row click opens an editor activity, a picker dialog or the photo picker,
 * and onActivityResult routes the returned values back into userDetail and the labels by request
 * code. An avatar goes through the picker, a square crop, a local save and AvatarUploader, whose
 * callback puts the cropped bitmap on screen. userDetail is null until the first successful load,
 * and the nick and intro editors read it directly.
 */
package com.calvito.bcywebview.biz.pc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.calvito.bcywebview.base.helper.LoadingHelper;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.garnomex.commonbiz.widget.image.CircleImageView;
import com.garnomex.design.toast.MyToast;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.biz.post.upload.UploadCallback;
import com.calvito.bcywebview.biz.setting.ChangeIntroActivity;
import com.calvito.bcywebview.biz.setting.ChangeNickActivity;
import com.calvito.bcywebview.biz.setting.CityPickerDialog;
import com.calvito.bcywebview.biz.setting.GenderPickerDialog;
import com.calvito.bcywebview.biz.setting.identify.IdentifyEditorActivity;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.calvito.bcywebview.utils.http.ApiClient;
import com.calvito.bcywebview.utils.http.NetUtils;
import com.calvito.bcywebview.utils.http.RequestQueueHolder;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.garnomex.imageloader.XImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.soundcloud.android.crop.Crop;

import de.greenrobot.daoexample.model.UserDetail;
import de.greenrobot.daoexample.model.Utags;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class EditInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onActivityResult tells results apart only by request code, so these codes must differ from
     * each other and from Crop.REQUEST_CROP.
     */
    public final static int REQUEST_PHOTO = 1;
    public final int requestNickCode = 4;
    public final int requestIntroCode = 5;
    public final int requestIdentifyCode = 6;

    private ActionBarHelper actionBarHelper;
    private LoadingHelper progressBarHelper;
    private View actionBarView;
    private View progressBarView;
    //view
    private CircleImageView avatarView;
    private TextView nickView;
    private TextView genderView;
    private TextView cityView;
    private TextView introView;
    private TextView identifyView;
    //data
    private Bitmap avatarBitmap;
    private XImageLoader imageLoader;
    private RequestQueue requestQueue;
    private UserDetail userDetail;
    private AvatarUploader avatarUploader;
    /**
     * Localized label of the current gender. It is set from the loaded sex value and from picker
     * choices, and it is passed to GenderPickerDialog as the current selection.
     */
    private String genderText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editinfo);
        initActionBar();
        initProgress();
        initViews();
        // The order matters: loadUserInfo needs requestQueue from initData, and bindUserDetail
        // later uses the views and the progress helper set up in the earlier calls.
        initData();
        bindClickListeners();
        loadUserInfo();
    }

    @Override
    protected void initData() {
        requestQueue = RequestQueueHolder.getRequestQueue(this);
        imageLoader = XImageLoader.getInstance();
        initUploader();
    }

    /**
     * The uploader is created once per activity, and its success callback is the only place where
     * avatarView receives the cropped bitmap.
     */
    private void initUploader() {
        UploadCallback callback = new UploadCallback() {
            @Override
            public void onUploadStarted(String fatId) {
            }

            @Override
            public void onUploadFailed(String fatId) {
                MyToast.show(EditInfoActivity.this, getString(R.string.failtouploadavatar));
            }

            @Override
            public void onUploadSucceeded(String fatId) {
                // Notifies BaseObserver watchers with code 111 before the new image is shown
                // locally.
                BaseObserver.getInstance().notifyWatchers(111);
                // avatarBitmap is assigned in onAvatarCropped right after upload() is started, so
                // this check covers a callback that arrives with no bitmap stored.
                if (avatarBitmap != null) {
                    avatarView.setImageBitmap(avatarBitmap);
                }
            }
        };
        avatarUploader = new AvatarUploader(this, callback);
    }

    /**
     * Loading shows at once. A retry from the error state shows loading again and repeats the
     * whole detail request.
     */
    protected void initProgress() {

        progressBarView = findViewById(R.id.base_progressbar);
        progressBarHelper = new LoadingHelper(progressBarView);
        progressBarHelper.setRetryListener(new LoadingHelper.RetryListener() {
            @Override
            public void onRetry(int state) {
                progressBarHelper.showLoading();
                loadUserInfo();
            }
        });
        progressBarHelper.showLoading();
    }

    protected void initActionBar() {
        actionBarView = findViewById(R.id.base_action_bar);
        actionBarHelper = new ActionBarHelper(this, actionBarView);
        actionBarHelper.setTitle(getString(R.string.edit_info));
    }

    protected void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.civ_touxiang);
        nickView = (TextView) findViewById(R.id.tv_nick);
        genderView = (TextView) findViewById(R.id.tv_gender);
        cityView = (TextView) findViewById(R.id.tv_city);
        introView = (TextView) findViewById(R.id.tv_desc);
        identifyView = (TextView) findViewById(R.id.tv_identify);
    }

    /**
     * Called only after a successful parse, so userDetail is non-null here. It fills every row and
     * then hides the loading view.
     */
    private void bindUserDetail() {
        imageLoader.displayImage(userDetail.getAvatar(), avatarView, com.calvito.bcywebview.utils.universalimageloader.options.DisplayOptions.avatarOptions);
        if (!TextUtils.isEmpty(userDetail.getUname())) {
            nickView.setText(userDetail.getUname());
        }

        // Every sex value other than 0 shows as male; for example, 1 and 2 both give the male
        // string.
        if (userDetail.getSex() == 0) {
            genderText = getString(R.string.female);
        } else {
            genderText = getString(R.string.male);
        }
        genderView.setText(genderText);

        // The literal text "null" is treated like an empty location, so both show the
        // unknown-address string.
        if (!TextUtils.isEmpty(userDetail.getLocation()) && !"null".equals(userDetail.getLocation())) {
            cityView.setText(userDetail.getLocation());
        } else {
            cityView.setText(getString(R.string.unkonw_address));
        }
        // The intro is parsed as HTML for display. An empty intro leaves the row's existing text
        // in place.
        if (!TextUtils.isEmpty(userDetail.getSelf_intro())) {
            introView.setText(Html.fromHtml(userDetail.getSelf_intro()));
        }

        // Each tag name is followed by a space; for example, tags A and B give "A B ". With no
        // tags, the identify row is left as it was.
        if (userDetail.getUtags() != null && !userDetail.getUtags().isEmpty()) {
            Iterator<Utags> utagsIterator = userDetail.getUtags().iterator();
            String display = "";
            while (utagsIterator.hasNext()) {
                Utags status = utagsIterator.next();
                display += status.getUt_name() + " ";
            }
            identifyView.setText(display);
        }
        progressBarHelper.hideLoading();
    }

    protected void bindClickListeners() {
        findViewById(R.id.rl_touxiang).setOnClickListener(this);
        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_gender).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_intro).setOnClickListener(this);
        findViewById(R.id.rl_identify).setOnClickListener(this);
    }

    @Override
    protected void loadUserInfo() {
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parseResponse(response);
            }

            public void parseResponse(final String response) {
                if (ResponseChecker.isSuccess(response, EditInfoActivity.this)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONObject dataJson = json.getJSONObject("data");
                        Gson gson = new Gson();
                        // The data object is re-serialized so Gson can map it into UserDetail.
                        // Because bindUserDetail runs inside the same try, an exception while
                        // binding also ends in showError.
                        userDetail = gson.fromJson(dataJson.toString(), new TypeToken<UserDetail>() {
                        }.getType());
                        bindUserDetail();
                    } catch (Exception e) {
                        progressBarHelper.showError();
                    }
                } else {
                    progressBarHelper.showError();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarHelper.showError();
            }
        };

        ApiClient.getUserDetail(this, requestQueue, listener, errorListener, UserManager.getCurrentUser(this).getUid());
    }


    @Override
    protected void onDataLoaded(String data) {

    }

    @Override
    protected Context getHostContext() {
        return super.getHostContext();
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
            case R.id.rl_name:
                openNickEditor();
                break;
            case R.id.rl_touxiang:
                openPhotoPicker();
                break;
            case R.id.rl_gender:
                openGenderPicker();
                break;
            case R.id.rl_city:
                openCityPicker();
                break;
            case R.id.rl_intro:
                openIntroEditor();
                break;
            case R.id.rl_identify:
                Intent intent = new Intent(this, IdentifyEditorActivity.class);
                startActivityForResult(intent, requestIdentifyCode);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current intro under "desc", with null replaced by an empty string. The edited text
     * comes back under "intro".
     */
    private void openIntroEditor() {
        Intent intent = new Intent(this, ChangeIntroActivity.class);
        intent.putExtra("desc", userDetail.getSelf_intro() == null ? "" : userDetail.getSelf_intro());
        startActivityForResult(intent, requestIntroCode);
    }

    /**
     * A new dialog is built on every click, and each pick replaces the city label.
     */
    private void openCityPicker() {
        CityPickerDialog.Builder builder = new CityPickerDialog.Builder(this);
        builder.setOnCityPickListener(new CityPickerDialog.Builder.OnCityPickListener() {
            @Override
            public void onCityPicked(String city, String prov, String region) {
                cityView.setText(city);
            }
        });
        builder.create().show();
    }

    /**
     * The current genderText preselects the dialog. Each pick updates genderText, so the next
     * dialog opens on the new choice.
     */
    private void openGenderPicker() {
        GenderPickerDialog.Builder builder = new GenderPickerDialog.Builder(this, genderText);
        builder.setOnGenderPickListener(new GenderPickerDialog.Builder.OnGenderPickListener() {
            @Override
            public void onMaleSelected() {
                genderText = getString(R.string.male);
                genderView.setText(genderText);
            }

            @Override
            public void onFemaleSelected() {
                genderText = getString(R.string.female);
                genderView.setText(genderText);
            }
        });
        builder.create().show();
    }

    /**
     * Sends the current name under "name", with null replaced by an empty string. The result is
     * read back under the same key.
     */
    private void openNickEditor() {
        Intent intent = new Intent(this, ChangeNickActivity.class);
        intent.putExtra("name", userDetail.getUname() == null ? "" : userDetail.getUname());
        startActivityForResult(intent, requestNickCode);
    }

    /**
     * The picker returns the chosen file path under "path", which the REQUEST_PHOTO branch of
     * onActivityResult reads.
     */
    private void openPhotoPicker() {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("valueone", true);
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for every request code, except a crop error.
        if (resultCode == RESULT_OK || (requestCode == Crop.REQUEST_CROP && resultCode == Crop.RESULT_ERROR)) {
            if (requestCode == REQUEST_PHOTO) {
                String path;
                Uri uriSrc;
                Uri uriDest;

                // Missing extras or a null path throw inside this try. The error is only printed,
                // and no crop starts.
                try {
                    //获取图片路径
                    Bundle bundle = data.getExtras();
                    path = bundle.getString("path");
                    // The crop target has a fixed name in the temp directory, so each new crop
                    // overwrites the previous one.
                    File photoFile = new File(BitmapUtil.getTempDirectory(this), "bcy_header_temp.jpg");
                    File sourceFile = new File(path);
                    uriSrc = Uri.fromFile(sourceFile);
                    uriDest = Uri.fromFile(photoFile);

                    /* 开始裁剪 */
                    Crop.of(uriSrc, uriDest).asSquare().start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == Crop.REQUEST_CROP) {
                // Reached for RESULT_OK or a crop error; handleCropResult tells the two apart.
                handleCropResult(resultCode, data);
            } else if (requestNickCode == requestCode) {
                // An empty name is ignored. While userDetail is still null, the label also keeps
                // its old value.
                String name = data.getStringExtra("name");
                if (userDetail != null && !TextUtils.isEmpty(name)) {
                    userDetail.setUname(name);
                    nickView.setText(name);
                }
            } else if (requestIntroCode == requestCode) {
                // Unlike the name, an empty or missing intro is not ignored: it clears both the
                // label and the model.
                String intro = data.getStringExtra("intro");
                if (!TextUtils.isEmpty(intro)) {
                    introView.setText(intro);
                    if (userDetail != null) {
                        userDetail.setSelf_intro(intro);
                    }
                } else {
                    introView.setText("");
                    if (userDetail != null) {
                        userDetail.setSelf_intro("");
                    }
                }
            } else if (requestIdentifyCode == requestCode) {
                // Reloads the full detail so the identify row shows the tags the server now
                // returns.
                loadUserInfo();
            }
        }
    }



    /**
     * Only RESULT_OK and Crop.RESULT_ERROR get past the gate in onActivityResult, so these two
     * branches cover every call.
     */
    private void handleCropResult(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            onAvatarCropped(Crop.getOutput(result));
        } else if (resultCode == Crop.RESULT_ERROR) {
            MyToast.show(this, Crop.getError(result).getMessage());
        }
    }

    /**
     * A null output does nothing. Without network, it toasts and returns before decoding, so
     * nothing is saved or uploaded. Otherwise the decoded bitmap is saved through BitmapUtil, the
     * upload starts, and the bitmap is kept for the success callback to show.
     */
    public void onAvatarCropped(Uri path) {
        if (path != null) {
            if (!NetUtils.checkNetwork(this)) {
                MyToast.show(this, getString(R.string.net_check_first));
                return;
            }
            // For a file URI, getPath gives the filesystem path of the cropped image written by
            // Crop.
            final Bitmap bitmap = BitmapFactory.decodeFile(path.getPath());

            //处理文件
            BitmapUtil.saveBitmap(this, bitmap, "fat", true, 500f, 100);


            //上传
            avatarUploader.upload();
            avatarBitmap = bitmap;

        }
    }


}
