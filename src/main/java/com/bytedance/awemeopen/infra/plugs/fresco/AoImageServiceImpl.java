/*
 * Implements the image service by passing initialization, display and prefetch calls to
 * FrescoLoader. It opens a full-screen preview by launching PreviewImageFrescoActivity with the
 * image list, title and start index as intent extras.
 */
package com.bytedance.awemeopen.infra.plugs.fresco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.awemeopen.servicesapi.image.AoImageService;
import com.bytedance.awemeopen.servicesapi.image.ImageRequest;

import java.util.ArrayList;
import java.util.List;

public class AoImageServiceImpl implements AoImageService {

  @Override
  public void initialize(Context context) {
    FrescoLoader.init(context);
  }

  @Override
  public void display(Context context, ImageRequest request) {
    FrescoLoader.display(context, request);
  }

  @Override
  public void prefetch(Context context, ImageRequest request) {
    // Prefetch calls the same FrescoLoader.load used by the preview pages.
    FrescoLoader.load(context, request);
  }

  @Override
  public boolean openPreview(Activity context, String title, List<String> images, int index) {
    // A null list returns false and launches nothing, but an empty list still starts the activity.
    if (images == null) {
      return false;
    }
    // The list is copied because putStringArrayListExtra accepts only an ArrayList.
    ArrayList<String> imageUrls = new ArrayList<>(images);

    Intent intent = new Intent(context, PreviewImageFrescoActivity.class);
    // These extra keys must match the ones read in PreviewImageFrescoActivity.loadIntentExtras.
    intent.putExtra("selectedIndex", index);
    intent.putExtra("params", title);
    intent.putStringArrayListExtra("images", imageUrls);
    context.startActivity(intent);
    return true;
  }
}
