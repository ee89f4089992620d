/*
 * Stand-in for the UnionPay pay plugin's entry (vendor jar). startPayByJAR starts the plugin's pay
 * screen (com.unionpay.uppay.PayActivity, declared in the manifest) for a result; the screen
 * answers with the extra "pay_result" in the caller Activity's onActivityResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int REQUEST_CODE = 10;

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                    String orderInfo, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", orderInfo);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
