/*
 * Base for centered dialogs with no title, whose subclasses supply a layout id, view setup and
 * data setup. onCreateView inflates the layout, runs initData and then initViews, and blocks
 * cancelling the dialog. onStart and configuration changes size the window through
 * updateDialogLayout, which also gives it a transparent background and wrap-content height.
 */
package com.zenlalio.account.common.base;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenlalio.account.utils.ScreenUtils;
import com.zenlalio.account.utils.SizeUtils;
import com.zenlalio.sdk.common.utils.StyleIds;

public abstract class BaseDialogFragment extends DialogFragment {

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void initData();

    /**
     * 更新布局
     */
    protected void updateDialogLayout() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams wmParams = window.getAttributes();
        wmParams.gravity = Gravity.CENTER;
        // Landscape uses a fixed 330dp, and any other orientation uses 88% of the screen width;
        // for example, a 1080 px wide screen gives (int) 950.4 = 950 px.
        wmParams.width = ScreenUtils.isLandscape() ? SizeUtils.dp2px(330.0F) : (int) (metrics.widthPixels * 0.88);
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The width is recomputed after a configuration change, because the landscape and portrait
        // rules differ.
        updateDialogLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, StyleIds.styleDialogCommon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params from the XML are not
        // applied, so the window size comes from updateDialogLayout instead.
        View view = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);

        // Neither the back key nor a tap outside dismisses the dialog, unless initViews allows it.
        setCancelable(false);
        initData();
        initViews(view);

        // This call runs after initViews, so taps outside the dialog stay disabled whatever
        // initViews has set.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateDialogLayout();
    }
}
