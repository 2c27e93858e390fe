/*
 * Declares an empty class with no fields or methods.
 */
package com.prilano.traxdrive2.network;

public class VersionCheck {
}
