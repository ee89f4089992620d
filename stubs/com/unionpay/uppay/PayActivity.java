/*
 * Stand-in for the UnionPay pay plugin's pay screen (vendor jar), a billing stand-in: no money
 * moves, so it finishes at once with pay_result "fail" unless a test's own call to setPaid(true)
 * says it was paid, in which case it answers "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    private static boolean paid = false;

    /**
     * For tests only: whether the next payments answer paid.
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", paid ? "success" : "fail");
        setResult(RESULT_OK, data);
        finish();
    }
}
