/*
 * Builds and shows CommonDialog confirmation dialogs from either string resource ids or literal
 * strings, and routes button presses to a DialogActionListener. The resource-based methods funnel
 * into showDialog, while showTitledDialog and showSingleButtonDialog take text directly. All three
 * get their builder from createBuilder. Listener callbacks are null-guarded throughout.
 */
package com.bytedance.article.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.dialog.CommonDialog;

public final class DialogHelper {
	private DialogHelper() {
	}

	/**
	 * Passes -1 as the title id, which showDialog treats as "no title".
	 */
	public static void showDialogWithResources(Context context, final DialogActionListener listener, int msgId, int acceptBtn, int denyBtn) {
		showDialogWithTitleResources(context, listener, -1, msgId, acceptBtn, denyBtn);
	}

	public static void showDialogWithTitleResources(Context context, final DialogActionListener listener, int titleId, int msgId, int acceptBtn, int denyBtn) {
		// Resolves the message resource here and always makes the dialog cancelable.
		showDialog(context, listener, titleId, context.getString(msgId), acceptBtn, denyBtn, true);
	}

	/**
	 * A titleId of -1 skips the title. Any other title id, and acceptBtn and denyBtn, must be
	 * valid string resources because they are resolved with getString.
	 */
	public static void showDialog(Context context, final DialogActionListener listener, int titleId, String msg, int acceptBtn, int denyBtn, boolean cancelable) {
		if (listener != null) {
			// Fires before the builder exists, so it runs even if building or showing the dialog
			// later throws.
			listener.onBeforeShow();
		}
		CommonDialog.Builder builder = createBuilder(context);
		if (titleId != -1) {
			builder.setTitle(context.getString(titleId));
		}
		builder.setMessage(msg);
		builder.setPositiveButton(context.getString(acceptBtn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onPositiveClick();
						}
					}
				});
		builder.setNegativeButton(context.getString(denyBtn),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onNegativeClick();
						}
						// The negative button dismisses after notifying the listener, while the
						// positive handler above does not call dismiss itself.
						dialog.dismiss();
					}
				});
		CommonDialog dialog = builder.create();
		// Touches outside never close the dialog, and back press closes it only when cancelable is
		// true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(cancelable);
		dialog.show();
	}


	/**
	 * Passes an empty title, which showTitledDialog leaves unset.
	 */
	public static void showMessageDialog(Context context, final DialogActionListener listener, String msg, String yes, String no) {
		showTitledDialog(context, listener, "", msg, yes, no);
	}

	public static void showTitledDialog(Context context, final DialogActionListener listener, String title, String msg, String yes, String no) {
		if (listener != null) {
			listener.onBeforeShow();
		}
		CommonDialog.Builder builder = createBuilder(context);
		// A null or empty title or message is simply not set on the builder.
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			builder.setMessage(msg);
		}
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onPositiveClick();
					}
				}
			});
		builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onNegativeClick();
					}
					dialog.dismiss();
				}
			});
        // Cancelling reaches onCancel2 only when the listener also implements
        // DialogCancelListener. Plain listeners get no callback for it.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            @Override
	            public void onCancel(DialogInterface dialog) {
		            if (listener instanceof DialogCancelListener) {
			            ((DialogCancelListener) listener).onCancel2();
		            }
		            dialog.dismiss();
	            }
            });
		CommonDialog dialog = builder.create();
		// Cancelable is left at the dialog's default here, unlike in showDialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Unlike the other variants, this one never calls onBeforeShow and has no negative button or
	 * cancel listener.
	 */
	public static void showSingleButtonDialog(Context context, final DialogActionListener listener, String title, String msg, String yes) {
		CommonDialog.Builder builder = createBuilder(context);
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (!TextUtils.isEmpty(msg)) {
			builder.setMessage(msg);
		}
		builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onPositiveClick();
					}
				}
			});
		CommonDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public static CommonDialog.Builder createBuilder(Context context) {
		return new CommonDialog.Builder(context);
	}

	/**
	 * Callbacks for the two buttons, plus onBeforeShow, which the two-button helpers call before
	 * building the dialog.
	 */
	public interface DialogActionListener {

		void onPositiveClick();

		void onNegativeClick();

		void onBeforeShow();
	}

	/**
	 * Adds onCancel2, which showTitledDialog invokes when the dialog is cancelled instead of
	 * answered by a button.
	 */
	public interface DialogCancelListener extends DialogActionListener {

		void onCancel2();
	}

}
