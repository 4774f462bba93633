/*
 * Draws the barcode-scanner overlay on top of the ZXing embedded ViewfinderView: a mask outside
 * the framing rectangle, a thin border, four thick corner brackets, a pulsing middle line and
 * circles at candidate result points. The constructor reads five style values. onDraw relies on
 * the parent's framingRect, previewSize, paint, alpha table and point lists. While no result
 * bitmap is shown, it schedules a redraw of the frame area every 80 ms, which animates the line
 * and points. The border and corners share the parent's paint, and each method sets its own color
 * before drawing.
 */
package com.prisarel.system.defview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.prisarel.patent.R;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.Size;
import com.journeyapps.barcodescanner.ViewfinderView;

import java.util.ArrayList;
import java.util.List;

public class FinderView extends ViewfinderView {
    /**
     * Border thickness in px; zero or less makes drawFrameBound draw nothing.
     */
    private float scannerBoundWidth;
    private int scannerBoundColor;
    /**
     * Length of each corner arm along the frame edge, in px.
     */
    private float scannerBoundCornerHeight;
    /**
     * Thickness of each corner arm; each arm is centered on the frame edge, half inside and half
     * outside.
     */
    private float scannerBoundCornerWidth;
    private int scannerBoundCornerColor;

    public FinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        // The indices 0 to 4 below are positions in the ZxingViewFinderView styleable array; the
        // second argument of each call is used when that attribute is absent.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ZxingViewFinderView);

        scannerBoundColor = typedArray.getColor(0, resources.getColor(R.color.color_gray));
        // getDimension returns px, and the fallback 0.5f is used as px as it stands, with no dp
        // conversion.
        scannerBoundWidth = typedArray.getDimension(4, 0.5f);

        scannerBoundCornerColor = typedArray.getColor(1, resources.getColor(R.color.colorPrimary));
        scannerBoundCornerWidth = typedArray.getDimension(3, 1.5f);
        scannerBoundCornerHeight = typedArray.getDimension(2, 24);

