/*
 * Sizes a frame layout so its width-to-height ratio matches a target taken from XML or set in
 * code. The orientation attribute picks the driving side: horizontal derives height from width,
 * and vertical derives width from height. onMeasure rewrites the measure specs to force the
 * derived side before handing off to FrameLayout measuring, and a ratio of zero turns this off.
 */
package com.inqbarna.commonwidgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ARatioFrameLayout extends FrameLayout {

    /**
     * Width divided by height; it is kept at zero or above, and zero means no ratio is applied.
     */
    private float targetAspectRatio;
    /**
     * Compared with LinearLayout.HORIZONTAL; the attribute defaults to 0, which is that value, and
     * any other value acts as vertical.
     */
    private int orientation;

    public ARatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init_local(context, attrs, defStyleAttr, defStyleRes);
    }


    public ARatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_local(context, attrs, defStyleAttr, 0);
    }

    public ARatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_local(context, attrs, 0, 0);
    }

    public ARatioFrameLayout(Context context) {
        super(context);
        init_local(context, null, 0, 0);
    }

    /**
     * Reads both attributes through the theme so style defaults apply, recycles the array, then
     * clamps a negative ratio to zero.
     */
    private void init_local(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ARatioFrameLayout, defStyleAttr, defStyleRes);
        int i = 0;
        orientation = ta.getInt(R.styleable.ARatioFrameLayout_android_orientation, i);
        float fv = ta.getFloat(R.styleable.ARatioFrameLayout_targetAspectRatio, 0);
        ta.recycle();

        targetAspectRatio = Math.max(0, fv);
    }

    /**
     * Negative values become zero, which disables the ratio; requestLayout makes the new value
     * take effect on the next measure.
     */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = Math.max(0, targetAspectRatio);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int wMode = MeasureSpec.getMode(widthMeasureSpec);
        final int hMode = MeasureSpec.getMode(heightMeasureSpec);
        // true when only the dimension along the orientation is given exactly
        final boolean orientationMeasured = !(orientation == LinearLayout.HORIZONTAL ?
                (hMode == MeasureSpec.EXACTLY || wMode != MeasureSpec.EXACTLY) :
                (wMode == MeasureSpec.EXACTLY || hMode != MeasureSpec.EXACTLY));
        if (targetAspectRatio > 0) {
            if (orientationMeasured) {
                // Example: ratio 1.5 with an exact width of 301 gives height (int)(301 / 1.5) =
                // 200, since the cast truncates; vertical with an exact height of 200 gives width
                // 300.
                if (orientation == LinearLayout.HORIZONTAL)
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / targetAspectRatio), MeasureSpec.EXACTLY);
                else
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * targetAspectRatio), MeasureSpec.EXACTLY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // The driving side is not given exactly. A first pass measures normally. Then the
                // driving side is kept at its measured size, the other side is forced from it, and
                // measuring repeats.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // The size measured in the first pass, not the incoming spec size, drives the
                // forced side, and it is pinned as EXACTLY so the second pass cannot change it.
                if (orientation == LinearLayout.HORIZONTAL) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() / targetAspectRatio), MeasureSpec.EXACTLY);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                } else {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredHeight() * targetAspectRatio), MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
