package com.welravio.framework.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.prisarel.App;

/**
 * Dialog helpers shared by the screens.
 */
public class UiUtils {

	private UiUtils() {
	}

	/**
	 * A progress dialog with the message; Back cancels it, so the owner's cancel listener can stop
	 * its tasks.
	 */
	public static ProgressDialog getProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** A message dialog with one OK button. */
	public static Dialog getAlertDialog(Context context, String message) {
		return new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", null)
				.create();
	}

	public static Dialog getAlertDialog(Context context, int resId) {
		return getAlertDialog(context, context.getString(resId));
	}

	/** A question with OK and Cancel; either listener may be null (the dialog just closes). */
	public static Dialog getConfirmDialog(Context context, String message,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		return new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(message)
				.setPositiveButton("确定", okListener)
				.setNegativeButton("取消", cancelListener)
				.create();
	}

	/**
	 * Tells the user the device is not authorised for this function and shows the machine code to
	 * quote when asking for authorisation.
	 */
	public static void showAuthorizationByManualDialog(Context context) {
		String code = App.strImei == null ? "" : App.strImei;
		getAlertDialog(context, "当前设备未授权使用该功能，请联系客服人工授权，并告知机器码：\n" + code).show();
	}

	public static int dip2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
