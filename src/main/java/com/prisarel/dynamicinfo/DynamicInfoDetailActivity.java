/*
 * Shows one news item, chosen by the "id" intent extra. It POSTs that id to the server and renders
 * the title, a date-and-source line, an optional picture and an HTML body. The HTTP callbacks
 * store the raw body in strResult and post a message code to the handler. The handler then parses
 * and shows the result, or shows a failure prompt. parseData fills the title, source, date,
 * content and imgpath fields that showData reads, so parseData must run first.
 */
package com.prisarel.dynamicinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.patent.R;
import com.prisarel.system.util.Net;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class DynamicInfoDetailActivity extends com.welravio.framework.android.view.Activity {
	
	/**
	 * Message codes, compared against msg.what in the handler.
	 */
	private static final int EXCEPTION=1;
	private static final int FAILURE=2;
	private static final int SUCCESS=3;
	
	private String id;
	private String exceptionMessage="";
	
	private ScrollView sc_content;
	private TextView tv_name;
	private TextView tv_other;
	private ImageView iv_pic;
	private WebView wv_content;
	private TextView tv_prompt;
	
	private String title;
	private String source;
	private String date;
	private String content;
	private String imgpath;
	
	private NormalTitleBar titleBar;

	
	/**
	 * Created on the main thread while the activity is constructed, so it is bound to the main
	 * Looper and handleMessage runs where views may be changed.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// Reads the strResult that the success callback stored just before sending this
				// message.
				parseData(strResult);
				showData();
				break;
			case FAILURE:
				showFailurePrompt("获取数据失败！");
				break;
			case EXCEPTION:
				showFailurePrompt(exceptionMessage);
				break;
			default:
				break;
			}
		}
	};
	
	private String strResult;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_info_detail);
		getIntentParams();
		initUi();
		loadDatas();
	}
	
	private void getIntentParams(){
    	Intent intent = getIntent();
    	Bundle bundle = intent.getExtras();
    	// Requires the starting intent to carry extras. The list screen puts the item id under
    	// "id".
    	this.id=bundle.getString("id");
    }
	
	@Override
	protected void initUi() {
		super.initUi();
		titleBar=findViewById(R.id.title_bar);
		sc_content=findViewById(R.id.sc_di_detail_content);
		tv_name=findViewById(R.id.tv_di_detail_name);
		tv_other=findViewById(R.id.tv_di_detail_other);
		iv_pic=findViewById(R.id.iv_di_detail_pic);
		wv_content=findViewById(R.id.wv_di_detail_content);
		tv_prompt=findViewById(R.id.tv_di_detail_prompt);
		titleBar.setTitleBarListener(this);
	}
	
	private void loadDatas(){
		if(Net.isNetworkConnected(this)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					RequestParams params  = new RequestParams();
					params.put("id", id);
					AsyncHttpClient client = new AsyncHttpClient();
					// The server receives the item id as a form parameter named id.
					client.post(ServerUrl.of("http://203.0.113.1:9010/zlt/news/preview"), params, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess( String arg1) {
							strResult=arg1;
							handler.sendEmptyMessage(SUCCESS);
						}
						
						@Override
						public void onFailure(Throwable arg0, String arg1) {
							handler.sendEmptyMessage(FAILURE);
						}
					});
				}
			}).start();
		}else{
			// Without a network only a toast appears; no request is made and the views keep their
			// initial visibility.
			Toast.makeText(this, "无网络连接！",Toast.LENGTH_SHORT).show();
		}
	}
	
	private void showData(){
		sc_content.setVisibility(View.VISIBLE);
		tv_prompt.setVisibility(View.GONE);
		
		tv_name.setText(title);
		String _date=null;
		_date=date;
		// With a non-empty source the line reads date, a space, then source; otherwise it shows
		// the date alone.
		if(!TextUtils.isEmpty(source))_date=_date+" "+source;
		tv_other.setText(_date);
		if(TextUtils.isEmpty(imgpath)){
			iv_pic.setVisibility(View.GONE);
		}else{
			iv_pic.setVisibility(View.VISIBLE);
			Glide.with(iv_pic.getContext()).load(ServerUrl.of(imgpath)).apply(new RequestOptions().fitCenter()).into(iv_pic);
		}
		
		// Example: width="600" becomes width="100%" and height="400" becomes height="auto", so
		// elements with fixed sizes scale to the WebView width. Only double-quoted, all-digit
		// values match.
		String str = content == null ? "" : content.replaceAll("width=\"\\d+\"", "width=\"100%\"").replaceAll("height=\"\\d+\"", "height=\"auto\"");
		
	    // JavaScript is needed for the prepended onload script, which also sizes img elements the
	    // regex above cannot reach, such as ones without width or height attributes.
	    wv_content.getSettings().setJavaScriptEnabled(true);
	    // With a null base URL, relative links in the content are not resolved against the server.
	    wv_content.loadDataWithBaseURL(null,"<script type='text/javascript'> \n" +
	    		"window.onload = function()\n" +
	    		"{var $img = document.getElementsByTagName('img');" +
	    		"for(var p in  $img){$img[p].style.width = '100%'; $img[p].style.height ='auto'}}" +
	    		"</script>"+ str, "text/html", "UTF-8", null);
	}
	
	private void parseData(String strResult){
		// Logs the whole raw body at error level through LogUtils.
		LogUtils.e(strResult);
		// Uses the same {"success","result"} envelope as the list, but here result is a single
		// object whose string fields are copied into the activity fields.
		JSONObject earlyStageDocument = JSONObject.parseObject(strResult);
		boolean success = (boolean) earlyStageDocument.get("success");
		if(success){
			JSONObject detail = (JSONObject) earlyStageDocument.get("result");
			title = (String)detail.get("title");
			source = (String)detail.get("source");
			String date = (String)detail.get("createDate");
			// createDate is preferred, with createTime used when it is null or empty, matching the
			// list rows.
			if(TextUtils.isEmpty(date))date = (String)detail.get("createTime");
			this.date=date;
			content = (String)detail.get("content");
			imgpath = (String)detail.get("imgpath");
		}
	}
	
	private void showFailurePrompt(String prompt){
		// Hides the content scroll view and shows the message in its place.
		tv_prompt.setVisibility(View.VISIBLE);
		sc_content.setVisibility(View.GONE);
		tv_prompt.setText(prompt);
	}

	/**
	 * 点击事件：返回
	 */
	public void back(View v){finish();};
}
