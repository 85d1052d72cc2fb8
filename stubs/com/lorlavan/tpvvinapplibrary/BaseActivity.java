/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the library's screens. */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {

    @Override
    public void closePage() {
        finish();
    }
}
