/*
 * Starts an Intent for a result through a headless Fragment added to the given Activity, so the
 * result comes back in a ResultCallback instead of the Activity's onActivityResult. launch moves
 * the work onto the main thread, creates a fresh ResultFragment and calls start on it. start
 * stores the intent, code and callback, then adds the fragment. The fragment's onAttach fires
 * startActivityForResult, and onActivityResult hands the result to the callback and removes the
 * fragment. If no Activity can handle the Intent, the callback gets RESULT_ERROR.
 */
package com.bytedance.awemeopen.infra.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 使用 Fragment 跳转 Activity 并进行 result 回调
 */
@SuppressWarnings("unused")
public class ActivityResultHelper {

  private Activity activity;
  private static Handler mainHandler;

  public ActivityResultHelper(Activity activity) {
    this.activity = activity;
  }

  public void launchWithDefaultCode(final Intent intent, final ResultCallback callback) {
    launch(intent, ResultFragment.REQUEST_CODE, callback);
  }

  public void launch(final Intent intent, final int requestCode, final ResultCallback callback) {
    Runnable launchFragmentRunnable = new Runnable() {
      @Override
      public void run() {
        new ResultFragment().start(activity, intent, requestCode, callback);
      }
    };

    // On the main thread the fragment starts synchronously. Off it, the work is posted, so launch
    // returns before the fragment exists.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      launchFragmentRunnable.run();
    } else {
      // The class-level lock lets concurrent background callers create only one shared Handler,
      // which is bound to the main Looper.
      synchronized (ActivityResultHelper.class) {
        if (mainHandler == null) {
          mainHandler = new Handler(Looper.getMainLooper());
        }
      }

      mainHandler.post(launchFragmentRunnable);
    }
  }

  public static class ResultFragment extends Fragment {

    public static final int REQUEST_CODE = 32766;
    private ResultCallback callback;
    private Intent intent;
    private int requestCode;
    private AtomicBoolean started = new AtomicBoolean( false ); // 防止重复启动
    private AtomicBoolean attached = new AtomicBoolean( false ); // 防止 activity 已经跳转后，不再执行 process

    private void start(Activity activity, Intent intent, int requestCode, ResultCallback callback) {
      if (started.getAndSet(true)) {
        return;
      }

      this.intent = intent;
      this.requestCode = requestCode;
      this.callback = callback;

      // A finishing Activity gets the Intent started directly on itself with no fragment. In that
      // branch the callback is called only when no Activity can handle the Intent.
      if (activity.isFinishing()) {
        try {
          activity.startActivityForResult(this.intent, this.requestCode);
        } catch (ActivityNotFoundException e) {
          if (callback != null) {
            callback.onResult(requestCode, ResultCallback.RESULT_ERROR, null);
          }
        }
      } else {
        attachTo(activity);
      }
    }

    @Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);

      // A fragment attached without start having run has no intent, so it just removes itself.
      if (intent != null) {
        // A retained fragment is attached again when its Activity is re-created. This guard keeps
        // that second onAttach from launching the Intent again.
        if ( attached.getAndSet(true) ) {
          return;
        }

        // Retaining the instance keeps the intent, requestCode and callback across Activity
        // re-creation, so the later result still reaches the callback.
        setRetainInstance(true);
        try {
          startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
          if (callback != null) {
            callback.onResult(requestCode, ResultCallback.RESULT_ERROR, null);
          }
          detach();
        }
      } else {
        detach();
      }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // The result is passed through unchanged, then the fragment removes itself so it does not
      // stay in the FragmentManager.
      if (callback != null) {
        callback.onResult(requestCode, resultCode, data);
      }

      detach();
    }

    private void attachTo(Activity activity) {
      if (activity == null) {
        return;
      }
      // Container id 0 adds the fragment without a view. commitAllowingStateLoss lets the add go
      // through even after the Activity has saved its state.
      activity.getFragmentManager()
          .beginTransaction()
          .add(0, this)
          .commitAllowingStateLoss();
    }

    private void detach() {
      Activity activity = getActivity();
      // Once the fragment is detached, getActivity() is null and there is nothing to remove it
      // from.
      if (activity == null) {
        return;
      }

      activity.getFragmentManager()
          .beginTransaction()
          .remove(this)
          .commitAllowingStateLoss();
    }
  }

  public interface ResultCallback {
    /**
     * Integer.MIN_VALUE lies outside Activity's RESULT_OK (-1) and RESULT_CANCELED (0) values.
     */
    int RESULT_ERROR = Integer.MIN_VALUE;
    void onResult(int requestCode, int resultCode, Intent data);
  }
}
