/*
 * A test provider registered under MediaStore's authority serves a fixed three-row cursor.
 * PhotoAlbumLoader reads those rows and delivers a list of albums through its callback, which the
 * test waits for with LocalServer.await.
 */
package com.garnomex.commonbiz.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.garnomex.app.LocalServer;
import com.garnomex.app.MediaStoreProvider;
import com.garnomex.commonbiz.model.publish.AlbumModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The album list of the photo picker: one "recent" album holding every picture, then one album per
 * bucket, each with its picture count and the path of its cover.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumLoaderTest {

    @Test
    public void albumsAreGroupedByBucket() throws Exception {
        // Registering Media under MediaStore.AUTHORITY makes the loader's media queries reach the
        // fixed rows below.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        List<List<AlbumModel>> loaded = new ArrayList<>();

        new PhotoAlbumLoader(RuntimeEnvironment.getApplication()).loadAlbums(loaded::add);
        LocalServer.await(() -> !loaded.isEmpty());

        List<AlbumModel> albums = loaded.get(0);
        assertEquals(3, albums.size());
        // The recent album counts all 3 rows. Album A holds rows 1 and 3, giving count 2 and cover
        // 3.jpg, the same cover as the recent album. B holds only 2.jpg. Only the recent album is
        // marked checked.
        assertEquals("最近项目 3 /sd/a/3.jpg", describe(albums.get(0)));
        assertTrue(albums.get(0).isCheck());
        assertEquals("A 2 /sd/a/3.jpg", describe(albums.get(1)));
        assertEquals("B 1 /sd/b/2.jpg", describe(albums.get(2)));
    }

    private static String describe(AlbumModel album) {
        return album.getName() + " " + album.getCount() + " " + album.getRecent();
    }

    public static class Media extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes whatever projection the loader asks for, but each row's values are
            // given in a fixed order, so the loader's projection must put the path first and the
            // album name second.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sd/a/1.jpg", "A", 10});
            cursor.addRow(new Object[]{"/sd/b/2.jpg", "B", 20});
            cursor.addRow(new Object[]{"/sd/a/3.jpg", "A", 30});
            return cursor;
        }
    }
}
