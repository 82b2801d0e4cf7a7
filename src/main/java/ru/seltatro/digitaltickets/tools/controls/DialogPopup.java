/*
 * Static helpers that build and show AlertDialogs straight away: message dialogs with a single
 * button, and confirmation dialogs with OK and No buttons. The shorter Create overloads resolve
 * string resources and supply a default button title, and all of them end up in the four-argument
 * Create. Every positive handler dismisses the dialog before calling the caller's optional
 * listener, so a null listener simply closes the dialog. Each method returns a dialog that is
 * already showing.
 */
package ru.seltatro.digitaltickets.tools.controls;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogPopup {

    /**
     * With no listener, the button only closes the dialog.
     */
    public static AlertDialog Create(Context ctx, String message) {
        return Create(ctx, message, "Продолжить", null);
    }

    /**
     * The resource id is resolved to text through ctx and then passed on to the String overload.
     */
    public static AlertDialog Create(Context ctx, int messageId) {
        return Create(ctx, ctx.getString(messageId));
    }

    public static AlertDialog Create(Context ctx, String message, DialogInterface.OnClickListener onSubmit) {
        return Create(ctx, message, "Продолжить", onSubmit);
    }

    public static AlertDialog Create(Context ctx, int messageId, DialogInterface.OnClickListener onSubmit) {
        return Create(ctx, ctx.getString(messageId), onSubmit);
    }

    public static AlertDialog Create(Context ctx, String message, String okButtonText, final DialogInterface.OnClickListener onSubmit) {

        // show() both creates and displays the dialog, so callers get an instance that is already
        // on screen.
        return new AlertDialog.Builder(ctx)
                .setMessage(message)
                .setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener runs after the dialog is closed and receives the same
                        // dialog and button index.
                        dialog.dismiss();
                        if (onSubmit != null)
                            onSubmit.onClick(dialog, which);
                    }
                }).show();
    }


    public static AlertDialog CreateConfirm(Context ctx, int textId, DialogInterface.OnClickListener onSubmit) {
        // Pressing No or Back only closes the dialog, because the negative button has no listener
        // and the dialog stays cancelable; onSubmit runs only on OK.
        return new AlertDialog.Builder(ctx)
                .setMessage(textId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onSubmit != null)
                            onSubmit.onClick(dialog, which);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }


    /**
     * setCancelable(false) blocks Back and touches outside the dialog, so the user has to press OK
     * or No. Each handler dismisses the dialog first and then runs its own listener if one was
     * given.
     */
    public static AlertDialog CreateConfirm(Context ctx, int textId, DialogInterface.OnClickListener onSubmit, final DialogInterface.OnClickListener onCancel) {
        return new AlertDialog.Builder(ctx)
                .setMessage(textId)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onSubmit != null)
                            onSubmit.onClick(dialog, which);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (onCancel != null)
                            onCancel.onClick(dialog, which);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
