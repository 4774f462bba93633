/*
 * Auto-advancing image carousel: a single-thread scheduler bumps currentItem every delay seconds
 * (3 with the shorter constructor) and posts to a Handler that calls setCurrentItem on the view's
 * thread. Every page change, automatic or by swipe, passes through MyOnPageChangeListener, which
 * syncs currentItem, the title text and the highlighted dot. The adapter uses the caller's image
 * views directly as pages, and a click on any image reports currentItem to the callback. The
 * scheduler is shut down when the view leaves its window.
 */
package com.prisarel.system.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisarel.patent.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RollViewPager extends ViewPager {
	/**当前viewpager中显示的页数*/
	private int currentItem ;
	private ArrayList<View> dots;//导航小点
	private ArrayList<ImageView> images;//viewpager中显示的图片
	/**每个页面对应的标题显示*/
	private TextView title;
	private String[] titles;
	/**点击页面的回调*/
	public interface OnPagerClickCallback{
		void onPagerClick(int position);
	}
	/**点击页面接口*/
	private OnPagerClickCallback onPagerClickCallback;

	@SuppressWarnings("deprecation")
	public RollViewPager(Context context, ArrayList<ImageView> images,
			ArrayList<View> dots, String[] titles, TextView title,
			final int delay,
			final OnPagerClickCallback onPagerClickCallback) {
		super(context);
		this.images = images;// 图片展示
		this.dots = dots;// 图片下方的小点
		this.title = title;// 图片上方的标题
		this.titles = titles;//图片上方标题内容
		this.onPagerClickCallback = onPagerClickCallback;//点击回调
		this.setAdapter(new ViewPagerAdapter());// 设置填充器
		// onPageSelected indexes titles by page whenever title is non-null, so a non-null title
		// needs a titles array with one entry per image.
		if (title != null && titles != null) {
			if(titles.length > 0){
				title.setText(titles[0]);// 先显示第一个标题
			}
		}
		this.setOnPageChangeListener(new MyOnPageChangeListener());//页面切换事件
		// 开辟一条新线程，按顺序执行
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();//单线程切换焦点的线程池
		// 定时执行任务，每隔delay秒切换一次焦点
		scheduledExecutor
				.scheduleAtFixedRate(new ViewPagerTask(), delay, delay,
						TimeUnit.SECONDS);
	}
	/**
	 * 默认每隔3s切换一次
	 * @param context
	 * @param images
	 * @param dots
	 * @param titles
	 * @param title
	 * @param onPagerClickCallback
	 */
	public RollViewPager(Context context, ArrayList<ImageView> images,
			ArrayList<View> dots, String[] titles, TextView title,
			final OnPagerClickCallback onPagerClickCallback) {
		// Same setup as the constructor above, with the period fixed at 3 seconds.
		super(context);
		this.images = images;// 图片展示
		this.dots = dots;// 图片下方的小点
		this.title = title;// 图片上方的标题
		this.titles = titles;//图片上方标题内容
		this.onPagerClickCallback = onPagerClickCallback;//点击回调
		this.setAdapter(new ViewPagerAdapter());// 设置填充器
		if (title != null && titles != null) {
			if(titles.length > 0){
				title.setText(titles[0]);// 先显示第一个标题
			}
		}
		this.setOnPageChangeListener(new MyOnPageChangeListener());//页面切换事件
		// 开辟一条新线程，按顺序执行
		scheduledExecutor = Executors.newSingleThreadScheduledExecutor();//单线程切换焦点的线程池
		// 定时执行任务，规定时间切换焦点,每隔3s切换一次
		scheduledExecutor
				.scheduleAtFixedRate(new ViewPagerTask(), 3, 3,
						TimeUnit.SECONDS);
	}
	/**
	 * Bound to the Looper of the thread that builds the view, so setCurrentItem runs there instead
	 * of on the scheduler thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// setCurrentItem fires onPageSelected, which updates title and dots just as a swipe
			// would.
			RollViewPager.this.setCurrentItem(currentItem);//切换当前显示的图片
		}
	};
	
	@Override
	protected void onDetachedFromWindow() {
		// Only stops further periodic runs; the executor is created only in the constructors, so
		// reattaching the view does not restart auto-scrolling.
		scheduledExecutor.shutdown();
		super.onDetachedFromWindow();
	}
	/**
	 * Declared after its first use, which Java allows; it is assigned in both constructors before
	 * scheduling starts.
	 */
	private ScheduledExecutorService scheduledExecutor;

	// 填充器实现
	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			// The page count is the image count; ViewPagerTask computes modulo images.size(), so
			// an empty list throws ArithmeticException on the first tick.
			return images.size();
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(images.get(position));
			images.get(position).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports currentItem rather than the captured position; the two match once
					// onPageSelected has run for the shown page.
					onPagerClickCallback.onPagerClick(currentItem);
				}
			});
			return images.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}
	}
	
	public class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			synchronized (RollViewPager.this) {
				// Wraps to the first image after the last: with 4 images, 3 becomes (3 + 1) % 4 =
				// 0. Locked on the view because onPageSelected also writes currentItem.
				currentItem = (currentItem + 1) % images.size();
			}
			//定时调用handler切换当前显示的图片
			handler.obtainMessage().sendToTarget();

		}

	}

	class MyOnPageChangeListener implements OnPageChangeListener {
		/**前一页面的位置*/
		int oldPosition = 0;

		// 滚动时调用
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 新的页面被选中时调用
		@Override
		public void onPageSelected(int position) {
			synchronized (RollViewPager.this) {
				currentItem = position;
			}
			if(title!=null){
				title.setText(titles[position]);// 把当前标题设置一下
			}
			// Dots are indexed by page position, so a non-empty dot list needs at least as many
			// dots as images.
			if(dots!=null&&dots.size()>0){
				dots.get(position).setBackgroundResource(R.drawable.which_on);
				dots.get(oldPosition).setBackgroundResource(R.drawable.which_off);
			}
			// Remembered so the next selection knows which dot to switch off.
			oldPosition = position;
		}

		// 状态改变时调用
		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

}
