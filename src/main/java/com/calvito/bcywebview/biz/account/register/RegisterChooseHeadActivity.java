/*
 * Runs a registration step where a new user picks an avatar, types a nickname and chooses up to
 * three identity tags, then opens RecommendAcgActivity. On create, tag groups are fetched from
 * BCYUserApi and drawn as flow layouts, and clicks on them fill selectedTags. The avatar is chosen
 * through PhotoActivity, cropped square with Crop, and stored by setAvatar. Pressing finish starts
 * a fixed chain: checkNickname, uploadAvatar, uploadTags, saveNickname, goToRecommend. Each step
 * calls the next from its callback, so the network work runs in order. Every method first asks the
 * Robust PatchProxy whether a patch replaces it; if one does, the method delegates to it and
 * returns.
 */
package com.calvito.bcywebview.biz.account.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvito.bcywebview.api.BCYUserApi;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.account.InfomationConfrimObject;
import com.calvito.bcywebview.base.view.dialog.LoadingDialog;
import com.calvito.bcywebview.biz.apprecommend.RecommendAcgActivity;
import com.calvito.bcywebview.biz.user.ImageUploader;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.biz.setting.SettingApi;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.calvito.bcywebview.utils.http.NetworkUtils;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.Identify;
import com.garnomex.commonbiz.model.IdentifyGroup;
import com.garnomex.commonbiz.tag.FlowView;
import com.garnomex.commonbiz.tag.TagAdapter;
import com.garnomex.commonbiz.widget.image.CircleImageView;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RegisterChooseHeadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to PhotoActivity; onActivityResult matches it to start the crop step,
     * while crop results come back under Crop.REQUEST_CROP instead.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Static hook that PatchProxy.isSupport inspects in each method; each anonymous class below
     * declares its own copy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView finishTv;
    private CircleImageView avatarView;
    /**
     * Cropped avatar file URI. It stays null until setAvatar accepts a crop; while it is null,
     * uploadAvatar skips the upload and goToRecommend logs the avatar flag as 0.
     */
    private Uri avatarUri;
    private EditText nicknameEt;
    private ViewGroup tagContainer;
    /**
     * Maps ut_id to ut_name for the tags now selected. Keying by id means re-adding a tag cannot
     * duplicate it, and the tag click listener keeps the size at three or fewer.
     */
    private Map<String, String> selectedTags = new HashMap<>();
    /**
     * JSON array of the selected tag ids, written by uploadTags and passed on as "ut_ids" by
     * goToRecommend; it stays null when no tag was chosen.
     */
    private String utIds;
    /**
     * Built once in initViews and shown only while the avatar uploads; the upload callbacks read
     * isShowing to decide whether the chain continues.
     */
    private LoadingDialog loadingDialog;

    public static void start(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 1284, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 1284, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, RegisterChooseHeadActivity.class);
        // A Context that is not an Activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK for it; an Activity context launches into its own task without
        // the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1285, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 1285, new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_user_guide_step_1);
        immersive();
        initArgs();
        // Order matters here: initViews must assign tagContainer before the tag response can reach
        // showTagGroups, and must assign finishTv and avatarView before bindListeners registers
        // clicks.
        initViews();
        loadUserTags();
        bindListeners();
    }
    private void goToRecommend(){
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1286, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1286, new Class[0], Void.TYPE);
            return;
        }
        // Logs what the user filled in, then opens the recommendation screen. Each flag is 0 or 1
        // and is read from the current screen state; for example, a cropped avatar, a non-empty
        // nickname and two tags give avatar 1, name_is_null 1, is_null 1 and usertag_cnt 2.
        InfomationConfrimObject confrimObject = new InfomationConfrimObject();
        confrimObject.setAvatar(avatarUri == null ? 0 : 1);
        confrimObject.setIs_null(!selectedTags.isEmpty() ? 1 : 0);
        confrimObject.setName_is_null(TextUtils.isEmpty(nicknameEt.getText().toString()) ? 0 : 1);
        confrimObject.setUsertag_cnt(selectedTags.size());
        // Map entries become id/name pairs for the log; they come out in HashMap order, so the
        // list does not follow click order.
        List<InfomationConfrimObject.InfomationTagObject> selectedTagList = new ArrayList<>();
        for (Map.Entry<String, String> entry : selectedTags.entrySet()) {
            selectedTagList.add(new InfomationConfrimObject.InfomationTagObject(entry.getKey(), entry.getValue()));
        }
        confrimObject.setUsertag_list(selectedTagList);
        AppLogger.logEvent("information_confirm", confrimObject);
        Bundle bundle = new Bundle();
        // utIds is null when no tag was selected, so the key is still put, but with a null value.
        bundle.putString("ut_ids", utIds);
        ActivityNavigator.open(this, RecommendAcgActivity.class, bundle);
    }
    public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1287, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1287, new Class[0], Void.TYPE);
            return;
        }
        finishTv = (TextView) findViewById(R.id.register_headimage_finish_tv);
        avatarView = (CircleImageView) findViewById(R.id.register_headimage_avatar);
        nicknameEt = (EditText) findViewById(R.id.register_nickname_et);
        tagContainer = (ViewGroup) findViewById(R.id.content_container);
        // The dialog is created here once so that uploadAvatar can show it and the upload
        // callbacks can dismiss it.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(getString(R.string.uploading)).build();

        AppLogger.logEmptyEvent("enter_information_confirm");
    }

    public void loadUserTags() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1288, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1288, new Class[0], Void.TYPE);
            return;
        }
        // The session token comes from the current user session and is the only parameter of this
        // request.
        SimpleParamsRequest params = SimpleParamsRequest.create()
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());

        // The response is parsed into IdentifyGroup items, one per titled section of tags.
        BCYCaller.call(BCYCaller.createService(BCYUserApi.class).getUserTagList(params), new BCYDataCallback<List<IdentifyGroup>>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(List<IdentifyGroup> data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 1303, new Class[]{List.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 1303, new Class[]{List.class}, Void.TYPE);
                    return;
                }
                // Only the success path is handled here; the groups are appended to tagContainer
                // once.
                showTagGroups(data);
            }
        });
    }

    public void bindListeners() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1289, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1289, new Class[0], Void.TYPE);
            return;
        }
        finishTv.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 1290, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 1290, new Class[]{View.class}, Void.TYPE);
            return;
        }
        int viewId = view.getId();
        // Dispatches by view id because this activity is the shared click listener for both the
        // finish text and the avatar.
        if (viewId == R.id.register_headimage_finish_tv) {
            submit();
        } else if (viewId == R.id.register_headimage_avatar) {
            pickAvatar();
        }
    }

    public void submit() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1291, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1291, new Class[0], Void.TYPE);
        } else {
            // Starts the submit chain; every later step runs from a dialog click or a network
            // callback, not from this call frame.
            checkNickname();
        }
    }

    public void pickAvatar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1292, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1292, new Class[0], Void.TYPE);
            return;
        }
        // onActivityResult reads the chosen file from the "path" extra of this result.
        PhotoActivity.startActivityForResult(this, true, "avatar", null, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 1293, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, changeQuickRedirect, false, 1293, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        // Drops cancelled or failed results, except crop results, which must pass so
        // handleCropResult can show a Crop.RESULT_ERROR message. For example, a cancelled pick
        // (code 1, not OK) returns here, while a crop error continues.
        if (resultCode != RESULT_OK && requestCode != Crop.REQUEST_CROP) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE: {
                try {
                    // A missing intent, extras or path throws and is caught below, so a bad pick
                    // result leaves the screen unchanged.
                    String last_img_path = data.getExtras().getString("path");
                    // The temp file name includes the result intent's hash, so separate picks
                    // write to different crop outputs in the temp directory.
                    File mTempFile = new File(BitmapUtil.getTempDirectory(this), "bcy_header_temp_" + data.hashCode() + ".jpg");
                    File originalFile = new File(last_img_path);
                    Uri destinationUri = Uri.fromFile(mTempFile);
                    // asSquare fixes a 1:1 crop to suit the circular avatar view; the cropped
                    // image returns through onActivityResult with Crop.REQUEST_CROP.
                    Crop.of(Uri.fromFile(originalFile), destinationUri).asSquare().start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case Crop.REQUEST_CROP: {
                handleCropResult(resultCode, data);
                break;
            }
        }
    }

    private void handleCropResult(int resultCode, Intent result) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resultCode), result}, this, changeQuickRedirect, false, 1294, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(resultCode), result}, this, changeQuickRedirect, false, 1294, new Class[]{Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
        if (resultCode == RESULT_OK) {
            // setAvatar may still reject the URI, either because it is null or because there is no
            // network, yet the finish button is made visible after any successful crop.
            setAvatar(Crop.getOutput(result));
            finishTv.setVisibility(View.VISIBLE);
        } else if (resultCode == Crop.RESULT_ERROR) {
            MyToast.show(this, Crop.getError(result).getMessage());
        }
    }

    private void showTagGroups(List<IdentifyGroup> groups) {
        if (PatchProxy.isSupport(new Object[]{groups}, this, changeQuickRedirect, false, 1295, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{groups}, this, changeQuickRedirect, false, 1295, new Class[]{List.class}, Void.TYPE);
            return;
        }
        // One item is inflated per group and titled with its utt_name. Inflating with attachToRoot
        // false takes layout params from tagContainer, and addView then attaches the item
        // explicitly.
        for (IdentifyGroup group : groups) {
            // This is a shallow copy: the Identify objects are shared with the group, and this
            // list is the one both the adapter and the click listener index by position.
            final List<Identify> identifies = new ArrayList<>(group.getTags());
            View tagItem = LayoutInflater.from(this).inflate(R.layout.new_user_guide_step_1_tags_item, tagContainer, false);
            TextView titleTv = (TextView) tagItem.findViewById(R.id.identify_title);
            titleTv.setText(group.getUtt_name());
            FlowView identifyContainer = (FlowView) tagItem.findViewById(R.id.identify_container);
            bindTagFlow(identifyContainer, identifies);
            tagContainer.addView(tagItem);
        }
    }

    private void bindTagFlow(FlowView identifyContainer, final List<Identify> identifies) {
        if (PatchProxy.isSupport(new Object[]{identifyContainer, identifies}, this, changeQuickRedirect, false, 1296, new Class[]{FlowView.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{identifyContainer, identifies}, this, changeQuickRedirect, false, 1296, new Class[]{FlowView.class, List.class}, Void.TYPE);
            return;
        }
        // Clears earlier tag views so rebinding the same FlowView cannot stack duplicates; spacing
        // is 12 dp each way, converted to pixels for the screen density.
        identifyContainer.removeAllViews();
        identifyContainer.setVerticalSpacing(UIUtils.dip2px(12, this));
        identifyContainer.setHorizontalSpacing(UIUtils.dip2px(12, this));
        TagAdapter tagAdapter = new TagAdapter(identifies, identifyContainer) {
            public static ChangeQuickRedirect changeQuickRedirect;

            /**
             * 初始化view
             */
            @Override
            public View createView(ViewGroup parent) {
                // Each tag is a fresh inflate of register_tag_item cast to TextView, so that
                // layout's root must be a TextView.
                return createTagView(parent);
            }

            /**
             * 绑定view和初始化数据
             */
            @Override
            public void bindView(View convertView, Object data, int position) {
                // bindTag ignores position; the selected state comes from the Identify itself, so
                // a rebound view shows the current choice.
                bindTag((TextView) convertView, (Identify) data, position);
            }

            public TextView createTagView(ViewGroup parent) {
                if (PatchProxy.isSupport(new Object[]{parent}, this, changeQuickRedirect, false, 1304, new Class[]{ViewGroup.class}, TextView.class)) {
                    return (TextView) PatchProxy.accessDispatch(new Object[]{parent}, this, changeQuickRedirect, false, 1304, new Class[]{ViewGroup.class}, TextView.class);
                }
                return (TextView) View.inflate(parent.getContext(), R.layout.register_tag_item, null);
            }

            public void bindTag(TextView tv, Identify identify, int position) {
                if (PatchProxy.isSupport(new Object[]{tv, identify, new Integer(position)}, this, changeQuickRedirect, false, 1305, new Class[]{TextView.class, Identify.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{tv, identify, new Integer(position)}, this, changeQuickRedirect, false, 1305, new Class[]{TextView.class, Identify.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                tv.setText(identify.getUt_name());
                tv.setSelected(identify.isSelected());
            }
        };
        tagAdapter.setOnTagClickListener(new TagAdapter.OnTagClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTagClick(FlowView parent, View view, int position) {
                if (PatchProxy.isSupport(new Object[]{parent, view, new Integer(position)}, this, changeQuickRedirect, false, 1306, new Class[]{FlowView.class, View.class, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{parent, view, new Integer(position)}, this, changeQuickRedirect, false, 1306, new Class[]{FlowView.class, View.class, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // currentSize is read before any change, so a tap on an unselected tag is refused
                // when three are already chosen.
                int currentSize = selectedTags.size();
                Identify identify = identifies.get(position);
                // At most three tags can be selected
                if (!view.isSelected()) {
                    // Example: with tags A, B and C selected, tapping D shows the
                    // most_three_identify toast and leaves the view, the model and the map
                    // untouched; tapping B instead takes the else branch and drops it.
                    if (currentSize >= 3) {
                        MyToast.show(RegisterChooseHeadActivity.this, getString(R.string.most_three_identify));
                    } else {
                        // The view flag, the model flag and the map change together, so bindTag
                        // and selectedTags stay in line with what the user sees.
                        view.setSelected(!view.isSelected());
                        identify.setSelected(!identify.isSelected());
                        selectedTags.put(identify.getUt_id(), identify.getUt_name());
                    }
                } else {
                    view.setSelected(!view.isSelected());
                    identify.setSelected(!identify.isSelected());
                    // Removal uses ut_id, the same key used when the tag was added.
                    selectedTags.remove(identify.getUt_id());
                }
            }
        });
    }

    private void uploadTags() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1297, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1297, new Class[0], Void.TYPE);
            return;
        }
        // With no tags the server call is skipped, and utIds keeps whatever value it already had.
        if (!selectedTags.isEmpty()) {
            Set<String> set = selectedTags.keySet();
            // Gson writes the key set as a JSON array of id strings, for example ["12","40"], in
            // HashMap order rather than selection order.
            utIds = new Gson().toJson(set);
            SimpleParamsRequest params = SimpleParamsRequest.create()
                    .addParams("ut_ids", utIds)
                    .addParams("session_key", SessionManager.getInstance().getUserSession().getToken());
            // The integer list in the response is not read; only the completion matters.
            BCYCaller.call(BCYCaller.createService(BCYUserApi.class).setUserTag(params), new BCYDataCallback<List<Integer>>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDataResult(List<Integer> data) {
                    if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 1307, new Class[]{Object.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 1307, new Class[]{Object.class}, Void.TYPE);
                        return;
                    }
                    // The nickname is saved after both success and failure, so a tag save error
                    // never blocks the rest of registration.
                    saveNickname();
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 1308, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 1308, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    saveNickname();
                }
            });
        } else {
            saveNickname();
        }
    }

    private void saveNickname() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1298, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1298, new Class[0], Void.TYPE);
            return;
        }
        // The text is trimmed, so a nickname of only spaces counts as empty and is not sent.
        String originNickname = nicknameEt.getText().toString().trim();
        if (!TextUtils.isEmpty(originNickname)) {
            SettingApi.updateNickname(originNickname,"register",new BCYDataCallback<String>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDataResult(String data) {
                    if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 1309, new Class[]{String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 1309, new Class[]{String.class}, Void.TYPE);
                        return;
                    }
                    // Only a successful nickname update moves on. On error the toast shows and the
                    // user stays on this screen, and pressing finish again restarts the chain from
                    // checkNickname.
                    goToRecommend();
                }
                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 1310, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 1310, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    MyToast.show(error.message);
                }
            });
        } else {
            goToRecommend();
        }
    }

    private void checkNickname() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1299, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1299, new Class[0], Void.TYPE);
            return;
        }
        String originNickname = nicknameEt.getText().toString().trim();
        // An empty nickname asks for confirmation first. The confirm action continues to
        // uploadAvatar, while the cancel button, labelled self_input, has no listener set here.
        if (TextUtils.isEmpty(originNickname)) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
            builder.setDescString(getString(R.string.no_nick_warn))
                    .setActionString(getString(R.string.confirm))
                    .setActionClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 1311, new Class[]{View.class}, Void.TYPE)) {
                                PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 1311, new Class[]{View.class}, Void.TYPE);
                                return;
                            }
                            uploadAvatar();
                        }
                    }).setTitleString(getString(R.string.no_nick_warn_short)).setCancelString(getString(R.string.self_input));
            builder.create().safeShow();
        } else {
            uploadAvatar();
        }
    }

    private void uploadAvatar() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1300, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1300, new Class[0], Void.TYPE);
            return;
        }
        // Without an avatar, the upload and its dialog are skipped and the chain goes straight to
        // the tags.
        if (avatarUri != null) {
            if (!isFinishing()) {
                loadingDialog.show();
            }
            // The cropped file at avatarUri is decoded and handed to BitmapUtil.saveBitmap before
            // ImageUploader.uploadAvatar runs; the upload call itself is given no file or URI
            // here.
            BitmapUtil.saveBitmap(this, BitmapFactory.decodeFile(avatarUri.getPath()), "fat", true, 500.0F, 100);
            ImageUploader.uploadAvatar(this, ImageUploader.REGISTER_TYPE, new BCYDataCallback<String>() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onDataResult(String data) {
                    if (PatchProxy.isSupport(new Object[]{data}, this, changeQuickRedirect, false, 1312, new Class[]{String.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{data}, this, changeQuickRedirect, false, 1312, new Class[]{String.class}, Void.TYPE);
                        return;
                    }
                    // The chain continues only while the activity is alive and the dialog is still
                    // showing; if either check fails, uploadTags is never called.
                    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        uploadTags();
                    }
                }

                @Override
                public void onDataError(BCYNetError error) {
                    if (PatchProxy.isSupport(new Object[]{error}, this, changeQuickRedirect, false, 1313, new Class[]{BCYNetError.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{error}, this, changeQuickRedirect, false, 1313, new Class[]{BCYNetError.class}, Void.TYPE);
                        return;
                    }
                    // On failure the user gets a toast and stays on the screen; tags and nickname
                    // are not saved, so pressing finish retries from the start.
                    if (!isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        MyToast.show(RegisterChooseHeadActivity.this, getString(R.string.failtouploadavatar));
                    }
                }
            });
        } else {
            uploadTags();
        }
    }

    @Override
    public void onBackPressed() {
        if (!PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1301, new Class[0], Void.TYPE)) {
            // The back press keeps the default behaviour; tag, nickname and avatar choices are not
            // sent anywhere on the way out.
            super.onBackPressed();
        } else {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1301, new Class[0], Void.TYPE);
        }
    }

    private void setAvatar(Uri uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, 1302, new Class[]{Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, 1302, new Class[]{Uri.class}, Void.TYPE);
            return;
        }
        // A crop with no output URI is ignored.
        if (uri == null) {
            return;
        }
        // Without a network the cropped image is not kept: avatarUri keeps its earlier value and
        // the view is unchanged.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            MyToast.show(this, getString(R.string.net_check_first));
            return;
        }
        // The URI is stored only after both checks, so uploadAvatar never sees a URI that was
        // chosen while offline.
        this.avatarUri = uri;
        avatarView.setImageURI(avatarUri);
    }
}
