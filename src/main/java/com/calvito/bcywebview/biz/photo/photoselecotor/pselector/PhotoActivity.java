/*
 * Shows a paged grid of device photos with an album switcher, camera capture, full-screen preview
 * and optional cropping, and hands the chosen photos back to the caller. Static launchers ask for
 * storage permission before starting it. onCreate asks again and only then runs initArgs, initUi,
 * initAction and initData in that order, since each step uses fields set by the one before. Loaded
 * pages accumulate in plist, tracked by page, currentAlbum and is_end, while the selected list is
 * shared by reference with the adapter. Adapter events arrive through the BaseObserver watcher
 * registered while resumed, and results leave through setResult and EventBus posts.
 */
package com.calvito.bcywebview.biz.photo.photoselecotor.pselector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.SelectPictureObject;
import com.calvito.bcywebview.base.observer.BaseObserver;
import com.calvito.bcywebview.base.observer.BaseWatcher;
import com.calvito.bcywebview.base.view.dialog.CancelDialog;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.decoration.SpacingItemDecoration;
import com.calvito.bcywebview.biz.photo.photoselecotor.ui.PhotoPreviewActivity;
import com.calvito.bcywebview.utils.storage.StoragePaths;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.layoutmanager.SafeGridLayoutManager;
import com.garnomex.commonbiz.model.publish.AlbumModel;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.photo.AlbumAdapter;
import com.garnomex.commonbiz.photo.PhotoAlbumLoader;
import com.garnomex.commonbiz.photo.image.AnimationHelper;
import com.garnomex.commonbiz.photo.image.CompressStateListener;
import com.garnomex.commonbiz.photo.image.MediaImageUtils;
import com.garnomex.commonbiz.photo.loader.AlbumLoadListener;
import com.garnomex.commonbiz.photo.loader.PhotoLoadListener;
import com.garnomex.commonbiz.service.publish2.PublishPhotoList;
import com.garnomex.commonbiz.service.publish2.PublishPlaceholder;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.util.BitmapUtil;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.dialog.WaitDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.DialogUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.cmc.plugin.IPluginCallBack;
import com.garnomex.lib.permission.PermissionB;
import com.garnomex.lib.permission.request.Deny;
import com.garnomex.lib.permission.request.RequestCallback;
import com.garnomex.lib.plugin.IPluginService;
import com.garnomex.plugin.bve.api.BveServiceApi;
import com.bytedance.dataplatform.experiment.ExperimentFlags;
import com.bytedance.mira.Mira;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropConfig;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoActivity extends BaseActivity implements View.OnClickListener, BaseWatcher {
    /**
     * Intent extra keys. The KEY_FROM values below name the caller's context, which drives the
     * article hint, the analytics logging in setCameraOk and the image-editor branch of ok().
     */
    public static final String KEY_CROP_CONFIG = "crop_config";
    public static final String KEY_FROM = "from";
    public static final String FROM_NOTE = "note";
    public static final String KEY_LIMIT_PIC_SIZE="key_limit_pic_size";
    public static final String KEY_GOTO_IMAGE_EDIT = "key_goto_image_edit";
    public static final String From_ASK = "gask";
    public static final String FROM_FEEDBACK = "feedback";
    public static final String FROM_COLLECTION = "collection";
    public static final String FROM_ANSWER = "ganswer";
    public static final String FROM_COMMENT = "comment";
    public static final String FROM_MOMENT = "moment";
    public static final String FROM_ARTICLE = "article";
    public static final String FROM_PROFILE_BACKGROUND = "profile_background";
    public static final String FROM_AVATAR = "avatar";
    public static final String KEY_IS_SINGLE_MODE = "is_single_mode";
    public static final String KEY_MAX_COUNT = "max_count";
    public static final String KEY_PATH = "path";
    /**
     * 当前相册的名字
     */
    private String currentAlbum;
    /**
     * Photos the user has picked. The same list object is passed to PhotoSelectorAdapter and later
     * changed in place by setCameraOk and onActivityResult, so it must not be reassigned after
     * initUi builds the adapter; initArgs replaces it only before that point.
     */
    private List<PhotoModel> selected = new ArrayList<>();
    /**
     * Photos shown in the grid for currentAlbum, grown page by page in updateData;
     * PhotoAlbumLoader.photos also points at this list until onDestroy.
     */
    private List<PhotoModel> plist = new ArrayList<>();

    /**
     * gv_photos_ar RecyclerView 适配器
     */
    private PhotoSelectorAdapter mAdapter;
    /**
     * True when one tap picks a single photo; it hides the next button and routes picks through
     * event 192 or the camera result to ok(String) or cropImg.
     */
    private boolean single_mode;
    /**
     * Set once a load returns no photos, which stops further paging in onBottom until updateData
     * resets it on an album switch.
     */
    private boolean is_end;

    /**
     * 请求打开相机
     */
    private static final int REQUEST_CAMERA = 1;
    /**
     * 拍照后保存的图片地址
     */
    private String selectedImagePath;
    /**
     * Zero-based page index passed to the loader; it is reset to 0 on an album change, and page 0
     * means the list is replaced instead of appended.
     */
    private int page = 0;

    private TextView cancelBtn, album, next;
    private RecyclerView recyclerView;
    private RelativeLayout layoutAlbum;
    private ListView albumList;
    private AlbumAdapter albumAdapter;
    /**
     * Localised name of the recent-photos pseudo album; updatePhoto compares album names with it
     * to choose between loadPhotos and loadPhotosInAlbum.
     */
    public String reccent_photo;
    private PhotoAlbumLoader photoHelper;
    private CancelDialog mProgressDialog;

    /**
     * Non-null only when the caller passed KEY_CROP_CONFIG; single picks are then cropped instead
     * of returned directly.
     */
    private CropConfig cropConfig;
    /**
     * Upper bound handed to the adapter; callers may override it with KEY_MAX_COUNT, but only in
     * multi-select mode.
     */
    private int maxSelectCount = 30;
    /**
     * When false, over15000 always reports false and setCameraOk uses the hint text that does not
     * mention pixel size.
     */
    private boolean shouldLimitPictureSize=true;
    private View warn;
    private String from;
    private boolean goImageEdit;
    /**
     * Template id forwarded to the image editor plugin, read from the same extra key the second
     * startActivity overload writes.
     */
    private String templateId = "";

    /**
     * Requests storage permission first and starts the picker only if every permission is granted;
     * a denial leaves the caller unchanged. A context that is not an Activity is ignored, and the
     * cast assumes the Activity is a FragmentActivity.
     */
    public static void startActivity(final Context context, final boolean SingleMode,
                                     final String from, final Bundle bundle) {
        if (!(context instanceof Activity)) {
            return;
        }
        PermissionB permissionB = new PermissionB(((FragmentActivity) context));
        permissionB.callback((boolean allPermissionGranted, List<String> grantedPermissions, List<Deny> deniedList) -> {
            if (allPermissionGranted) {
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("is_single_mode", SingleMode);
                intent.putExtra("from", from);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }).showTopHint(true).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Same flow as the overload above, plus the flag and template id that let ok() hand a note's
     * photos to the image editor.
     */
    public static void startActivity(final Context context, final boolean SingleMode,
                                     final String from, final Bundle bundle,boolean gotoImageEdit, String templateId) {
        if (!(context instanceof Activity)) {
            return;
        }
        PermissionB permissionB = new PermissionB(((FragmentActivity) context));
        permissionB.callback((boolean allPermissionGranted, List<String> grantedPermissions, List<Deny> deniedList) -> {
            if (allPermissionGranted) {
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("is_single_mode", SingleMode);
                intent.putExtra("from", from);
                intent.putExtra(KEY_GOTO_IMAGE_EDIT, gotoImageEdit);
                intent.putExtra("intent_image_template_effect_id", templateId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }).showTopHint(true).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Delegates with no crop config, so the result carries a photo list or a single path rather
     * than a cropped image.
     */
    public static void startActivityForResult(Activity act, boolean SingleMode, String from,
                                              Bundle bundle, int result) {
        startActivityForResult(act,SingleMode,null,from,bundle,result);
    }

    public static void startActivityForResult(final Activity act, final boolean SingleMode, final CropConfig cropConfig, final String from,
                                              final Bundle bundle, final int result) {
        startActivityForResult(act,SingleMode,cropConfig,from,bundle,result,true);
    }

    /**
     * Storage permission is requested before launching; on a full grant the picker starts for a
     * result under the caller's request code. Unlike the startActivity overloads, a null bundle is
     * skipped here.
     */
    public static void startActivityForResult(final Activity act, final boolean SingleMode, final CropConfig cropConfig, final String from,
                                              final Bundle bundle, final int result, final boolean limitPicSize) {
        PermissionB permissionB = new PermissionB(((FragmentActivity) act));
        permissionB.callback((boolean allPermissionGranted, List<String> grantedPermissions, List<Deny> deniedList) -> {
            if (allPermissionGranted) {
                Intent intent = new Intent(act, PhotoActivity.class);
                intent.putExtra(KEY_IS_SINGLE_MODE, SingleMode);
                intent.putExtra(KEY_CROP_CONFIG, cropConfig);
                intent.putExtra(KEY_FROM, from);
                intent.putExtra(KEY_LIMIT_PIC_SIZE,limitPicSize);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                act.startActivityForResult(intent, result);
            }
        }).showTopHint(true).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * The image count scan starts before the permission prompt; the rest of initialisation waits
     * for canSelectPhoto's callback, so fields such as mAdapter stay null until permission is
     * granted.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pselector);
        startMonitorImageCount();

        canSelectPhoto();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering under the class key lets the adapter's events (camera tap, photo tap, single
        // confirm, selection change) reach onEventHappen while this screen is in front; onPause
        // removes it.
        BaseObserver.getInstance().addWatcher(PhotoActivity.class, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BaseObserver.getInstance().removeWatcher(PhotoActivity.class);
    }

    @Override
    public void initArgs() {
        // The current album and the recent-photos name start as the same localised string, so the
        // first load from initData counts as the current album and does not reset paging.
        currentAlbum = reccent_photo = getResources().getString(R.string.recent_photos);
        photoHelper = new PhotoAlbumLoader(this);

        Intent intent = getIntent();

        single_mode = intent.getBooleanExtra(KEY_IS_SINGLE_MODE, false);
        cropConfig = (CropConfig) intent.getSerializableExtra(KEY_CROP_CONFIG);
        shouldLimitPictureSize=intent.getBooleanExtra(KEY_LIMIT_PIC_SIZE, true);
        from = intent.getStringExtra(KEY_FROM);
        goImageEdit = intent.getBooleanExtra(KEY_GOTO_IMAGE_EDIT, false);

        // A missing or empty source falls back to note, which also enables analytics logging and
        // the editor branch.
        if (TextUtils.isEmpty(from)) {
            from = FROM_NOTE;
        }

        // Preselected photos and a custom limit are honoured only in multi-select mode; in single
        // mode the defaults of an empty list and 30 stay.
        if (!single_mode) {
            if (intent.getExtras() != null) {
                List<PhotoModel> temp = (List<PhotoModel>) intent.getExtras().getSerializable("photos");
                maxSelectCount = intent.getExtras().getInt(KEY_MAX_COUNT, 30);
                if (temp != null) {
                    // The caller's list becomes the shared selection object before initUi passes
                    // it to the adapter.
                    selected = temp;
                }
            }
        }
        // 模板 id
        templateId = intent.getStringExtra("intent_image_template_effect_id");
    }

    @Override
    public void initUi() {
        recyclerView = (RecyclerView) findViewById(R.id.gv_photos_ar);
        cancelBtn = (TextView) findViewById(R.id.cancel_btn);
        album = (TextView) findViewById(R.id.tv_album_ar);
        albumList = (ListView) findViewById(R.id.lv_ablum_ar);
        next = (TextView) findViewById(R.id.btn_right_lh);
        layoutAlbum = (RelativeLayout) findViewById(R.id.layout_album_ar);
        warn = findViewById(R.id.tv_album_warn);
        // Turning off change animations stops a grid cell from flashing when only its check state
        // is refreshed.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.addItemDecoration(new SpacingItemDecoration(UIUtils.dip2px(4, this)));

        // The adapter receives plist and selected by reference, so later in-place changes to
        // either list show up after a notify call.
        mAdapter = new PhotoSelectorAdapter(this, plist, selected, single_mode, from,shouldLimitPictureSize);
        mAdapter.setMaxSelectCount(maxSelectCount);

        SafeGridLayoutManager layoutManager = new SafeGridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        if (single_mode) {
            next.setVisibility(View.GONE);
        } else {
            next.setVisibility(View.VISIBLE);
        }
        // 文章中选择图片显示提示语
        if (TextUtils2.isNonEmptyEqual(from, FROM_ARTICLE)) {
            warn.setVisibility(View.VISIBLE);
        } else {
            warn.setVisibility(View.GONE);
        }

        // Disabling split touches keeps two fingers from tapping two cells at once, which could
        // otherwise fire two events together.
        recyclerView.setMotionEventSplittingEnabled(false);
    }

    @Override
    public void initAction() {
        next.setOnClickListener(this);
        findViewById(R.id.tv_album_container).setOnClickListener(this);

        // One progress dialog is reused for every compression the adapter runs; the listener shows
        // it on start and dismisses it on success or failure.
        mProgressDialog = new CancelDialog.CancelDialogBuilder(this)
                .setClickListener(null)
                .setCancelListener(null)
                .setMessage(getString(R.string.compressing))
                .create();

        mAdapter.setCallback(new CompressStateListener() {
            @Override
            public void onCompressStart() {
                DialogUtils.safeShow(mProgressDialog);
            }

            @Override
            public void onCompressSuccess() {
                mProgressDialog.dismiss();
            }

            @Override
            public void onCompressFail() {
                mProgressDialog.dismiss();
                MyToast.show(PhotoActivity.this, getString(R.string.fail_to_compress));
            }
        });
        cancelBtn.setOnClickListener(this);

        albumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only the tapped album stays checked; null entries are skipped so the loop cannot
                // throw on them.
                AlbumModel model = (AlbumModel) parent.getItemAtPosition(position);
                for (int index = 0; index < parent.getCount(); ++index) {
                    AlbumModel item = (AlbumModel) parent.getItemAtPosition(index);
                    if (item == null) {
                        continue;
                    }
                    if (index == position) {
                        item.setCheck(true);
                    } else {
                        item.setCheck(false);
                    }
                }
                albumAdapter.notifyDataSetChanged();

                hideAlbum();
                album.setText(model.getName());

                // checkAlbum resets page to 0 when the name differs from currentAlbum; picking the
                // album already shown reloads its current page.
                checkAlbum(model.getName());
            }
        });
        recyclerView.addOnScrollListener(new OnResultScrollListener() {

            @Override
            public void onBottom() {
                // A list size that is a positive multiple of 200 is taken to mean the last page
                // was full. For example, 400 loaded photos move page from 1 to 2, while 350 stops
                // further loads because the last page came back short.
                if (is_end) {
                    return;
                } else if (plist.size() % 200 == 0 && plist.size() > 0) {
                    page++;
                    updatePhoto(currentAlbum);
                }
            }
        });

    }

    /**
     * Loads the current page of recent photos; the result goes through updateData under the
     * recent-photos name.
     */
    private void getPhotoData() {
        photoHelper.loadPhotos(new PhotoLoadListener() {
            @Override
            public void onPhotoLoaded(List<PhotoModel> list) {
                updateData(list, reccent_photo);
            }
        }, page);
    }

    /**
     * 初始化各种数据
     */
    @Override
    public void initData() {
        // Photos and albums load independently. The album callback builds AlbumAdapter on the
        // first delivery and only refreshes it afterwards, so a later list is not swapped in.
        getPhotoData();
        photoHelper.loadAlbums(new AlbumLoadListener() {
            @Override
            public void onAlbumLoaded(List<AlbumModel> list) {

                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                } else {
                    albumAdapter = new AlbumAdapter(PhotoActivity.this, (ArrayList<AlbumModel>) list);
                    albumList.setAdapter(albumAdapter);
                }
            }
        });
    }

    /**
     * Selects the album to show; a different album restarts paging from page 0 before the load.
     */
    public void checkAlbum(String album) {
        if (!TextUtils2.isNonEmptyEqual(album, currentAlbum)) {
            page = 0;
        }
        updatePhoto(album);
    }

    /**
     * 更新album图片
     */
    private void updatePhoto(final String album) {
        // The recent-photos pseudo album uses loadPhotos; any other name is loaded as a real album
        // with the same page index.
        if (!TextUtils2.isNonEmptyEqual(album, reccent_photo)) {
            photoHelper.loadPhotosInAlbum(album, page, new PhotoLoadListener() {
                @Override
                public void onPhotoLoaded(List<PhotoModel> list) {
                    updateData(list, album);
                }
            });
        } else {
            photoHelper.loadPhotos(new PhotoLoadListener() {
                @Override
                public void onPhotoLoaded(List<PhotoModel> list) {
                    updateData(list, reccent_photo);
                }
            }, page);
        }
    }

    /**
     * Merges one loaded page into plist. An album other than currentAlbum clears the list and
     * paging state, and page 0 also replaces the list, while later pages are appended and reported
     * as an inserted range. For example, switching from recent photos to another album clears
     * plist and sets page to 0, and the new page then fills the list. Only on page 0 is the grid
     * scrolled to the top and the next button refreshed.
     */
    private void updateData(List<PhotoModel> data, String album) {

        if (!TextUtils2.isNonEmptyEqual(album, currentAlbum)) {
            plist.clear();
            page = 0;
            currentAlbum = album;
            is_end = false;
        }
        if (page == 0) {
            plist.clear();
        }
        int preSize = plist.size();

        // An empty page marks the end, but it is still applied and notified, so an empty album
        // clears the grid.
        if (data.isEmpty()) {
            is_end = true;
        }
        plist.addAll(data);

        //给PhotoAlbumLoader中静态变量添加数据
        PhotoAlbumLoader.photos = plist;

        if (mAdapter != null) {// 更新数据
            if(page==0){
                mAdapter.notifyDataSetChanged();
            }else {
                mAdapter.notifyItemRangeInserted(preSize+1,data.size());
            }
        } else {// 添加数据
            mAdapter = new PhotoSelectorAdapter(this, plist, selected, single_mode, from,shouldLimitPictureSize);
            mAdapter.setMaxSelectCount(maxSelectCount);
            recyclerView.setAdapter(mAdapter);
        }

        if (page == 0) {
            recyclerView.scrollToPosition(0);
            setNext();
        }

    }

    /**
     * 设置NEXT状态
     */
    private void setNext() {
        // The tag read by onClick enables the next button only when something is selected. The
        // count shown excludes photos whose isHttp is true, so two local picks and one remote pick
        // give a label ending in (2).
        if( selected != null && selected.size() == 0) {
            next.setTextColor(getResources().getColor(R.color.D_Gray));
            next.setTag(false);
        } else {
            next.setTextColor(getResources().getColor(R.color.D_P50));
            next.setTag(true);
        }
        List<PhotoModel> httpPhotos = new ArrayList<>();
        for (PhotoModel data : selected) {
            if (!data.isHttp()) {
                httpPhotos.add(data);
            }
        }
        next.setText(getString(R.string.next) + "(" + httpPhotos.size() + ")");

    }

    /**
     * Event codes come from the adapter through BaseObserver; any code other than the four below
     * is ignored.
     */
    @Override
    public void onEventHappen(int params, String message, Object extra) {
        switch (params) {
            case 190: // 点击拍照
                goTakePhotoWithPermission();
                break;
            case 191: // 点击图片
                // extra holds an adapter position that is shifted down by one before being passed
                // to the preview as the photo index.
                int position = (int) extra - 1;
                showPrePicture(position);
                break;
            case 192: // 单选确认
                // Without a crop config the path is returned directly; otherwise the picked file
                // goes to the cropper, and its result is returned from onActivityResult.
                if (cropConfig == null) {
                    ok(message);
                } else {
                    cropImg(message);
                }
                break;
            case 193: // 选择变化
                setNext();
                break;
        }
    }

    @Override
    public boolean isFinish() {
        return isFinishing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_right_lh) {
            // The tag is a Boolean set by setNext; it is false while nothing is selected.
            if ((boolean) v.getTag()) {
                ok();
            }
        } else if (id == R.id.tv_album_container) {
            album();
        } else if (id == R.id.cancel_btn) {
            // Cancel posts a PublishPlaceholder event on EventBus and closes without setting a
            // result.
            EventBus.getDefault().post(new PublishPlaceholder());

            finish();
        }
    }

    /**
     * Finishes with the multi-select result, and an empty selection cancels. A note that asked for
     * editing, under the required experiment value and with the editor plugin installed at or
     * above the checked version, goes to the plugin's image editor with the selection and
     * templateId. Otherwise the list goes back in the result bundle under photos and is also
     * posted on EventBus as a PublishPhotoList. finish runs in every branch.
     */
    private void ok() {
        if (selected.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            // 转到图片编辑器
            if (ExperimentFlags.getPublishNoteNew(true) == 2
                    && FROM_NOTE.equals(from) && goImageEdit
                    && Mira.isPluginInstalled("com.garnomex.plugin.bve")
                    && Mira.getInstalledPluginVersion("com.garnomex.plugin.bve") >= 56601) {
                CMC.getPluginService(BveServiceApi.class, new IPluginCallBack() {
                    @Override
                    public void call(IPluginService service) {
                        startEdit((BveServiceApi) service);
                    }

                    public void startEdit(BveServiceApi service) {
                        if(service != null) {
                            // A null service means the plugin could not be obtained, and no editor
                            // is opened.
                            service.startImageEdit(PhotoActivity.this, selected, 0, false, "", templateId, null);
                        }
                    }
                }, new WaitDialog(this, R.style.Dialog));
            } else {
                Intent data = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", (Serializable) selected);
                data.putExtras(bundle);
                setResult(RESULT_OK, data);
                PublishPhotoList photoList = new PublishPhotoList(selected);
                EventBus.getDefault().post(photoList);
            }
        }
        finish();
    }

    /**
     * Single-mode result: only the chosen file path, under KEY_PATH.
     */
    private void ok(String path) {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PATH, path);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    private void goTakePhotoWithPermission() {
        // Camera permission is requested each time; the camera opens only on a full grant, and a
        // denial does nothing.
        PermissionB permissionB = new PermissionB(this);
        permissionB.callback(new RequestCallback() {
            @Override
            public void onResult(boolean allPermissionGranted, List<String> grantedPermissions, List<Deny> deniedList) {
                if (allPermissionGranted) {
                    goTakePhoto();
                }
            }
        }).showTopHint(true).request(Manifest.permission.CAMERA);
    }

    private void goTakePhoto() {
        // 执行拍照
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // The output file is named from the current time in milliseconds inside a DCIM folder of
        // the app's temp directory, so each capture gets a fresh file. An IOException from
        // createNewFile is only printed, and the camera still starts.
        File photo = null;
        try {
            File file = new File(BitmapUtil.getTempDirectory(this) + "DCIM/");
            photo = new File(file.getAbsolutePath() + "/image" + new Date().getTime() + ".jpg");
            // 如果文件夹不存在则创建
            if (!file.exists()) {
                file.mkdirs();
            }
            // createNewFile可能会抛出异常
            if (!photo.exists()) {
                photo.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // StoragePaths builds the Uri the camera app writes to. The absolute path is kept in
        // selectedImagePath because the result intent is not read for it; setCameraOk uses it
        // after REQUEST_CAMERA.
        Uri photoUri = StoragePaths.getShareUri(this, photo, intent);
        // 将拍照结果保存至 photo 的 Uri 中
        selectedImagePath = photo.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CAMERA);
    }


    @Override
    public void onBackPressed() {
        // Back first closes an open album panel; only when the panel is hidden does it leave the
        // screen.
        if (layoutAlbum.getVisibility() == View.VISIBLE) {
            hideAlbum();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 打开相册
     */
    private void album() {
        if (layoutAlbum.getVisibility() == View.GONE) {
            popAlbum();
        } else {
            hideAlbum();
        }
    }

    private void popAlbum() {
        layoutAlbum.setVisibility(View.VISIBLE);
        new AnimationHelper(getApplicationContext(), R.anim.translate_up_current).withLinearInterpolator().start(layoutAlbum);
    }

    private void hideAlbum() {
        // The view is set to GONE right after the slide-down animation starts.
        new AnimationHelper(getApplicationContext(), R.anim.translate_down).withLinearInterpolator().start(layoutAlbum);
        layoutAlbum.setVisibility(View.GONE);
    }

    /**
     * 打开预览页面
     */
    private void priview() {
        // Opens the preview for local picks only; remote (isHttp) photos are left out, and nothing
        // opens if none remain. Request code 2 is shared with showPrePicture, so both return
        // through the same merge in onActivityResult.
        if (selected == null || selected.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();

        List<PhotoModel> httpPhotos = new ArrayList<>();
        for (PhotoModel data : selected) {
            if (!data.isHttp()) {
                httpPhotos.add(data);
            }
        }
        if (httpPhotos.size() <= 0) {
            return;
        }
        bundle.putSerializable("photos", (Serializable) httpPhotos);
        bundle.putString(KEY_FROM, from);

        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 2);
    }

    /**
     * Passes the tapped index, the album label, the whole selection and the limit, so the preview
     * can page through the album and change the selection; the result comes back under request
     * code 2.
     */
    private void showPrePicture(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("album", album.getText().toString());
        bundle.putSerializable("selectedphotos", (Serializable) selected);
        bundle.putString(KEY_FROM, from);
        bundle.putInt(KEY_MAX_COUNT, maxSelectCount);

        Intent intent = new Intent(this, PhotoPreviewActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 2);
    }

    /**
     * 20L*1024L*1024L is 20,971,520 bytes. A null path or a missing file counts as not over.
     */
    private boolean over20m(String imageUrl) {
        if (imageUrl == null) { return false; }
        File file = new File(imageUrl);
        if(file.exists() && file.length() > 20L*1024L*1024L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads only the image header through inJustDecodeBounds, so the check does not allocate
     * pixels. A width or height of 15000 pixels or more counts as too large. Returns false at once
     * when size limits are off.
     */
    private boolean over15000(String imageUrl) {
        if(!shouldLimitPictureSize) return false;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, opt);
        opt.inSampleSize = 1; //设置缩放比例
        int width = opt.outWidth;
        int height = opt.outHeight;
        if(height >= 15000 || width >= 15000 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 100L*1024L*1024L is 104,857,600 bytes; in multi-select mode a capture above it is not added.
     */
    private boolean over100m(String imageUrl) {
        if (imageUrl == null) { return false; }
        File file = new File(imageUrl);
        if(file.exists() && file.length() > 100L*1024L*1024L) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles a finished camera capture and does nothing without a saved path. For publishing
     * sources the capture is logged as select_picture. Single mode returns or crops the path like
     * a grid pick. In multi-select mode the file is checked against the limits. Above 100 MB a
     * hint is shown and ok() returns the selection without the new photo. Above 20 MB or 15000
     * pixels, a confirm dialog adds it marked for compression. Otherwise it is added as is and
     * ok() returns at once.
     */
    private void setCameraOk() {
        if (TextUtils2.isNullOrEmpty(selectedImagePath)) {
            return;
        }

        if (TextUtils2.isNonEmptyEqual(from, FROM_NOTE)
                || TextUtils2.isNonEmptyEqual(from, From_ASK)
                || TextUtils2.isNonEmptyEqual(from, FROM_ANSWER)
                || TextUtils2.isNonEmptyEqual(from, FROM_ARTICLE)
                || TextUtils2.isNonEmptyEqual(from, FROM_MOMENT)) {
            SelectPictureObject selectPictureObject = new SelectPictureObject(selectedImagePath);
            selectPictureObject.setPublishType(from);
            AppLogger.logEvent("select_picture", selectPictureObject);
        }
        if (single_mode) {
            if (cropConfig == null) {
                ok(selectedImagePath);
            } else {
                cropImg(selectedImagePath);
            }
        } else {
            if(over100m(selectedImagePath)) {
                MyToast.show(this,getString(R.string.dialog_over100m_hint));
                ok();
            }else if (over20m(selectedImagePath)||over15000(selectedImagePath)) {
                String hintMsg=shouldLimitPictureSize? getString(R.string.dialog_over20m_hint):getString(R.string.dialog_over20m_hint_no_pixel);
                new ConfirmDialog.Builder(this)
                        .setActionString(getString(R.string.mydialog_confirm))
                        .setCancelString(getString(R.string.mydialog_cancel))
                        .setDescString(hintMsg)
                        .setActionClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhotoModel data = new PhotoModel(selectedImagePath, true);
                                // Large captures are flagged for compression and keyed by their
                                // original path.
                                data.setNeedCompress(true);
                                data.setKey(data.getOriginalPath());
                                selected.add(data);
                                ok();
                            }
                        }).create().safeShow();

            } else {
                PhotoModel data = new PhotoModel(selectedImagePath, true);
                selected.add(data);
                ok();
            }
        }
    }

    /**
     * 裁剪图片
     * @param filePath 要裁剪的图片路径
     */
    private void cropImg(String filePath) {
        // Starts cropping for the picked path, and GIF paths are refused with a toast. The output
        // goes into the temp directory under the path's hash code, so the same source always maps
        // to the same output file. Two nonzero aspect values fix the ratio; otherwise max width
        // and height bound the result. Any exception while building or starting the crop is
        // swallowed, leaving the picker open.
        String path = filePath;
        if (path == null) {
            return;
        }
        if (filePath.contains(".gif")) {
            MyToast.show("不支持的图像格式");
            return;
        }
        try {
            Crop crop = Crop.of(Uri.fromFile(new File(path)),
                    Uri.fromFile(new File(BitmapUtil.getTempDirectory(this), path.hashCode() + ".jpg")));

            if (cropConfig.getAspectX() != 0 && cropConfig.getAspectY() != 0) {
                crop.withAspect(cropConfig.getAspectX(), cropConfig.getAspectY());
            } else {
                crop.withMaxSize(cropConfig.getMaxWidth(), cropConfig.getMaxHeight());
            }

            crop.start(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the preview returning its edited selection. The merge below updates
        // selected in place, so the adapter, which shares that list, sees the change.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            setCameraOk();
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                List<PhotoModel> pList = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                boolean isFinish = data.getBooleanExtra("finish", false);
                List<PhotoModel> one = new ArrayList<>();
                one.addAll(selected);
                if (pList != null) {//pList返回为null时报错
                    // The merge keeps remote picks, makes the local picks match the preview's list
                    // and appends new ones. For example, with selected [A, B, H] where H is remote
                    // and pList [B, C]: one becomes [A, H], then [A] after dropping remote items;
                    // pList becomes [C]; selected becomes [A, B, H, C] and finally [B, H, C].
                    // Matching relies on PhotoModel equality.
                    one.removeAll(pList);
                    List<PhotoModel> httpList = new ArrayList<>();
                    for (PhotoModel data1 : one) {
                        if (data1.isHttp()) {
                            httpList.add(data1);
                        }
                    }
                    one.removeAll(httpList);
                    pList.removeAll(selected);
                    selected.addAll(pList);
                    selected.removeAll(one);
                }
                // A preview that set finish ends the picker with the merged selection via ok();
                // otherwise the button and the grid refresh.
                if (!isFinish) {
                    setNext();
                    mAdapter.notifyDataSetChanged();
                } else {
                    ok();
                }
            }
        } else if(requestCode==6709){ // 裁剪结果
            // The crop result goes straight back to the caller, including the failure code with
            // its data, and the picker then finishes in every case; any other result code finishes
            // with no result set.
            if (resultCode == RESULT_CANCELED) {
                setResult(RESULT_CANCELED);
            }else if(resultCode == 404){ // 裁剪失败
                setResult(404, data);
            }else if(resultCode == RESULT_OK){
                setResult(RESULT_OK, data);
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Storage access is checked here before any loading; a denial finishes the screen at once and
     * initAll never runs.
     */
    private void canSelectPhoto() {
            PermissionB permissionB = new PermissionB(this);
            permissionB.callback(
                    (boolean allPermissionGranted, List<String> grantedPermissions, List<Deny> deniedList) -> {
                if (allPermissionGranted) {
                    initAll();
                } else {
                    finish();
                }
            }).showTopHint(true).request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The order matters: initUi needs the mode, selection and limit from initArgs, initAction
     * wires the adapter that initUi creates, and initData starts loads whose results need that
     * adapter and the album list view.
     */
    private void initAll() {
        initArgs();
        initUi();
        initAction();
        initData();
    }

    @Override
    public void onDestroy() {
        // The static photo list is cleared so it no longer refers to plist after the screen is
        // gone.
        super.onDestroy();
        //清空PhotoAlbumLoader中的静态图片列表
        PhotoAlbumLoader.photos = null;
    }

    private void startMonitorImageCount() {
        // Starts a background count of device images; it runs before the permission prompt in
        // onCreate.
        MediaImageUtils.countImagesInBackground((Context) this);
    }

    @Override
    public PageInfo getCurrentPageInfo() {
        // The page info is created once on first use under the select_picture name and reused
        // afterwards.
        if (currentPageInfo == null) {
            currentPageInfo = PageInfo.create("select_picture");
        }
        return currentPageInfo;
    }
}
