/*
 * Checks which picture a work cell shows. bindCover is handed an item and an AoImageView, and the
 * chosen URL list is read from the one ImageRequest it sends to the image service. setUp registers
 * a fake image service that only records each display request, and builds an activity to host the
 * views. Each URL model holds a single URL equal to its name, so the returned list names the cover
 * that was picked.
 */
package com.bytedance.awemeopen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.awemeopen.apps.framework.profile.works.WorkCoverLoader;
import com.bytedance.awemeopen.bizmodels.feed.Aweme;
import com.bytedance.awemeopen.bizmodels.feed.ImageUrlStruct;
import com.bytedance.awemeopen.bizmodels.feed.Video;
import com.bytedance.awemeopen.bizmodels.feed.base.UrlModel;
import com.bytedance.awemeopen.infra.base.image.AoImageView;
import com.bytedance.awemeopen.servicesapi.image.AoImageService;
import com.bytedance.awemeopen.servicesapi.image.ImageRequest;
import com.bytedance.bdp.bdpbase.manager.BdpManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Which picture a profile's work shows in the grid: the video's reset cover first, a dynamic or static cover by the video's wish, an album's first picture with its tag. */
@RunWith(RobolectricTestRunner.class)
public class WorkCoverLoaderTest {

    /**
     * Every display request, in order; load clears it before each bind.
     */
    private final List<ImageRequest> shown = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() {
        // Only display does anything here. The other methods are empty or return false, so no real
        // image loading takes place.
        BdpManager.getInstance().registerService(AoImageService.class, new AoImageService() {
            @Override
            public void initialize(Context context) {
            }

            @Override
            public void display(Context context, ImageRequest request) {
                shown.add(request);
            }

            @Override
            public void prefetch(Context context, ImageRequest request) {
            }

            @Override
            public boolean openPreview(Activity context, String title, List<String> images, int index) {
                return false;
            }
        });
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void videoShowsItsResetCoverFirstThenDynamicOrStaticAsItAsks() {
        Video video = new Video();
        video.setCover(urls("static"));
        video.setDynamicCover(urls("dynamic"));
        video.setResetCover(urls("reset"));
        // With all three covers set, the reset cover wins.
        assertEquals(Collections.singletonList("reset"), load(videoItem(video)));

        video.setResetCover(null);
        // Without a reset cover, the dynamic cover is used while useStaticCover is unset.
        assertEquals(Collections.singletonList("dynamic"), load(videoItem(video)));

        video.setUseStaticCover(true);
        // Setting useStaticCover to true switches the cover to the static one.
        assertEquals(Collections.singletonList("static"), load(videoItem(video)));
    }

    @Test
    public void albumShowsItsFirstPictureAndThePhotoTag() {
        Aweme album = new Aweme();
        // With type 2 and two pictures, the first picture becomes the cover.
        album.setAwemeType(2);
        album.setImages(Arrays.asList(picture("first"), picture("second")));
        assertEquals(Collections.singletonList("first"), load(album));

        ImageView tag = new ImageView(host);
        // The tag starts hidden, so the album call must make it visible; the type-0 video item
        // then hides it again.
        tag.setVisibility(View.GONE);
        WorkCoverLoader.INSTANCE.setPhotoTagVisibility(album, tag);
        assertEquals(View.VISIBLE, tag.getVisibility());
        WorkCoverLoader.INSTANCE.setPhotoTagVisibility(videoItem(new Video()), tag);
        assertEquals(View.GONE, tag.getVisibility());
    }

    private List<String> load(Aweme aweme) {
        shown.clear();
        WorkCoverLoader.INSTANCE.bindCover(aweme, new AoImageView(host));
        // Each bind must send exactly one display request.
        assertEquals(1, shown.size());
        return shown.get(0).urls;
    }

    private static Aweme videoItem(Video video) {
        Aweme aweme = new Aweme();
        aweme.setAwemeType(0);
        aweme.setVideo(video);
        return aweme;
    }

    private static UrlModel urls(String url) {
        return new UrlModel(url, Collections.singletonList(url));
    }

    private static ImageUrlStruct picture(String url) {
        ImageUrlStruct picture = new ImageUrlStruct();
        picture.setUrlList(Collections.singletonList(url));
        return picture;
    }
}
