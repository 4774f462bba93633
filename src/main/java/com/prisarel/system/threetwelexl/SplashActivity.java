/*
 * Splash screen that shows its layout and runs the system init task as soon as it is created. The
 * activity is its own listener for that task. When the task finishes, a failed result ends the
 * process, and a good one opens the home screen and closes the splash. A separate helper can copy
 * the eng.traineddata asset to external storage on a worker thread and report the outcome to the
 * handler.
 */
package com.prisarel.system.threetwelexl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.welravio.framework.android.view.Activity;
import com.welravio.framework.base.AssetsCopyUtil;
import com.welravio.framework.base.Impl;
import com.prisarel.home.HomeActivity;
import com.prisarel.patent.R;
import com.prisarel.system.SystemImpl;

import java.io.File;

public class SplashActivity extends
		Activity
{

	/**
	 * Codes the copy thread puts in Message.what to tell the handler whether the asset copy
	 * succeeded.
	 */
	private final static int COPY_FILE_SUCCESS = 30;
	private final static int COPY_FILE_FAILED = 31;
	
	private SystemImpl.InitTask m_initTask;
	private AssetsCopyUtil assetsCopyUtil;

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch(what){
			case COPY_FILE_SUCCESS:
				break;
				case COPY_FILE_FAILED:
					break;
			}
		}
	};
	
	@Override
	public void onCreate(
		Bundle savedInstanceState
	)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		// Built from the application context before init starts, so copyFile's worker thread can
		// use it.
		assetsCopyUtil = new AssetsCopyUtil(getApplicationContext());
		requestInit();
	}

	/* 复制eng.traineddata文件 */
	private void copyFile(){
		String dirPath = Environment.getExternalStorageDirectory().toString()+"/tesseract/tessdata/" ;
		File file = new File(dirPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File file2 = new File(dirPath, "eng.traineddata");
		// Copies only when the file is absent or has length 0, so a non-empty earlier copy is
		// kept.
		if (!file2.exists() || file2.length() <= 0) {
			Thread thread = new Thread(){
				public void run() {
					File file = new File(Environment.getExternalStorageDirectory()+"/tesseract/tessdata/");
					if (!file.exists()) {
						file.mkdirs();
					}
					File file2 = new File(file, "eng.traineddata");
					// The message is taken from Android's pool and delivered to the handler on the
					// looper of the thread that created the activity.
					Message message = Message.obtain();
					if(assetsCopyUtil.copyFile("eng.traineddata", file2)){
						message.what = COPY_FILE_SUCCESS;
						handler.sendMessage(message);
					}else{
						message.what = COPY_FILE_FAILED;
						handler.sendMessage(message);						
					}
					
				};
			};
			thread.start();
		}

	}
	
	private void requestInit(
	)
	{
		// Cancels any earlier init task, so m_initTask always refers to the newest one.
		stopAllTask();

		m_initTask = new SystemImpl.InitTask(this);
		m_initTask.execute(
			this
		);
	}

	@Override
	public void onPreExecute(
		Impl.Task<?, ?> task
	)
	{

	}

	@Override
	public void onProgressUpdate(
		Impl.Task<?, ?> task, String... args
	)
	{
		// args[0] must be a decimal integer string, or parseInt throws NumberFormatException.
		int progress = Integer.parseInt(args[0]);
	}

	@Override
	public void onPostExecute(
		Impl.Task<?, ?> task, Object[] result
	)
	{
		// Reacts only to its own init task and ignores callbacks from any other task.
		if (task.equals(
			m_initTask
		))
		{
			if (!checkTaskResult(
				result
			))
			{
				// A failed init ends the process, and System.exit does not return, so goHome is
				// never reached.
				System.exit(
					0
				);
			}

			goHome();
		}
	}

	@Override
	protected void goHome(
	)
	{
		Intent intent = new Intent(
			this, HomeActivity.class
		);
		startActivity(
			intent
		);

		// Finishing removes the splash from the back stack, so Back from home does not return
		// here.
		finish();
	}

	@Override
	protected void stopAllTask(
	)
	{
		// m_initTask is null until requestInit first runs; cancel(true) also asks a running task
		// to be interrupted.
		if (m_initTask != null)
			m_initTask.cancel(
				true
			);
	}

}
