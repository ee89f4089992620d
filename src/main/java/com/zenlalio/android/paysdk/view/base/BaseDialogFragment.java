/*
 * Gives the pay SDK's dialogs one lifecycle. onCreate applies the theme, onCreateView calls the
 * subclass hooks around inflation, and onStart then styles the window that DialogFragment created.
 * themeResId is shared by the fragment and by a loading dialog that is built lazily, reused, and
 * dismissed in onDestroyView. Click tracking reads a view's current listener by reflection and
 * installs a wrapper that reports the click first and then delegates.
 */
package com.zenlalio.android.paysdk.view.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenlalio.android.paysdk.utils.CommonIdRes;
import com.zenlalio.android.paysdk.utils.LayoutRes;
import com.zenlalio.android.paysdk.utils.PayLogger;
import com.zenlalio.android.paysdk.utils.ResourceLookup;
import com.zenlalio.android.paysdk.utils.StatisticsUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 支付SDK弹窗基类：窗口位置/宽度/主题/动画，布局加载顺序
 * initVariables -> 加载布局 -> initViews -> initData，以及关闭按钮、标题、加载框和点击统计
 */
public abstract class BaseDialogFragment extends DialogFragment {
    private static final String TAG = "BaseDialogFragment";

    /**
     * gravity and width are fixed at construction and applied to the window on every onStart.
     * width takes a pixel value or a LayoutParams constant such as MATCH_PARENT.
     */
    private final int gravity;
    private final int width;
    /**
     * Used both for the fragment's own dialog style and for the loading dialog. A subclass that
     * changes it only affects the fragment if it does so before onCreate, and only affects the
     * loading dialog before the first showLoading.
     */
    protected int themeResId;
    private int animationStyle;
    protected View closeView;
    /**
     * Created on the first showLoading and then reused; it stays null if loading is never shown.
     */
    private Dialog loadingDialog;

    /**
     * @param gravity    窗口位置
     * @param width      窗口宽度，高度总是 WRAP_CONTENT
     * @param themeResId 弹窗主题
     */
    public BaseDialogFragment(int gravity, int width, int themeResId) {
        this.gravity = gravity;
        this.width = width;
        this.themeResId = themeResId;
    }

    /**
     * 读取参数，在加载布局之前
     */
    protected abstract void initVariables();

    protected abstract int getLayoutId();

    /**
     * 统计用的页面名
     */
    protected abstract String getPageName();

    protected abstract void initViews(View view);

    /**
     * 填充数据，在 initViews 之后
     */
    protected abstract void initData();

    /**
     * 窗口动画样式，0 表示不设置
     */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for STYLE_NO_TITLE and the theme
        // to take effect.
        setStyle(STYLE_NO_TITLE, themeResId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initVariables runs before inflation so that getLayoutId and initViews can use the values
        // it has read. initData comes last because it fills the views that initViews found.
        initVariables();
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has been created, which is why sizing happens
        // here rather than in onCreateView.
        Window window = getDialog().getWindow();
        // 布局自带背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = gravity;
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Zero leaves the theme's own window animation in place; any other value overrides it on
        // each start.
        if (animationStyle != 0) {
            params.windowAnimations = animationStyle;
        }
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps a loading dialog that was left open from staying on screen after
        // the fragment's view is gone.
        hideLoading();
        super.onDestroyView();
    }

    /**
     * 头部关闭按钮
     */
    public void bindCloseButton(View root, View.OnClickListener listener) {
        // root must contain a view with CommonIdRes.closeButton; otherwise findViewById returns
        // null and setOnClickListener throws.
        closeView = root.findViewById(CommonIdRes.closeButton);
        closeView.setOnClickListener(listener);
    }

    /**
     * 头部标题
     */
    public void setTitleText(View root, String title) {
        TextView titleView = root.findViewById(BaseIds.title);
        titleView.setText(title);
    }

    public void showLoading(String message) {
        // The call is skipped rather than creating or showing a dialog for an activity that is
        // absent or already going away.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Built once with the fragment's theme and made non-cancelable, so neither back presses
        // nor outside taps close it and hideLoading is the only way out.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(getActivity(), themeResId);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(LayoutRes.loadingDialogLayout);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls only replace the text: showLoading("A") followed by showLoading("B")
        // leaves one dialog showing B.
        TextView messageView = loadingDialog.findViewById(BaseIds.loadingMessage);
        messageView.setText(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 点击统计：在 view 已有的点击监听之前上报一次点击，不改变原有的点击处理；须在 setOnClickListener 之后调用
     */
    public void registerClickTracking(View view, final String widgetName, final String itemName) {
        if (view == null) {
            return;
        }
        // The page name is read once, at registration, not on each click.
        final String pageName = getPageName();
        final View.OnClickListener origin;
        try {
            // The listener read here is the one set before this call. A listener set afterwards
            // replaces the wrapper, and tracking stops.
            origin = getOnClickListener(view);
        } catch (Exception e) {
            // 读不到原有监听时不做点击统计，以免覆盖原有的点击处理
            PayLogger.error(TAG, "registerClickTracking error:", e);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty itemName sends the plain click event; any other value goes out
                // with the item event.
                if (itemName == null || itemName.isEmpty()) {
                    StatisticsUtils.trackClick(pageName, widgetName);
                } else {
                    StatisticsUtils.sendPayClickItemEvent(pageName, widgetName, itemName);
                }
                // origin is null when the view had no click listener; the wrapper then only
                // reports the click.
                if (origin != null) {
                    origin.onClick(v);
                }
            }
        });
    }

    /**
     * 读取 view 当前的点击监听（同 ViewClickHookUtils 的做法）
     */
    private static View.OnClickListener getOnClickListener(View view) throws Exception {
        // Reaches into View's internal ListenerInfo holder. A missing method or field, or a failed
        // access, surfaces as an exception that registerClickTracking catches.
        Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
        getListenerInfo.setAccessible(true);
        Object listenerInfo = getListenerInfo.invoke(view);
        Field onClickListener = Class.forName("android.view.View$ListenerInfo").getDeclaredField("mOnClickListener");
        onClickListener.setAccessible(true);
        return (View.OnClickListener) onClickListener.get(listenerInfo);
    }

    /**
     * 弹窗头部（cp_pay_head_layout）标题和加载框（cp_pay_loading_dialog）文字的 id
     */
    static class BaseIds extends ResourceLookup {
        /**
         * Resolved with getId when the class loads. The header and loading layouts must define
         * these ids, or setTitleText and showLoading get null views.
         */
        static int title = getId("R.id.cp_pay_title");
        static int loadingMessage = getId("R.id.cp_pay_loading_message");
    }
}
