/*
 * Draws a bitmap clipped to a circle that fills its bounds, cropped like a center-crop. Each
 * constructor passes the image to BitmapDrawable and then calls initThis, which records the bitmap
 * size and attaches a clamped BitmapShader to an antialiased Paint. When the bounds change,
 * onBoundsChange rebuilds the shader matrix so the image covers the bounds and is centered. draw
 * then fills a circle with that paint, so the bitmap shows only inside the circle.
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

import java.io.InputStream;

/**
 * A drawable resizeable and with circular image
 */

public class RoundedDrawable extends BitmapDrawable {


    private Matrix m;
    private RectF drawBounds;
    private int dim;
    private int origW;
    private int origH;
    private Paint paint;

    private Shader shader;

    public RoundedDrawable(Resources res, BitmapDrawable from) {
        super(res, Bitmap.createBitmap(from.getBitmap()));
        initThis();
    }

    private void initThis() {
        m = new Matrix();
        drawBounds = new RectF();
        final Bitmap bitmap = getBitmap();
        origW = bitmap.getWidth();
        origH = bitmap.getHeight();
        // The shorter side is used as both intrinsic width and height, so the natural size is
        // square: a 300x200 bitmap reports 200x200.
        dim = Math.min(origH, origW);
        paint = new Paint();
        paint.setAntiAlias(true);

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // The matrix stays the identity until the first bounds change.
        shader.setLocalMatrix(m);
    }


    public RoundedDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        initThis();
    }

    public RoundedDrawable(Resources res, InputStream is) {
        super(res, is);
        initThis();
    }

    public RoundedDrawable(Resources res, String filepath) {
        super(res, filepath);
        initThis();
    }

    @Override
    public int getIntrinsicHeight() {
        return dim;
    }

    @Override
    public int getIntrinsicWidth() {
        return dim;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        drawBounds =  new RectF(bounds);

        // Taking the larger ratio makes the image cover the bounds and crops the overflow. For
        // example, bounds of 100x100 over a 300x200 bitmap give max(0.333, 0.5) = 0.5.
        float scale = Math.max(drawBounds.width() / origW,  drawBounds.height() / origH);
        // The offsets are in bitmap units, before scaling, and they center the image. In the same
        // example, sx = (100/0.5 - 300)/2 = -50 and sy = (200 - 200)/2 = 0.
        float sx = (drawBounds.width() / scale - origW) / 2.0f;
        float sy = (drawBounds.height() / scale - origH) / 2.0f;
        m.setScale(scale, scale);
        // preTranslate applies the centering offset before the scale, and postTranslate then moves
        // the scaled result to the bounds origin in canvas units.
        m.preTranslate(sx, sy);
        m.postTranslate(drawBounds.left, drawBounds.top);

        shader.setLocalMatrix(m);
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius is half the bounds width, so the circle exactly fits the bounds when they are
        // square.
        canvas.drawCircle(drawBounds.centerX(), drawBounds.centerY(), drawBounds.width()/2, paint);
    }
}
