/*
 * Draws one bitmap centred inside the view's padding, in one of three states. setBitmap changes
 * the view's size, so it asks for a new layout as well as a redraw. setStatus redraws only when
 * the state really changes. onMeasure sizes the view to the bitmap plus padding, and onDraw shifts
 * the bitmap sideways by half its width and lowers its alpha for either hidden state.
 */
package com.evvenia.gup.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The logo of the floating ball. It draws one bitmap in one of three states: fully shown
 * (STATUS_NORMAL), or half hidden against the left (STATUS_HIDE_LEFT) or right
 * (STATUS_HIDE_RIGHT) screen edge, where half the logo is moved out of the view and the rest is
 * drawn half transparent.
 */
public class DotImageView extends View {

    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_HIDE_LEFT = 1;
    private static final int STATUS_HIDE_RIGHT = 2;

    private static final int ALPHA_NORMAL = 255;
    private static final int ALPHA_HIDE = 128;

    /**
     * One paint serves every draw; onDraw changes only its alpha.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;
    private int mStatus = STATUS_NORMAL;

    public DotImageView(Context context) {
        super(context);
    }

    public DotImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DotImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        requestLayout();
        invalidate();
    }

    /**
     * Callers pass the raw ints 0, 1 or 2. Any other value gets no shift, but is still drawn at
     * alpha 128 because it is not STATUS_NORMAL.
     */
    public void setStatus(int status) {
        if (mStatus != status) {
            mStatus = status;
            invalidate();
        }
    }

    public int getStatus() {
        return mStatus;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For example, a 40x40 bitmap with 4 px padding on each side wants 48x48. resolveSize then
        // gives 48 when the parent allows it, the exact size when the parent fixes it, or the cap
        // when the parent caps it lower.
        int desiredWidth = getPaddingLeft() + getPaddingRight() + (mBitmap != null ? mBitmap.getWidth() : 0);
        int desiredHeight = getPaddingTop() + getPaddingBottom() + (mBitmap != null ? mBitmap.getHeight() : 0);
        desiredWidth = Math.max(desiredWidth, getSuggestedMinimumWidth());
        desiredHeight = Math.max(desiredHeight, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, so the view stays empty.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft() + (contentWidth - mBitmap.getWidth()) / 2f;
        float top = getPaddingTop() + (contentHeight - mBitmap.getHeight()) / 2f;
        if (mStatus == STATUS_HIDE_LEFT) {
            // For example, a view 48 px wide with 4 px padding and a 40 px bitmap puts left at 4.
            // Hiding moves it to 4 - 20 = -16, so 16 px of the bitmap lie left of the view.
            left -= mBitmap.getWidth() / 2f;
        } else if (mStatus == STATUS_HIDE_RIGHT) {
            left += mBitmap.getWidth() / 2f;
        }
        mPaint.setAlpha(mStatus == STATUS_NORMAL ? ALPHA_NORMAL : ALPHA_HIDE);
        canvas.drawBitmap(mBitmap, left, top, mPaint);
    }
}
