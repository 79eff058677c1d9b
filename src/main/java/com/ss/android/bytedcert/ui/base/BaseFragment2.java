/*
 * Fragment base that keeps a context wrapper bound to this fragment and offers a lazily created
 * main-thread Handler.
 */
package com.ss.android.bytedcert.ui.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment2 extends Fragment {
    private FragmentContextWrapper wrapper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rebuilt on first attach or on reattach to a different context, so after attach the
        // wrapper wraps the current context.
        if (wrapper == null || wrapper.getBaseContext() != context) {
            wrapper = new FragmentContextWrapper(context, this);
        }
    }

    public FragmentContextWrapper getWrapper() {
        return wrapper;
    }

    protected boolean isActivityGone() {
        return (getActivity() == null || getActivity().isFinishing());
    }

    private volatile Handler handler;

    protected Handler getHandler() {
        // Double-checked locking; volatile makes the created Handler visible to other threads.
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    protected void postToWindow(Runnable runnable) {
        // The runnable is dropped without notice when the fragment has no activity.
        if (getActivity() != null) {
            getActivity().getWindow().getDecorView().post(runnable);
        }
    }
}
