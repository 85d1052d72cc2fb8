/*
 * Stand-in for the payment gateway library (com.lorlavan.tpvvinapplibrary): not the real library.
 * Only the members the in-tree payment screens and the app call. It never pays: every payment
 * ends declined and no gateway is contacted.
 */
package com.lorlavan.tpvvinapplibrary;

/** A payment screen that the presenters can close. */
public interface BaseView {

    void closePage();

    /** Closes the screen once the result has been reported; by default the same as closePage. */
    default void finishView() {
        closePage();
    }
}
