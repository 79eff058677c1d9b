/*
 * A Dialog that shows the publish menu with staged entry and exit animations. setContentView(View)
 * binds the menu views and hides the icons and labels. show makes the parent view invisible, opens
 * the window, starts the background enter animation, and then uses the SafeHandler to reveal the
 * labels after 40 ms and the icons after 60 ms, each with an overshooting enter animation. dismiss
 * instead plays the exit animations and calls the real Dialog.dismiss 300 ms later.
 * setContentView(View) must run before show, because show and the entry animations use the bound
 * views directly.
 */
package com.garnomex.biz.publish.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;

import com.garnomex.biz.publish.R;
import com.garnomex.biz.publish.rel.SafeHandler;
import com.garnomex.lib.base.App;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PublishStartDialog extends Dialog implements SafeHandler.MessageListener {
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Root view that carries the background animation; it stays null until setContentView(View)
     * binds it.
     */
    private View parentView;
    private View newPostView;
    private View pictureImage;
    private View pictureText;
    private View articleImage;
    private View articleText;
    private View questionImage;
    private View questionText;
    private View videoImage;
    private View videoText;
    private SafeHandler handler;

    public PublishStartDialog(Context context) {
        super(context);
        initHandler();
    }

    public PublishStartDialog(Context context, int themeResId) {
        super(context, themeResId);
        initHandler();
    }

    public PublishStartDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initHandler();
    }

    private void initHandler() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11112).isSupported) {
            return;
        }
        // Called from every constructor, so the handler exists before any show or dismiss call
        // posts delayed steps to it.
        handler = new SafeHandler(this);
    }

    private void bindViews(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 11116).isSupported) {
            return;
        }
        // Each ID must exist inside the passed view; findViewById would otherwise return null, and
        // the later setVisibility or startAnimation calls would throw NullPointerException.
        parentView = view.findViewById(R.id.publish_start_view_parent);
        newPostView = view.findViewById(R.id.publish_new_post_view);
        pictureImage = view.findViewById(R.id.publish_new_post_picture_img);
        pictureText = view.findViewById(R.id.publish_new_post_picture_tv);
        articleImage = view.findViewById(R.id.new_post_article_img);
        articleText = view.findViewById(R.id.new_post_article_tv);
        questionImage = view.findViewById(R.id.publish_new_post_question_img);
        questionText = view.findViewById(R.id.publish_new_post_question_tv);
        videoImage = view.findViewById(R.id.publish_new_post_video_img);
        videoText = view.findViewById(R.id.publish_new_post_video_tv);
    }

    @Override
    public void onMessage(Message msg) {
        // Only delayed runnables are posted; no messages are handled.
    }

    private void showAnimated(){
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11119).isSupported) {
            return;
        }
        // Turns the parent view that show left INVISIBLE back to VISIBLE at the same moment its
        // enter animation starts.
        parentView.setVisibility(View.VISIBLE);
        animateBackgroundIn();
        // Labels appear 40 ms and icons 60 ms after the background starts, so the icons trail the
        // labels by 20 ms.
        handler.postDelayed(() -> showTextIcons(), 40);
        handler.postDelayed(() -> showImageIcons(), 60);
    }

    private void showTextIcons() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11125).isSupported) {
            return;
        }
        setTextVisibility(View.VISIBLE);
        animateTextIconsIn();
    }

    private void showImageIcons() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11111).isSupported) {
            return;
        }
        setImageVisibility(View.VISIBLE);
        animateImageIconsIn();
    }

    private void hideAnimated() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11121).isSupported) {
            return;
        }
        animateBackgroundOut();
        // The 300 ms delay lets the exit animations play before the window is removed; closing at
        // once would cut them off.
        handler.postDelayed(() -> dismissNow(), 300);
    }

    private void dismissNow(){
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11114).isSupported) {
            return;
        }
        // The only path to the real Dialog.dismiss; calling this.dismiss would start the exit
        // sequence again instead of closing.
        super.dismiss();
    }

    private void animateBackgroundIn(){
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11117).isSupported) {
            return;
        }
        Animation backgroundAnimation = AnimationUtils.loadAnimation(App.context(), R.anim.plugin_publish_background_enter);
        parentView.startAnimation(backgroundAnimation);
    }

    private void animateBackgroundOut(){
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11120).isSupported) {
            return;
        }
        // Lets dismiss run before any view is bound: the exit animations are skipped, but the
        // window still closes 300 ms later.
        if (parentView == null) {
            return;
        }
        parentView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.plugin_publish_background_exit));
        // The post area exits as a single group with the icon exit animation, while the icons
        // entered individually.
        newPostView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.plugin_publish_icon_exit));
    }

    private void animateTextIconsIn(){
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11110).isSupported) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.plugin_publish_icon_enter);
        // The motion pulls back first and then overshoots the end before settling; tension 2 is
        // scaled by extraTension 5.
        animation.setInterpolator(new AnticipateOvershootInterpolator(2f, 5f));
        // One Animation instance is shared by all four labels so they move in step; the icon
        // method does the same for the images.
        pictureText.startAnimation(animation);
        articleText.startAnimation(animation);
        questionText.startAnimation(animation);
        videoText.startAnimation(animation);
    }

    private void animateImageIconsIn(){
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11113).isSupported) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.plugin_publish_icon_enter);
        animation.setInterpolator(new AnticipateOvershootInterpolator(2f, 5f));
        pictureImage.startAnimation(animation);
        articleImage.startAnimation(animation);
        questionImage.startAnimation(animation);
        videoImage.startAnimation(animation);
    }

    private void setImageVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, patchRedirect, false, 11122).isSupported) {
            return;
        }
        pictureImage.setVisibility(visibility);
        articleImage.setVisibility(visibility);
        questionImage.setVisibility(visibility);
        videoImage.setVisibility(visibility);
    }

    private void setTextVisibility(int visibility) {
        if (PatchProxy.proxy(new Object[]{new Integer(visibility)}, this, patchRedirect, false, 11123).isSupported) {
            return;
        }
        pictureText.setVisibility(visibility);
        articleText.setVisibility(visibility);
        questionText.setVisibility(visibility);
        videoText.setVisibility(visibility);
    }

    @Override
    public void setContentView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, patchRedirect, false, 11124).isSupported) {
            return;
        }
        super.setContentView(view);
        bindViews(view);
        // INVISIBLE rather than GONE keeps the icons' layout space, so revealing them later does
        // not shift the layout.
        setImageVisibility(View.INVISIBLE);
        setTextVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11118).isSupported) {
            return;
        }
        // Hidden so the parent is not drawn before showAnimated starts its enter animation.
        parentView.setVisibility(View.INVISIBLE);

            // If the window token is invalid, the BadTokenException is caught and showAnimated
            // still runs afterwards.
            try{
                super.show();
            }catch (WindowManager.BadTokenException e){

            }


        showAnimated();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 11115).isSupported) {
            return;
        }
        // The window stays open for 300 ms while the exit animations play, then dismissNow closes
        // it.
        hideAnimated();
    }
}
