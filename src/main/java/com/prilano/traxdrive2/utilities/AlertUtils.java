package com.prilano.traxdrive2.utilities;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialogs.
 */
public class AlertUtils {

    public static void withSingleButton(Context context, String title, String message, DialogInterface.OnClickListener listener, String buttonText) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonText, listener)
                .show();
    }

    /** A null listener only closes the dialog. */
    public static void withTwoButtons(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, String positiveText,
                                      DialogInterface.OnClickListener negativeListener, String negativeText) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }

    /** The invoice was delivered already: "Add" adds it to the route anyway. */
    public static void showInvoiceDeliveredAlert(Context context, String title, String message, CommonInterfaces.InvoiceSearchDelegate delegate) {
        withTwoButtons(context, title, message, (dialog, which) -> delegate.addDeliveredInvoice(), "Add", null, "Cancel");
    }

    /** The invoice is on another route already: it is only told. */
    public static void showInvoiceOnRouteAlert(Context context, String title, String message, CommonInterfaces.InvoiceSearchDelegate delegate) {
        withSingleButton(context, title, message, null, "Ok");
    }
}
