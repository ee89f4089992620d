/*
 * Turns resource names written like R-class references into ids: it strips everything up to the
 * last dot and asks the account ResIdGetter for that name under the matching resource type. The
 * public methods differ only in which ResIdGetter lookup they call.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.utils.ResIdGetter;

/**
 * Resolves resource ids from names written as "R.<type>.<name>" (for example
 * "R.layout.cp_pay_payment_dialog"). Only the part after the last '.' is looked up, through the
 * account ResIdGetter, so a missing resource throws at the lookup.
 */
public class ResourceLookup {

    private static String getName(String name) {
        // "R.id.cp_pay_btn_cancel" gives cp_pay_btn_cancel. For a name with no dot, lastIndexOf
        // returns -1, so the whole string is used.
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public static int getColorId(String name) {
        return ResIdGetter.getInstance().getColorId(getName(name));
    }

    public static int getDrawableId(String name) {
        return ResIdGetter.getInstance().getDrawableId(getName(name));
    }

    public static int getId(String name) {
        return ResIdGetter.getInstance().getId(getName(name));
    }

    public static int getLayoutId(String name) {
        return ResIdGetter.getInstance().getLayoutId(getName(name));
    }

    public static int getStringId(String name) {
        return ResIdGetter.getInstance().getStringId(getName(name));
    }

    public static int getStyleId(String name) {
        return ResIdGetter.getInstance().getStyleId(getName(name));
    }

    /**
     * The index of one attribute inside its declare-styleable, e.g.
     * "R.styleable.cp_pay_NumberProgressBar_progress_max".
     */
    public static int getStyleableId(String name) {
        // Goes through getStyleableItemId, not a plain id lookup.
        return ResIdGetter.getInstance().getStyleableItemId(getName(name));
    }
}
