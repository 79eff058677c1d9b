/*
 * Robolectric test that opens SelectVideoCoverActivity with a VideoModel and the POST_VIDEO
 * source, presses confirm without choosing a frame, and reads the result and finishing state that
 * the shadow activity records.
 */
package com.calvito.bcywebview.biz.post.uploadvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.tencent.mmkv.ShadowMMKV;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The older cover picker, opened from the video post screen (source POST_VIDEO) with its video:
 * confirming the first frame as it stands keeps the video's thumbnail as the cover (type 0) and
 * hands the video back to the post screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class SelectVideoCoverActivityTest {

    @Test
    public void confirmedFirstFrameGoesBackAsTheCover() throws Exception {
        VideoModel model = new VideoModel();
        // Both temp files are created empty; the test checks only their paths in the result.
        model.setOriginPath(File.createTempFile("clip", ".mp4").getPath());
        model.setThumbNailPath(File.createTempFile("thumb", ".png").getPath());
        // The cover type starts at 2, so a result of 0 shows that confirming changed it rather
        // than passing it through.
        model.setCoverType(2);
        Bundle extras = new Bundle();
        extras.putSerializable("video", model);
        extras.putString("src", "POST_VIDEO");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectVideoCoverActivity.class).putExtras(extras);
        SelectVideoCoverActivity activity = Robolectric.buildActivity(SelectVideoCoverActivity.class, intent).setup().get();

        activity.findViewById(R.id.select_cover_sure).performClick();
        // Running the main looper lets any work posted by the click run before the result is read.
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        VideoModel chosen = (VideoModel) shadowOf(activity).getResultIntent().getSerializableExtra("video");
        assertEquals(0, chosen.getCoverType());
        // The thumbnail path comes back unchanged, so the video's own thumbnail stays the cover.
        assertEquals(model.getThumbNailPath(), chosen.getThumbNailPath());
        assertEquals(true, activity.isFinishing());
    }
}
