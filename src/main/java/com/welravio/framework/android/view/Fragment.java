/*
 * Gives fragments the same task handling as the base activity: one progress dialog is shown in
 * onPreExecute and dismissed in onPostExecute. Cancelling the dialog calls the empty stopAllTask
 * hook, which subclasses can fill in.
 */
package com.welravio.framework.android.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.shizhefei.fragment.LazyFragment;

public class Fragment extends LazyFragment implements Impl.TaskListener, DialogInterface.OnCancelListener {
	private ProgressDialog progressBar;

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
	
	protected void startProgressBar()
	{
		startProgressBar(null);
	}
	
	protected void startProgressBar(String message)
	{
		if(progressBar == null)
		{
			// Created on first use with the fragment's context, so the message from the first call
			// is kept for later calls.
			progressBar = UiUtils.getProgressDialog(getContext(),message == null ? "加载中..." : message);
		}
		
		progressBar.setOnCancelListener(this);
		
		if (!progressBar.isShowing())
		{
			progressBar.show();
		}
	}
	
	protected void stopProgressBar()
	{
		if(progressBar != null)
		{
			progressBar.dismiss();
		}
	}
	
	protected void stopAllTask() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		stopAllTask();
	}
}
