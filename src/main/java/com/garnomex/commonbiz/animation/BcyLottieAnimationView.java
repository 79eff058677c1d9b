/*
 * Wraps LottieAnimationView so that every overridden method first calls PatchProxy.proxy with its
 * arguments, this view, the static changeQuickRedirect and a fixed constant, and when isSupported
 * is true it returns at once, with the proxy's result for getters. Otherwise the call goes to the
 * superclass inside a try block that catches and discards any Exception, so exceptions thrown
 * inside Lottie do not reach the caller. Void methods then just return, and getters return a
 * preset fallback value instead. The constructors skip this wrapping, and the only state added
 * here is the shared static changeQuickRedirect.
 */
package com.garnomex.commonbiz.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.PerformanceTracker;
import com.airbnb.lottie.TextDelegate;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class BcyLottieAnimationView extends LottieAnimationView {
    /**
     * Static, so one redirect handle is shared by every instance and passed into each
     * PatchProxy.proxy call below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Unlike the other members, the constructors forward straight to LottieAnimationView with no
     * proxy check and no exception guard.
     */
    public BcyLottieAnimationView(Context context) {
        super(context);
    }

    /**
     * An exception thrown while the superclass reads the XML attributes is not caught here.
     */
    public BcyLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BcyLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When isSupported is true the superclass is never called; otherwise an Exception from loading
     * the resource id is dropped and the call returns normally.
     */
    @Override
    public void setImageResource(int bitmapRes) {
        // The int is autoboxed into the Object array, as are the other primitive arguments in this
        // class except booleans, which are sent as a Byte.
        if (PatchProxy.proxy(new Object[]{bitmapRes}, this, changeQuickRedirect, false, 17050).isSupported) {
            return;
        }
        try {
            super.setImageResource(bitmapRes);
        } catch (Exception e) {

        }
    }

    /**
     * The drawable, null included, is passed unchanged to the superclass, and any Exception it
     * throws is discarded.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (PatchProxy.proxy(new Object[]{drawable}, this, changeQuickRedirect, false, 17064).isSupported) {
            return;
        }
        try {
            super.setImageDrawable(drawable);
        } catch (Exception e) {

        }
    }

    /**
     * Same guard as setImageDrawable, applied to a Bitmap argument.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 17076).isSupported) {
            return;
        }
        try {
            super.setImageBitmap(bitmap);
        } catch (Exception e) {

        }
    }

    //---------------------invalidateDrawable------------------------

    @Override
    public void invalidateDrawable(Drawable dr) {
        // The view system calls this for redraw requests; an Exception from the superclass stops
        // here instead of propagating into the caller's drawing code.
        if (PatchProxy.proxy(new Object[]{dr}, this, changeQuickRedirect, false, 17078).isSupported) {
            return;
        }
        try {
            super.invalidateDrawable(dr);
        } catch (Exception e) {

        }
    }

    //---------------------onRestoreInstanceState------------------------

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // If the superclass throws partway through restoring the Parcelable, the exception is
        // dropped and the view keeps whatever state was applied before the failure.
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, 17056).isSupported) {
            return;
        }
        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {

        }
    }

    //---------------------onAttachedToWindow------------------------

    @Override
    public void onAttachedToWindow() {
        // When the proxy reports isSupported, super.onAttachedToWindow is skipped entirely, so
        // none of the superclass's attach work runs for that call.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17081).isSupported) {
            return;
        }
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {

        }
    }

    //---------------------onDetachedFromWindow------------------------

    @Override
    public void onDetachedFromWindow() {
        // A caught Exception here means the superclass's detach work may stop partway, and the
        // caller is not told.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17108).isSupported) {
            return;
        }
        try {
            super.onDetachedFromWindow();
        } catch (Exception e) {

        }
    }

    @Override
    public void useHardwareAcceleration(boolean useSoftwareRendering) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, before going into the proxy
        // arguments; enableMergePathsForKitKatAndAbove and setPerformanceTrackingEnabled use the
        // same encoding.
        if (PatchProxy.proxy(new Object[]{new Byte(useSoftwareRendering ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17092).isSupported) {
            return;
        }
        try {
            super.useHardwareAcceleration(useSoftwareRendering);
        } catch (Exception e) {

        }
    }

    /**
     * The cast unboxes proxy.result, so it has to be a Boolean whenever isSupported is true.
     */
    @Override
    public boolean getUseHardwareAcceleration() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17083);
        if (proxy.isSupported) return (boolean) proxy.result;
        // False is both the initial value and the answer returned when the superclass throws.
        boolean result = false;
        try {
            result = super.getUseHardwareAcceleration();
        } catch (Exception e) {

        }
        return result;
    }

    //---------------------setAnimation------------------------

    @Override
    public void setAnimation(int resId) {
        // If the raw resource id makes the superclass throw, the call becomes a no-op as seen by
        // the caller.
        if (PatchProxy.proxy(new Object[]{resId}, this, changeQuickRedirect, false, 17082).isSupported) {
            return;
        }
        try {
            super.setAnimation(resId);
        } catch (Exception e) {

        }
    }

    /**
     * Same guard for an asset name; a missing or null name only matters here if the superclass
     * throws an Exception, which is then swallowed.
     */
    @Override
    public void setAnimation(String assetName) {
        if (PatchProxy.proxy(new Object[]{assetName}, this, changeQuickRedirect, false, 17109).isSupported) {
            return;
        }
        try {
            super.setAnimation(assetName);
        } catch (Exception e) {

        }
    }

    //---------------------setAnimationFromJson------------------------

    @Override
    public void setAnimationFromJson(String jsonString) {
        // The whole JSON string goes into the proxy argument array before any parsing; a parse
        // error thrown as an Exception is discarded.
        if (PatchProxy.proxy(new Object[]{jsonString}, this, changeQuickRedirect, false, 17062).isSupported) {
            return;
        }
        try {
            super.setAnimationFromJson(jsonString);
        } catch (Exception e) {

        }
    }

    /**
     * Both strings reach the proxy in this order, zipFileName then cacheKey, and then go to the
     * matching two-argument superclass overload.
     */
    @Override
    public void setAnimationFromJson(String zipFileName, String cacheKey) {
        if (PatchProxy.proxy(new Object[]{zipFileName, cacheKey}, this, changeQuickRedirect, false, 17067).isSupported) {
            return;
        }
        try {
            super.setAnimationFromJson(zipFileName, cacheKey);
        } catch (Exception e) {

        }
    }


    //---------------------setAnimationFromUrl------------------------

    @Override
    public void setAnimationFromUrl(String url) {
        // Only exceptions thrown during this synchronous call are caught; anything the superclass
        // reports later, outside this method, is not covered by this try block.
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 17079).isSupported) {
            return;
        }
        try {
            super.setAnimationFromUrl(url);

        } catch (Exception e) {

        }
    }

    //---------------------setComposition------------------------

    @Override
    public void setComposition(LottieComposition composition) {
        // A null composition is forwarded as is; whether it throws is left to the superclass, and
        // any Exception is dropped.
        if (PatchProxy.proxy(new Object[]{composition}, this, changeQuickRedirect, false, 17105).isSupported) {
            return;
        }
        try {
            super.setComposition(composition);
        } catch (Exception e) {

        }
    }

    //---------------------b------------------------

    @Override
    public boolean hasMasks() {
        // Returns false when the superclass throws, so callers cannot tell "no masks" apart from a
        // failed query.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17051);
        if (proxy.isSupported) return (boolean) proxy.result;
        boolean result = false;
        try {
            result = super.hasMasks();
        } catch (Exception e) {

        }
        return result;
    }

    //---------------------c------------------------

    @Override
    public boolean hasMatte() {
        // Same fallback as hasMasks: a thrown Exception reads as false.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17077);
        if (proxy.isSupported) return (boolean) proxy.result;
        boolean result = false;
        try {
            result = super.hasMatte();
        } catch (Exception e) {

        }
        return result;
    }

    //---------------------d------------------------

    @Override
    public void playAnimation() {
        // If starting playback throws, the caller gets no signal; isAnimating can be queried
        // afterwards to see the outcome.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17096).isSupported) {
            return;
        }
        try {
            super.playAnimation();
        } catch (Exception e) {

        }
    }

    //---------------------e------------------------

    @Override
    public void resumeAnimation() {
        // Same guard as playAnimation, for resuming from the current position.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17053).isSupported) {
            return;
        }
        try {
            super.resumeAnimation();
        } catch (Exception e) {

        }
    }

    //---------------------setMinFrame------------------------

    @Override
    public void setMinFrame(int minFrame) {
        // The frame int is boxed as an Integer for the proxy, then passed unchanged to the
        // superclass.
        if (PatchProxy.proxy(new Object[]{minFrame}, this, changeQuickRedirect, false, 17107).isSupported) {
            return;
        }
        try {
            super.setMinFrame(minFrame);
        } catch (Exception e) {

        }
    }

    //---------------------getMinFrame------------------------

    @Override
    public float getMinFrame() {
        // The cast unboxes proxy.result as a Float; on an Exception the method returns 0.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17058);
        if (proxy.isSupported) return (float) proxy.result;
        float result = 0;
        try {
            result = super.getMinFrame();
        } catch (Exception e) {

        }
        return result;
    }

    //---------------------setMinProgress------------------------

    @Override
    public void setMinProgress(float minProgress) {
        // The float is boxed as a Float; whatever range checks the superclass applies are
        // untouched here, and their exceptions are swallowed.
        if (PatchProxy.proxy(new Object[]{minProgress}, this, changeQuickRedirect, false, 17069).isSupported) {
            return;
        }
        try {
            super.setMinProgress(minProgress);

        } catch (Exception e) {

        }
    }

    //---------------------setMaxFrame------------------------

    @Override
    public void setMaxFrame(int maxFrame) {
        // Same pattern as setMinFrame, for the upper bound.
        if (PatchProxy.proxy(new Object[]{maxFrame}, this, changeQuickRedirect, false, 17095).isSupported) {
            return;
        }
        try {
            super.setMaxFrame(maxFrame);
        } catch (Exception e) {

        }
    }

    //---------------------getMaxFrame------------------------

    @Override
    public float getMaxFrame() {
        // The fallback is 0, the same as getMinFrame's, so after two failed reads min and max both
        // come back as 0.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17087);
        if (proxy.isSupported) return (float) proxy.result;
        float result = 0;
        try {
            result = super.getMaxFrame();
        } catch (Exception e) {

        }
        return result;
    }

    //---------------------setMaxProgress------------------------

    @Override
    public void setMaxProgress(float maxProgress) {
        // Same guard as setMinProgress, for the upper progress bound.
        if (PatchProxy.proxy(new Object[]{maxProgress}, this, changeQuickRedirect, false, 17089).isSupported) {
            return;
        }
        try {
            super.setMaxProgress(maxProgress);
        } catch (Exception e) {

        }
    }

    //---------------------setMinAndMaxFrame------------------------

    @Override
    public void setMinAndMaxFrame(int minFrame, int maxFrame) {
        // Both ints are boxed and passed in order, minFrame first, to the proxy and then to the
        // superclass.
        if (PatchProxy.proxy(new Object[]{minFrame, maxFrame}, this, changeQuickRedirect, false, 17071).isSupported) {
            return;
        }
        try {
            super.setMinAndMaxFrame(minFrame, maxFrame);
        } catch (Exception e) {

        }
    }

    //---------------------setMinAndMaxProgress------------------------

    @Override
    public void setMinAndMaxProgress(float minProgress, float maxProgress) {
        // Same as setMinAndMaxFrame but with two Float values.
        if (PatchProxy.proxy(new Object[]{minProgress, maxProgress}, this, changeQuickRedirect, false, 17085).isSupported) {
            return;
        }
        try {
            super.setMinAndMaxProgress(minProgress, maxProgress);
        } catch (Exception e) {

        }
    }

    /**
     * No arguments, so the proxy gets an empty array; an Exception from the superclass leaves the
     * call a silent no-op.
     */
    @Override
    public void reverseAnimationSpeed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17055).isSupported) {
            return;
        }
        try {
            super.reverseAnimationSpeed();
        } catch (Exception e) {

        }
    }

    //---------------------setSpeed------------------------

    @Override
    public void setSpeed(float speed) {
        // The speed is boxed as a Float; values such as negative or zero speeds go to the
        // superclass unchanged.
        if (PatchProxy.proxy(new Object[]{speed}, this, changeQuickRedirect, false, 17075).isSupported) {
            return;
        }
        try {
            super.setSpeed(speed);
        } catch (Exception e) {

        }
    }

    //---------------------getSpeed------------------------

    @Override
    public float getSpeed() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17100);
        if (proxy.isSupported) return (float) proxy.result;
        // The fallback is 1 rather than 0, so a failed read returns normal speed, and a caller
        // that divides by it never gets zero from this path.
        float result = 1;
        try {
            result = super.getSpeed();
        } catch (Exception e) {

        }
        return result;
    }

    //---------------------a------------------------

    @Override
    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener) {
        // If adding fails, a later removeUpdateListener for the same listener still returns
        // normally.
        if (PatchProxy.proxy(new Object[]{updateListener}, this, changeQuickRedirect, false, 17068).isSupported) {
            return;
        }
        try {
            super.addAnimatorUpdateListener(updateListener);
        } catch (Exception e) {

        }
    }

    //---------------------b------------------------

    @Override
    public void removeUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener) {
        // A listener that was never added, or whose removal throws, leaves this call returning
        // normally.
        if (PatchProxy.proxy(new Object[]{updateListener}, this, changeQuickRedirect, false, 17052).isSupported) {
            return;
        }
        try {
            super.removeUpdateListener(updateListener);
        } catch (Exception e) {

            }
        }

    /**
     * Clears the update listeners through the superclass; any Exception is dropped.
     */
    @Override
    public void removeAllUpdateListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17106).isSupported) {
            return;
        }
        try {
            super.removeAllUpdateListeners();
        } catch (Exception e) {

        }
    }

    /**
     * Same guard as addAnimatorUpdateListener, for Animator.AnimatorListener.
     */
    @Override
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 17070).isSupported) {
            return;
        }
        try {
            super.addAnimatorListener(listener);
        } catch (Exception e) {

        }
    }

    /**
     * Mirror of addAnimatorListener; a failure in the superclass is swallowed.
     */
    @Override
    public void removeAnimatorListener(Animator.AnimatorListener animatorListener) {
        if (PatchProxy.proxy(new Object[]{animatorListener}, this, changeQuickRedirect, false, 17073).isSupported) {
            return;
        }
        try {
            super.removeAnimatorListener(animatorListener);
        } catch (Exception e) {

            }
        }

    /**
     * Bulk removal with an empty argument array for the proxy.
     */
    @Override
    public void removeAllAnimatorListeners() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17110).isSupported) {
            return;
        }
        try {
            super.removeAllAnimatorListeners();
        } catch (Exception e) {

            }
        }

    /**
     * The boolean travels as a Byte, 1 or 0, the same as in useHardwareAcceleration.
     */
    @Override
    public void enableMergePathsForKitKatAndAbove(boolean enableMergePaths) {
        if (PatchProxy.proxy(new Object[]{new Byte(enableMergePaths ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17097).isSupported) {
            return;
        }
        try {
            super.enableMergePathsForKitKatAndAbove(enableMergePaths);
        } catch (Exception e) {

        }
    }

    /**
     * The mode int is forwarded unchecked; validation, if any, happens in the superclass.
     */
    @Override
    public void setRepeatMode(int mode) {
        if (PatchProxy.proxy(new Object[]{mode}, this, changeQuickRedirect, false, 17072).isSupported) {
            return;
        }
        try {
            super.setRepeatMode(mode);
        } catch (Exception e) {

            }
        }

    @Override
    public int getRepeatMode() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17074);
        if (proxy.isSupported) return (int) proxy.result;
        // Falls back to 1, not 0, when the superclass throws.
        int result = 1;
        try {
            result = super.getRepeatMode();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * The count is forwarded as is, and any Exception from the superclass is discarded.
     */
    @Override
    public void setRepeatCount(int count) {
        if (PatchProxy.proxy(new Object[]{count}, this, changeQuickRedirect, false, 17054).isSupported) {
            return;
        }
        try {
            super.setRepeatCount(count);
        } catch (Exception e) {

            }
        }

    @Override
    public int getRepeatCount() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17065);
        if (proxy.isSupported) return (int) proxy.result;
        // Falls back to 0 when the superclass throws.
        int result = 0;
        try {
            result = super.getRepeatCount();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns false on an Exception, so a failed query reads the same as not animating.
     */
    @Override
    public boolean isAnimating() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17060);
        if (proxy.isSupported) return (boolean) proxy.result;
        boolean result = false;
        try {
            result = super.isAnimating();
        } catch (Exception e) {

            }
            return result;
        }

    //---------------------setImageAssetsFolder------------------------

    @Override
    public void setImageAssetsFolder(String imageAssetsFolder) {
        // The folder string, null included, is passed straight through.
        if (PatchProxy.proxy(new Object[]{imageAssetsFolder}, this, changeQuickRedirect, false, 17084).isSupported) {
            return;
        }
        try {
            super.setImageAssetsFolder(imageAssetsFolder);
        } catch (Exception e) {

            }
        }

    //---------------------getImageAssetsFolder------------------------

    @Override
    public String getImageAssetsFolder() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17066);
        if (proxy.isSupported) return (String) proxy.result;
        // Null is the fallback, so callers have to handle null both when no folder is set and when
        // the superclass throws.
        String result = null;
        try {
            result = super.getImageAssetsFolder();
        } catch (Exception e) {

            }
            return result;
        }

    /**
     * The id and the bitmap are both sent to the proxy; the method returns null when the
     * superclass throws, as well as when the superclass itself returns null.
     */
    @Override
    public Bitmap updateBitmap(String id, Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{id, bitmap}, this, changeQuickRedirect, false, 17086);
        if (proxy.isSupported) return (Bitmap) proxy.result;
        Bitmap result = null;
        try {
            result = super.updateBitmap(id, bitmap);
        } catch (Exception e) {

            }
            return result;
        }

    /**
     * Installs the image delegate through the superclass; an Exception is dropped and the call
     * returns normally.
     */
    @Override
    public void setImageAssetDelegate(ImageAssetDelegate assetDelegate) {
        if (PatchProxy.proxy(new Object[]{assetDelegate}, this, changeQuickRedirect, false, 17101).isSupported) {
            return;
        }
        try {
            super.setImageAssetDelegate(assetDelegate);
        } catch (Exception e) {

            }
        }

    /**
     * Same pattern for the font asset delegate.
     */
    @Override
    public void setFontAssetDelegate(FontAssetDelegate assetDelegate) {
        if (PatchProxy.proxy(new Object[]{assetDelegate}, this, changeQuickRedirect, false, 17098).isSupported) {
            return;
        }
        try {
            super.setFontAssetDelegate(assetDelegate);
        } catch (Exception e) {

            }
        }

    /**
     * Same pattern for the text delegate.
     */
    @Override
    public void setTextDelegate(TextDelegate textDelegate) {
        if (PatchProxy.proxy(new Object[]{textDelegate}, this, changeQuickRedirect, false, 17059).isSupported) {
            return;
        }
        try {
            super.setTextDelegate(textDelegate);
        } catch (Exception e) {

            }
        }

    @Override
    public List<KeyPath> resolveKeyPath(KeyPath keyPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{keyPath}, this, changeQuickRedirect, false, 17090);
        // The cast to List<KeyPath> is unchecked because of type erasure, so a wrongly typed proxy
        // result would only fail later, where an element is used.
        if (proxy.isSupported) return (List<KeyPath>) proxy.result;
        List<KeyPath> result = null;
        try {
            result = super.resolveKeyPath(keyPath);
        } catch (Exception e) {
            // On an Exception, result is still null, so this return gives the same null as the one
            // after the try block, not an empty list.
            return result;
        }
        return result;
    }

    /**
     * Because of erasure, property and callback are passed to the proxy as plain Objects along
     * with keyPath.
     */
    @Override
    public <T> void addValueCallback(KeyPath keyPath, T property, LottieValueCallback<T> callback) {
        if (PatchProxy.proxy(new Object[]{keyPath, property, callback}, this, changeQuickRedirect, false, 17080).isSupported) {
            return;
        }
        try {
            super.addValueCallback(keyPath, property, callback);
        } catch (Exception e) {

            }
        }

    /**
     * Differs from the other overload only in the callback type; it uses its own proxy constant
     * and calls the matching superclass overload.
     */
    @Override
    public <T> void addValueCallback(KeyPath keyPath, T property, SimpleLottieValueCallback<T> callback) {
        if (PatchProxy.proxy(new Object[]{keyPath, property, callback}, this, changeQuickRedirect, false, 17061).isSupported) {
            return;
        }
        try {
            super.addValueCallback(keyPath, property, callback);
        } catch (Exception e) {

            }
        }

    /**
     * The scale is boxed as a Float and passed to the superclass unchanged.
     */
    @Override
    public void setScale(float scale) {
        if (PatchProxy.proxy(new Object[]{scale}, this, changeQuickRedirect, false, 17088).isSupported) {
            return;
        }
        try {
            super.setScale(scale);
        } catch (Exception e) {

            }
        }

    @Override
    public float getScale() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17099);
        if (proxy.isSupported) return (float) proxy.result;
        // Like getSpeed, this falls back to 1, so a failed read means unscaled rather than zero
        // size.
        float result = 1;
        try {
            result = super.getScale();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Stops playback through the superclass; an Exception is discarded.
     */
    @Override
    public void cancelAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17093).isSupported) {
            return;
        }
        try {
            super.cancelAnimation();
        } catch (Exception e) {

            }
        }

    /**
     * Same guard as cancelAnimation, for pausing.
     */
    @Override
    public void pauseAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17103).isSupported) {
            return;
        }
        try {
            super.pauseAnimation();
        } catch (Exception e) {

            }
        }

    /**
     * The frame is forwarded unchanged; clamping, if any, is left to the superclass.
     */
    @Override
    public void setFrame(int frame) {
        if (PatchProxy.proxy(new Object[]{frame}, this, changeQuickRedirect, false, 17102).isSupported) {
            return;
        }
        try {
            super.setFrame(frame);
        } catch (Exception e) {

            }
        }

    @Override
    public int getFrame() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17057);
        if (proxy.isSupported) return (int) proxy.result;
        // Falls back to 0 on an Exception, which looks the same as being on the first frame.
        int result = 0;
        try {
            result = super.getFrame();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * The progress float is boxed for the proxy, then forwarded unchanged.
     */
    @Override
    public void setProgress(float progress) {
        if (PatchProxy.proxy(new Object[]{progress}, this, changeQuickRedirect, false, 17104).isSupported) {
            return;
        }
        try {
            super.setProgress(progress);
        } catch (Exception e) {

            }
        }

    @Override
    public float getProgress() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17063);
        if (proxy.isSupported) return (float) proxy.result;
        float result = 0;
        try {
            result = super.getProgress();
        } catch (Exception e) {
            // Returns the initial 0 from inside the catch, the same value the final return would
            // give.
            return result;
        }
        return result;
    }

    @Override
    public void setPerformanceTrackingEnabled(boolean enabled) {
        // Sent to the proxy as a Byte, 1 or 0, like the other boolean arguments in this class.
        if (PatchProxy.proxy(new Object[]{new Byte(enabled ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 17094).isSupported) {
            return;
        }
        try {
            super.setPerformanceTrackingEnabled(enabled);
        } catch (Exception e) {

            }
        }

    @Override
    public PerformanceTracker getPerformanceTracker() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 17091);
        if (proxy.isSupported) return (PerformanceTracker) proxy.result;
        // Null is returned when the superclass throws, as well as whenever the superclass itself
        // returns null.
        PerformanceTracker result = null;
        try {
            result = super.getPerformanceTracker();
        } catch (Exception e) {

        }
        return result;
    }
}
