/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * available width, with an optional cap of maxRows rows. onMeasure measures each visible child
 * without constraints, groups the children into rows and stores each row's height in rowHeigths.
 * onLayout relies on that map from a preceding measure pass and walks the children again with the
 * same wrap rule. Each child is centered vertically in its row. Children that fall outside the
 * allowed rows or height get an empty frame.
 */
package com.inqbarna.commonwidgets.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.inqbarna.commonwidgets.R;

/**
 * A horizontal flowing panel with resizeable rows
 */
public class FlowPanel extends ViewGroup {

    /**
     * Any value below 1, including the default -1, means no row limit. It is set from the maxRows
     * attribute.
     */
    private int maxRows = -1;
    private Rect mTmpContainerRect = new Rect();
    private Rect mTmpChildRect = new Rect();

    private int actualRows;
    /**
     * Maps a row index to that row's height including margins. onMeasure fills it and onLayout
     * reads it.
     */
    private SparseIntArray rowHeigths = new SparseIntArray();

    public FlowPanel(Context context) {
        this(context, null);
    }

    public FlowPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (null != attrs) {
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowPanel, 0, 0);
            maxRows = a.getInteger(R.styleable.FlowPanel_maxRows, -1);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        rowHeigths.clear();

        // Stays at Integer.MAX_VALUE when the parent sets no width limit, so the wrap test below
        // in effect never fires.
        int widthSize = Integer.MAX_VALUE;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            widthSize = size - (getPaddingLeft() + getPaddingRight());
        } // endif widthMeasureSpec is not unspecified

        int heightSize = Integer.MAX_VALUE;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.UNSPECIFIED) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            heightSize = size - (getPaddingTop() + getPaddingBottom());
        } // endif heightMeasureSpec is not unspecified

        int totalMeasuredHeight = 0;
        int totalMeasuredWidth = 0;
        int rowMeasuredWidth = 0;
        int maxHeightThisRow = 0;
        int row = 0;
        int childState = 0;
        actualRows = 1;


        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children are measured with UNSPECIFIED specs, so each reports its natural size
                // whatever the panel width.
                measureChildWithMargins(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

                int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;

                // This is the wrap test. For example, with a width of 300 and a row already
                // holding 250 px, a 60 px child (margins included) starts a new row.
                if (childWidth + rowMeasuredWidth > widthSize) {
                    // When the last allowed row is full, measuring stops, and the remaining
                    // children add nothing to the size. For example, with maxRows of 2, an
                    // overflow on row 1 breaks the loop.
                    if (maxRows > 0 &&  row >= maxRows -1) {
                        break;
                    }
                    totalMeasuredHeight += maxHeightThisRow;
                    totalMeasuredWidth = Math.max(totalMeasuredWidth, rowMeasuredWidth);
                    // The finished row's height is recorded under its index before the row counter
                    // moves on.
                    rowHeigths.append(row, maxHeightThisRow);
                    ++row;
                    ++actualRows;
                    rowMeasuredWidth = 0;
                    maxHeightThisRow = 0;
                }

                rowMeasuredWidth += child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
                final int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
                maxHeightThisRow = Math.max(maxHeightThisRow, childHeight);
                childState = ViewCompat.getMeasuredState(child) | childState;
            } // endif child visibility != GONE

        } // endfor childCount

        // The row in progress was never closed by a wrap, whether the loop ended or broke, so it
        // is recorded here. A zero-height row, such as when no child is visible, is not recorded.
        if (rowHeigths.indexOfKey(row) < 0) {
            if (maxHeightThisRow > 0) {
                rowHeigths.append(row, maxHeightThisRow);
                totalMeasuredWidth = Math.max(totalMeasuredWidth, rowMeasuredWidth);
                totalMeasuredHeight += maxHeightThisRow;
            }
        }

        totalMeasuredHeight += getPaddingTop() + getPaddingBottom();
        totalMeasuredWidth += getPaddingLeft() + getPaddingRight();

        totalMeasuredHeight = Math.max(totalMeasuredHeight, getSuggestedMinimumHeight());
        totalMeasuredWidth = Math.max(totalMeasuredWidth, getSuggestedMinimumWidth());

        // getMeasuredState packs width and height flags into one int. Shifting by
        // MEASURED_HEIGHT_STATE_SHIFT hands the height part to the height resolution.
        setMeasuredDimension(ViewCompat.resolveSizeAndState(totalMeasuredWidth, widthMeasureSpec, childState),
                ViewCompat.resolveSizeAndState(totalMeasuredHeight, heightMeasureSpec,
                        childState << ViewCompat.MEASURED_HEIGHT_STATE_SHIFT));

    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }


    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Accepting only MarginLayoutParams is what makes the casts in onMeasure and onLayout hold
        // for children added through addView.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int flowWidth = r - l - getPaddingLeft() - getPaddingRight();
        int flowHeight = b - t - getPaddingTop() - getPaddingBottom();
        int childCount = getChildCount();


        final int xInitial = getPaddingLeft();
        final int xMax = xInitial + flowWidth;
        final int yMax = getPaddingTop() + flowHeight;

        int row = 0;
        // usedRowHeight is the bottom edge of the current row. It starts at the top padding plus
        // the first row's height, and SparseIntArray.get gives 0 for a missing row.
        int usedRowHeight = rowHeigths.get(0) + getPaddingTop();
        int xPos = xInitial;
        int yPos = getPaddingTop();
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();

            // A child is skipped and given an empty frame once the row limit has been hit (row is
            // set to maxRows below) or the current row's bottom passes the available height.
            if (row != maxRows && usedRowHeight <= yMax) {

                mTmpContainerRect.left = xPos + lp.leftMargin;
                mTmpContainerRect.right = mTmpContainerRect.left + width + lp.rightMargin;

                // The same wrap rule as in onMeasure, tested on the right edge including the right
                // margin.
                if (mTmpContainerRect.right > xMax) {
                    // Will get out of panel after this one

                    // Shift to next row and start at -> [0, prevRowHeight]
                    if (maxRows > 0 && row >= maxRows - 1) {
                        // A zero-size frame hides a child that would need a row beyond maxRows.
                        // Setting row to maxRows also hides every later child through the check
                        // above.
                        child.layout(0, 0, 0, 0);
                        row = maxRows;
                        continue;
                    }
                    // ROW +1
                    row++;
                    xPos = xInitial;
                    mTmpContainerRect.left = xPos + lp.leftMargin;
                    mTmpContainerRect.right = mTmpContainerRect.left + width + lp.rightMargin;

                    // The new row starts at the previous row's bottom and reaches down by its own
                    // measured height.
                    final int nextRowHeight = rowHeigths.get(row);
                    yPos = usedRowHeight;
                    usedRowHeight += nextRowHeight;
                }
                xPos = mTmpContainerRect.right;

                mTmpContainerRect.top = yPos + lp.topMargin;
                // The slot spans the full row height minus the vertical margins, so Gravity.apply
                // centers shorter children vertically in their row.
                mTmpContainerRect.bottom = usedRowHeight - lp.bottomMargin;

                Gravity.apply(Gravity.CENTER_VERTICAL, width, height, mTmpContainerRect, mTmpChildRect);
                child.layout(mTmpChildRect.left, mTmpChildRect.top, mTmpChildRect.right, mTmpChildRect.bottom);
            } else {
                child.layout(0,0,0,0);
            }
        } // endfor childCount
    }
}
