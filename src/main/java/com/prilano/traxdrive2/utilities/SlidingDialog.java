/*
 * Empty FragmentActivity subclass that adds nothing to the base activity.
 */
package com.prilano.traxdrive2.utilities;

import androidx.fragment.app.FragmentActivity;

public class SlidingDialog extends FragmentActivity {
}
