package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * A LinearLayout for the SDK's dialog layouts that never grows past the screen: on small or
 * landscape screens its width and height are capped at the display size, so the whole panel stays
 * visible.
 */
public class GAScreenAdapterLinear extends LinearLayout {

    public GAScreenAdapterLinear(Context context) {
        super(context);
    }

    public GAScreenAdapterLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GAScreenAdapterLinear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The specs are capped before super measures, so children are measured against the smaller
        // size too.
        super.onMeasure(cap(widthMeasureSpec, metrics.widthPixels), cap(heightMeasureSpec, metrics.heightPixels));
    }

    private static int cap(int measureSpec, int max) {
        // An unspecified size (inside a scrolling parent) is left alone so the content can scroll.
        int mode = MeasureSpec.getMode(measureSpec);
        // A spec already within the display, an UNSPECIFIED one, or a display size that is not
        // known yet (0) passes through unchanged.
        if (max <= 0 || mode == MeasureSpec.UNSPECIFIED || MeasureSpec.getSize(measureSpec) <= max) {
            return measureSpec;
        }
        // Only the size is lowered and the mode is kept, e.g. AT_MOST 2400 on a 1080-pixel-wide
        // screen becomes AT_MOST 1080, and EXACTLY stays EXACTLY.
        return MeasureSpec.makeMeasureSpec(max, mode);
    }
}
