package com.prilano.traxdrive2.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A slider that reports to its listener once it is slid to the end; let go earlier, it springs
 * back.
 */
public class SlideButton extends SeekBar {
    private SlideButtonListener listener;

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }

    public void setSlideButtonListener(SlideButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getProgress() > 90 && listener != null) {
                listener.handleSlide();
            }
            setProgress(0);
        }
        return handled;
    }
}
