/*
 * Sets the prompt's content view in onCreate and its window size and position in onStart, so the
 * size is applied again every time the dialog is shown.
 */
package com.zenlalio.android.paysdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Centered prompt with a title, a message and two buttons (cp_pay_prompt_ios_dialog). The layout
 * is set when the dialog is first shown; PromptDialogHelper fills it.
 */
public class PromptDialog extends Dialog {

    public PromptDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects a window feature requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.promptIosDialogLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        // The layout draws its own rounded background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // A fixed width of 270 dp converted to pixels, with the height following the content.
        params.width = DensityUtils.dp2px(270);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
