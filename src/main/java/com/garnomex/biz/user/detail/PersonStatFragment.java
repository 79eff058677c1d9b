/*
 * Fills a user's profile card (avatar with pendant, name, intro, tags, like and fan counts and a
 * QR code for the user's page) from the UserDetail returned by getData(). onViewCreated finds the
 * views, converts the QR size to pixels and then binds the data once; nothing here binds it again
 * later.
 */
package com.garnomex.biz.user.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvito.bcywebview.biz.main.mineinfo.stat.BaseImageFragment;
import com.garnomex.biz.user.R;
import com.garnomex.commonbiz.avatar.AvatarRightsHelper;
import com.garnomex.commonbiz.avatar.AvatarView;
import com.garnomex.commonbiz.model.TagDetail;
import com.garnomex.commonbiz.model.UserDetail;
import com.garnomex.commonbiz.model.Utags;
import com.garnomex.commonbiz.tag.TagView;
import com.garnomex.lib.base.formatter.NumberFormatter;
import com.garnomex.lib.base.utils.CollectionUtils;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.scan.api.ScanServiceApi;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class PersonStatFragment extends BaseImageFragment<UserDetail> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private AvatarView avatarView;
    private TextView nameView;
    private TextView descView;
    private TagView tagView;
    private TextView likeCountView;
    private TextView fanCountView;
    private ImageView qrcodeView;
    /**
     * QR image width and height in pixels, set in onViewCreated; if it were not set before
     * binding, the image would be requested at size 0.
     */
    private int qrcodeSize;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 13660).isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        avatarView = view.findViewById(R.id.avatar);
        nameView = view.findViewById(R.id.user_name);
        descView = view.findViewById(R.id.user_desc);
        tagView = view.findViewById(R.id.tag_area);

        likeCountView = view.findViewById(R.id.like_count);
        fanCountView = view.findViewById(R.id.fan_count);

        qrcodeView = view.findViewById(R.id.qrcode);

        // Must come before the bind call below, because bindUserDetail reads qrcodeSize when it
        // builds the QR image.
        qrcodeSize = UIUtils.dip2px(72, qrcodeView.getContext());

        // If getData() returns null, the layout's default content stays in place.
        bindUserDetail(getData());
    }

    @Override
    public int getLayoutId() {
        // Layout resource for this fragment, given to BaseImageFragment through this override.
        return R.layout.layout_smooth_person_stat;
    }

    private void bindUserDetail(UserDetail userDetail) {
        if (PatchProxy.proxy(new Object[]{userDetail}, this, changeQuickRedirect, false, 13659).isSupported) {
            return;
        }
        if (userDetail == null) {
            return;
        }
        avatarView.setAvatarUrl(userDetail.getAvatar());
        AvatarRightsHelper.showPendant(avatarView, userDetail.getRights());
        nameView.setText(userDetail.getUname());
        descView.setText(userDetail.getSelf_intro());
        //tag list
        List<TagDetail> tlist = new ArrayList<>();
        // Copies only the name of each Utags entry into a new TagDetail; a null or empty tag list
        // leaves tlist empty, and that empty list is still passed on, so the tag area gets no
        // tags.
        if (CollectionUtils.notEmpty(userDetail.getUtags())) {
            for (Utags ut : userDetail.getUtags()) {
                TagDetail tag = new TagDetail();
                tag.setTag_name(ut.getUt_name());
                tlist.add(tag);
            }
        }
        tagView.setTlist(tlist);
        likeCountView.setText(NumberFormatter.formatWithTenThousand(userDetail.getLikeCount()));
        // Both counts go through formatWithTenThousand, but only the fan count passes the extra
        // "0" argument.
        fanCountView.setText(NumberFormatter.formatWithTenThousand(userDetail.getFollower(), "0"));
        // The QR payload is the user_path string resource formatted with the user's uid.
        String url = qrcodeView.getResources().getString(R.string.user_path, userDetail.getUid());
        // The scan plugin service is fetched through CMC and asked for a square bitmap with
        // qrcodeSize pixels on each side.
        Bitmap qrcodeBitmap = CMC.getPluginService(ScanServiceApi.class).createQRImage(url, this.qrcodeSize, this.qrcodeSize, null);
        // A null bitmap leaves the QR view unchanged.
        if (qrcodeBitmap != null) {
            qrcodeView.setImageBitmap(qrcodeBitmap);
        }
    }

}
