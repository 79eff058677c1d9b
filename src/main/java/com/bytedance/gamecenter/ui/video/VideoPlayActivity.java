/*
 * Hosts a VideoPlayFragment in the activity_video_play layout. The video URL is copied from the
 * launching intent's "key_game_video_url" extra into the fragment's arguments under the same key.
 * The fragment is added only on a fresh start, and the remaining overrides just report lifecycle
 * callbacks to the tracker and trace hooks around the superclass calls.
 */
package com.bytedance.gamecenter.ui.video;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.gamecenter.R;
import com.bytedance.helios.sdk.utils.ActivityLifecycleTracker;

/**
 * 承载视频播放 Fragment 的页面
 */
public class VideoPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityLifecycleTracker.onActivityCreate(this, savedInstanceState);
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.video.VideoPlayActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // The layout must be set first, because it provides the fragment_layout container that the
        // transaction below adds into.
        setContentView(R.layout.activity_video_play);
        // The fragment is built on every onCreate, but it is only used when the fresh-start branch
        // below adds it.
        Fragment fragment = new VideoPlayFragment();
        // Null if the extra is absent; the value is passed on as is.
        String url = getIntent().getStringExtra("key_game_video_url");
        Bundle args = new Bundle();
        args.putString("key_game_video_url", url);
        fragment.setArguments(args);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // When savedInstanceState is non-null, the fragment manager restores the earlier fragment,
        // and adding again would stack a second copy in the container. In that case the begun
        // transaction is left uncommitted.
        if (savedInstanceState == null) {
            transaction.add(R.id.fragment_layout, fragment).commit();
        }
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.video.VideoPlayActivity", "onCreate", false);
    }

    @Override
    protected void onDestroy() {
        ActivityLifecycleTracker.onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        ActivityLifecycleTracker.onActivityPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        ActivityLifecycleTracker.onActivityResume(this);
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.video.VideoPlayActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.video.VideoPlayActivity", "onResume", false);
    }

    @Override
    public void onStart() {
        ActivityLifecycleTracker.onActivityStart(this);
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.video.VideoPlayActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.video.VideoPlayActivity", "onStart", false);
    }

    @Override
    protected void onStop() {
        ActivityLifecycleTracker.onActivityStop(this);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.bytedance.gamecenter.ui.video.VideoPlayActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }
}
