package com.inqbarna.commonwidgets;

import android.widget.EditText;

/**
 * Told when the soft keyboard of a KbCloseDetectEditText is closed with back.
 */
public interface KbClosedListener {
    void onKbClosed(EditText editText);
}
