/*
 * Pairs a PrintLabel with a Stop; both references start null.
 */
package com.prilano.traxdrive2.database.entities;

public class PrintLabelWithStop {
    public PrintLabel printLabel;

    public Stop stop;
}
