/*
 * A guide screen shown before applying for a new circle. It inflates the guide layout, shows five
 * tip images in a banner whose selected indicator is tinted per page, and keeps the confirm button
 * disabled until the agreement checkbox is ticked. Confirm either sends the user to bind a phone,
 * when settings require it and the session has none, or opens EditCircleActivity and finishes the
 * host activity; back only finishes the host. A start_apply_hashtag event is logged each time the
 * view is created. Every method except the empty constructor and the two empty page callbacks
 * first asks PatchProxy and returns the proxy's result when the call is reported as supported.
 */
package com.garnomex.biz.circle.apply;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.garnomex.biz.circle.R;
import com.garnomex.biz.circle.edit.EditCircleActivity;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.commonbiz.widget.banner.BcyConvenientBanner;
import com.garnomex.commonbiz.widget.fragment.BaseFragment;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.IPage;
import com.garnomex.lib.base.track.PageInfo;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class CreateCircleGuideFragment extends BaseFragment implements View.OnClickListener {
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Android needs a public no-argument constructor to recreate a fragment.
     */
    public CreateCircleGuideFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, quickRedirect, false, 2516);
        if (result.isSupported) {
            return (View) result.result;
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.circle_layout_create_circle_guide, container, false);
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{contentView, savedInstanceState}, this, quickRedirect, false, 2514).isSupported) {
            return;
        }

        super.onViewCreated(contentView, savedInstanceState);
        View back = contentView.findViewById(R.id.back);
        View confirm = contentView.findViewById(R.id.confirm);
        // Confirm starts disabled, and only the checkbox listener enables it.
        confirm.setEnabled(false);
        CheckBox agree = contentView.findViewById(R.id.agree_create);
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);
        // Each change copies the checked state onto confirm, so unticking the box disables confirm
        // again.
        agree.setOnCheckedChangeListener((buttonView, isChecked)
                -> setConfirmEnabled(confirm, buttonView, isChecked));
        // The drawables are listed in page order: pages 0 to 4 in onPageSelected match these five
        // entries.
        List<Integer> tips = new ArrayList<>();
        tips.add(R.drawable.circle_tips_one);
        tips.add(R.drawable.circle_tips_two);
        tips.add(R.drawable.circle_tips_three);
        tips.add(R.drawable.circle_tips_four);
        tips.add(R.drawable.circle_tips_five);
        BcyConvenientBanner banner = (BcyConvenientBanner) contentView.findViewById(R.id.circle_tips_banner);
        // The banner gets a new TipBannerHolder from createBannerHolder each time it calls the
        // method reference. The indicator sizes of 8dp and 32dp are converted to pixels using the
        // current context.
        banner.setData(this::createBannerHolder, tips)
                .setIndicator(R.drawable.circle_shape_solid_mutable_rect, R.drawable.circle_shape_solid_gray_rect
                        , UIUtils.dip2px(8, getContext()), UIUtils.dip2px(32, getContext()))
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // The anonymous listener keeps its own quickRedirect, separate from the
                    // fragment's.
                    public static ChangeQuickRedirect quickRedirect;

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (PatchProxy.proxy(new Object[]{new Integer(position)}, this, quickRedirect, false, 2507).isSupported) {
                            return;
                        }

                        // A page callback can arrive after the fragment has detached, when
                        // getContext() returns null, so tinting is skipped in that case.
                        if (getContext() == null) {
                            return;
                        }

                        // The cast assumes the resource inflates to a GradientDrawable. A null
                        // drawable skips tinting.
                        GradientDrawable indicator =
                                (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.circle_shape_solid_mutable_rect);
                        if (indicator == null) {
                            return;
                        }

                        // Tint the selected indicator to match the current tip page
                        switch (position) {
                            case 0:
                                indicator.setColor(ContextCompat.getColor(getContext(), R.color.c_c9d6f4));
                                break;
                            case 1:
                                indicator.setColor(ContextCompat.getColor(getContext(), R.color.c_f6c290));
                                break;
                            case 2:
                                indicator.setColor(ContextCompat.getColor(getContext(), R.color.c_b6f6df));
                                break;
                            case 3:
                                indicator.setColor(ContextCompat.getColor(getContext(), R.color.c_efa7a7));
                                break;
                            case 4:
                                indicator.setColor(ContextCompat.getColor(getContext(), R.color.c_e7defd));
                                break;
                            // Any position outside 0 to 4 uses the same color as position 3.
                            default:
                                indicator.setColor(ContextCompat.getColor(getContext(), R.color.c_efa7a7));
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

        // This runs on every onViewCreated, so a recreated view logs the event again. The page
        // info comes from getSourcePageInfo below.
        EventLogger.log(Event.create("start_apply_hashtag")
                .addCurrentPageInfo(getSourcePageInfo()));
    }

    /**
     * Because the method is static, its PatchProxy call passes null for the instance and true for
     * the static flag. isChecked is boxed as a Byte with the value 1 or 0.
     */
    private static void setConfirmEnabled(View confirm, CompoundButton buttonView, boolean isChecked) {
        if (PatchProxy.proxy(new Object[]{confirm, buttonView, new Byte(isChecked ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 2513).isSupported) {
            return;
        }

        confirm.setEnabled(isChecked);
    }

    private TipBannerHolder createBannerHolder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2511);
        if (result.isSupported) {
            return (TipBannerHolder) result.result;
        }

        // A new holder is returned on every call, so each holder keeps its own view fields.
        return new TipBannerHolder();
    }

    @Override
    public PageInfo getSourcePageInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2510);
        if (result.isSupported) {
            return (PageInfo) result.result;
        }

        // The host activity's page info is used when the activity implements IPage. Otherwise the
        // base fragment's value is returned.
        if (getActivity() instanceof IPage) {
            return ((IPage) getActivity()).getSourcePageInfo();
        }
        return super.getSourcePageInfo();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 2512).isSupported) {
            return;
        }

        int id = v.getId();
        if (id == R.id.back) {
            closePage();
        } else if (id == R.id.confirm) {
            // The bind-phone step applies only when the setting returns exactly 1 and the session
            // has no bound phone. Any other setting value lets confirm continue.
            if (BcySettings.get(SettingsInterface.class).getRequireBindMobile()
                    == 1 && !SessionManager.getInstance().isBindPhone()) {
                // isAdded guards getContext and getString, which need an attached fragment. When
                // the fragment is not added, the click still returns without opening the editor.
                if (isAdded()) {
                    CMC.getService(IAccountService.class)
                            .bindPhone(
                                    getContext(),
                                    "apply_hashtag"
                            );
                    MyToast.show(getString(R.string.bind_phone_hint_for_apply_circle));
                }
                return;
            }

            // The editor is started from the host activity before the host is finished, so leaving
            // the editor does not return to this guide.
            startActivity(EditCircleActivity.newIntent(getActivity()));
            closePage();
        }
    }

    private void closePage() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 2515).isSupported) {
            return;
        }

        // getActivity() returns null once the fragment is detached; in that case nothing is
        // finished.
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * This is an inner, non-static class, so each instance keeps a reference to the fragment. It
     * implements the banner holder interface through its two methods named a.
     */
    class TipBannerHolder implements com.bigkoo.convenientbanner.b.b<Integer> {

        private FrameLayout container;
        private ImageView tipImage;

        public static ChangeQuickRedirect quickRedirect;

        /**
         * Inflates circle_tips with no parent and stores the container and image in fields. The
         * other a method writes to tipImage, so this one must run first on the same instance.
         */
        @Override
        public View a(Context context) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, quickRedirect, false, 2509);
            if (result.isSupported) {
                return (View) result.result;
            }

            LayoutInflater inflater = LayoutInflater.from(context);
            container = (FrameLayout) inflater.inflate(R.layout.circle_tips, null, false);
            tipImage = container.findViewById(R.id.circle_tips);
            return container;
        }

        @Override
        public void a(Context context, int position, Integer data) {
            if (PatchProxy.proxy(new Object[]{context, new Integer(position), data}, this, quickRedirect, false, 2508).isSupported) {
                return;
            }

            // data is a drawable resource id taken from tips and unboxed here; every entry in tips
            // is non-null.
            tipImage.setImageResource(data);
        }
    }
}
