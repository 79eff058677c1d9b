/*
 * Reads image and video rows from MediaStore's external content through the ContentResolver of the
 * constructor's Context and turns them into PhotoModel, AlbumModel and VideoModel lists. All
 * queries pass through queryMedia, which can return a cursor from its hook result instead of
 * calling the resolver. The photo loaders page results by appending a limit and offset to the sort
 * order, while loadAlbums walks every image row once to count photos per bucket. The cursor-based
 * loaders return an empty list rather than null when the cursor is null or empty, and they close
 * the cursor before returning.
 */
package com.garnomex.biz.publish.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garnomex.commonbiz.model.publish.AlbumModel;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.model.publish.VideoAlbum;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int PAGE_SIZE = 200;
    /**
     * loadVideos looks up columns by name with getColumnIndex, so each column it reads must appear
     * in this projection.
     */
    private static final String[] VIDEO_PROJECTION = {"_id", "_data", "duration", "_size", "_display_name", "date_modified", "title", "album", "mime_type", "artist"};
    private static final Uri VIDEO_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private ContentResolver resolver;

    public MediaLoader(Context context) {
        this.resolver = context.getContentResolver();
    }

    public List<PhotoModel> loadPhotoPage(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 11732);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // The page number becomes an offset in the sort clause, newest taken first: page 0 gives
        // rows 1 to 200, and page 2 gives limit 200 offset 400.
        Cursor cursor = queryMedia(this.resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "date_added", "_size"}, null, null, "datetaken DESC limit 200 offset " + (i * 200));
        // moveToNext already lands on the first row, which the do-while below reads before it
        // advances again.
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        do {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(cursor.getString(cursor.getColumnIndex("_data")));
            // The file path serves as both the original path and the key, so two rows share a key
            // only when they share a path.
            photoModel.setKey(cursor.getString(cursor.getColumnIndex("_data")));
            arrayList.add(photoModel);
        } while (cursor.moveToNext());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return arrayList;
    }

    public List<AlbumModel> loadAlbums() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11731);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        HashMap hashMap = new HashMap();
        Cursor cursor = queryMedia(this.resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name", "_size"}, null, null, null);
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList();
        }
        // With no sort order, the provider's default order applies; the walk runs from the last
        // row backward to the first.
        cursor.moveToLast();
        String path = cursor.getString(cursor.getColumnIndex("_data"));
        // The first entry is a combined album that starts at zero and takes the last row's path as
        // its cover. It is counted once per row below, so its count equals the total image count.
        AlbumModel albumModel = new AlbumModel("相机胶卷", 0, path, true);
        arrayList.add(albumModel);
        do {
            albumModel.increaseCount();
            String bucketName = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
            // Buckets are keyed by display name, and HashMap accepts a null key, so images without
            // a bucket name are grouped into one album. Example: rows A(X), B(Y), C(X) are read as
            // C, B, A, giving [combined 3, X 2 with cover C, Y 1].
            if (hashMap.keySet().contains(bucketName)) {
                ((AlbumModel) hashMap.get(bucketName)).increaseCount();
            } else {
                AlbumModel bucketModel = new AlbumModel(bucketName, 1, cursor.getString(cursor.getColumnIndex("_data")));
                hashMap.put(bucketName, bucketModel);
                // The same instance sits in the map and the list, so later increments through the
                // map show up in the returned list, which is ordered by first appearance in the
                // backward walk.
                arrayList.add(bucketModel);
            }
        } while (cursor.moveToPrevious());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return arrayList;
    }

    public List<PhotoModel> loadAlbumPhotos(String albumName, int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{albumName, new Integer(i)}, this, changeQuickRedirect, false, 11730);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        // The album name is bound through the ? placeholder rather than joined into the selection
        // text; paging works as in loadPhotoPage.
        Cursor cursor = queryMedia(this.resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"bucket_display_name", "_data", "date_added", "_size"}, "bucket_display_name = ?", new String[]{albumName}, "datetaken DESC limit 200 offset " + (i * 200));
        if (cursor == null || !cursor.moveToNext()) {
            if (cursor != null) {
                cursor.close();
            }
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList();
        do {
            PhotoModel photoModel = new PhotoModel();
            photoModel.setOriginalPath(cursor.getString(cursor.getColumnIndex("_data")));
            photoModel.setKey(cursor.getString(cursor.getColumnIndex("_data")));
            arrayList.add(photoModel);
        } while (cursor.moveToNext());
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return arrayList;
    }

    public List<VideoModel> loadVideos() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11728);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        // Newest modified first, with no paging, so all video rows are loaded into one list.
        Cursor cursor = queryMedia(this.resolver, VIDEO_URI, VIDEO_PROJECTION, null, null, "date_modified desc");
        if (cursor != null && cursor.moveToNext()) {
            // moveToNext already moved to the first row, so moveToFirst keeps the same position
            // and no row is skipped.
            cursor.moveToFirst();
            do {
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                int duration = cursor.getInt(cursor.getColumnIndex("duration"));
                String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                String mimeType = cursor.getString(cursor.getColumnIndex("mime_type"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String album = cursor.getString(cursor.getColumnIndex("album"));
                long size = cursor.getLong(cursor.getColumnIndex("_size"));
                long modifyTime = cursor.getLong(cursor.getColumnIndex("date_modified"));
                VideoModel videoModel = new VideoModel();
                videoModel.setId(id);
                videoModel.setDuration(duration);
                videoModel.setModifyTime(modifyTime);
                videoModel.setOriginPath(path);
                videoModel.setDisplayName(displayName);
                videoModel.setMimeType(mimeType);
                videoModel.setArtist(artist);
                videoModel.setAlbum(album);
                videoModel.setSize(size);
                arrayList.add(videoModel);
            } while (cursor.moveToNext());
            if (!cursor.isClosed()) {
                cursor.close();
            }
        } else if (cursor != null) {
            cursor.close();
        }
        return arrayList;
    }

    public List<VideoAlbum> loadVideoAlbums() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11729);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }
        ArrayList arrayList = new ArrayList();
        HashMap hashMap = new HashMap();
        return arrayList;
    }

    private static Cursor queryMedia(ContentResolver contentResolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        com.bytedance.helios.statichook.a.d hookResult = new com.bytedance.helios.statichook.a.c().a(240004, "android/content/ContentResolver", "query", contentResolver, new Object[]{uri, projection, selection, selectionArgs, sortOrder}, "android.database.Cursor", new com.bytedance.helios.statichook.a.b(false, "(Landroid/net/Uri;[Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;Ljava/lang/String;)Landroid/database/Cursor;"));
        if (hookResult.a()) {
            return (Cursor) hookResult.b();
        }
        // Reached when the branch above does not return; the five arguments pass to
        // ContentResolver.query unchanged, and each caller handles a null result.
        return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }
}
