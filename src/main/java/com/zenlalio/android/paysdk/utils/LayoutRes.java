/*
 * Resolves layout resource ids by name at class initialization. The ids that other code inflates,
 * such as couponsItemLayout used by CouponsAdapter, are published as static fields; the results of
 * the other lookups are dropped.
 */
package com.zenlalio.android.paysdk.utils;

public class LayoutRes extends ResourceLookup {
    /**
     * Each field is set by the static block, which Java runs before any outside access to the
     * class completes.
     */
    public static int appDownloadDialogLayout;
    public static int chooseCouponsDialogLayout;
    public static int chooseIntegralDialogLayout;
    public static int couponsItemLayout;
    public static int loadingDialogLayout;
    public static int mainActivityLayout;
    public static int paySuccessDialogLayout;
    public static int paymentDialogLayout;
    public static int promptIosDialogLayout;
    public static int scanCodeDialogLayout;

    static {
        // Result discarded; only the lookups assigned to a field below can be read afterwards.
        getLayoutId("R.layout.cp_pay_app_down_progress_dialog");
        appDownloadDialogLayout = getLayoutId("R.layout.cp_pay_app_download_dialog");
        getLayoutId("R.layout.cp_pay_cancel_confirm_layout");
        chooseCouponsDialogLayout = getLayoutId("R.layout.cp_pay_choose_coupons_dialog");
        chooseIntegralDialogLayout = getLayoutId("R.layout.cp_pay_choose_integral_dialog");
        // Inflated for each row by CouponsAdapter.getView when no reusable row is supplied.
        couponsItemLayout = getLayoutId("R.layout.cp_pay_coupons_item");
        getLayoutId("R.layout.cp_pay_grid_view");
        getLayoutId("R.layout.cp_pay_head_layout");
        loadingDialogLayout = getLayoutId("R.layout.cp_pay_loading_dialog");
        mainActivityLayout = getLayoutId("R.layout.cp_pay_main_activity");
        paySuccessDialogLayout = getLayoutId("R.layout.cp_pay_pay_success_dialog");
        paymentDialogLayout = getLayoutId("R.layout.cp_pay_payment_dialog");
        promptIosDialogLayout = getLayoutId("R.layout.cp_pay_prompt_ios_dialog");
        scanCodeDialogLayout = getLayoutId("R.layout.cp_pay_scan_code_dialog");
        getLayoutId("R.layout.cp_pay_success_icon_layout");
    }
}
