package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Text dialogs built on the support AlertDialog: a message with one or two buttons, and a list to
 * pick from.
 */
public class DialogTextViewBuilder {

    /**
     * Shows a list of items; a pick closes the dialog and reports the item.
     */
    public static void setChoiceDialog(Context context, String title, final String[] items, final DialogChoiceListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (dialog, which) -> listener.onChoice(dialog, which, items[which]))
                .show();
    }

    public interface DialogOnClickListener {
        void oneClick();

        void twoClick();
    }

    public interface DialogChoiceListener {
        void onChoice(DialogInterface dialog, int which, String choice);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String oneButtonText;
        private String twoButtonText;
        private boolean cancelable;
        private DialogOnClickListener listener;

        public Builder(Context context, String title, String message, String oneButtonText) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.oneButtonText = oneButtonText;
        }

        /**
         * Lets the back key close the dialog without calling either button.
         */
        public Builder isCancelable() {
            this.cancelable = true;
            return this;
        }

        /**
         * Adds the second (negative) button.
         */
        public Builder twoButton(String text) {
            this.twoButtonText = text;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shows the dialog; cancelOnTouchOutside says whether a touch outside it closes it.
         */
        public AlertDialog build(boolean cancelOnTouchOutside) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(oneButtonText, (dialog, which) -> {
                        if (listener != null) {
                            listener.oneClick();
                        }
                    });
            if (twoButtonText != null) {
                builder.setNegativeButton(twoButtonText, (dialog, which) -> {
                    if (listener != null) {
                        listener.twoClick();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.show();
            return dialog;
        }
    }
}
