/*
 * Builds and shows a centered confirmation dialog with a title, a message, a positive button and
 * an optional cancel button. Builder collects the texts and flags, fills defaults from string
 * resources, and create passes them to the private constructor. onCreate then inflates the layout,
 * bindViews pushes the stored values into the views, and onStart sizes the window. Each button
 * dismisses the dialog first and then calls the ClickListener. The listener is read at click time,
 * so it can be set or replaced any time before a click.
 */
package com.zenlalio.account.view.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlalio.account.utils.SizeUtils;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.sdk.common.utils.DialogResIds;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.StringIds;
import com.zenlalio.sdk.common.utils.StyleIds;

public class CommonDialog extends Dialog {


    /**
     * Kept so onStart can reach the activity's window manager for display metrics.
     */
    private final Activity activity;
    private final String title;
    private final String message;
    private final String positiveText;
    private final String cancelText;
    private final boolean showCancelButton;
    private final boolean cancelable;
    /**
     * Optional; while it is null, a button click only dismisses the dialog.
     */
    private ClickListener listener;

    /**
     * Private, so instances come only from Builder.create.
     */
    private CommonDialog(Activity activity, String title, String message, String positiveText, String cancelText, boolean showCancelButton, boolean cancelable) {
        super(activity);
        // The theme is applied to the dialog's context before onCreate sets any content view.
        getContext().setTheme(StyleIds.styleDialogNoAnimation);
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.cancelText = cancelText;
        this.showCancelButton = showCancelButton;
        this.cancelable = cancelable;
    }

    /**
     * Must run after setContentView, because every findViewById here expects the views of the
     * common dialog layout.
     */
    private void bindViews() {
        ((TextView) findViewById(DialogResIds.titleId)).setText(title);
        ((TextView) findViewById(DialogResIds.msgId)).setText(message);
        TextView okView = findViewById(DialogResIds.okId);
        okView.setText(positiveText);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the listener is called with
                // this dialog already closing.
                dismiss();
                if (listener != null) listener.onClickPositive();
            }
        });
        TextView cancelView = findViewById(DialogResIds.cancelId);
        cancelView.setText(cancelText);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) listener.onClickCancel();
            }
        });
        // With showCancelButton false, the cancel button and the dividing line both become GONE,
        // leaving only the positive button.
        cancelView.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
        findViewById(DialogResIds.dividingLineId).setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
        // With cancelable false, the back key does not close the dialog, so the buttons are the
        // only way out.
        setCancelable(cancelable);
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindViews depends on the views this layout provides.
        setContentView(LayoutIds.layoutDialogCommon);
        bindViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each show, so the transparent background and size are reapplied every time the
        // dialog starts.
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is a fixed 300 dp converted to pixels, whatever the screen size; the height
        // wraps the content.
        params.width = SizeUtils.dp2px(300);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public interface ClickListener {
        void onClickPositive();

        void onClickCancel();
    }

    /**
     * Defaults are title, positive and cancel texts from string resources, cancel button shown and
     * cancelable true; message starts as null.
     */
    public static class Builder {
        private String title;
        private String message;
        private String positiveText;
        private String cancelText;
        private boolean showCancelButton;
        private boolean cancelable;

        /**
         * Default strings are resolved when the builder is constructed, so UIUtils must be able to
         * read resources at that moment.
         */
        public Builder() {
            title = UIUtils.getString(StringIds.stringDialogTips);
            positiveText = UIUtils.getString(StringIds.stringDialogOk);
            cancelText = UIUtils.getString(StringIds.stringDialogCancel);
            showCancelButton = true;
            cancelable = true;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setShowCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        /**
         * Each call builds a new dialog from the builder's current values, so one builder can
         * produce several dialogs.
         */
        public CommonDialog create(Activity activity) {
            return new CommonDialog(activity, title, message, positiveText, cancelText, showCancelButton, cancelable);
        }
    }
}
