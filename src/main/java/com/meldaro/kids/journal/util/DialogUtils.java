/*
 * Shows error dialogs with a fixed title and one OK button.
 */
package com.meldaro.kids.journal.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.meldaro.smeshariki.R;

public class DialogUtils {

    public static void showErrorResource(Context context, int messageRes, DialogInterface.OnClickListener buttonAction) {
        showErrorMessage(context, context.getString(messageRes), buttonAction);
    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK; a null action just dismisses
     * it. Any exception while building or showing it, such as a window that is gone, is swallowed.
     */
    public static void showErrorMessage(Context context, String message, DialogInterface.OnClickListener buttonAction) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.error)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.button_ok, buttonAction)
                    .show();
        } catch (Exception e) {
        }
    }
}
