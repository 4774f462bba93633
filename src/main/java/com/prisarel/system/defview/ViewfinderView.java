/*
 * Paints a translucent overlay with a clear window across the middle half of the width, and lets a
 * two-finger pinch move the window's top and bottom edges. onTouchEvent records where each finger
 * went down and, in ZOOM mode, how far each has travelled, then invalidates. onDraw turns those
 * travels into edge positions, clamps them, paints the strips around the window and passes the
 * window's left, top, width and height to the App instance.
 */
package com.prisarel.system.defview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prisarel.App;

/**
 * 截图预览框
 */
public class ViewfinderView extends View {
	private static final String TAG = "ViewfinderView";
	private float lightWidth;// 线宽
	private float lightHeight;// 线高
	private float leftTopX;// 左边X坐标
	private float leftTopY;// 左边Y坐标
	private float realTimeX;// 两指第二个指头实时获得X坐标
	private float realTimeY;// 两指第二个指头实时获得Y坐标
	private float fFingerX;// 第一个手指X坐标
	private float fFingerY;// 第一个手指Y坐标
	private float firstX;// 第一个手指的按下位置X坐标
	private float firstY;// 第一个手指的按下位置Y坐标
	private float secondX;// 第二个手指的按下位置X坐标
	private float secondY;// 第二个手指的按下位置Y坐标
	private float topNewY;// 顶部新Y坐标
	private float bottomNewY;// 底部新Y坐标
	private float ltTopNewY;
	private float ltBottomNewY;

	private float scaleX = 0;// 两指X坐标差
	private float scaleY = 0;// 两指Y坐标差
	private float ffMoveX = 0;// 手指滑动的距离x
	private float ffMoveY = 0;// 手指滑动的距离y
	private float sfMoveX = 0;// 第二根手指滑动的距离x
	private float sfMoveY = 0;// 第二根手指滑动的距离y

	private static final int NONE = 0;/* 初始状态 */
	private static final int DRAG = 1;/* 拖动 */
	private static final int ZOOM = 2;/* 缩放 */
	/**
	 * Only ZOOM lets ACTION_MOVE change anything. It is entered when a second finger goes down and
	 * cleared on any down or lift.
	 */
	private int mode = NONE;
	private float oldDist = 1f;
	private float moveDist = 1f;
	/**
	 * While true, the next onDraw paints the default window. A finger going down or up clears it,
	 * and so does that first draw.
	 */
	private boolean def = true;
	private Paint paint = null;
	private int screenHeight;
	private int screenWidth;
	private App application;

	private final static int MY_ACTION_POINTER_ID_SHIFT = 7;

