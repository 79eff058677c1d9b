/*
 * Shows a full-screen photo preview that pages through photoList with a ViewPager. The user can
 * check a photo into selectedPhotos or delete it, and the selection goes back to the caller as the
 * activity result. Subclasses fill photoList, selectedPhotos, currentPosition and maxCount, then
 * call refreshIndicator and setupPager; onCreate must have run first so the views exist. Page
 * swipes update currentPosition and the indicator. Clicks on the select area, the delete button or
 * the back button change the two lists and may finish the activity. Page views are cached by
 * original path and reused when a page is built again.
 */
package com.calvito.bcywebview.biz.photo.photoselecotor.ui;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.SelectPictureObject;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.photo.image.MediaImageUtils;
import com.garnomex.commonbiz.photo.image.ViewSizeCache;
import com.garnomex.commonbiz.text.TextUtils2;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.design.dialog.ConfirmDialog;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.monitor.BcyExceptionMonitor;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewBaseActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static ChangeQuickRedirect quickRedirect;
    private static final String TYPE_NOTE = "note";
    private static final String TYPE_ARTICLE = "article";
    private static final String TYPE_GASK = "gask";
    private static final String TYPE_COMMENT = "comment";
    private static final String TYPE_MOMENT = "moment";
    /**
     * photoList is the paged content. selectedPhotos keeps the checked photos in the order they
     * were picked, and that order gives each badge its number.
     */
    protected List<PhotoModel> photoList;
    protected int currentPosition;
    /**
     * True while the top bar is hidden after a tap on a page.
     */
    protected boolean chromeHidden;
    protected String fromSource;
    private ViewPager viewPager;
    private RelativeLayout topBar;
    private View backButton;
    private TextView percentText;
    private ImageView deleteButton;
    private ViewSizeCache viewCache;
    private TextView indexBadge;
    private LinearLayout selectContainer;
    protected int compressThreshold = 200;
    protected int maxCount = 30;

    /**
     * The cache is held strongly in viewCache and also through this reference, and every use
     * checks the reference for null before going through it.
     */
    private WeakReference<ViewSizeCache> viewCacheRef;
    /**
     * applyMode compares its argument against these two values; any other value changes nothing.
     */
    public final int MODE_HIDE_DELETE = 1;
    public final int MODE_HIDE_SELECT = 2;
    protected ArrayList<PhotoModel> selectedPhotos = new ArrayList<>();
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        public static ChangeQuickRedirect quickRedirect;

        @Override
        public int getCount() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1789);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
            if (photoList == null) {
                return 0;
            }
            return photoList.size();
        }


        // Reuses the cached page view for the photo's path when there is one. Otherwise it builds
        // a new PhotoPreviewView, caches it under the path when the path is non-empty, and shows
        // the photo in it. The tap listener is set only on new views, and a cached view already
        // has it from when it was created.
        public Object instantiateItem(ViewGroup container, int position) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{container, new Integer(position)}, this, quickRedirect, false, 1790);
            if (proxy.isSupported) {
                return proxy.result;
            }
            View view;
            String path = photoList.get(position).getOriginalPath();
            if (viewCacheRef == null || viewCacheRef.get() == null
                    || photoList.get(position) == null
                    || TextUtils2.isNullOrEmpty(path)
                    || viewCacheRef.get().get(path) == null) {
                PhotoPreviewView pv = new PhotoPreviewView(getApplicationContext());
                container.addView(pv);
                if (viewCacheRef != null && viewCacheRef.get() != null && !TextUtils2.isNullOrEmpty(path)) {
                    viewCacheRef.get().put(path, pv);
                }
                pv.showPhoto(photoList.get(position));
                view = pv;

                //设置 添加图片预览监听
                ((PhotoPreviewView) view).setOnClickListener(pageClickListener);
            } else {
                view = viewCacheRef.get().get(path);
                // destroyItem only detaches views and leaves them in the cache, so the cached view
                // can be attached again here.
                container.addView(viewCacheRef.get().get(path));
            }
            return view;

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (PatchProxy.proxy(new Object[]{container, new Integer(position), object}, this, quickRedirect, false, 1788).isSupported) {
                return;
            }
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison is enough.
            return view == object;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, quickRedirect, false, 1795).isSupported) {
            return;
        }
        // The "from" extra chooses which logging and size rules apply. The layout must be set
        // before initUi looks up views, and initUi must run before initAction attaches listeners
        // to them.
        super.onCreate(savedInstanceState);
        fromSource = getIntent().getStringExtra("from");
        setContentView(R.layout.activity_photo_preview);
        immersive();
        viewCache = new ViewSizeCache();
        viewCacheRef = new WeakReference<>(viewCache);
        initUi();
        initAction();

    }

    @Override
    public void immersive() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1802).isSupported) {
            return;
        }
        ImmersionBar.with(this)
                .navigationBarColorInt(ContextCompat.getColor(this, R.color.black))
                .init();

        // FLAG_FULLSCREEN hides the status bar over this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void initUi() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1793).isSupported) {
            return;
        }
        topBar = findViewById(R.id.layout_top_app);
        // The top bar grows by the status bar height and gets the same amount of top padding, so
        // its content keeps its original height. A 48px bar with a 24px status bar becomes 72px
        // tall with 24px of padding on top.
        ViewGroup.LayoutParams params = topBar.getLayoutParams();
        int statusBarHeight = UIUtils.getStatusBarHeight(this);
        topBar.setPadding(0, statusBarHeight, 0, 0);
        params.height = params.height + statusBarHeight;
        topBar.setLayoutParams(params);
        topBar.setPadding(0, UIUtils.getStatusBarHeight(this), 0, 0);

        backButton = findViewById(R.id.btn_back_app);
        percentText = findViewById(R.id.tv_percent_app);
        viewPager = findViewById(R.id.vp_base_app);
        indexBadge = findViewById(R.id.cb_photo_index);
        deleteButton = findViewById(R.id.preview_img_delete);

        selectContainer = findViewById(R.id.select_photo_container);
    }

    @Override
    public void initAction() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1796).isSupported) {
            return;
        }
        backButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(this);
        selectContainer.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        overridePendingTransition(R.anim.activity_alpha_action_in, 0);
    }


    /**
     * Attaches the adapter and jumps to currentPosition. When the badge is shown, it numbers the
     * badge from the photo's place in selectedPhotos. Deletions call this again so the pages are
     * rebuilt from the shorter list.
     */
    public void setupPager() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1798).isSupported) {
            return;
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPosition);
        // ViewPager raises limits below one to one, so one page on each side stays loaded.
        viewPager.setOffscreenPageLimit(0);
        // When the select control is hidden there is no badge to update.
        if (indexBadge.getVisibility() == View.GONE) {
            return;
        }
        if (photoList == null || photoList.isEmpty()) return;
        try {
            if (photoList.get(currentPosition).isChecked()) {
                // indexOf is 0-based, so the first picked photo shows 1. A checked photo that is
                // missing from selectedPhotos gives 0, which draws as a blank badge.
                updateIndexBadge(selectedPhotos.indexOf(photoList.get(currentPosition)) + 1);
            } else {
                updateIndexBadge(-1);
            }
        } catch (Exception e) {
            BcyExceptionMonitor.ensureNotReachHere(e);
        }
    }

    private void updateIndexBadge(int photoIndexOf) {
        if (PatchProxy.proxy(new Object[]{new Integer(photoIndexOf)}, this, quickRedirect, false, 1803).isSupported) {
            return;
        }
        // Zero or less, including the -1 that callers pass for an unchecked photo, shows an empty
        // blank oval. A positive number shows inside a pink oval.
        if (photoIndexOf <= 0) {
            indexBadge.setText("");
            indexBadge.setBackground(App.context().getResources().getDrawable(R.drawable.shape_oval_blank));
        } else {
            indexBadge.setText("" + photoIndexOf);
            indexBadge.setBackground(App.context().getResources().getDrawable(R.drawable.shape_oval_pink));
        }
    }

    public void applyMode(int mode) {
        if (PatchProxy.proxy(new Object[]{new Integer(mode)}, this, quickRedirect, false, 1794).isSupported) {
            return;
        }
        // Of the two modes, only MODE_HIDE_SELECT makes the delete button visible.
        if (mode == MODE_HIDE_DELETE) {
            deleteButton.setVisibility(View.GONE);
        } else if (mode == MODE_HIDE_SELECT) {
            selectContainer.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1807).isSupported) {
            return;
        }
        // Back always returns the current selection with RESULT_OK instead of cancelling.
        finishWithResult();
    }

    public void finishWithResult() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1804).isSupported) {
            return;
        }
        // The selection goes back under "photos", the same key PhotoPreviewActivity reads,
        // together with "finish" set to false.
        Intent intent = new Intent();
        Bundle source = new Bundle();
        source.putSerializable("photos", selectedPhotos);
        source.putBoolean("finish", false);
        intent.putExtras(source);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 1797).isSupported) {
            return;
        }
        if (v.getId() == R.id.btn_back_app) {
            finishWithResult();
            return;
        }
        if (v.getId() == R.id.select_photo_container) {
            // Ignores the click when currentPosition points past the end of the list.
            if (photoList == null || currentPosition >= photoList.size()) return;
            if (!photoList.get(currentPosition).isChecked()) {
                // Only the note, gask, ganswer and article sources log select_picture. Comment and
                // moment do not, even though isTextContentType counts them as text content.
                if (TextUtils2.isNonEmptyEqual(fromSource, TYPE_NOTE)
                        || TextUtils2.isNonEmptyEqual(fromSource, TYPE_GASK)
                        || TextUtils2.isNonEmptyEqual(fromSource, "ganswer")
                        || TextUtils2.isNonEmptyEqual(fromSource, TYPE_ARTICLE)) {
                    SelectPictureObject selectPictureObject = new SelectPictureObject(photoList.get(currentPosition).getOriginalPath());
                    selectPictureObject.setPublishType(fromSource);
                    AppLogger.logEvent("select_picture", selectPictureObject);
                }

                // The image type is reported before the size checks, so a photo still gets
                // reported when it is then rejected as too large.
                if (selectedPhotos != null && selectedPhotos.size() < maxCount) {
                    MediaImageUtils.reportImageType(photoList.get(currentPosition).getOriginalPath());
                }

                // The checks run in this order: the count limit, then over 100 MB (rejected with a
                // toast), then over 20 MB or 15000 pixels on either side (asks for confirmation),
                // and otherwise the photo is checked at once. For example, a 30 MB file with 5 of
                // 30 slots used reaches the dialog.
                if (selectedPhotos != null && selectedPhotos.size() >= maxCount) {
                    MyToast.show(this, String.format(
                            App.context().getResources().getString(R.string.max_img_limit_reached), maxCount));
                } else if (isOver100Mb(photoList.get(currentPosition).getOriginalPath())) {
                    MyToast.show(PhotoPreviewBaseActivity.this, getString(R.string.dialog_over100m_hint));
                } else if (isOver20Mb(photoList.get(currentPosition).getOriginalPath())
                        || isDimensionTooLarge(photoList.get(currentPosition).getOriginalPath())) {

                    String overSizeHint;
                    // Text content sources get a hint that leaves out the pixel limit, because
                    // isDimensionTooLarge skips that check for them.
                    if (isTextContentType()) {
                        overSizeHint = getString(R.string.dialog_over20m_hint_no_pixel);
                    } else {
                        overSizeHint = getString(R.string.dialog_over20m_hint);
                    }
                    ConfirmDialog.Builder builder = new ConfirmDialog.Builder(PhotoPreviewBaseActivity.this);
                    new ConfirmDialog.Builder(PhotoPreviewBaseActivity.this).setActionString(getString(R.string.mydialog_confirm))
                            .setCancelString(getString(R.string.mydialog_cancel))
                            .setDescString(overSizeHint)
                            .setActionClickListener(new View.OnClickListener() {
                                public static ChangeQuickRedirect quickRedirect;

                                @Override
                                public void onClick(View v) {
                                    if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 1791).isSupported) {
                                        return;
                                    }
                                    // Confirming marks the photo for compression and sets its key
                                    // to the original path before adding it. It then returns the
                                    // selection just like a normal pick.
                                    photoList.get(currentPosition).setChecked(true);
                                    photoList.get(currentPosition).setNeedCompress(true);
                                    photoList.get(currentPosition).setKey(photoList.get(currentPosition).getOriginalPath());
                                    selectedPhotos.add(photoList.get(currentPosition));
                                    updateIndexBadge(selectedPhotos.size());
                                    finishWithResult();
                                }
                            }).create().safeShow();
                } else {
                    // A successful pick finishes the preview right away.
                    photoList.get(currentPosition).setChecked(true);
                    selectedPhotos.add(photoList.get(currentPosition));
                    updateIndexBadge(selectedPhotos.size());
                    finishWithResult();
                }
            } else {
                // Because badge numbers come from indexOf, removing a photo shifts the numbers of
                // photos picked after it down by one.
                photoList.get(currentPosition).setChecked(false);
                selectedPhotos.remove(photoList.get(currentPosition));
                updateIndexBadge(-1);
            }
        } else if (R.id.preview_img_delete == v.getId()
                && selectedPhotos.size() > 0
                && photoList.size() > 0
                && currentPosition < photoList.size()
                && currentPosition >= 0) {
            // The photo is removed from selectedPhotos before photoList, while the position still
            // points at it.
            selectedPhotos.remove(photoList.get(currentPosition));
            photoList.remove(currentPosition);
            if (photoList.size() == 0) {
                finishWithResult();
            } else {
                // Steps back one page unless already on the first. Deleting index 2 of 5 moves to
                // index 1, while deleting index 0 stays at 0, which now shows the next photo.
                if (currentPosition - 1 > -1)
                    currentPosition--;
                refreshIndicator();
                setupPager();
            }
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private boolean isOver20Mb(String originalPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{originalPath}, this, quickRedirect, false, 1805);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        File file = new File(originalPath);
        // 20 MB is 20971520 bytes. A missing file counts as not too large.
        return file.exists() && file.length() > (1024 * 1024 * 20);
    }

    private boolean isOver100Mb(String orginPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{orginPath}, this, quickRedirect, false, 1800);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The 100L makes the product a long. A null path or a missing file counts as not too
        // large.
        if (orginPath == null) return false;
        File file = new File(orginPath);
        return file.exists() && file.length() > (1024 * 1024 * 100L);
    }

    private boolean isDimensionTooLarge(String originalPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{originalPath}, this, quickRedirect, false, 1799);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (isTextContentType()) return false;

        // Only the bounds are decoded, no pixels are loaded
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are read. For a file that cannot be decoded, outWidth and outHeight are
        // -1, which passes as small.
        BitmapFactory.decodeFile(originalPath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // A photo is too large when either side is 15000 pixels or more. So 15000 by 100 counts,
        // while 14999 by 14999 does not.
        return !(width < 15000 && height < 15000);
    }

    private boolean isTextContentType() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1806);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Calling equals on the constant makes a null fromSource simply false.
        return TYPE_NOTE.equals(fromSource)
                || TYPE_ARTICLE.equals(fromSource)
                || TYPE_COMMENT.equals(fromSource)
                || TYPE_GASK.equals(fromSource)
                || TYPE_MOMENT.equals(fromSource);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 1810).isSupported) {
            return;
        }
        // Keeps currentPosition in step with swipes, because the select and delete clicks act on
        // it.
        currentPosition = position;
        refreshIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void refreshIndicator() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1801).isSupported) {
            return;
        }
        if (indexBadge.getVisibility() == View.GONE) {
            // Without the badge a 1-based counter is shown, so index 2 of 5 reads 3/5.
            percentText.setText(1 + currentPosition + "/" + photoList.size());
        } else {
            // With the badge shown, only the badge is updated and the counter text is left as it
            // was.
            if (currentPosition < photoList.size() && currentPosition >= 0) {
                if (photoList.get(currentPosition).isChecked()) {
                    updateIndexBadge(selectedPhotos.indexOf(photoList.get(currentPosition)) + 1);
                } else {
                    updateIndexBadge(-1);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 1808).isSupported) {
            return;
        }
        if (viewCacheRef != null && viewCacheRef.get() != null) {
            // Evicts the cached page views so they are let go along with the activity.
            viewCacheRef.get().evictAll();
        }
        super.onDestroy();
    }

    /**
     * Set on each newly built page view. A tap toggles the top bar between visible and invisible,
     * and chromeHidden records which state it is in.
     */
    private View.OnClickListener pageClickListener = new View.OnClickListener() {

        public static ChangeQuickRedirect quickRedirect;

        @Override
        public void onClick(View v) {
            if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 1792).isSupported) {
                return;
            }
            if (!chromeHidden) {
                topBar.setVisibility(View.INVISIBLE);
                chromeHidden = true;
            } else {
                topBar.setVisibility(View.VISIBLE);
                chromeHidden = false;
            }
        }
    };
}
