/*
 * Horizontal progress bar whose percentage text changes color where the filled part ends. Each
 * draw paints the whole bar twice, in reached colors onto one off-screen bitmap and in unreached
 * colors onto another, then copies the left slice of the first and the right slice of the second
 * onto the screen, split at getDivider. Bitmaps and the bounds rectangle are built lazily on first
 * draw and dropped in onSizeChanged so they match the current size. setProgress updates the value
 * and label and triggers a redraw.
 */
package com.prisarel.reader;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prisarel.patent.R;

/**
 * 进度条控件，当前进度左右两侧显示不同的颜色。
 * <p>
 * 到达区和未到达区分别绘制在各自的位图上，再按当前进度截取对应部分绘制到画布上。
 */
public class XRefreshListView extends View {
	/**
	 * Cached full-view bounds from getRectF, reset to null on resize.
	 */
	private RectF rect;
	private float mTextStartX, mTextStartY;

	private String mText;
	private String mTextPrefix;
	/**
	 * Kept in the range 0 to max: the constructor clamps it and setProgress ignores values outside
	 * it.
	 */
	private int mCurProgress;
	private int max;
	private int mReachedBgColor, mUnreachedBgColor;
	private int mReachedTextColor, mUnreachedTextColor;
	private int mTextSize;
	/**
	 * mBorderWidth is -1 when no border was requested, which both init and measureSize test for.
	 */
	private int mBorderColor, mBorderWidth;
	private int mCornerSize;

	private Paint mTextPaint;
	private Paint mBorderPaint;
	private Paint mProgressPaint;

	private Bitmap mReachedBitmap;
	private Bitmap mUnreachedBitmap;

	private Canvas mReachedCanvas;
	private Canvas mUnreachedCanvas;

	public XRefreshListView(Context context) {
		this(context, null);
	}

	public XRefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes are read by position in the styleable array, so each index must match the
		// attribute order declared for XRefreshListView.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.XRefreshListView);
		mReachedBgColor = ta.getColor(4, Color.BLUE);
		mReachedTextColor = ta.getColor(5, Color.WHITE);
		mUnreachedBgColor = ta.getColor(10, Color.WHITE);
		mUnreachedTextColor = ta.getColor(11, Color.BLUE);

		mTextPrefix = (String) ta.getText(8);
		if (mTextPrefix == null) {
			mTextPrefix = "";
		}

		// max must be positive: with max 0 the label divides by zero as a float and getDivider
		// throws ArithmeticException.
		max = ta.getInt(7, 100);
		mCurProgress = Math.min(max, Math.max(0, ta.getInt(2, 0)));
		// The float division shows a decimal: progress 30 of max 100 gives the prefix plus
		// "30.0%", and 1 of 3 gives "33.333332%".
		mText = mTextPrefix + ((mCurProgress * 100f) / max) + "%";
		mTextSize = ta.getDimensionPixelSize(9, 20);

		boolean hasBorder = ta.getBoolean(3, false);
		if (hasBorder) {
			// With a border, the default border color is the reached background color, the default
			// width is 2 px and the default corner size is 0.
			mBorderColor = ta.getColor(0, mReachedBgColor);
			mBorderWidth = ta.getDimensionPixelSize(6, 2);
			mCornerSize = ta.getDimensionPixelSize(1, 0);
		} else {
			mBorderWidth = -1;
		}

		ta.recycle();

