/*
 * Image view that shows images through RoundedRectangularDrawable, using a corner radius and rect
 * mode read from XML. Bitmap drawables, bitmaps and URIs are turned into that drawable, and the
 * stored radius and mode are applied to it. onLayout records the content size inside the padding
 * and sets it as the drawable's bounds, and setupValues reuses that size for drawables set later.
 */
package com.inqbarna.commonwidgets;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

import com.inqbarna.commonwidgets.drawable.RoundedRectangularDrawable;

public class RoundedRectangularImageView extends AppCompatImageView {

    /**
     * Drawable that onLayout resizes; it is assigned by setImageDrawable and setImageURI, and set
     * to null when a URI gives no image.
     */
    private RoundedRectangularDrawable rrd;
    /**
     * Content size without padding from the last layout; it stays empty until the first layout, so
     * setupValues skips setting bounds before then.
     */
    private Rect optimImageBounds = new Rect();
    private float radius;
    private RoundedRectangularDrawable.RectMode rectMode;

    public RoundedRectangularImageView(Context context) {
        this(context, null, 0);
    }

    public RoundedRectangularImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectangularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default radius of 6 scaled pixels, converted to pixels for this display, used when the
        // attribute is absent.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6, getResources().getDisplayMetrics());
        rectMode = RoundedRectangularDrawable.RectMode.None;


        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundedRectangularImageView);
            if (typedArray != null) {
                radius = typedArray.getDimension(R.styleable.RoundedRectangularImageView_rectDrawableCornerRadius, radius);
                // The integer attribute is used as an index into RectMode.values(), so its values
                // follow the enum's declaration order.
                rectMode = RoundedRectangularDrawable.RectMode.values()[typedArray.getInt(R.styleable.RoundedRectangularImageView_roundRectMode, rectMode.ordinal())];
                typedArray.recycle();
            }
        }
        // A drawable set while the superclass constructor ran reached setImageDrawable before
        // radius and mode were read, so they are applied again here.
        Drawable initial = getDrawable();
        if (initial instanceof RoundedRectangularDrawable) {
            setupValues((RoundedRectangularDrawable) initial);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        drawable = convertDrawable(getResources(), drawable);
        super.setImageDrawable(drawable);
        if (drawable instanceof RoundedRectangularDrawable) {
            rrd = (RoundedRectangularDrawable) drawable;
            setupValues(rrd);
        }
    }

    private void setupValues(RoundedRectangularDrawable rrd) {
        rrd.setRectMode(rectMode);
        rrd.setRoundRadius(radius);
        // The null check matters when this runs from the superclass constructor, before the field
        // initializer has created the Rect.
        if (null != optimImageBounds && !optimImageBounds.isEmpty())
            rrd.setBounds(optimImageBounds);
    }


    /**
     * Null and drawables of any other kind pass through unchanged; an existing
     * RoundedRectangularDrawable is kept as is.
     */
    private static Drawable convertDrawable(Resources res, Drawable drawable) {
        Drawable converted = drawable;
        if (converted instanceof RoundedRectangularDrawable) {
            // nothing
        } else if (converted instanceof BitmapDrawable) {
            RoundedRectangularDrawable rd = new RoundedRectangularDrawable(res, (BitmapDrawable) converted);
            converted = rd;
            rd.disableStandAlone();
        }

        return converted;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        RoundedRectangularDrawable drawable = new RoundedRectangularDrawable(getResources(), bm);
        drawable.disableStandAlone();
        super.setImageDrawable(drawable);
        setupValues(drawable);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: laid out 200 px wide with 10 px padding on each side gives a bounds width of
        // 180, and the height is computed the same way.
        double newWidth = right - left - getPaddingLeft() - getPaddingRight();
        double newHeigth = bottom - top - getPaddingBottom() - getPaddingTop();
        optimImageBounds.left = 0;
        optimImageBounds.top = 0;
        optimImageBounds.right = (int) (newWidth + 0.5);
        optimImageBounds.bottom = (int) (newHeigth + 0.5);
        if (null != rrd) {
            rrd.setBounds(optimImageBounds);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri == null) {
            rrd = null;
            super.setImageDrawable(null);
            return;
        }
        // Content URIs are decoded from a stream that try-with-resources closes afterwards; other
        // URIs are treated as a file path through getPath.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                rrd = new RoundedRectangularDrawable(getResources(), in);
            } catch (IOException e) {
                // A failed read clears the image instead of keeping the previous one.
                rrd = null;
                super.setImageDrawable(null);
                return;
            }
        } else {
            rrd = new RoundedRectangularDrawable(getResources(), uri.getPath());
        }
        rrd.disableStandAlone();
        super.setImageDrawable(rrd);
        setupValues(rrd);
    }
}
