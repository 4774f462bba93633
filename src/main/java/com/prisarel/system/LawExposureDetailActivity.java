/*
 * Shows one exposure record fetched by its ruuid, with its text fields and a paged strip of
 * pictures, and lets the device that posted it edit or delete it while other devices can like it.
 * Ownership comes from comparing the did extra with this device's IMEI in getIntentParams, which
 * must run before findViews picks the buttons. Network calls run on worker threads: loadDatas
 * fetches and parses the record, then fills the views on the main thread, and postForm carries the
 * like, record-delete and picture-delete requests. The pictures list is the shared state read by
 * the pager, the viewer result and the update screen.
 */
package com.prisarel.system;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.prisarel.home.HomeActivity;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.patent.R;
import com.prisarel.system.bean.Picture;
import com.prisarel.system.util.Net;
import com.prisarel.system.util.RollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LawExposureDetailActivity extends Activity {
	static final String TAG = "LawExposureListActivity";
	/**
	 * ruuid names the record in every request; did is compared with this device's IMEI to set
	 * isMine and is sent with likes and edits.
	 */
	private String ruuid, did;
	private boolean isMine = false;

	private ProgressBar progressbar;
	private ScrollView sc_content;
	private TextView tv_wait_prompt;
	private TextView tv_prompt, tv_region, tv_enforcer;
	private TextView tv_productname, tv_localetype, tv_an, tv_dateTime, tv_description, tv_unit;
	private TextView tv_latitude, tv_longitude, tv_like;
	private Button bt_like, bt_update, bt_delete;
	private String an, addr, dateTime, description, unit, enforcer, latitude, longitude, like, productname, localetype;
	private LinearLayout mViewPagerLay;
	/**
	 * dots holds the indicator views handed to the pager, taken in order from the fixed dotsReady
	 * views.
	 */
	private ArrayList<View> dots = new ArrayList<View>(), dotsReady;
	private ArrayList<ImageView> images;
	private List<Picture> pictures = new ArrayList<Picture>();//是该activity使用的数据
	/**
	 * Position of the picture last opened in the viewer, read back when the viewer returns a
	 * delete answer.
	 */
	private int indexOfLook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_law_exposure_detail);
		getIntentParams();
		findViews();
		loadDatas();
	}

	private void getIntentParams(){
		ruuid = this.getIntent().getExtras().getString("ruuid");
		did = this.getIntent().getExtras().getString("did");
		// Without phone-state permission getIMEI requests it and returns an empty string at once,
		// so ownership is decided before any grant arrives.
		if(did.equals(getIMEI())){
			isMine = true;
		}
	}

	private void findViews() {
		progressbar = findViewById(R.id.progress_bar);
		sc_content = findViewById(R.id.sc_lawexposure_detail_content);
		tv_productname = findViewById(R.id.tv_lawexposure_detail_productname);
		tv_localetype = findViewById(R.id.tv_lawexposure_detail_localetype);
		tv_an = findViewById(R.id.tv_lawexposure_detail_an);
		tv_dateTime = findViewById(R.id.tv_lawexposure_detail_dateTime);
		tv_region = findViewById(R.id.tv_lawexposure_detail_region);
		tv_description = findViewById(R.id.tv_lawexposure_detail_description);
		tv_prompt = findViewById(R.id.tv_lawexposure_detail_prompt);
		tv_wait_prompt = findViewById(R.id.tv_ldl_wait_prompt);
		tv_unit = findViewById(R.id.tv_lawexposure_detail_unit);
		tv_enforcer = findViewById(R.id.tv_lawexposure_detail_enforcer);
		tv_latitude = findViewById(R.id.tv_ldl_latitude);
		tv_longitude = findViewById(R.id.tv_ldl_longitude);
		tv_like = findViewById(R.id.tv_ldl_like);
		bt_like = findViewById(R.id.btn_ldl_like);
		bt_update = findViewById(R.id.btn_ldl_update);
		bt_delete = findViewById(R.id.btn_ldl_delete);


		// Owners get update and delete and no like; for others update and delete are INVISIBLE
		// rather than GONE, so they keep their layout space.
		if(isMine){
			bt_like.setVisibility(View.GONE);
			bt_update.setVisibility(View.VISIBLE);
			bt_delete.setVisibility(View.VISIBLE);
		}else{
			bt_like.setVisibility(View.VISIBLE);
			bt_update.setVisibility(View.INVISIBLE);
			bt_delete.setVisibility(View.INVISIBLE);
		}



		mViewPagerLay = findViewById(R.id.viewpager);
		// Six dot views exist and loadImage takes one per picture by the same index, so a record
		// must have at most six pictures.
		dotsReady = new ArrayList<View>();
		dotsReady.add(findViewById(R.id.dot_0));
		dotsReady.add(findViewById(R.id.dot_1));
		dotsReady.add(findViewById(R.id.dot_2));
		dotsReady.add(findViewById(R.id.dot_3));
		dotsReady.add(findViewById(R.id.dot_4));
		dotsReady.add(findViewById(R.id.dot_5));
	}

	private void loadDatas() {
		// Without a network only a toast is shown; the progress bar and the content stay as they
		// were.
		if (Net.isNetworkConnected(this)) {
			progressbar.setVisibility(View.VISIBLE);
			final HttpPost request = new HttpPost(ServerUrl.of("http://api.patent-platform.example:8080/pss-mp/paeeds"));
			final List<NameValuePair> paras = new ArrayList<NameValuePair>();
			paras.add(new BasicNameValuePair("ruuid", ruuid));
			// The request and the parse run off the main thread; the screen is filled on it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String resultStr = null;
					try {
						UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(paras, "UTF-8");
						request.setEntity(urlEntity);
						HttpResponse response = new DefaultHttpClient().execute(request);
						// Any status other than 200 shows the failure prompt. parseData runs on
						// this worker thread and only showData is posted to the main thread, so
						// every field is set before the views read it.
						if (response.getStatusLine().getStatusCode() == 200) {
							HttpEntity resEntity = response.getEntity();
							resultStr = EntityUtils.toString(resEntity);
							parseData(resultStr);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showData();
								}
							});
						} else showFailurePrompt("获取数据失败！");
					} catch (Exception e) {
						e.printStackTrace();
						showFailurePrompt(e.getMessage());
					}
				}
			}).start();
		} else Toast.makeText(LawExposureDetailActivity.this, "无网络连接！", Toast.LENGTH_SHORT).show();
	}

	private void parseData(String resultStr) {
		// Every scalar field is looked up from position 0, so each gets the first occurrence of
		// its name anywhere in the reply.
		int start = 0;
		an = findValue("an", resultStr, start);
		addr = findValue("addr", resultStr, start);
		dateTime = findValue("date", resultStr, start);
		description = findValue("description", resultStr, start);
		unit = findValue("unit", resultStr, start);
		enforcer = findValue("enforcer", resultStr, start);
		latitude = findValue("lat", resultStr, start);
		longitude = findValue("lon", resultStr, start);
		like = findValue("like", resultStr, start);
		productname = findValue("productname", resultStr, start);
		localetype = findValue("localetype", resultStr, start);

		// Each picture's puuid and paths are searched from its own <Picture tag onward; adding 10
		// moves past the current tag so the next indexOf finds the following one, and the loop
		// ends when none is left. Results are appended, so pictures must be cleared before parsing
		// again.
		start = resultStr.indexOf("<Picture", start);
		while (start != -1) {
			Picture pic = new Picture("","","");
			pic.setPuuid(findValue("puuid", resultStr, start));
			pic.setPath(findValue("picpath", resultStr, start));
			pic.setSmallPath(findValue("spicpath", resultStr, start));
			pictures.add(pic);
			start += 10;
			start = resultStr.indexOf("<Picture", start);
		}
	}

	private void showData() {
		sc_content.setVisibility(View.VISIBLE);
		tv_prompt.setVisibility(View.GONE);
		tv_productname.setText(productname);
		tv_localetype.setText(localetype);
		tv_an.setText(an);
		tv_region.setText(addr);
		tv_dateTime.setText(dateTime);
		tv_description.setText(description);
		tv_unit.setText(unit);
		tv_enforcer.setText(enforcer);
		tv_latitude.setText(latitude);
		tv_longitude.setText(longitude);
		tv_like.setText(like + "次");

		loadImage();
	}

	private void loadImage() {
		if(pictures.size()==0){
			tv_wait_prompt.setText("无图");
		}else{
			tv_wait_prompt.setText("等待加载图片\n点击即可预览");
		}

		// A fresh ImageView list is built on each call, one per picture, each loaded
		// asynchronously by Glide from the picture's server path.
		images = new ArrayList<ImageView>();
		if (pictures.size() > 0) {
			for (Picture pic : pictures) {
				ImageView image = new ImageView(LawExposureDetailActivity.this);

				Glide.with(image.getContext())
						.load(ServerUrl.of(pic.getPath()))
						.into(image);
				images.add(image);
			}
		}
		// One dot per picture is shown and passed to the pager, taken from dotsReady by the
		// picture's index.
		for (int i = 0; i < pictures.size(); i++) {
			dotsReady.get(i).setVisibility(View.VISIBLE);
			dots.add(dotsReady.get(i));
		}

		// 循环提交自定义接口给pager
		RollViewPager mViewPager = new RollViewPager(getApplicationContext(), images, dots, null, null, new RollViewPager.OnPagerClickCallback() {
			@Override
			public void onPagerClick(int position) {
				// Stored so onActivityResult knows which picture a delete answer refers to. For
				// the third of five pictures the viewer gets num "3" and total "5"; isDelete tells
				// it whether to offer deletion, true only for the owner.
				indexOfLook = position;
				Intent intent = new Intent(LawExposureDetailActivity.this, ShowImageActivity.class);
				intent.putExtra("path", pictures.get(position).getPath());
				intent.putExtra("num", ""+(position+1));
				intent.putExtra("total", ""+pictures.size());
				if (isMine) {
					intent.putExtra("isDelete", true);
				} else {
					intent.putExtra("isDelete", false);
				}
				startActivityForResult(intent,100);


			}
		});
		mViewPagerLay.addView(mViewPager);
		progressbar.setVisibility(View.INVISIBLE);
	}

	private String findValue(String paraName, String srcString, int lastIndex) {
		// Skips the name and the two characters after it, such as =" in an attribute, then reads
		// up to the next quote. For an="A12" at position 0: start is 0+2+2=4, the next quote is at
		// 7, and the result is A12. An empty value gives the empty string.
		int start = srcString.indexOf(paraName, lastIndex) + paraName.length() + 2;
		int end = srcString.indexOf("\"", start);
		String tmpStr = srcString.substring(start, end);
		if (tmpStr == null || tmpStr.length() < 1) tmpStr = "";
		return tmpStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 100 is the picture viewer: RESULT_OK with isDelete true deletes the picture last
		// opened. Code 101 is the update screen: a reported update clears the list and the pager
		// and reloads, since parseData appends to pictures.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				boolean isDelete = data.getBooleanExtra("isDelete", false);
				if (isDelete) {
					deletePic(indexOfLook);
				}
			}
		}
		if (requestCode == 101) {
			if (resultCode == RESULT_OK) {
				boolean isUpdate = data.getBooleanExtra("isUpdate", false);
				if (isUpdate) {
					pictures.clear();
					mViewPagerLay.removeAllViews();
					loadDatas();
				}
			}
		}
	}

	private void deletePic(int index){

		if (Net.isNetworkConnected(this)) {
			progressbar.setVisibility(View.VISIBLE);
			HttpPost request = new HttpPost(ServerUrl.of("http://api.patent-platform.example:8080/pss-mp/paeepd"));
			// 封装将要提交的表单数据


			List<NameValuePair> paras = new ArrayList<NameValuePair>();//NameValuePair用来存储欲传递的参数

			// index must lie within pictures; the request carries only that picture's puuid.
			Picture pictureTemp = pictures.get(index);

			paras.add(new BasicNameValuePair("puuid", pictureTemp.getPuuid()));

			postForm(request, paras, new FormReply() {
				@Override
				public void onReply(String reply) {
					// A null reply, from a failure or a non-200 status, or any reply containing
					// error counts as failure and leaves the list as it is.
					if(reply == null || reply.contains("error")){
						Toast.makeText(LawExposureDetailActivity.this, "删除图片失败", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(LawExposureDetailActivity.this, "删除图片成功", Toast.LENGTH_LONG).show();

						// On success the list shrinks by one, the last dot view is hidden to
						// match, and the pager is rebuilt from the remaining pictures; loadImage
						// also hides the progress bar.
						pictures.remove(indexOfLook);
						dots.get(dots.size()-1).setVisibility(View.GONE);

						mViewPagerLay.removeAllViews();
						loadImage();
					}

					progressbar.setVisibility(View.INVISIBLE);
				}
			});
		} else Toast.makeText(LawExposureDetailActivity.this, "无网络连接！", Toast.LENGTH_SHORT).show();
	}

	/** Answer to postForm: the body of a 200 reply, or null for any other status or a failure. */
	private interface FormReply {
		void onReply(String reply);
	}

	/**
	 * Posts the form on a worker thread and hands its reply to the main thread. A failure, in the
	 * request or in handling the reply, is shown in the prompt and handed on as no reply.
	 */
	private void postForm(final HttpPost request, final List<NameValuePair> paras, final FormReply formReply) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays null for a non-200 status or an exception, and that null is what the
				// callback receives.
				String resultStr = null;
				try {
					request.setEntity(new UrlEncodedFormEntity(paras, "UTF-8"));
					HttpResponse response = new DefaultHttpClient().execute(request);
					// 如果返回状态码是200，证明请求成功
					if (response.getStatusLine().getStatusCode() == 200) {
						resultStr = EntityUtils.toString(response.getEntity());
					}
				} catch (Exception e) {
					showFailurePrompt(e.getMessage());
				}
				final String reply = resultStr;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// If onReply throws, the callback runs a second time with null, so
							// every callback must handle null and may reach its failure branch
							// after part of its success work.
							formReply.onReply(reply);
						} catch (Exception e) {
							showFailurePrompt(e.getMessage());
							formReply.onReply(null);
						}
					}
				});
			}
		}).start();
	}

	/** Safe to call from the request threads: the prompt is shown on the main thread. */
	private void showFailurePrompt(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_prompt.setVisibility(View.VISIBLE);
				// The prompt takes the place of the content, so any failure hides the loaded
				// record.
				sc_content.setVisibility(View.GONE);
				// An exception without a message gets the generic error text.
				tv_prompt.setText(msg == null ? "发生未知错误。" : msg);
			}
		});
	}

	public void click(View v) {
		switch (v.getId()) {
		case R.id.btn_ldl_update:
				//点击修改按钮之后，把当前页的数据传过去
				Intent intent = new Intent(LawExposureDetailActivity.this, LawExposureUpdateActivity.class);
				Bundle params = new Bundle();


				// pictures is created as an ArrayList, so the cast holds; the update screen
				// answers under code 101, which triggers a reload.
				params.putParcelableArrayList("pictures", (ArrayList<? extends Parcelable>) pictures);

				params.putString("ruuid",ruuid);

				params.putString("did",did);

				params.putString("an", an);
				params.putString("lat", latitude);
				params.putString("lon", longitude);
				params.putString("addr", addr);
				params.putString("unit", unit);
				params.putString("enforcer", enforcer);
				params.putString("description", description);
				params.putString("productname", productname);
				params.putString("localetype", localetype);
				intent.putExtras(params);

				startActivityForResult(intent,101);
				break;
			case R.id.btn_ldl_delete:
				// The button stays disabled while the dialog is open and the request runs;
				// cancelling re-enables it, and handleDelete re-enables it when it finishes.
				bt_delete.setClickable(false);
				new AlertDialog.Builder(this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("确定要删除吗？")
						.setPositiveButton(R.string.txt_submit, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handleDelete();
							}
						})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										bt_delete.setClickable(true);
									}
								}).show();
				break;
			case R.id.btn_ldl_like:
				// Disabled until handleLike gets a reply or finds no network, so a second tap
				// cannot send a second like meanwhile.
				bt_like.setClickable(false);
				handleLike();
				break;
		}
	}



	private void handleLike() {
		if (Net.isNetworkConnected(this)) {
			HttpPost request = new HttpPost(ServerUrl.of("http://api.patent-platform.example:8080/pss-mp/paeela"));
			// 封装将要提交的表单数据
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			paras.add(new BasicNameValuePair("ruuid", ruuid));
			paras.add(new BasicNameValuePair("did", did));
			postForm(request, paras, new FormReply() {
				@Override
				public void onReply(String reply) {
					if(reply == null || reply.contains("error")){
						Toast.makeText(LawExposureDetailActivity.this, "点赞失败！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(LawExposureDetailActivity.this, "点赞成功！", Toast.LENGTH_SHORT).show();
						// The reply carries the new count, read from position 0 and shown with the
						// same suffix as showData.
						like = findValue("like", reply, 0);
						tv_like.setText(like + "次");
					}
					bt_like.setClickable(true);
				}
			});
			// Returning here keeps the button disabled until the reply arrives; only the
			// no-network path falls through and re-enables it at once.
			return;
		} else Toast.makeText(LawExposureDetailActivity.this, "无网络连接！", Toast.LENGTH_SHORT).show();
		bt_like.setClickable(true);
	}

	private void handleDelete() {
		if (Net.isNetworkConnected(this)) {
			HttpPost request = new HttpPost(ServerUrl.of("http://api.patent-platform.example:8080/pss-mp/paeerd"));
			// 封装将要提交的表单数据
			List<NameValuePair> paras = new ArrayList<NameValuePair>();
			paras.add(new BasicNameValuePair("ruuid", ruuid));
			paras.add(new BasicNameValuePair("delpic", "1"));

			postForm(request, paras, new FormReply() {
				@Override
				public void onReply(String reply) {
					if (reply != null) Log.e(TAG, reply);
					// A status of 0 means success and closes the screen. A non-numeric status
					// makes parseInt throw; postForm catches that, shows the message in the prompt
					// and calls back with null, which lands in the failure branch.
					if (reply != null && Integer.parseInt(findValue("status", reply, 0)) == 0){
						Toast.makeText(LawExposureDetailActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(LawExposureDetailActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
					}
					bt_delete.setClickable(true);
				}
			});
			return;
		} else Toast.makeText(LawExposureDetailActivity.this, "无网络连接！", Toast.LENGTH_SHORT).show();
		bt_delete.setClickable(true);
	}


	/**
	 * 获取IMEI
	 */

	public String getIMEI(){

		TelephonyManager tm= (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Without READ_PHONE_STATE the permission is requested with code 1001 and the empty string
		// returned at once, so the caller never waits for the user's answer.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			final int REQUEST_READ_PHONE_STATE_PERMISSION=1001;
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_PHONE_STATE},REQUEST_READ_PHONE_STATE_PERMISSION);
			Toast.makeText(this,"获取不到设备码，无法使用软件。",Toast.LENGTH_SHORT).show();
			return "";
		}

		String device_unique_id ="";
		if (tm != null) {
			// API 26 and later use getImei and earlier versions getDeviceId; a missing
			// TelephonyManager also yields the empty string.
			if (Build.VERSION.SDK_INT >= 26) {
				device_unique_id = tm.getImei();
			}else{
				device_unique_id = tm.getDeviceId();
			}
		}

		return device_unique_id;
	}



	/** 跳转到首页 */
	public void toHome(View v) {
		//跳转首页并关闭当前的Activity
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// Finishing after starting the home screen keeps this record off the back stack.
		finish();
	}

	/***
	 * 返回上一页
	 */
	public void toBack(View v) {
		finish();
	}
}
