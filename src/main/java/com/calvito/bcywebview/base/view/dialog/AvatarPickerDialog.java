package com.calvito.bcywebview.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.calvito.bcywebview.R;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.calvito.bcywebview.utils.string.StringUtils;
import com.garnomex.imageloader.XImageLoader;

import de.greenrobot.daoexample.model.UserDetail;

/**
 * A profile's avatar shown large; on one's own profile it offers to change it (the listener picks a new one).
 * A tap on the picture closes it.
 */
public class AvatarPickerDialog extends Dialog {

    public AvatarPickerDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_avatar_picker);
    }

    public void bind(UserDetail user, String userId, final View.OnClickListener changeListener) {
        ImageView avatar = findViewById(R.id.avatar_large);
        XImageLoader.getInstance().displayImage(user.getAvatar(), avatar);
        avatar.setOnClickListener(v -> dismiss());
        View change = findViewById(R.id.change_avatar);
        boolean own = StringUtils.isEqual(userId, UserManager.getCurrentUser(getContext()).getUid());
        change.setVisibility(own ? View.VISIBLE : View.GONE);
        change.setOnClickListener(v -> {
            dismiss();
            changeListener.onClick(v);
        });
    }
}
