/*
 * Shows a three-column grid of device photos for choosing a cover, loaded page by page, with a
 * slide-in album list that switches which album the grid shows. initData starts the first page of
 * recent photos and the album list on background threads, and each result is posted back to the UI
 * thread. Every page ends in refreshPhotoList, which resets paging when the page belongs to an
 * album other than currentAlbum, drops entries whose file is gone and updates the adapter.
 * Scrolling to the bottom asks for the next page, and picking an album restarts paging from page 0
 * for it.
 */
package com.garnomex.biz.publish.uploadvideo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.media.AnimationBuilder;
import com.garnomex.biz.publish.media.MediaLoader;
import com.garnomex.biz.publish.media.PublishMediaLoader;
import com.garnomex.biz.publish.media.StringUtils2;
import com.garnomex.biz.publish.rel.PublishSafeGridLayoutManager;
import com.garnomex.biz.publish.uploadvideo.adapter.PhotoAdapter;
import com.garnomex.commonbiz.photo.GridSpacingDecoration;
import com.garnomex.commonbiz.model.publish.AlbumModel;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.photo.AlbumAdapter;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.commonbiz.widget.recyclerview.listener.OnResultScrollListener;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 封面图片选择
 * "Cover map selection"
 */

public class CoverPhotoFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RelativeLayout albumContainer;
    /**
     * Backing list handed to PhotoAdapter and changed in place, so adapter notifications refer to
     * this same list.
     */
    private List<PhotoModel> photos = new ArrayList<>();
    private List<PhotoModel> cachedPhotos = new ArrayList<>();
    private PhotoAdapter photoAdapter;
    /**
     * Zero-based page number passed to the loaders; refreshPhotoList and selectAlbum reset it to
     * 0.
     */
    private int pageIndex = 0;
    private MediaLoader photoLoader;
    private ListView albumListView;
    private AlbumAdapter albumAdapter;
    private PublishMediaLoader albumLoader;
    private String recentAlbumName;
    private String currentAlbum;
    /**
     * Set when a loader returns an empty page, which stops onBottom from requesting further pages.
     */
    private boolean noMoreData;
    /**
     * Set by onBottom before a request and cleared by refreshPhotoList, so repeated bottom events
     * do not start overlapping loads.
     */
    private boolean loadingPage;
    private SelectVideoCoverActivity.CoverSelectListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.publish_photo_video_cover, container, false);

        // The order matters: initAction attaches listeners to views that initUi looks up, and
        // initData needs the loaders from initArgs and the adapter from initUi.
        initArgs();
        initUi(view);
        initAction();
        initData();

        return view;
    }

    public void setListener(SelectVideoCoverActivity.CoverSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void initArgs() {
        albumLoader = new PublishMediaLoader(getActivity());
        recentAlbumName = App.context().getResources().getString(R.string.publish_recent_photos);
        // Starting on the recent album means the first page, tagged with recentAlbumName, does not
        // trigger the album-switch reset in refreshPhotoList.
        currentAlbum = recentAlbumName;
        photoLoader = new MediaLoader(getActivity());
    }

    @Override
    public void initUi(View rootView) {
        recyclerView = rootView.findViewById(R.id.publish_select_cover_photos_rv);
        albumListView = rootView.findViewById(R.id.publish_select_cover_album_lv);
        recyclerView.addItemDecoration(new GridSpacingDecoration(UIUtils.dip2px(10, getActivity()), Color.BLACK));
        photoAdapter = new PhotoAdapter(getActivity(), photos);
        PublishSafeGridLayoutManager gridLayoutManager = new PublishSafeGridLayoutManager(getActivity(), 3);//构造函数中传递的int 类型3
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(photoAdapter);

        albumContainer = rootView.findViewById(R.id.publish_select_cover_album_rl);
        int height = UIUtils.getScreenHeight(getActivity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) albumContainer.getLayoutParams();
        // The album panel takes half the screen height, for example 960 px on a 1920 px screen.
        params.height = height / 2;
        albumContainer.setLayoutParams(params);
    }

    @Override
    public void initData() {
        loadPhotos();
        new Thread(() -> loadAlbums()).start();
    }

    private void loadAlbums() {
        // Runs on the worker thread started by initData; the result is posted to the UI thread,
        // and is dropped if the fragment is no longer attached.
        final List albums = photoLoader.loadAlbums();
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                showAlbums(albums);
            });
        }
    }

    private void showAlbums(List albums) {

        // The adapter is created only on the first call; later calls only notify the existing one.
        if (albumAdapter != null) {
            albumAdapter.notifyDataSetChanged();
        } else {
            albumAdapter = new AlbumAdapter(getActivity(), (ArrayList) albums);
            albumListView.setAdapter(albumAdapter);
        }
    }

    @Override
    public void initAction() {
        recyclerView.addOnScrollListener(new OnResultScrollListener() {
            @Override
            public void onBottom() {
                //滑动到底部自动加载数据列表
                // Automatically load the data list when sliding to the bottom
                if (photos.size() % 200 == 0 && photos.size() > 0 && !noMoreData && !loadingPage) {
                    loadingPage = true;
                    // The page number is advanced before the request so the loader fetches the
                    // next page of the album now shown.
                    pageIndex++;
                    loadPhotosForAlbum(currentAlbum);

                }
            }
        });
        albumListView.setOnItemClickListener((parent, view, position, id) -> {
            AlbumModel itemAtPosition = (AlbumModel) parent.getItemAtPosition(position);
            // Marks only the clicked album as checked and clears every other one, skipping null
            // items.
            for (int i = 0; i < parent.getCount(); i++) {
                AlbumModel itemAtPositionTemp = (AlbumModel) parent.getItemAtPosition(i);
                if (itemAtPositionTemp != null) {
                    if (i == position) {
                        itemAtPositionTemp.setCheck(true);
                    } else {
                        itemAtPositionTemp.setCheck(false);
                    }
                }
            }
            albumAdapter.notifyDataSetChanged();
            hideAlbumList();
            // The title listener hears about the new album before its photos are requested.
            dispatchAlbumSelected(itemAtPosition.getName());
            selectAlbum(itemAtPosition.getName());
        });

    }

    private void dispatchAlbumSelected(String value) {
        // Names that StringUtils2.isEmpty rejects are not forwarded, and nothing happens when no
        // listener is set.
        if (listener != null && !StringUtils2.isEmpty(value)) {
            listener.onTitleChanged(value);
        }
    }

    /**
     * 加载照片数据list
     * Load photo data list
     */
    private void loadPhotos() {
        new Thread(() -> loadPhotoPage()).start();
    }

    private void loadPhotoPage() {
        // Runs on a worker thread and fetches the page at the current pageIndex; the result is
        // always treated as the recent album.
        final List<PhotoModel> page = photoLoader.loadPhotoPage(pageIndex);
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                onPhotosLoaded(page);
            });
        }
    }

    private void onPhotosLoaded(List<PhotoModel> page) {
        refreshPhotoList(page, recentAlbumName);
    }

    public void selectAlbum(String album) {
        // Choosing any album, including the one already shown, starts again from its first page.
        pageIndex = 0;
        noMoreData = false;
        loadPhotosForAlbum(album);
    }

    private void loadPhotosForAlbum(final String album) {
        if (!StringUtils2.isEqual(album, recentAlbumName)) {
            // The album name is used as the path for non-recent albums; each callback captures
            // which album it asked for, so refreshPhotoList can tell whether the page still
            // matches the grid.
            albumLoader.loadPhotosFromPath(album, pageIndex, (list) -> onAlbumPhotosLoaded(album, list));
        } else {
            albumLoader.loadPhotos((list) -> onRecentPhotosLoaded(list), pageIndex);
        }
    }

    private void onAlbumPhotosLoaded(String albumName, List<PhotoModel> list) {
        refreshPhotoList(list, albumName);
    }

    private void onRecentPhotosLoaded(List<PhotoModel> photos) {
        refreshPhotoList(photos, recentAlbumName);
    }

    private void refreshPhotoList(List<PhotoModel> list, String album) {
        loadingPage = false;
        // A page from a different album than the one shown replaces the grid and restarts paging,
        // with currentAlbum taking the new name.
        if (!StringUtils2.isEqual(album, currentAlbum)) {
            photos.clear();
            pageIndex = 0;
            currentAlbum = album;
            noMoreData = false;
        }

        if (pageIndex == 0) {
            photos.clear();
        }

        // Size before appending gives the insert position, for example 200 existing plus 180 new
        // means 180 items inserted at 200.
        int lastSize = photos.size();
        // Emptiness is checked before filtering, so a page whose entries all fail the file check
        // does not end paging.
        if (list.isEmpty()) {
            noMoreData = true;
        }
        list = filterExistingPhotos(list);
        photos.addAll(list);
        if (photoAdapter != null) {
            if (pageIndex == 0) {
                photoAdapter.notifyDataSetChanged();
            } else {
                photoAdapter.notifyItemRangeInserted(lastSize, list.size());
            }
        } else {
            // Only reached if no adapter exists yet; the new one wraps the same photos list.
            photoAdapter = new PhotoAdapter(getActivity(), photos);
            recyclerView.setAdapter(photoAdapter);
        }

        if (pageIndex == 0) {
            // A first page always starts at the top, including after an album switch.
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Keeps the input order and drops null models, models without an original path, and models
     * whose file no longer exists on disk.
     */
    private List<PhotoModel> filterExistingPhotos(List<PhotoModel> list) {
        List<PhotoModel> result = new ArrayList<>();

        for (PhotoModel photoModel : list) {
            if (photoModel == null)
                continue;

            if (photoModel.getOriginalPath() == null)
                continue;

            File file = new File(photoModel.getOriginalPath());
            if (file.exists()) {
                result.add(photoModel);
            }
        }

        return result;
    }

    public void toggleAlbumList() {
        int visibility = albumContainer.getVisibility();
        // Only GONE counts as hidden; VISIBLE or INVISIBLE both lead to hiding.
        if (visibility == View.GONE) {
            showAlbumList();
        } else {
            hideAlbumList();
        }
    }

    public PhotoModel getSelectedPhoto() {
        // Null before initUi has created the adapter.
        if (photoAdapter == null) {
            return null;
        }

        return photoAdapter.getSelectedPhoto();
    }

    private void showAlbumList() {
        // The panel is made visible before the slide-up animation starts so the movement can be
        // seen.
        albumContainer.setVisibility(View.VISIBLE);
        AnimationBuilder builder = new AnimationBuilder(getActivity(), R.anim.publish_translate_up_current);
        builder.useLinearInterpolator().start(albumContainer);
    }

    private void hideAlbumList() {
        AnimationBuilder builder = new AnimationBuilder(getActivity(), R.anim.publish_translate_down);
        builder.useLinearInterpolator().start(albumContainer);
        albumContainer.setVisibility(View.GONE);
    }

}
