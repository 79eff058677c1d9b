/*
 * Reads images and videos from the device's external MediaStore and turns cursor rows into photo,
 * album and video models. The photo queries page their results by appending a LIMIT/OFFSET clause
 * to the sort order. They keep only rows whose file path points to an existing regular file. Album
 * listing walks every image row once, grouping rows by bucket name and counting them, and also
 * keeps a total "recent" album. Every query goes through queryCursor, closes its cursor and
 * returns an empty list rather than null.
 */
package com.garnomex.commonbiz.photo.query;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.garnomex.commonbiz.model.publish.AlbumModel;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.model.publish.VideoAlbum;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.bytedance.helios.statichook.a.b;
import com.bytedance.helios.statichook.a.c;
import com.bytedance.helios.statichook.a.d;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过 MediaStore 查询图片、相册和视频
 */
public class MediaStoreQuery {

    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private ContentResolver resolver;
    /**
     * Rows per page; page n skips n * 200 rows, so page 2 starts at row 400.
     */
    private static final int PAGE_SIZE = 200;
    /**
     * Columns that queryVideos reads, one for each VideoModel setter it calls. TITLE is fetched
     * but not read.
     */
    private static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.ALBUM,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.ARTIST
    };
    private static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;


    public MediaStoreQuery(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    /**
     * 分页查询所有照片
     */
    public List<PhotoModel> queryPhotos(int page) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(page)}, this, changeQuickRedirect, false, 20226);
        if (proxyResult.isSupported) {
            return (List<PhotoModel>) proxyResult.result;
        }
        String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};
        // The paging clause rides inside the sort-order string, giving for page 3 "date_modified
        // DESC limit 200 offset 600". A page can hold fewer than 200 photos even when more exist,
        // because the file filter below drops rows after the limit is applied.
        final String orderBy = MediaStore.Images.Media.DATE_MODIFIED + " DESC limit " + PAGE_SIZE + " offset " + page * PAGE_SIZE;
        Cursor cursor = queryCursor(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
        // moveToNext both tests for at least one row and moves onto it; an empty or null cursor
        // yields a new empty list.
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }
        List<PhotoModel> photos = new ArrayList<>();
        // Rewinds to the first row, since the loop below checks isAfterLast before reading each
        // row.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            PhotoModel p = new PhotoModel();
            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            File file = new File(filePath);
            // Uri.fromFile always yields a file scheme, so this check comes down to
            // isFileAccessible on the row's path.
            if (isUriAccessible(Uri.fromFile(file))) {
                p.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                // The file path doubles as the photo's key, so two rows with the same path produce
                // the same key.
                p.setKey(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));      // 使用路径作为key
                p.setFileSize(file.length());
                photos.add(p);
            }
            cursor.moveToNext();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return photos;
    }

    /**
     * Only null URIs and file URIs are actually tested. A URI with any other scheme, such as
     * content, returns true without a check.
     */
    public boolean isUriAccessible(Uri uri) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{uri}, this, changeQuickRedirect, false, 20224);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean isOk = true;
        if (uri != null) {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return isFileAccessible(uri.getPath());
            }
        } else {
            isOk = false;
        }
        return isOk;
    }

    public boolean isFileAccessible(String path) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, this, changeQuickRedirect, false, 20222);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // True only for an existing regular file; directories and missing paths give false.
        return !(!file.isFile() || !file.exists());
    }

    /**
     * 查询所有相册
     */
    public List<AlbumModel> queryAlbums() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20225);
        if (proxyResult.isSupported) {
            return (List<AlbumModel>) proxyResult.result;
        }
        List<AlbumModel> result = new ArrayList<>();
        Map<String, AlbumModel> albumMap = new HashMap<>();
        String[] columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.SIZE};
        String orderBy = null;
        Cursor cursor = queryCursor(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, orderBy);
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }
        // The rows are read from the last one backward, so the first row seen sets the recent
        // album's cover and each bucket's cover.
        cursor.moveToLast();
        // The recent album starts at count 0 and gains one for every row, so its final count
        // equals the total number of image rows.
        AlbumModel latest = new AlbumModel("最近项目", 0, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)), true);
        result.add(latest);
        do {
            // Insert into latest irrespective of duplicates.
            latest.increaseCount();
            String bucket = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            // Example: rows in bucket order A, B, A read backward give recent = 3, A = 2, B = 1.
            // The result is [recent, A, B], in the order each bucket is first met. A null bucket
            // name is grouped like any other key, since HashMap accepts null.
            if (albumMap.keySet().contains(bucket)) {
                // The bucket already exists in map. Increase the count.
                albumMap.get(bucket).increaseCount();
            } else {
                // The bucket is new. Create a new album and add
                // to map.
                AlbumModel album = new AlbumModel(bucket, 1, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                albumMap.put(bucket, album);
                result.add(album);
            }
        } while (cursor.moveToPrevious());
        // The loop always ends with moveToPrevious returning false, leaving the cursor before the
        // first row, and it is then closed.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return result;
    }

    /**
     * 查询相册内照片
     */
    public List<PhotoModel> queryPhotosInAlbum(String albumId, int page) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{albumId, new Integer(page)}, this, changeQuickRedirect, false, 20223);
        if (proxyResult.isSupported) {
            return (List<PhotoModel>) proxyResult.result;
        }
        // Unlike queryPhotos, this sorts by DATE_TAKEN. Page 1 gives "datetaken DESC limit 200
        // offset 200".
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC limit " + PAGE_SIZE + " offset " + page * PAGE_SIZE;
        String[] columns = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE};
        // The album id is matched against the bucket display name and bound as a selection
        // argument rather than joined into the SQL. Albums from queryAlbums pass their bucket name
        // here.
        Cursor cursor = queryCursor(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, "bucket_display_name = ?", new String[]{albumId}, orderBy);
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList<>();
        }
        List<PhotoModel> photos = new ArrayList<>();
        // A do-while fits because the emptiness check already moved the cursor onto the first row.
        do {
            PhotoModel p = new PhotoModel();
            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            File file = new File(filePath);

            // Rows whose file no longer exists are dropped, so the same 200-row limit can yield a
            // shorter page.
            if (isUriAccessible(Uri.fromFile(file))) {      // 过滤不可访问的图片
                p.setOriginalPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
                p.setKey(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));      // 使用路径作为key
                p.setFileSize(file.length());
                photos.add(p);
            }
        } while (cursor.moveToNext());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return photos;

    }

    /**
     * Returns every video row, newest modification first, with no paging and no file-existence
     * filter, unlike the photo queries.
     */
    public List<VideoModel> queryVideos() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20220);
        if (proxyResult.isSupported) {
            return (List<VideoModel>) proxyResult.result;
        }
        List<VideoModel> videoList = new ArrayList<>();
        final String orderBy = MediaStore.Video.Media.DATE_MODIFIED + " desc";
        Cursor cursor = queryCursor(resolver, VIDEO_URI, VIDEO_PROJECTION, null, null, orderBy);
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null) {
                cursor.close();
            }
            return videoList;
        }
        cursor.moveToFirst();
        do {
            // Each column index is looked up by name for every row. getInt on _ID keeps only an
            // int-sized id.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
            String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
            String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ARTIST));
            String album = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.ALBUM));
            long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            // DATE_MODIFIED is stored exactly as the column holds it, with no unit conversion.
            long modifyTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
            VideoModel video = new VideoModel();
            video.setId(id);
            video.setDuration(duration);
            video.setModifyTime(modifyTime);
            video.setOriginPath(path);
            video.setDisplayName(displayName);
            video.setMimeType(mimeType);
            video.setArtist(artist);
            video.setAlbum(album);
            video.setSize(size);
            videoList.add(video);
        } while (cursor.moveToNext());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return videoList;
    }

    public List<VideoAlbum> queryVideoAlbums() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20221);
        if (proxyResult.isSupported) {
            return (List<VideoAlbum>) proxyResult.result;
        }

        // The list is returned with nothing added, so callers always receive an empty list.
        List<VideoAlbum> videoAlbums = new ArrayList<>();
        Map<String, VideoAlbum> albumMap = new HashMap<>();

        return videoAlbums;
    }

    // 先交给 helios 拦截处理，未拦截时直接查询
    private static Cursor queryCursor(ContentResolver resolver, Uri uri, String[] projection,String selection, String[] selectionArgs, String sortOrder){
        // The descriptor string spells out the JVM signature of ContentResolver.query(Uri,
        // String[], String, String[], String), and the query arguments are passed in that same
        // order.
        d hookResult = new c()
                .a(240004, "android/content/ContentResolver", "query", resolver, new Object[]{uri, projection, selection, selectionArgs, sortOrder}, "android.database.Cursor",
                        new b(
                                false,
                                "(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;"
                        ));
        // When this check is true, its value is returned as the cursor and the resolver is not
        // queried.
        if(hookResult.a()){
            return (Cursor) hookResult.b();
        }
        // ContentResolver.query can return null, which is why each caller tests for a null cursor
        // before reading.
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
