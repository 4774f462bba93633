/*
 * Base screen class: onCreate hides the title bar, keeps the application context, then runs four
 * subclass hooks in a fixed order. getDataFromServer wraps a request in a BaseTask, which runs on
 * the thread pool, checks the network, posts the request and reports back through a Message to a
 * BaseHandler. The handler closes the progress dialog, then passes a non-null result to the
 * DataCallback, toasts on a null one, or shows an error dialog when there is no network. Clicks on
 * registered views are routed to the abstract onClickEvent.
 */
package com.prisarel.system.vo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.welravio.framework.android.view.Activity;
import com.prisarel.patent.R;
import com.prisarel.system.util.CommonUtil;
import com.prisarel.system.util.NetUtil;
import com.prisarel.system.util.ThreadPoolManager;

public abstract class BaseActivity extends Activity implements View.OnClickListener{	
	/**
	 * Holds the application context, not the activity; the handler and task below are given the
	 * activity itself instead.
	 */
	protected Context context;//全局的上下文对象
	protected int activityCase;//用于标识不同的Activity
	private ThreadPoolManager threadPoolManager;
	/**
	 * Stays null until the first showProcessDialog call, then is reused for every later request.
	 */
	protected ProgressDialog progressDialog;
	
	public BaseActivity(){
		// Taken at construction, before onCreate, so it is ready for any request a hook makes.
		threadPoolManager=ThreadPoolManager.getInstance();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示Activity默认的标题
		//获得全局的上下文对象
		context=getApplicationContext();
		//初始化布局
		initView();
		
	}
	
	/**
	 * Order matters: views can only be found after the layout is loaded, and listeners can only be
	 * set once the views are found.
	 */
	private void initView(){
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}
	
	/**用于获取布局文件中的control**/
	protected abstract void findViewById();
	/**用于设置监列器**/
	protected abstract void setListener();
	/**用于处理其它逻辑**/
	protected abstract void processLogic();
	/**用于加载布局文件**/
	protected abstract void loadViewLayout();
	/**
	 * 提交数据
	 * @param requestVo包装请求Url和请求数据的vo
	 * @param callBack实现了DataCallBack接口和泛型类型，类型值取决于对象处理完后的数据类型
	 */
	protected void getDataFromServer(RequestVo requestVo,DataCallback callBack){
		//显示进度条对话框
		showProcessDialog();
		//初始化handler
		Handler handler=new BaseHandler(this,callBack,requestVo);
		// The handler is bound to the looper of the thread that creates it, so calling this from
		// the main thread makes the callback run there.
		BaseTask baseTask=new BaseTask(this,requestVo,handler);
		threadPoolManager.addTask(baseTask);
	}
	//不显示进度条的加载
	protected void getDataFromServer(RequestVo requestVo,DataCallback callBack,boolean isShow){
		//初始化handler
		Handler handler=new BaseHandler(this,callBack,requestVo);
		// No dialog is shown here, but the handler still calls closeProgressDialog, which
		// dismisses any dialog left open by an earlier request.
		BaseTask baseTask=new BaseTask(this,requestVo,handler);
		threadPoolManager.addTask(baseTask);
	}
	
	class BaseHandler extends Handler{
		private DataCallback callBack;
		private Context context;
		private RequestVo reqVo;
		public BaseHandler(Context context ,DataCallback callBack,RequestVo reqVo){
			this.context=context;
			this.callBack=callBack;
			this.reqVo=reqVo;
		}
		@Override
		public void handleMessage(Message msg) {
			//关闭进度对话框
			closeProgressDialog();
			// A code of 1 means the post ran; a null result from NetUtil.post is treated as a
			// failure and only toasted, and processData is always given true.
			if(msg.what==1){
				//判断处理后的实体类是否为空
				if(msg.obj==null){
					Toast.makeText(BaseActivity.this, R.string.net_obj_null, Toast.LENGTH_SHORT).show();
				}else{
					//调用BaseActivity的子类覆盖的方法
					callBack.processData(msg.obj,true);
				}
			}else if(msg.what==2){
				// A code of 2 is sent only when no network was detected before posting.
				CommonUtil.showInfoDialog(context, getString(R.string.net_error));
			}
		}
		
	}
	
	class BaseTask implements Runnable{
		private Context context;
		private RequestVo reqVo;
		private Handler handler;
		public BaseTask(Context context,RequestVo reqVo,Handler handler){
			this.context=context;
			this.reqVo=reqVo;
			this.handler=handler;
		}
		public void run() {
			Message msg=new Message();
			//判断网络是否可用
			if(NetUtil.hasNetwork(context)){
				// The post runs on the pool thread, off the handler's thread, and its result is
				// handed back unchanged through msg.obj.
				Object obj=NetUtil.post(reqVo);
				msg.what=1;//数据返回成功
				msg.obj=obj;//待数据处理的对象
				handler.sendMessage(msg);
			}else{
				msg.what=2;//网络不可用
				msg.obj=null;//处理数据处理的实体类为空
				handler.sendMessage(msg);
			}			
		}		
	}
	//定义处理从Server返回所需的数据接口
	public interface DataCallback<T>{
		/**
		 * 回调函数，这里以后子类需要重新复写，来处理自已的数据
		 * @param paramObj 需要处理的对象
		 * @param returnState 返回状态
		 */
		public void processData(T paramObj, boolean returnState);
	}
	/**
	 * 显示进度条
	 */
	protected void showProcessDialog(){
		// The dialog is created once, on first use, and only while the activity is not finishing;
		// a later call reuses the same instance and shows it again.
		if(!isFinishing()&&progressDialog==null){
			Log.e("BaseActivity", " the progressDialog is :: "+progressDialog+"  the parent is::"+this.getParent());
			progressDialog=new ProgressDialog(this);
			Log.e("BaseActivity", "  progress is excute!!!  ");
		}
		// Reached when the activity was already finishing before any dialog existed, so there is
		// nothing to show.
		if(progressDialog==null){
			return;
		}
		progressDialog.setTitle(getString(R.string.loadTitle));
		progressDialog.setMessage(getString(R.string.LoadContent));
		progressDialog.show();	
		Log.e("BaseActivity", " this progressDialog is;::::  "+BaseActivity.this);
			
	}
	/**
	 * 关闭进度条对像框
	 */
	
	protected void closeProgressDialog(){
		// Dismissing keeps the instance, so the next showProcessDialog reuses it instead of
		// creating a new one.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Every click on a view that uses this activity as its listener ends up in the subclass's
	 * onClickEvent.
	 */
	public void onClick(View v) {
		this.onClickEvent(v);
	}
	
	/**
	 * 管理View的点击事件
	 * @param v
	 */
	protected abstract void onClickEvent(View v);
}
