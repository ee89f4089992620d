/*
 * Resolves the download dialog's view ids once, when the class is first used. Each getId call
 * drops everything up to the last dot, so "R.id.cp_pay_tv_title" looks up cp_pay_tv_title. Callers
 * read the values directly as public static ints.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * View ids of the pay-app download dialog (cp_pay_app_download_dialog).
 */
public class DownloadDialogIdRes extends ResourceLookup {
    public static int tvTitle = getId("R.id.cp_pay_tv_title");
    public static int tvHint = getId("R.id.cp_pay_tv_hint");
    public static int progressBar = getId("R.id.cp_pay_progress_bar");
    public static int tvLoading = getId("R.id.cp_pay_tv_loading");
    public static int layoutProgress = getId("R.id.cp_pay_layout_progress");
    public static int tvSize = getId("R.id.cp_pay_tv_size");
    public static int tvPercent = getId("R.id.cp_pay_tv_percent");
    public static int numberProgressBar = getId("R.id.cp_pay_number_progress_bar");
}
