/*
 * Pairs a PrintLabel with a Route; both references start null.
 */
package com.prilano.traxdrive2.database.entities;

public class PrintLabelWithRoute {
    public PrintLabel printLabel;

    public Route route;
}
