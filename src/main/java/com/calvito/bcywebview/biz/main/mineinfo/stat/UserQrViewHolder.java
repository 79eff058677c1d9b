/*
 * Fills the footer row with "@name" and a QR code image. The image encodes a user path string
 * built from the uid. Each bind creates the bitmap through the scan plugin service, which CMC
 * looks up, at a fixed square size.
 */
package com.calvito.bcywebview.biz.main.mineinfo.stat;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.model.Stat;
import com.garnomex.lib.base.utils.UIUtils;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.plugin.scan.api.ScanServiceApi;

public class UserQrViewHolder extends RecyclerView.ViewHolder {
    private TextView userNameView;
    private ImageView qrCodeView;
    private int qrSize;

    public UserQrViewHolder(View itemView) {
        super(itemView);
        userNameView = itemView.findViewById(R.id.user_name);
        qrCodeView = itemView.findViewById(R.id.qrcode);
        // 72dp is converted to pixels once here and used for both the width and the height of the
        // QR image.
        qrSize = UIUtils.dip2px(72, qrCodeView.getContext());
    }

    public void bind(Stat stat) {
        if (stat == null) {
            return;
        }
        Stat.StatUser user = stat.getUser();
        // An empty name leaves the text view unchanged.
        if (!TextUtils.isEmpty(user.getUname())) {
            String userName = "@" + user.getUname();
            userNameView.setText(userName);
        }
        long id = stat.getUser().getUid();
        // The uid is formatted as text into a string resource template, and the result is the
        // content the QR code encodes.
        String path = userNameView.getResources().getString(R.string.user_path, String.valueOf(id));
        ScanServiceApi scanServiceApi = CMC.getPluginService(ScanServiceApi.class);
        Bitmap qrCode = scanServiceApi.createQRImage(path, qrSize, qrSize, null);
        // A null bitmap leaves the image view unchanged.
        if (qrCode != null) {
            qrCodeView.setImageBitmap(qrCode);
        }
    }

}
