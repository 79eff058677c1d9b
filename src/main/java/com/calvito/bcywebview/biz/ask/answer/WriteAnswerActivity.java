/*
 * Runs the screen for writing an answer to a question. It reads the question and reply details
 * from the launching Intent, builds the views, and lets the user type text, insert emoji and
 * attach one picture chosen through PhotoActivity. Pressing finish runs submitAnswer, which either
 * uploads the picture and turns the upload results into ClearMulti items, or goes straight to
 * postAnswer with an empty list. postAnswer logs a reply event, sends an AnswerAskRequest, and on
 * success returns RESULT_OK and finishes. The picture path, the emoji panel and the keyboard state
 * are shared by several click handlers.
 */
package com.calvito.bcywebview.biz.ask.answer;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvito.bcywebview.api.BcyMessageApi;
import com.calvito.bcywebview.api.AskUploadPaths;
import com.calvito.bcywebview.base.applog.logger.AppLogger;
import com.calvito.bcywebview.base.applog.logobject.action.ReplyHookObject;
import com.calvito.bcywebview.base.view.emoji.EmojiLayout;
import com.calvito.bcywebview.biz.photo.photoselecotor.pselector.PhotoActivity;
import com.calvito.bcywebview.biz.post.uploadpic.ImageUploader;
import com.calvito.bcywebview.biz.post.uploadpic.UploadCallback2;
import com.calvito.bcywebview.utils.anim.ScaleOutAnimator;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.actionbar.ActionBarHelper;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.AnswerAskRequest;
import com.garnomex.commonbiz.model.ClearMulti;
import com.garnomex.commonbiz.model.Multi;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.commonbiz.widget.selector.EmojiBtnSelector;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks for the picture, attached-image, emoji and finish views itself. The comment field
 * and the emoji panel get separate listener objects, each built with this activity.
 */
