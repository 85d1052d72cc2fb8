/*
 * Edit text that reports back-key releases to a listener before the input method handles them.
 */
package com.inqbarna.commonwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class KbCloseDetectEditText extends AppCompatEditText {
    private KbClosedListener listener;

    public KbCloseDetectEditText(Context context) {
        super(context);
    }

    public KbCloseDetectEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KbCloseDetectEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKbClosedListener(KbClosedListener listener) {
        this.listener = listener;
    }

    /**
     * Runs before the input method sees the key, so the back press is seen even when it only
     * closes the keyboard; only ACTION_UP is reported, once per press, and the event still goes to
     * super unconsumed.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && null != listener) {
            listener.onKbClosed(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
