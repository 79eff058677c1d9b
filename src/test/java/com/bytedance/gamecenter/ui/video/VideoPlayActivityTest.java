/*
 * Starts VideoPlayActivity with a game video URL in key_game_video_url. One test checks that
 * fragment_layout holds a VideoPlayFragment whose root VideoView was given that URL. The other
 * recreates the activity and checks that the container still has exactly one child.
 */
package com.bytedance.gamecenter.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bytedance.gamecenter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void playsTheGameVideoGivenInTheIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("key_game_video_url", "http://127.0.0.1/game.mp4");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        assertTrue(fragment instanceof VideoPlayFragment);
        // The cast relies on the fragment's root view being the VideoView.
        VideoView videoView = (VideoView) fragment.getView();
        assertEquals("http://127.0.0.1/game.mp4", Shadows.shadowOf(videoView).getVideoURIString());
    }

    @Test
    public void rotatingKeepsOnePlayer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra("key_game_video_url", "http://127.0.0.1/game.mp4");
        // recreate() destroys the activity and builds it again, as a rotation does, and the
        // fragment manager restores its fragments.
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().recreate().get();
        // Flushing pending transactions makes any fragment added again on recreate show up as a
        // second child.
        activity.getSupportFragmentManager().executePendingTransactions();

        ViewGroup container = activity.findViewById(R.id.fragment_layout);
        // One child means the activity did not add a second player on top of the restored one.
        assertEquals(1, container.getChildCount());
    }
}
