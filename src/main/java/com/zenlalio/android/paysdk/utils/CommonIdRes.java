/*
 * Resolves three shared button ids by name through ResourceLookup.getId, once, when the class is
 * first used, and keeps them as public static ints.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * View ids shared by several pay dialogs: the two dialog buttons and the close button of the
 * dialog head.
 */
public class CommonIdRes extends ResourceLookup {
    public static int btnCancel = getId("R.id.cp_pay_btn_cancel");
    public static int btnConfirm = getId("R.id.cp_pay_btn_confirm");
    public static int closeButton = getId("R.id.cp_pay_close_button");
}
