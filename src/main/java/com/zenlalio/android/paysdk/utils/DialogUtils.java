/*
 * Shows a DialogFragment under the given tag by passing manager, fragment and tag unchanged to
 * UIUtils.showDialogFragment, with no logic of its own.
 */
package com.zenlalio.android.paysdk.utils;

import android.app.DialogFragment;
import android.app.FragmentManager;

import com.zenlalio.account.utils.UIUtils;

/**
 * Shows the pay dialogs the way the account SDK shows its own.
 */
public class DialogUtils {
    public static void showDialog(FragmentManager manager, DialogFragment dialogFragment, String tag) {
        UIUtils.showDialogFragment(manager, dialogFragment, tag);
    }
}
