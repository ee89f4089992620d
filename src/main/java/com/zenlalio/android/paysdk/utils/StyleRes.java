/*
 * Resolves style resource ids by name at class initialization. The three dialog styles are kept in
 * static fields; the lookups in the static block run, but their results are discarded.
 */
package com.zenlalio.android.paysdk.utils;

public class StyleRes extends ResourceLookup {
    public static int dialogFragmentStyle = getStyleId("R.style.cp_pay_lib_dialog_fragment");
    public static int noDialogAnimationStyle = getStyleId("R.style.cp_pay_lib_No_DialogAnimation");
    public static int bottomDialogAnimationStyle = getStyleId("R.style.cp_pay_lib_Bottom_DialogAnimation");

    static {
        getStyleId("R.style.cp_pay_lib_transparent_activity");
        getStyleId("R.style.cp_pay_download_textview_style");
        getStyleId("R.style.cp_pay_success_textview_style");
    }
}
