// Stand-in for XPopup's BasePopupView (com.lxj.xpopup.core.BasePopupView): a full-screen layer that
// show() adds on top of the activity's content (android.R.id.content). It holds the popup box
// (popupContentView) into which getImplLayoutId() is inflated once, before onCreate(). A touch outside
// the box or Back dismisses; dismiss() removes the layer. Subclasses place the box.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lxj.xpopup.util.XPopupUtils;

public class BasePopupView extends FrameLayout {
	public PopupInfo popupInfo = new PopupInfo();
	protected final FrameLayout popupContentView;
	/** The shadow is drawn from this y down. */
	protected int shadowTop;
	private final Paint shadowPaint = new Paint();
	private boolean created;

	public BasePopupView(Context context) {
		super(context);
		popupContentView = new FrameLayout(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int max = getMaxWidth();
				if (max > 0 && MeasureSpec.getSize(widthMeasureSpec) > max) {
					int mode = MeasureSpec.getMode(widthMeasureSpec);
					widthMeasureSpec = MeasureSpec.makeMeasureSpec(max, mode == MeasureSpec.UNSPECIFIED ? MeasureSpec.AT_MOST : mode);
				}
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		};
		popupContentView.setBackgroundColor(Color.WHITE);
		// Touches inside the box stay in the box; only touches outside reach onTouchEvent.
		popupContentView.setClickable(true);
		addView(popupContentView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		shadowPaint.setColor(0x7F000000);
		setWillNotDraw(false);
		setFocusableInTouchMode(true);
	}

	protected int getImplLayoutId() {
		return 0;
	}

	protected void onCreate() {
	}

	/** Caps the box width; 0 = no cap (box wraps its content). */
	protected int getMaxWidth() {
		return 0;
	}

	/** Sets size and gravity of the box before it is shown. */
	protected void layoutPopupContent(LayoutParams lp) {
		lp.width = getMaxWidth() > 0 ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
	}

	/** Moves the box after layout (attached popups follow their anchor). */
	protected void positionContent() {
	}

	public BasePopupView show() {
		if (getParent() != null) {
			return this;
		}
		LayoutParams lp = (LayoutParams) popupContentView.getLayoutParams();
		layoutPopupContent(lp);
		popupContentView.setLayoutParams(lp);
		shadowTop = 0;
		if (!created) {
			created = true;
			int id = getImplLayoutId();
			if (id != 0) {
				popupContentView.addView(LayoutInflater.from(getContext()).inflate(id, popupContentView, false));
			}
			onCreate();
		}
		ViewGroup host = findActivity(getContext()).findViewById(android.R.id.content);
		host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (popupInfo.isRequestFocus) {
			requestFocus();
		}
		return this;
	}

	public boolean isShow() {
		return getParent() != null;
	}

	public void dismiss() {
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

	/** The anchor view's bounds in this layer's coordinates, or null without an anchor. */
	protected Rect getAnchorRect() {
		View atView = popupInfo.atView;
		if (atView == null) {
			return null;
		}
		int[] anchor = new int[2];
		int[] self = new int[2];
		atView.getLocationInWindow(anchor);
		getLocationInWindow(self);
		int left = anchor[0] - self[0];
		int top = anchor[1] - self[1];
		return new Rect(left, top, left + atView.getWidth(), top + atView.getHeight());
	}

	/** A plain text view in the popups' own style, for popups built in code. */
	protected TextView newTextView(CharSequence text, float sp, int color) {
		TextView tv = new TextView(getContext());
		int pad = XPopupUtils.dp2px(getContext(), 12);
		tv.setPadding(pad, pad, pad, pad);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		positionContent();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (popupInfo.hasShadowBg) {
			canvas.drawRect(0, shadowTop, getWidth(), getHeight(), shadowPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
		}
		return true;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dismiss();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	private static Activity findActivity(Context context) {
		while (!(context instanceof Activity) && context instanceof ContextWrapper) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (!(context instanceof Activity)) {
			throw new IllegalStateException("A popup needs an Activity context");
		}
		return (Activity) context;
	}
}
