/*
 * Resolves the prompt's title and message view ids by name when the class is first used.
 */
package com.zenlalio.android.paysdk.utils;

/**
 * Text ids of the prompt dialog (cp_pay_prompt_ios_dialog).
 */
public class PromptTextIds extends ResourceLookup {
    public static int title = getId("R.id.cp_pay_prompt_title");
    public static int message = getId("R.id.cp_pay_prompt_message");
}
