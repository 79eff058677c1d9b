/*
 * Shows a swipeable full-screen gallery of image URLs. onCreate reads the URL list, title and
 * start index from the launching intent. It then backs a ViewPager with an adapter that creates
 * one ImageView per page and hands that page's URL to FrescoLoader. Each lifecycle callback is
 * bracketed by ActivityAgent.onTrace begin and end calls.
 */
package com.bytedance.awemeopen.infra.plugs.fresco;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.bytedance.awemeopen.servicesapi.image.ImageRequest;

import java.util.ArrayList;

public class PreviewImageFrescoActivity extends Activity {

  public static final String MODULE_NAME = "fresco";
  /**
   * Read by the anonymous adapter for page count and per-page URLs.
   */
  ArrayList<String> imageUrls;
  /**
   * Title passed under the params extra.
   */
  private String params;
  /**
   * Page shown first; it is 0 when the extra is absent.
   */
  private int selectedIndex;
  private ViewPager pager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.fresco.PreviewImageFrescoActivity", "onCreate", true);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ao_activity_preview_image);
    // This must run before the adapter is set, because getCount reads imageUrls. If the images
    // extra is missing, imageUrls is null and getCount throws when the pager queries it.
    loadIntentExtras();

    pager = (ViewPager) findViewById(R.id.bdp_imagePager);
    pager.setAdapter(new PagerAdapter() {
      @Override public int getCount() {
        return imageUrls.size();
      }

      @Override public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so reference equality
        // matches a view to its page.
        return view == object;
      }

      // Each time the pager needs a page, this builds a fresh ImageView and requests the URL at
      // that position into it. The view is added to the container and returned as the page key.
      @Override public Object instantiateItem(ViewGroup collection, int position) {
        ImageView imageView = new ImageView(collection.getContext());
        ImageRequest request = new ImageRequest();
        request.url = imageUrls.get(position);
        request.targetView = imageView;
        FrescoLoader.load(PreviewImageFrescoActivity.this, request);
        collection.addView(imageView);
        return imageView;
      }

      @Override public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the page's ImageView once it leaves the range the pager keeps alive.
        container.removeView((View) object);
      }
    });
    // ViewPager clamps an out-of-range index, so for example index 9 with 3 images shows the last
    // page.
    pager.setCurrentItem(selectedIndex);
    ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.fresco.PreviewImageFrescoActivity", "onCreate", false);
  }

  private void loadIntentExtras() {
    Intent intent = getIntent();
    params = intent.getStringExtra("params");
    selectedIndex = intent.getIntExtra("selectedIndex", 0);
    imageUrls = intent.getStringArrayListExtra("images");
  }

  @Override public void onResume() {
    ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.fresco.PreviewImageFrescoActivity", "onResume", true);
    super.onResume();
    ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.fresco.PreviewImageFrescoActivity", "onResume", false);
  }

  @Override public void onStart() {
    ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.fresco.PreviewImageFrescoActivity", "onStart", true);
    super.onStart();
    ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.fresco.PreviewImageFrescoActivity", "onStart", false);
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    ActivityAgent.onTrace("com.bytedance.awemeopen.infra.plugs.fresco.PreviewImageFrescoActivity", "onWindowFocusChanged", true);
    super.onWindowFocusChanged(hasFocus);
  }
}
