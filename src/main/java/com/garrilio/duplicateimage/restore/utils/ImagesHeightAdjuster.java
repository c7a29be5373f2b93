/*
 * LinearLayout that measures itself square, using its measured width for both sides, and publishes
 * that width less 10 pixels through the static CellWidth.
 */
package com.garrilio.duplicateimage.restore.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ImagesHeightAdjuster extends LinearLayout {

    public static int CellWidth;

    public ImagesHeightAdjuster(Context context) {
        super(context);
    }

    public ImagesHeightAdjuster(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagesHeightAdjuster(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        // CellWidth is shared by every instance, so the most recently measured one sets it; a
        // measured width of 300 leaves 290.
        CellWidth = getMeasuredWidth() - 10;
    }
}