        // The TypedArray is returned to the pool here and must not be read afterwards.
        typedArray.recycle();
    }

    /*
     * 画扫描框的四个角
     */
    private void drawFrameCorner(Canvas canvas, Rect frame) {
        // A non-positive width or length would give empty or inverted rectangles, so corner
        // drawing is skipped.
        if (scannerBoundCornerWidth <= 0 || scannerBoundCornerHeight <= 0) {
            return;
        }
        // Each corner is a horizontal and a vertical rectangle; with left 100, top 200, corner
        // width 4 and length 24, the top-left horizontal arm spans x 98 to 122 and y 198 to 202.
        paint.setColor(scannerBoundCornerColor);
        // 左上角
        canvas.drawRect(frame.left - scannerBoundCornerWidth / 2, frame.top - scannerBoundCornerWidth / 2, frame.left + scannerBoundCornerHeight - scannerBoundCornerWidth / 2, frame.top + scannerBoundCornerWidth / 2, paint);
        // With the same numbers, the top-left vertical arm spans x 98 to 102 and y 200 to 222.
        canvas.drawRect(frame.left - scannerBoundCornerWidth / 2, frame.top, frame.left + scannerBoundCornerWidth / 2, frame.top + scannerBoundCornerHeight - scannerBoundCornerWidth / 2, paint);
        // 左下角
        canvas.drawRect(frame.left - scannerBoundCornerWidth / 2, frame.bottom + scannerBoundCornerWidth / 2 - scannerBoundCornerHeight, frame.left + scannerBoundCornerWidth / 2, frame.bottom + scannerBoundCornerWidth / 2, paint);
        canvas.drawRect(frame.left - scannerBoundCornerWidth / 2, frame.bottom - scannerBoundCornerWidth / 2, frame.left - scannerBoundCornerWidth / 2 + scannerBoundCornerHeight, frame.bottom + scannerBoundCornerWidth / 2, paint);
        // 右上角
        canvas.drawRect(frame.right + scannerBoundCornerWidth / 2 - scannerBoundCornerHeight, frame.top - scannerBoundCornerWidth / 2, frame.right + scannerBoundCornerWidth / 2, frame.top + scannerBoundCornerWidth / 2, paint);
        canvas.drawRect(frame.right - scannerBoundCornerWidth / 2, frame.top - scannerBoundCornerWidth / 2, frame.right + scannerBoundCornerWidth / 2, frame.top - scannerBoundCornerWidth / 2 + scannerBoundCornerHeight, paint);
        // 右下角
        canvas.drawRect(frame.right + scannerBoundCornerWidth / 2 - scannerBoundCornerHeight, frame.bottom - scannerBoundCornerWidth / 2, frame.right + scannerBoundCornerWidth / 2, frame.bottom + scannerBoundCornerWidth / 2, paint);
        canvas.drawRect(frame.right - scannerBoundCornerWidth / 2, frame.bottom + scannerBoundCornerWidth / 2 - scannerBoundCornerHeight, frame.right + scannerBoundCornerWidth / 2, frame.bottom + scannerBoundCornerWidth / 2, paint);
    }

    /*
     * 画扫描框边框
     */
    private void drawFrameBound(Canvas canvas, Rect frame) {
        if (scannerBoundWidth <= 0) {
            return;
        }
        // All four strips lie inside the frame, so a border of width b covers the outer b px of
        // the frame area.
        paint.setColor(scannerBoundColor);
        // 边框
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + scannerBoundWidth, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + scannerBoundWidth, frame.bottom, paint);
        canvas.drawRect(frame.right - scannerBoundWidth, frame.top, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - scannerBoundWidth, frame.right, frame.bottom, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // refreshSizes updates framingRect and previewSize from the parent's camera state; until
        // both are known nothing is drawn.
        refreshSizes();
        if (framingRect == null || previewSize == null) {
            return;
        }

        Rect frame = framingRect;
        Size previewSize = this.previewSize;

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // The mask covers the areas above, left of, right of and below the frame, using the result
        // color while a result bitmap is shown.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            // Alpha 160 of 255, set just before this call, leaves the frozen result image partly
            // transparent over the mask.
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // The border is drawn before the corners, so the corner arms paint over it where they
            // overlap.
            drawFrameBound(canvas, frame);
            drawFrameCorner(canvas, frame);
            // 画中间的线
            paint.setColor(getResources().getColor(R.color.colorPrimary));
            // The alpha comes from the parent's SCANNER_ALPHA table, and the index moves on modulo
            // its length each frame, so the line pulses and then wraps around.
            paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
            scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
            // With top 200 and height 500, middle is 450 and the line covers y 449 to 452.
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);


            // These scales map preview coordinates to frame px; with a frame 600 wide and a
            // preview 1200 wide, scaleX is 0.5, so a point at x 400 is drawn at left + 200.
            float scaleX = frame.width() / (float) previewSize.width;
            float scaleY = frame.height() / (float) previewSize.height;

            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = this.lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            // Points gathered since the last draw are drawn large, then kept as the previous batch
            // while a fresh list takes new points; the previous batch is drawn small for one more
            // frame, and an empty batch clears it.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(160);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentPossible) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 6.0f, paint);
                }
            }
            if (currentLast != null) {
                paint.setAlpha(80);
                paint.setColor(resultPointColor);
                for (ResultPoint point : currentLast) {
                    canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX), frameTop + (int) (point.getY() * scaleY), 3.0f, paint);
                }
            }

            // Only the frame plus 6px, the large circle radius, is redrawn; since this runs only
            // without a result bitmap, the animation stops once a result is shown.
            postInvalidateDelayed(80L, frame.left - 6, frame.top - 6, frame.right + 6, frame.bottom + 6);
        }
    }
}
