/*
 * A clickable text span that draws in a color resource with no underline. When tapped, it opens
 * the profile for the stored user id through the IUserService looked up from CMC. A non-empty
 * entrance string is passed to EntranceManager just before that navigation.
 */
package com.garnomex.commonbiz.text;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garnomex.commbizwidget.R;
import com.garnomex.commonbiz.service.user.service.IUserService;
import com.garnomex.lib.base.track.EntranceManager;
import com.garnomex.lib.cmc.CMC;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class PersonLinkSpan extends ClickableSpan {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private int colorResId;
    private String entrance;
    private String userId;

    /**
     * Uses the D_B60 color resource by default.
     */
    public PersonLinkSpan(String userId, Context context, String entrance) {
        this(userId, context, R.color.D_B60, entrance);
    }

    public PersonLinkSpan(String userId, Context context, int colorId, String entrance) {
        this.userId = userId;
        this.context = context;
        this.colorResId = colorId;
        this.entrance = entrance;
    }

    /**
     * The color is resolved from the stored context's resources on every draw, and the underline
     * is switched off.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        if (!PatchProxy.proxy(new Object[]{ds}, this, changeQuickRedirect, false, 20755).isSupported) {
            ds.setColor(this.context.getResources().getColor(this.colorResId));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Nothing happens when no IUserService is registered. A null or empty entrance leaves the
     * EntranceManager value unchanged.
     */
    @Override
    public void onClick(View widget) {
        if (!PatchProxy.proxy(new Object[]{widget}, this, changeQuickRedirect, false, 20754).isSupported && CMC.getService(IUserService.class) != null) {
            if (!TextUtils.isEmpty(this.entrance)) {
                EntranceManager.getInstance().setEntrance(this.entrance);
            }
            CMC.getService(IUserService.class).goPerson(this.context, this.userId);
        }
    }
}
