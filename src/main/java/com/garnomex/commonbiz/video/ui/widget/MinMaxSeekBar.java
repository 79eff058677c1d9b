/*
 * Seek bar that exposes progress over a chosen minimum-to-maximum range, while the underlying bar
 * always runs from 0 to their difference. Callers set the range with setRange, then read and write
 * through getCompatProgress and setCompatProgress; these shift values by the minimum and clamp
 * them on the way in. The wrapped change listener shifts reported progress the same way. Before
 * setRange both bounds are 0, so every write lands at internal 0.
 */
package com.garnomex.commonbiz.video.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class MinMaxSeekBar extends AppCompatSeekBar {

    public static ChangeQuickRedirect quickRedirect;
    private int minValue;
    private int maxValue;

    public MinMaxSeekBar(Context context) {
        super(context);
    }

    public MinMaxSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MinMaxSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRange(int minValue, int maxValue) {
        if (PatchProxy.proxy(new Object[]{new Integer(minValue), new Integer(maxValue)}, this, quickRedirect, false, 21548).isSupported) {
            return;
        }
        // A reversed range is ignored and the old bounds stay. Equal bounds give a bar of length
        // 0.
        if (minValue > maxValue)
            return;
        this.maxValue = maxValue;
        this.minValue = minValue;
        // Example: setRange(50, 150) sets the base max to 100. The current internal progress is
        // not re-mapped here, so the external value read back moves with a new minimum.
        setMax(maxValue - minValue);
    }

    public int getCompatMin() {
        return minValue;
    }

    public int getCompatMax() {
        return maxValue;
    }

    public int getCompatProgress() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 21549);
        if (proxy.isSupported) {
            return (int) proxy.result;
        }
        // An internal 70 with a minimum of 50 reads as 120.
        return toExternalProgress(getProgress());
    }


    public void setCompatProgress(int progress) {
        if (PatchProxy.proxy(new Object[]{new Integer(progress)}, this, quickRedirect, false, 21547).isSupported) {
            return;
        }
        setProgress(toInternalProgress(progress));
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        final OnSeekBarChangeListener callback = l;
        if (PatchProxy.proxy(new Object[]{l}, this, quickRedirect, false, 21550).isSupported) {
            return;
        }
        // Each change is forwarded with external progress, but the seekBar argument is this bar,
        // whose plain getProgress still returns the internal value. A null listener still installs
        // the wrapper, which then forwards nothing.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (PatchProxy.proxy(new Object[]{seekBar, new Integer(progress), new Byte(fromUser ? (byte) 1 : (byte) 0)}, this, quickRedirect, false, 21544).isSupported) {
                    return;
                }

                if (callback != null)
                    callback.onProgressChanged(seekBar, toExternalProgress(progress), fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, quickRedirect, false, 21545).isSupported) {
                    return;
                }

                if (callback != null)
                    callback.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (PatchProxy.proxy(new Object[]{seekBar}, this, quickRedirect, false, 21543).isSupported) {
                    return;
                }

                if (callback != null)
                    callback.onStopTrackingTouch(seekBar);
            }
        });
    }

    /**
     * Clamps into the internal range: with a range of 50..150, 120 maps to 70, 10 maps to 0 and
     * 200 maps to 100, which reads back as 150.
     */
    private int toInternalProgress(int external) {
        int res = external - minValue;
        int max = maxValue - minValue;
        if (res <= 0)
            return 0;
        if (res >= max)
            return max;
        return res;
    }


    private int toExternalProgress(int internal) {
        return internal + minValue;
    }
}
