/*
 * Holds one integer constant, _all, whose value is zero.
 */
package com.prilano.traxdrive2;

public class BR {
    public static final int _all = 0;
}
