/*
 * Base activity with shared behaviour: it closes itself on an "exitApp" broadcast, shows one
 * reusable progress dialog around Impl tasks, and turns task results into alert dialogs. Back,
 * home and dialog-cancel actions all go through the stopAllTask hook. The task callbacks work as a
 * pair: onPreExecute shows the dialog and onPostExecute dismisses it, so overriding one without
 * the other leaves the dialog showing or never shown.
 */
package com.welravio.framework.android.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welravio.framework.BusinessException;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.base.Utils;
import com.prisarel.App;
import com.prisarel.home.HomeActivity;

public class Activity extends FragmentActivity implements NormalTitleBar.TitleBarListener,
		View.OnClickListener, Impl.TaskListener, DialogInterface.OnCancelListener {

	private ProgressDialog progressBar;

	/**
	 * Lets onDestroy unregister only a receiver that was registered; unregistering a receiver that
	 * is not registered throws.
	 */
	private boolean receiverRegistered;

	// Closes this activity when the "exitApp" broadcast is sent
	public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("exitApp");
		// Registration happens on each resume, while unregistering happens only in onDestroy.
		registerReceiver(broadcastReceiver, intentFilter);
		receiverRegistered = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (receiverRegistered) {
			unregisterReceiver(broadcastReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	protected void initUi() {
	}

	@Override
	public void setTitle(CharSequence text) {
	}

	protected void startProgressBar() {
		startProgressBar(null);
	}

	protected void startProgressBar(String message) {
		// The dialog is created once, so the message takes effect only on the first call; later
		// calls reuse the first text.
		if (progressBar == null) {
			progressBar = UiUtils.getProgressDialog(this,
					message == null ? "加载中..." : message);
		}

		// Cancelling the dialog calls onCancel, which runs stopAllTask.
		progressBar.setOnCancelListener(this);

		if (!progressBar.isShowing()) {
			progressBar.show();
		}
	}

	protected void stopProgressBar() {
		if (progressBar != null) {
			progressBar.dismiss();
		}
	}

	@Override
	public void onClick(View view) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
	}

	@Override
	public void onBtnOneClick() {
	}

	@Override
	public void onBtnTwoClick() {
	}

	@Override
	public void onPreExecute(Impl.Task<?, ?> task) {
		startProgressBar();
	}

	@Override
	public void onProgressUpdate(Impl.Task<?, ?> task, String... values) {
	}

	@Override
	public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
		stopProgressBar();
	}

	@Override
	public void onBack() {
		finish();
	}

	protected void onReturn() {
		// 默认直接返回
		finish();
	}

	protected void goHome() {
		stopAllTask();
		// 返回Home页
		this.finish();
		startActivity(new Intent(this, HomeActivity.class));
	}

	@Override
	public void onBackPressed() {
		stopAllTask();
		finish();
	}

	public App getApp() {
		return (App) getApplication();
	}

	public boolean checkException(BusinessException e) {
		UiUtils.getAlertDialog(this, e.getMessage()).show();
		return false;
	}

	/**
	 * Expects a task's first result element to hold an Exception on failure. Returns true only for
	 * a non-empty result whose first element is not an Exception; for an exception it shows an
	 * alert and returns false.
	 */
	public boolean checkTaskResult(Object[] result) {
		if (result == null) {
			return false;
		}

		if (result.length == 0) {
			return false;
		}

		if (result[0] instanceof BusinessException) {
			return checkException((BusinessException) result[0]);
		} else if (result[0] instanceof Exception) {
			Exception ex = (Exception) result[0];
			// An exception without message text gets a generic unknown-error alert instead of an
			// empty dialog.
			if (ex.getMessage() == null || ex.getMessage().equals("")) {
				UiUtils.getAlertDialog(this, "发生未知错误。").show();
			} else {
				UiUtils.getAlertDialog(this, ex.getMessage()).show();
			}
			return false;
		}

		return true;
	}

	protected void stopAllTask() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		stopAllTask();
	}
}
