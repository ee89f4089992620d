/*
 * Resolves the prompt dialog's two button ids and its divider id by name, once, when the class is
 * first used.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * Button ids of the prompt dialog (cp_pay_prompt_ios_dialog) and the line between them.
 */
public class PromptButtonIds extends ResourceLookup {
    public static int divider = getId("R.id.cp_pay_prompt_divider");
    public static int cancel = getId("R.id.cp_pay_prompt_cancel");
    public static int confirm = getId("R.id.cp_pay_prompt_confirm");
}
