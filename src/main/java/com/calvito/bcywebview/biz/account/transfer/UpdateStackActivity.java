/*
 * Shows a waiting screen whose message carries an animated row of dots while an UpdateAccountTask
 * runs, and leaves when the task calls back. On success it opens the main screen and on failure
 * the home screen, and both paths store true under "bcy_updateaccount" through SPHelper before
 * finishing. The dot animation is a handler message that reposts itself and stops only when
 * onDestroy clears the handler queue. Back presses are ignored, so the screen stays until the
 * callback arrives.
 */
package com.calvito.bcywebview.biz.account.transfer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.calvito.bcywebview.R;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.calvito.bcywebview.utils.navigation.ActivityNavigator;
import com.garnomex.lib.base.sp.SPHelper;

import java.lang.ref.WeakReference;

public class UpdateStackActivity extends BaseActivity {
	private UpdateAccountTask updateTask;
	private UpdateAccountTask.UpdateCallback updateCallback;
	private TextView warnView;
	private Handler warnHandler;
	/**
	 * Number of dots for the next frame. It is decremented before each redraw, so the first frame
	 * shows four dots.
	 */
	private int dotCount = 5;
	private final int initialState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_stack_layout);
		// initServices must run before initViews, because initViews posts the first animation
		// message on warnHandler.
		initServices();
		initViews();

		loadData();
	}

	@Override
	protected void initServices() {
		warnHandler = new UpdateHandler(this);
	}

	// 定义更新相关操作的Handler，防止内存泄漏
	private static class UpdateHandler extends Handler {
		private WeakReference<UpdateStackActivity> activityRef;

		public UpdateHandler(UpdateStackActivity activity) {
			this.activityRef = new WeakReference<UpdateStackActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			UpdateStackActivity activity = activityRef.get();
			switch (msg.what) {
			case 0:
				// 点动画
				activity.dotCount--;
				activity.refreshWarnDots();
				// Trace: the count goes 5 to 4, 3, 2 and 1 over successive frames. After one dot
				// is drawn it resets to 5, so the next frame shows four dots again, one frame
				// every 400 ms.
				if (activity.dotCount == 1) {
					activity.dotCount = 5;
				}
				sendEmptyMessageDelayed(0, 400);
				break;

			default:
				break;
			}
		}
	}

	protected void initViews() {
		warnView = (TextView) findViewById(R.id.update_stack_warn);
		warnHandler.sendEmptyMessage(initialState);
	}

	private void refreshWarnDots() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dotCount; i++) {
			sb.append(".");
		}
		String text = String.format(getString(R.string.update_stack_warn),
				sb.toString());
		warnView.setText(text);
	}

	protected void loadData() {
		updateCallback = new UpdateAccountTask.UpdateCallback() {
			@Override
			public void onSuccess() {
				ActivityNavigator.openMain(UpdateStackActivity.this);
				finishAfterUpdate();
			}

			@Override
			public void onFailure() {
				try {
					finishToHome();
				} catch (Exception e) {
					finishToHome();
				}
			}
		};

		updateTask = new UpdateAccountTask(this, updateCallback);
		// The task reports through updateCallback, which chooses the next screen.
		updateTask.execute();
	}

	private void finishToHome() {
		SPHelper.putBoolean(UpdateStackActivity.this,
				"bcy_updateaccount", true);
		ActivityNavigator.openHome(UpdateStackActivity.this);
		finish();
	}

	private void finishAfterUpdate() {
		SPHelper.putBoolean(UpdateStackActivity.this,
				"bcy_updateaccount", true);
		finish();
	}

	@Override
	public void onBackPressed() {
		// 同步过程中不能后退
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing every pending message ends the 400 ms loop, which would otherwise keep
		// reposting itself.
		if (warnHandler != null) {
			warnHandler.removeCallbacksAndMessages(null);
		}
	}
}
