/*
 * Base for the SDK's screens that keeps ActivityCollector's list in step with each screen's life:
 * a screen is added once it is created and removed once it is destroyed.
 */
package com.zenlalio.account.common.base;

import android.app.Activity;
import android.os.Bundle;

import com.zenlalio.account.utils.ActivityCollector;

/**
 * Base for the SDK's screens. Each one is registered with ActivityCollector while it lives, so
 * ActivityCollector.finishAll() closes them all.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
