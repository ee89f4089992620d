/*
 * Collects the integer ids of the pay SDK's string resources in public static fields, each filled
 * by passing its R.string name to the inherited getStringId. Every field is assigned during static
 * initialization in declaration order, so the first read of any one field runs every lookup in the
 * class.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * String ids of the pay SDK, resolved by name when the class loads.
 */
public class StringRes extends ResourceLookup {
    // 提示框
    public static int cancelText = getStringId("R.string.cp_pay_cancel");
    public static int confirmText = getStringId("R.string.cp_pay_confirm");
    // 支付app下载
    public static int loading = getStringId("R.string.cp_pay_loading");
    public static int appInfoError = getStringId("R.string.cp_pay_app_info_error");
    public static int downloadTitle = getStringId("R.string.cp_pay_download_title");
    public static int apkReadyHint = getStringId("R.string.cp_pay_apk_ready_hint");
    public static int install = getStringId("R.string.cp_pay_install");
    public static int downloadHint = getStringId("R.string.cp_pay_download_hint");
    public static int download = getStringId("R.string.cp_pay_download");
    public static int downloadingHint = getStringId("R.string.cp_pay_downloading_hint");
    public static int downloadingTitle = getStringId("R.string.cp_pay_downloading_title");
    public static int downloadFailed = getStringId("R.string.cp_pay_download_failed");
    // 支付主界面
    public static int originalPricePrefix = getStringId("R.string.cp_pay_original_price_prefix");
    public static int calculating = getStringId("R.string.cp_pay_calculating");
    public static int calculateFailed = getStringId("R.string.cp_pay_calculate_failed");
    public static int payButtonPaid = getStringId("R.string.cp_pay_button_paid");
    public static int payTypeAli = getStringId("R.string.cp_pay_type_ali");
    public static int payTypeWechat = getStringId("R.string.cp_pay_type_wechat");
    public static int payTypeUnion = getStringId("R.string.cp_pay_type_union");
    public static int loadingPayResult = getStringId("R.string.cp_pay_loading_pay_result");
    public static int payButtonFormat = getStringId("R.string.cp_pay_button_format");
    public static int integralUsable = getStringId("R.string.cp_pay_integral_usable");
    public static int integralNotUsable = getStringId("R.string.cp_pay_integral_not_usable");
    public static int integralNone = getStringId("R.string.cp_pay_integral_none");
    public static int reducePriceFormat = getStringId("R.string.cp_pay_reduce_price_format");
    public static int noPayChannelSelected = getStringId("R.string.cp_pay_no_channel_selected");
    public static int payCancelled = getStringId("R.string.cp_pay_cancelled");
    public static int payFailedFormat = getStringId("R.string.cp_pay_failed_format");
    public static int unionPayFailed = getStringId("R.string.cp_pay_union_failed");
    public static int payInProgress = getStringId("R.string.cp_pay_in_progress");
    // 取消支付提示
    public static int cancelPromptTitle = getStringId("R.string.cp_pay_cancel_prompt_title");
    public static int cancelPromptMessage = getStringId("R.string.cp_pay_cancel_prompt_message");
    public static int cancelPromptNegative = getStringId("R.string.cp_pay_cancel_prompt_negative");
    public static int cancelPromptPositive = getStringId("R.string.cp_pay_cancel_prompt_positive");
}
