/*
 * Image view that displays bitmaps through RoundedDrawable. Bitmap drawables and bitmaps are
 * wrapped before reaching ImageView; any other drawable is shown as given.
 */
package com.inqbarna.commonwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.inqbarna.commonwidgets.drawable.RoundedDrawable;

/**
 *
 *  Simple Rounded Image, calling for the rounded drawable
 */
public class RoundedImageView extends AppCompatImageView {


    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only BitmapDrawable is wrapped; other drawables, including null, pass through unchanged.
        if (drawable instanceof BitmapDrawable) {
            super.setImageDrawable(new RoundedDrawable(getResources(), (BitmapDrawable) drawable));
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Always wraps, without the type check used in setImageDrawable.
        super.setImageDrawable(new RoundedDrawable(getResources(), bm));
    }

    @Override
    public void setImageURI(Uri uri) {
        // The URI is resolved by the platform, then passed on to be rounded.
        super.setImageURI(uri);
        // Routing the loaded drawable back through setImageDrawable wraps it when it is a
        // BitmapDrawable.
        setImageDrawable(getDrawable());
    }
}
