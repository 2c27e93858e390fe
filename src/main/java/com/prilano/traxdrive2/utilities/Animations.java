package com.prilano.traxdrive2.utilities;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * View animations.
 */
public class Animations {

    /** Fades the view in and shows it, or fades it out and hides it. */
    public static void fadeInOut(View view, boolean show) {
        AlphaAnimation animation = show ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        animation.setDuration(300);
        view.startAnimation(animation);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