public class WriteAnswerActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Checked by PatchProxy.isSupport at the top of most methods. When it reports a replacement
	 * for a method's index, accessDispatch runs that replacement and the body below it is skipped.
	 */
	public static ChangeQuickRedirect patchRedirect;
	/**
	 * Request code passed to PhotoActivity and matched again in onActivityResult.
	 */
	public static final int REQUEST_PHOTO = 1;
	private ProgressBar progressBar;
	private View imageContainer;
	private ImageView emojiButton, replyImage, picButton;
	private TextView submitText, questionText;
	private EditText commentInput;
	private EmojiLayout emojiLayout;
	private String uaId;
	private String questionContent;
	private String atName;
	private String authorId;
	/**
	 * Path of the attached picture. Null or empty means there is no picture, and submitAnswer uses
	 * that to choose between uploading first and posting directly. Tapping the attached image sets
	 * it to empty.
	 */
	private String picturePath;
	/**
	 * Blocks a second answer request while one is in flight. It is set in postAnswer and reset in
	 * both network callbacks.
	 */
	private boolean submitting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, patchRedirect, false, 1088, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, patchRedirect, false, 1088, new Class[]{Bundle.class}, Void.TYPE);
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.write_answer_layout);
            // The order matters. initViews reads questionContent and atName, so readExtras must
            // run first. setEmojiListener and initListeners use view fields, so initViews must run
            // before them.
            readExtras();
            initActionBar();
            initViews();
            setEmojiListener();
            initListeners();
        }
	}

	public void readExtras() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1089, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1089, new Class[0], Void.TYPE);
            return;
        }
		// A missing extra leaves its field null. An empty atName later hides the submit label and
		// marks the logged reply as anonymous.
		uaId = getIntent().getStringExtra("valueone");
		questionContent = getIntent().getStringExtra("valuetwo");
		atName = getIntent().getStringExtra("valuethree");
		authorId = getIntent().getStringExtra("valuefour");
	}

	public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1090, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1090, new Class[0], Void.TYPE);
            return;
        }
		View actionBar = findViewById(R.id.base_action_bar);
		ActionBarHelper helper = new ActionBarHelper(this, actionBar);
		helper.setTitle((CharSequence) getString(R.string.reply_gouda));
		helper.setRightText(getString(R.string.cancel_clear));
	}

	private void setEmojiListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1091, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1091, new Class[0], Void.TYPE);
            return;
        }
		emojiLayout.setOnEmojiClick(new EmojiClickListener(this));
	}

	final void insertEmoji(String emoji) {
		try {
			// replace(start, start, emoji) has equal bounds, so it only inserts at the cursor. The
			// panel then closes and the keyboard comes back so the user can keep typing. Any
			// exception is printed and swallowed.
			int start = commentInput.getSelectionStart();
			if (start <= commentInput.getText().length()) {
				commentInput.getText().replace(start, start, emoji);
			}
			emojiLayout.setVisibility(View.GONE);
			emojiButton.setSelected(false);
			focusAndShowKeyboard(commentInput);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void hideKeyboard() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1092, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1092, new Class[0], Void.TYPE);
            return;
        }
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while an input method is active, using the comment field's
		// window token.
		if (imm != null && imm.isActive()) {
			imm.hideSoftInputFromWindow(commentInput.getApplicationWindowToken(),
					0);
		}
	}

	private void focusAndShowKeyboard(final EditText editText) {
        if (PatchProxy.isSupport(new Object[]{editText}, this, patchRedirect, false, 1093, new Class[]{EditText.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{editText}, this, patchRedirect, false, 1093, new Class[]{EditText.class}, Void.TYPE);
            return;
        }
		// Focus is requested first. The showSoftInput call is posted 200 ms later, so it runs
		// after this focus change has been handled.
		editText.requestFocus();
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		commentInput.postDelayed(new Runnable() {
            public static ChangeQuickRedirect quickRedirect;

            public void run() {
                if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1106, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1106, new Class[0], Void.TYPE);
                    return;
                }
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(editText, 0);
				}
			}
		}, 200);
	}

	public void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1094, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1094, new Class[0], Void.TYPE);
            return;
        }
		questionText = (TextView) findViewById(R.id.write_question_question_tv);
		// question_unit is used as a format string with the question text as its only argument.
		questionText.setText(String.format(getString(R.string.question_unit), questionContent));
		commentInput = (EditText) findViewById(R.id.et_comment);
		emojiButton = (ImageView) findViewById(R.id.comment_emoji);
		emojiButton.setImageDrawable(EmojiBtnSelector.INSTANCE.getStateListDrawable());
		emojiLayout = (EmojiLayout) findViewById(R.id.emoji_container);
		submitText = (TextView) findViewById(R.id.reply_back);
		replyImage = (ImageView) findViewById(R.id.comment_reply_img);
		picButton = (ImageView) findViewById(R.id.comment_pic);
		imageContainer = findViewById(R.id.img_container);
		progressBar = (ProgressBar) findViewById(R.id.post_progress);
		submitText.setText(getString(R.string.post_comment));
		// When a name was passed, the label becomes comment_at followed by the name. Otherwise the
		// label is hidden.
		if (!TextUtils.isEmpty(this.atName)) {
			this.submitText.setVisibility(View.VISIBLE);
			this.submitText.setText(getString(R.string.comment_at) + atName);
		} else {
			this.submitText.setVisibility(View.GONE);
		}
	}

	public void initListeners() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1095, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1095, new Class[0], Void.TYPE);
            return;
        }
		picButton.setOnClickListener(this);
		this.replyImage.setOnClickListener(this);
		emojiButton.setOnClickListener(this);
		findViewById(R.id.tv_finish).setOnClickListener(this);
		commentInput.setOnClickListener(new CommentClickListener(this));
	}

	final void onCommentEditClick(View v) {
		hideEmojiPanel();
	}

	private void hideReplyImage() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1096, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1096, new Class[0], Void.TYPE);
            return;
        }
		// A container that is already gone is left alone. Otherwise the shrink animation starts
		// and the view is set to GONE 200 ms later, so the shrink can play first.
		if (imageContainer.getVisibility() != View.GONE) {
			ScaleOutAnimator.shrinkView(this.imageContainer);
			imageContainer.postDelayed(new Runnable() {
                public static ChangeQuickRedirect quickRedirect;

                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1107, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1107, new Class[0], Void.TYPE);
                        return;
                    }
					imageContainer.setVisibility(View.GONE);
				}
			}, 200);
		}
	}

	private void showImageContainer() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1097, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1097, new Class[0], Void.TYPE);
            return;
        }
		if (imageContainer.getVisibility() != View.VISIBLE) {
			// Scale is reset to 1 before showing, to undo any scaling left from an earlier shrink.
			imageContainer.setScaleX(1);
			imageContainer.setScaleY(1);
			imageContainer.setVisibility(View.VISIBLE);
		}
	}

	private void submitAnswer() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1098, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1098, new Class[0], Void.TYPE);
            return;
        }
		// An answer needs either text or a picture. For example, an empty field with picturePath
		// "" shows a toast and stops here. Text that is only spaces passes, because isEmpty does
		// not trim.
		if (TextUtils.isEmpty(commentInput.getText().toString()) && TextUtils.isEmpty(picturePath)) {
			MyToast.show(WriteAnswerActivity.this, getString(R.string.noemptycotent));
			return;
		}

		// The progress bar appears before any upload. It is hidden again by the upload failure
		// callback or by postAnswer's callbacks.
		progressBar.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(picturePath)) {
			ImageUploader uploader = new ImageUploader(this, new UploadCallback2() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onUploadSuccess(List<Multi> multiList) {
                    if (PatchProxy.isSupport(new Object[]{multiList}, this, quickRedirect, false, 1108, new Class[]{List.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{multiList}, this, quickRedirect, false, 1108, new Class[]{List.class}, Void.TYPE);
                        return;
                    }
					// Each uploaded Multi becomes a ClearMulti tagged "image", in the same order.
					// One picked picture gives a one-element list.
					List<ClearMulti> mb = new ArrayList<>();
					for (Multi multi : multiList) {
						ClearMulti m = new ClearMulti();
						m.parse(multi);
						m.setType("image");
						mb.add(m);
					}
					postAnswer(mb);
				}

				@Override
				public void onUploadFailed() {
                    if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, 1109, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, 1109, new Class[0], Void.TYPE);
                    } else if (!isFinishing()) {
                        // On failure only the progress bar is hidden. submitting was never set, so
                        // finish can be pressed again.
                        progressBar.setVisibility(View.GONE);
                    }
				}
			}, false, "ganswer");
			// The single picture is wrapped in one PhotoModel. It is uploaded under the key
			// "ua_id" with this answer's id and the token path from AskUploadPaths.
			List<PhotoModel> models = new ArrayList<PhotoModel>();
			PhotoModel model = new PhotoModel();
			model.setOriginalPath(picturePath);
			models.add(model);
			uploader.uploadItem("ua_id", uaId, AskUploadPaths.getAnswerUploadTokenPath(), models);
		} else {
			postAnswer(new ArrayList<ClearMulti>());
		}
	}

	private void postAnswer(List<ClearMulti> mb) {
        if (PatchProxy.isSupport(new Object[]{mb}, this, patchRedirect, false, 1099, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{mb}, this, patchRedirect, false, 1099, new Class[]{List.class}, Void.TYPE);
            return;
        }
		// A repeated call while a request is pending returns without sending anything.
		if (submitting)
			return;
		submitting = true;
		{
			// Analytics for the reply. user_type is "self" when the session matches the question
			// author. is_anonymity is 1 when no atName was passed.
			ReplyHookObject object = new ReplyHookObject();
			object.setAuthor_id(authorId);
			object.setHookup_id(uaId);
			if (SessionManager.getInstance().isSelf(authorId)) {
				object.setUser_type("self");
			} else {
				object.setUser_type("other");
			}
			if(TextUtils.isEmpty(atName)){
				object.setIs_anonymity(1);
			} else {
				object.setIs_anonymity(0);
			}
			AppLogger.logEvent("reply_hookup", object);
		}

		// For a picture-only answer the content is set to the post_img string, so the request
		// never carries empty content.
		String content = commentInput.getText().toString();
		AnswerAskRequest request = new AnswerAskRequest();
		request.setUaId(this.uaId);
		request.setToken(SessionManager.getInstance().getUserSession().getToken());
		request.setMulti(mb);
		if (!TextUtils.isEmpty(content)) {
			request.setContent(content);
		} else {
			request.setContent(getString(R.string.post_img));
		}
		BCYCaller.call(BCYCaller.getService(BcyMessageApi.class)
				.answerAsk(request), new BCYDataCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataResult(Object data) {
                // The answer call's result is cast to Void and passed on; no payload is used.
                onSuccess((Void) data);
            }

            public void onSuccess(Void result) {
                if (PatchProxy.isSupport(new Object[]{result}, this, quickRedirect, false, 1110, new Class[]{Void.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{result}, this, quickRedirect, false, 1110, new Class[]{Void.class}, Void.TYPE);
                    return;
                }
				// On success the flag is cleared and the progress bar is hidden if the activity is
				// still alive. The caller then gets RESULT_OK and the screen closes.
				submitting = false;
				if (!isFinishing()) {
					progressBar.setVisibility(View.GONE);
				}
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onDataError(BCYNetError error) {
                if (PatchProxy.isSupport(new Object[]{error}, this, quickRedirect, false, 1111, new Class[]{BCYNetError.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{error}, this, quickRedirect, false, 1111, new Class[]{BCYNetError.class}, Void.TYPE);
                    return;
                }
				// The base error handling runs first. The flag is then cleared so the user can
				// retry, and the server's message is shown.
				super.onDataError(error);

				submitting = false;
				if (!isFinishing()) {
					progressBar.setVisibility(View.GONE);
				}
				MyToast.show(error.message);
			}
		});
	}

	@Override
	public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, patchRedirect, false, 1100, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, patchRedirect, false, 1100, new Class[]{View.class}, Void.TYPE);
            return;
        }
		// Emoji toggles the panel by its current visibility. Tapping the attached image removes it
		// and clears picturePath, so the next submit posts text only.
		int id = v.getId();
		if (id == R.id.tv_finish) {
			submitAnswer();
		} else if (id == R.id.comment_emoji) {
			if (emojiLayout.getVisibility() == View.GONE) {
				showEmojiPanel();
			} else {
				hideEmojiPanel();
			}
		} else if (id == R.id.comment_pic) {
			// Opens the picker. The chosen path comes back through onActivityResult with
			// REQUEST_PHOTO.
			PhotoActivity.startActivityForResult(this, true, "ganswer", null, REQUEST_PHOTO);
		} else if (id == R.id.comment_reply_img) {
			hideReplyImage();
			picturePath = "";
		}
	}

	private void hideEmojiPanel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1101, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1101, new Class[0], Void.TYPE);
            return;
        }
		// Closing the panel hands input back to the keyboard. showEmojiPanel does the reverse, so
		// the panel and the keyboard are not shown together.
		emojiButton.setSelected(false);
		emojiLayout.setVisibility(View.GONE);
		focusAndShowKeyboard(commentInput);
	}

	private void showEmojiPanel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 1102, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 1102, new Class[0], Void.TYPE);
            return;
        }
		emojiLayout.setVisibility(View.VISIBLE);
		emojiButton.setSelected(true);
		hideKeyboard();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 1103, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, patchRedirect, false, 1103, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
            return;
        }
		try {
			// Only the request code is checked, not resultCode. The "path" extra is ignored when
			// it is missing, empty or names a file that does not exist, and in that case any
			// earlier picture stays attached.
			if (requestCode == REQUEST_PHOTO) {

				if (data != null && data.getExtras() != null) {
					String path = data.getExtras().getString("path");
					if (!TextUtils.isEmpty(path)) {
						File file = new File(path);
						if (!file.exists()) {
							return;
						}
						showImageContainer();
						picturePath = path;
						BitmapFactory.Options options = new BitmapFactory.Options();
						// inSampleSize 4 decodes at a quarter of the width and height. For
						// example, a 4000x3000 picture previews as 1000x750, a sixteenth of the
						// pixels. The upload still uses the full file at picturePath.
						options.inSampleSize = 4;
						replyImage.setImageBitmap(BitmapFactory.decodeFile(picturePath, options));
						focusAndShowKeyboard(commentInput);
					}
				}
			}
		} catch (Exception ex) {
			// Decoding or extras errors are printed and swallowed, leaving the screen as it was.
			ex.printStackTrace();
		}
	}
}
