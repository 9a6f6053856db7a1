/*
 * Builds a MaterialDialog that can be closed with back or an outside touch. Its positive button
 * dismisses it before passing the click to an optional listener. The dialog is returned without
 * show being called on it.
 */
package com.quametra.utils;

import android.content.Context;
import android.view.View;

import com.quametra.widgets.MaterialDialog;

public class DialogUtils {

    /**
     * Takes the title, message and button labels as resource ids, and adds a negative button that
     * only dismisses.
     */
    public static MaterialDialog showDialog(Context context, int title, int msg, final int sure, final View.OnClickListener listener, int cancel) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitleRes(title);
        dialog.setMessageRes(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setPositiveButton(sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the callback closes the dialog whether or not a listener was
                // given.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        dialog.setNegativeButton(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        return dialog;
    }

    /**
     * Takes the title and message as strings and offers only the positive button.
     */
    public static MaterialDialog showDialog(Context context, String title, String msg, final int sure, final View.OnClickListener listener) {
        final MaterialDialog dialog = new MaterialDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setPositiveButton(sure, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        return dialog;
    }



}
