/*
 * Single-method callback that implementers supply to react when handleSlide is called.
 */
package com.prilano.traxdrive2.utilities;

public interface SlideButtonListener {

    void handleSlide();
}
