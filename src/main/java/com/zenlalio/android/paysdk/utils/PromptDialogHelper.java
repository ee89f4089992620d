/*
 * Shows a two-button prompt dialog described by a DialogConfig. Callers fill the config through
 * setters or its public fields, then call showDialog on the shared instance. showDialog shows a
 * new PromptDialog, finds its title, message, divider and button views, applies visibility and
 * text from the config, and routes button clicks and dismissal to the config's listeners. Texts
 * are read at show time, but the button listener is read at click time, so replacing
 * config.listener after showing still takes effect.
 */
package com.zenlalio.android.paysdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class PromptDialogHelper {

    public interface DialogButtonListener {
        void onNegativeClick(Dialog dialog);
        void onPositiveClick(Dialog dialog);
    }

    public static class DialogConfig {
        /**
         * By default the title, the message and both buttons are shown and the dialog can be
         * cancelled. The visibility flags and dismissListener have no setters, so callers set
         * those fields directly.
         */
        public boolean titleVisible = true;

        public boolean messageVisible = true;
        /**
         * 0 means keep the layout's own color; because a color int of 0 is fully transparent,
         * transparent text cannot be requested this way.
         */
        public int cancelTextColor = 0;
        public boolean cancelVisible = true;

        public boolean confirmVisible = true;
        public String title,message,cancelText,confirmText;
        public DialogButtonListener listener;
        public android.content.DialogInterface.OnDismissListener dismissListener;
        public boolean cancelable = true;

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }
        public boolean isTitleVisible() {
            return titleVisible;
        }
        public void setTitle(String title) {
            this.title = title;
        }

        public void setMessage(String message) {
            this.message = message;
        }
        public void setNegativeText(String cancelText) {
            this.cancelText = cancelText;
        }

        public void setPositiveText(String confirmText) {
            this.confirmText = confirmText;
        }

        public void setButtonListener(DialogButtonListener listener) {
            this.listener = listener;
        }
        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getCancelText() {
            return cancelText;
        }

        public String getConfirmText() {
            return confirmText;
        }

        public DialogButtonListener getListener() {
            return listener;
        }
        public DialogInterface.OnDismissListener getDismissListener(){
            return this.dismissListener;
        }
        public boolean isConfirmVisible() {
            return confirmVisible;
        }

        public boolean isCancelVisible() {
            return cancelVisible;
        }

        public boolean isMessageVisible() {
            return messageVisible;
        }
        public int getCancelTextColor(){
            return cancelTextColor;
        }
        /**
         * Static and takes the config as an argument, unlike the other accessors.
         */
        public static boolean isCancelable(DialogConfig dialogConfig){
            return dialogConfig.cancelable;
        }
    }

    public static PromptDialogHelper instance;
    /**
     * Created lazily on the first call and reused after that; it holds no state, so every
     * showDialog builds its own dialog.
     */
    public static PromptDialogHelper getInstance(){
        if (null==instance){
            instance = new PromptDialogHelper();
        }
        return instance;
    }

    public void showDialog(Context context, final DialogConfig config){
        final PromptDialog dialog = new PromptDialog(context);
        dialog.setCancelable(DialogConfig.isCancelable(config));
        // The views are looked up and filled after show(), so texts and visibility are applied to
        // a dialog that is already on screen.
        dialog.show();

        View vLine = dialog.findViewById(PromptButtonIds.divider);
        TextView tvTitle = dialog.findViewById(PromptTextIds.title);
        if (config.isTitleVisible()) {
            tvTitle.setVisibility(View.VISIBLE);
            // A null or empty title becomes an empty string, leaving the view visible but blank.
            tvTitle.setText(TextUtils.isEmpty(config.getTitle()) ? "" : config.getTitle());
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        TextView tvContent = dialog.findViewById(PromptTextIds.message);
        if (config.isMessageVisible()) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(TextUtils.isEmpty(config.getMessage()) ? "" : config.getMessage());
        } else {
            tvContent.setVisibility(View.GONE);
        }

        TextView tvCancel = dialog.findViewById(PromptButtonIds.cancel);
        if (config.isCancelVisible()) {
            tvCancel.setVisibility(View.VISIBLE);
            // Falls back to the StringRes cancel text when none is given; the confirm button below
            // does the same with its own default.
            tvCancel.setText(TextUtils.isEmpty(config.getCancelText()) ? context.getString(StringRes.cancelText) : config.getCancelText());
            if (0!=config.getCancelTextColor()){
                tvCancel.setTextColor(config.getCancelTextColor());
            }
        } else {
            tvCancel.setVisibility(View.GONE);
            // The divider is hidden if either button is hidden, so a single button shows no
            // divider.
            vLine.setVisibility(View.GONE);
        }
        TextView tvConfirm = dialog.findViewById(PromptButtonIds.confirm);
        if (config.isConfirmVisible()) {
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setText(TextUtils.isEmpty(config.getConfirmText()) ? context.getString(StringRes.confirmText) : config.getConfirmText());
        } else {
            tvConfirm.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }

        // Handlers are attached even when a button is hidden. Clicking does not dismiss the
        // dialog; the listener, when the config has one, receives the dialog so it can do so.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.getListener() != null) {
                    config.getListener().onPositiveClick(dialog);
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (config.getListener() != null) {
                    config.getListener().onNegativeClick(dialog);
                }

            }
        });
        // Without a configured dismiss listener, none is set here.
        if (config.getDismissListener()!=null){
            dialog.setOnDismissListener(config.getDismissListener());
        }

    }
}
