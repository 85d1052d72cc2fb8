/*
 * Draws a bitmap center-cropped into bounds with rounded corners, and can square off the top or
 * bottom corners. Constructors pass the image to BitmapDrawable and call initThis, which records
 * the bitmap size, sets a 6 dp corner radius and attaches a clamped BitmapShader to the paint.
 * onBoundsChange, which setRectMode also calls, runs computeMatrix to fit the shader to the bounds
 * and to work out the strip that hides corners. draw paints a rounded rectangle and, in Top or
 * Bottom mode, paints a plain rectangle one radius tall over that edge. The intrinsic sizes depend
 * on the two aspect ratio fields and the standAlone flag.
 */
package com.inqbarna.commonwidgets.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * A rectangle with rounded corners and resizeable
 */

public class RoundedRectangularDrawable extends BitmapDrawable {

    /**
     * Chooses which edge keeps square corners. None rounds all four corners; Top and Bottom cover
     * the corners on that edge with a plain strip.
     */
    public enum RectMode {
        None,
        Bottom,
        Top,
    }


    protected RectF drawBounds;
    private float scale = 1.0f;
    /**
     * A strip along the top or bottom edge, one corner radius tall, painted over the rounded
     * rectangle to square off that edge's corners.
     */
    private RectF extraBounds;

    protected Matrix m;
    protected int origW;
    protected int origH;
    protected Paint paint;
    private float roundRadius;
    private RectMode rectMode;
    private Rect originalBounds;

    protected Shader shader;
    private double actualAspectRatio;
    private double expectedAspectRatio;
    /**
     * While true, the intrinsic sizes follow the aspect ratios. disableStandAlone makes both
     * return -1, which Drawable treats as having no intrinsic size.
     */
    private boolean standAlone;

    public RoundedRectangularDrawable(Resources res, BitmapDrawable from) {
        super(res, Bitmap.createBitmap(from.getBitmap()));
        initThis(res);
    }



    public RoundedRectangularDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        initThis(res);
    }

    public RoundedRectangularDrawable(Resources res, InputStream is) {
        super(res, is);
        initThis(res);
    }

    public RoundedRectangularDrawable(Resources res, String filepath) {
        super(res, filepath);
        initThis(res);
    }

    public void disableStandAlone() {
        standAlone = false;
    }

    private void initThis(Resources res) {
        m = new Matrix();
        drawBounds = new RectF();
        extraBounds = new RectF();
        final Bitmap bitmap = getBitmap();
        origW = bitmap.getWidth();
        origH = bitmap.getHeight();
        // Both ratios start as the bitmap's width/height, so the intrinsic size equals the bitmap
        // size until setExpectedAspectRatio changes the expected ratio. The cast to double avoids
        // integer division.
        actualAspectRatio = expectedAspectRatio = origW / (double)origH;
        originalBounds = new Rect(0, 0, origW, origH);
        paint = new Paint();
        paint.setAntiAlias(true);

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        shader.setLocalMatrix(m);
        // The default corner radius is 6 dp converted to pixels for the current display.
        roundRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, res.getDisplayMetrics());
        rectMode = RectMode.None;
        standAlone = true;
    }

    private int computeExpectedWidth(double normalValue) {
        if (standAlone) {
            if (expectedAspectRatio < actualAspectRatio) {
                // The width shrinks when the expected ratio is narrower than the image. For
                // example, a 400x200 bitmap (ratio 2.0) with an expected ratio of 1.0 reports a
                // width of 400 * (1.0/2.0) = 200.
                return  (int) (normalValue * (expectedAspectRatio / actualAspectRatio));
            } else {
                return (int) normalValue;
            }
        } else {
            return -1;
        }
    }

    public void setRoundRadius(float roundRadiusPx) {
        roundRadius = roundRadiusPx;
        invalidateSelf();
    }

    public void setRectMode(RectMode mode) {
        rectMode = mode;
        // extraBounds is only updated in computeMatrix, so the strip is recomputed here against
        // the current bounds.
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    private int computeExpectedHeight(double normalValue) {
        if (standAlone) {
            if (expectedAspectRatio > actualAspectRatio) {
                // This mirrors the width case: a wider expected ratio shrinks the height. For
                // example, a 200x400 bitmap (ratio 0.5) with an expected ratio of 1.0 reports a
                // height of 400 * (0.5/1.0) = 200.
                return  (int) (normalValue * (actualAspectRatio / expectedAspectRatio));
            } else {
                return (int) normalValue;
            }
        } else {
            return -1;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return computeExpectedWidth(origW);
    }

    @Override
    public int getIntrinsicHeight() {
        return computeExpectedHeight(origH);
    }


    @Deprecated
    public void setExpectedAspectRatio(double ratio) {
        expectedAspectRatio = ratio;
        if (standAlone && expectedAspectRatio != actualAspectRatio) {
            final int intrinsicWidth = getIntrinsicWidth();
            final int intrinsicHeight = getIntrinsicHeight();
            setScale(1/(float)Math.max(intrinsicWidth/origW, intrinsicHeight/origH));
            setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        }
    }

    private void computeMatrix(Rect bounds) {
        // Null or empty bounds keep the previous matrix and rectangles, because a zero scale would
        // make the offset division below divide by zero.
        if (null == bounds || bounds.isEmpty()) {
            return;
        }
        // This is a cover scale: the larger of the two ratios fills the bounds, and the excess is
        // cropped by the centered offsets below.
        setScale(Math.max(bounds.width() / (float)originalBounds.width(), bounds.height() / (float)originalBounds.height()));

        drawBounds.set(bounds);

        // The centering offsets are in bitmap units, before scaling. For example, bounds of
        // 100x100 on a 300x200 bitmap give scale 0.5, sx = (200 - 300)/2 = -50 and sy = 0.
        float sx = (bounds.width() / scale - originalBounds.width()) / 2.0f;
        float sy = (bounds.height() / scale - originalBounds.height()) / 2.0f;
        m.setScale(scale, scale);
        m.preTranslate(sx, sy);
        m.postTranslate(bounds.left, bounds.top);

        shader.setLocalMatrix(m);

        // Left and right always follow the drawing bounds
        extraBounds.left = drawBounds.left;
        extraBounds.right = drawBounds.right;
        // In None mode the strip's top and bottom keep their earlier values, but draw skips the
        // strip in that mode.
        if (rectMode == RectMode.Bottom) {
            extraBounds.top = drawBounds.bottom - roundRadius;
            extraBounds.bottom = drawBounds.bottom;
        } else if (rectMode == RectMode.Top) {
            extraBounds.top = drawBounds.top;
            extraBounds.bottom = drawBounds.top + roundRadius;
        }
    }

    private void setScale(float v) {
        scale = v;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        computeMatrix(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(drawBounds, roundRadius, roundRadius, paint);
        // The isEmpty check skips the strip when it was never given a height, for example before
        // any bounds were applied.
        if (rectMode != RectMode.None && !extraBounds.isEmpty()) {
            canvas.drawRect(extraBounds, paint);
        }
    }
}