	public ViewfinderView(Context context) {
		super(context);
		init();
		application = (App) context.getApplicationContext();
	}

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
		application = (App) context.getApplicationContext();
	}

	public void init() {
		paint = new Paint();
		paint.setColor(0x88000000);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking drops the pointer-index bits, so a second finger's down and up arrive as
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP whatever its index.
		int action = event.getAction() & 7;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			firstX = event.getX();
			firstY = event.getY();
			mode = NONE;
			def = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// This is the spread between pointers 0 and 1 at the start. A start spread of 10 px or
			// less leaves mode NONE, so that pinch is ignored.
			oldDist = spacing(event);
			// 多点触控
			secondX = event.getX(1);
			secondY = event.getY(1);
			if (oldDist > 10f) { // 距离设置大点，太小放大不了
				mode = ZOOM;
			}
			def = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == ZOOM) {//放大缩小功能
				// The view updates only once the spread has changed by more than 6 px in either
				// direction. Each finger's travel is measured from where it went down: a first
				// finger down at y=500 and now at y=400 gives ffMoveY = -100.
				moveDist = spacing(event) - oldDist;
				moveDist = Math.abs(moveDist);
				if (moveDist > 6f) {
					fFingerX = event.getX(0);
					fFingerY = event.getY(0);
					ffMoveX = fFingerX - firstX;
					ffMoveY = fFingerY - firstY;
					realTimeX = event.getX(1);
					realTimeY = event.getY(1);
					sfMoveX = realTimeX - secondX;
					sfMoveY = realTimeY - secondY;
					/* 两指之间的坐标差 */
					scaleX = realTimeX - fFingerX;
					scaleY = realTimeY - fFingerY;
					scaleX = Math.abs(scaleX);
					scaleY = Math.abs(scaleY);
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			def = false;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			def = false;
			break;
		}
		return true;
	}

	/**
	 * Returns the straight-line distance between pointers 0 and 1; for example, (0,0) and (30,40)
	 * give 50. Both callers run only while two fingers are down.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Keeps both edges on screen, with the top at least 60 px above the bottom.
	 */
	private void clampEdges() {
		// Example with screenHeight 1000: a bottom of 1100 becomes 1000, then a top of 980 becomes
		// 940; a top of -20 becomes 0.
		bottomNewY = Math.min(Math.max(bottomNewY, 60), screenHeight);
		topNewY = Math.min(Math.max(topNewY, 0), bottomNewY - 60);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();

		/* 初始化预览框 */
		if (def) {
			// Example with an 800 by 1000 canvas: the top is 250, the bottom 400, the window runs
			// from x=200 to x=600, and a height of 150 goes to App.
			topNewY = screenHeight / 4;
			bottomNewY = screenHeight * 2 / 5;
			canvas.drawRect(screenWidth / 4, 0, screenWidth * 3 / 4, topNewY, paint);
			canvas.drawRect(screenWidth / 4, bottomNewY, screenWidth * 3 / 4, screenHeight, paint);
			canvas.drawRect(0, 0, screenWidth / 4, screenHeight, paint);
			canvas.drawRect(screenWidth * 3 / 4, 0, screenWidth, screenHeight, paint);
			int h1 = (int) (bottomNewY - topNewY);
			application.setTopLeftX(screenWidth / 4);
			application.setTopLeftY((int) topNewY);
			application.setLightWidth(screenWidth / 2);
			application.setLightHeight(h1);
			def = false;
		}

		if (topNewY <= 0) {
			topNewY = 60;// 顶部越界时重置
		} else if (bottomNewY == screenHeight) {// 底部到达最低
			bottomNewY = screenHeight;
		} else if (topNewY > bottomNewY) {
			topNewY = bottomNewY;
		}

		// The finger that went down higher drives the top edge and the other drives the bottom,
		// each edge moving by half its finger's travel from the default. With height 1000, travels
		// of -100 and +200 give top 200 and bottom 500. When the start heights are equal, neither
		// branch draws.
		if (firstY < secondY) {
			topNewY = screenHeight / 4 + ffMoveY / 2;
			bottomNewY = screenHeight * 2 / 5 + sfMoveY / 2;
			if (topNewY > bottomNewY) {
				// In both branches a crossed top edge is held 60 px above the bottom.
				topNewY = bottomNewY - 60;
			}
			clampEdges();
			canvas.drawRect(screenWidth / 4, 0, screenWidth * 3 / 4, topNewY, paint);
			canvas.drawRect(screenWidth / 4, bottomNewY, screenWidth * 3 / 4, screenHeight, paint);
			canvas.drawRect(0, 0, screenWidth / 4, screenHeight, paint);
			canvas.drawRect(screenWidth * 3 / 4, 0, screenWidth, screenHeight, paint);
			def = false;
			// Because this comes after clampEdges, the height handed to App is at least 60.
			int h1 = (int) (bottomNewY - topNewY);
			application.setTopLeftX(screenWidth / 4);
			application.setTopLeftY((int) topNewY);
			application.setLightWidth(screenWidth / 2);
			application.setLightHeight(h1);
		} else if (firstY > secondY) {
			topNewY = screenHeight / 4 + sfMoveY / 2;
			bottomNewY = screenHeight * 2 / 5 + ffMoveY / 2;
			if (topNewY > bottomNewY) {
				topNewY = bottomNewY - 60;
			}
			clampEdges();
			canvas.drawRect(screenWidth / 4, 0, screenWidth * 3 / 4, topNewY, paint);
			canvas.drawRect(screenWidth / 4, bottomNewY, screenWidth * 3 / 4, screenHeight, paint);
			canvas.drawRect(0, 0, screenWidth / 4, screenHeight, paint);
			canvas.drawRect(screenWidth * 3 / 4, 0, screenWidth, screenHeight, paint);// 预览框的边框
			int h1 = (int) (bottomNewY - topNewY);
			application.setTopLeftX(screenWidth / 4);
			application.setTopLeftY((int) topNewY);
			application.setLightWidth(screenWidth / 2);
			application.setLightHeight(h1);
			def = false;
		}

	}

}