		init();
	}

	private void init() {
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setTextSize(mTextSize);

		// No border paint is made when mBorderWidth is not positive, so onDraw must skip the
		// border in that case, as it does.
		if (mBorderWidth > 0) {
			mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setStrokeJoin(Paint.Join.ROUND);
		}

		mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mProgressPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = measureSize(widthMeasureSpec, true);
		int h = measureSize(heightMeasureSpec, false);
		setMeasuredDimension(w, h);
	}

	private int measureSize(int measureSpec, boolean isWidth) {
		int result;
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		int padding = isWidth ? getPaddingLeft() + getPaddingRight()
				: getPaddingBottom() + getPaddingTop();
		// The border takes room on both sides, so twice its width is added; the -1 sentinel adds
		// nothing.
		padding += mBorderWidth < 0 ? 0 : 2 * mBorderWidth;

		if (mode == MeasureSpec.EXACTLY) {
			result = size;
		} else {
			// Without an exact size the view wraps its one-line label: with 8 px padding on each
			// side, a 2 px border and 60 px of text, the width is 16 + 4 + 60 = 80, capped by size
			// under AT_MOST.
			result = padding + (int) (isWidth ? XTextHelper
					.getSingleLineTextWidth(mText, mTextSize) : XTextHelper
					.getSingleLineTextHeight(mTextSize,
							Resources.getSystem().getDisplayMetrics()));
			if (mode == MeasureSpec.AT_MOST) {
				result = Math.min(size, result);
			}
		}
		return result;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The cached bitmaps and rect were sized for the old dimensions; nulling them makes
		// drawLeft, drawRight and getRectF rebuild them at w by h.
		mReachedBitmap = null;
		mReachedCanvas = null;
		mUnreachedBitmap = null;
		mUnreachedCanvas = null;
		rect = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The text position is recomputed every frame because the label width changes with
		// progress.
		initTextPosition();
		drawLeft(canvas);
		drawRight(canvas);
		// The border is drawn last so it sits over both halves.
		if (mBorderWidth > 0) {
			RectF rectF = getRectF();
			canvas.drawRoundRect(rectF, mCornerSize, mCornerSize, mBorderPaint);
		}
	}

	private void drawLeft(Canvas canvas) {
		if (mReachedCanvas == null || mReachedBitmap == null) {
			mReachedBitmap = createTempBitmap();
			mReachedCanvas = new Canvas(mReachedBitmap);
		}

		// Clearing with PorterDuff CLEAR wipes the last frame's pixels, including the old label,
		// before repainting.
		clearCanvas(mReachedCanvas);
		// Both halves share mTextPaint and mProgressPaint, so their colors must be set right
		// before each half is painted.
		setPaintProperty(true);
		mReachedCanvas.drawRoundRect(getRectF(), mCornerSize, mCornerSize, mProgressPaint);
		mReachedCanvas.drawText(mText, 0, mText.length(), mTextStartX,
				mTextStartY, mTextPaint);
		// Source and destination are the same rectangle, so the slice lands where it was drawn: at
		// width 300 and progress 25 of 100 the divider is 75, and columns 0 to 75 come from the
		// reached bitmap.
		Rect rect = new Rect(0, 0, getDivider(), mReachedBitmap.getHeight());
		canvas.drawBitmap(mReachedBitmap, rect, rect, null);
	}

	private void drawRight(Canvas canvas) {
		if (mUnreachedCanvas == null || mUnreachedBitmap == null) {
			mUnreachedBitmap = createTempBitmap();
			mUnreachedCanvas = new Canvas(mUnreachedBitmap);
		}
		clearCanvas(mUnreachedCanvas);
		setPaintProperty(false);
		mUnreachedCanvas.drawRoundRect(getRectF(), mCornerSize, mCornerSize, mProgressPaint);
		mUnreachedCanvas.drawText(mText, 0, mText.length(), mTextStartX,
				mTextStartY, mTextPaint);
		// Starts at the same divider, so the two slices meet with no gap or overlap; in the
		// example above, columns 75 to 300 show unreached colors.
		Rect rect = new Rect(getDivider(), 0, mUnreachedBitmap.getWidth(),
				mUnreachedBitmap.getHeight());
		canvas.drawBitmap(mUnreachedBitmap, rect, rect, null);
	}

	private Bitmap createTempBitmap() {
		// createBitmap throws IllegalArgumentException when width or height is 0, so drawing
		// relies on the view having a nonzero laid-out size.
		return Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
	}

	private int getDivider() {
		// Multiplying before dividing keeps precision in integer math: 7 of 9 on a 100 px view
		// gives 700 / 9 = 77.
		return (getWidth() * mCurProgress) / max;
	}

	public void setProgress(int progress) {
		// Values outside 0 to max are dropped silently, leaving the progress, label and drawing
		// unchanged.
		if (progress >= 0 && progress <= max) {
			mCurProgress = progress;
			mText = mTextPrefix + ((mCurProgress * 100f) / max) + "%";
			invalidate();
		}
	}

	private void initTextPosition() {
		// Centers on the full width and ignores horizontal padding.
		mTextStartX = getWidth() / 2 - XTextHelper.getSingleLineTextWidth(mText, mTextSize) / 2;
		// Rect takes left, top, right, bottom, so bound.top holds the top padding and bound.bottom
		// the bottom padding, which getTextBaseline relies on.
		mTextStartY = getTextBaseline(new Rect(getPaddingLeft(),
				getPaddingTop(), getPaddingRight(), getPaddingBottom()));
	}

	private float getTextBaseline(Rect bound) {
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		float padding = (getHeight() - bound.bottom - bound.top - XTextHelper
				.getSingleLineTextHeight(mTextSize, Resources.getSystem()
						.getDisplayMetrics())) / 2;

		// fm.top is negative, so subtracting it pushes the baseline below the offset: at height
		// 40, zero padding, a text height of 20 and fm.top of -18, the offset is 10 and the
		// baseline is 28.
		return bound.top + padding - fm.top;
	}

	private void setPaintProperty(boolean isReached) {
		if (isReached) {
			mTextPaint.setColor(mReachedTextColor);
			mProgressPaint.setColor(mReachedBgColor);
		} else {
			mTextPaint.setColor(mUnreachedTextColor);
			mProgressPaint.setColor(mUnreachedBgColor);
		}
	}

	private void clearCanvas(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
	}

	private RectF getRectF() {
		if (rect == null) {
			rect = new RectF(0, 0, getWidth(), getHeight());
		}
		return rect;
	}

	public int getProgress() {
		return mCurProgress;
	}
	
	public int getMax() {
		return max;
	}
}
