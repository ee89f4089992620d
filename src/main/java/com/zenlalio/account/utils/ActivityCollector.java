/*
 * Static registry of the SDK's open screens, filled by BaseActivity, so that finishAll can close
 * every one of them at once.
 */
package com.zenlalio.account.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 界面管理，BaseActivity 创建时加入、销毁时移除
 */
public class ActivityCollector {

    private static final List<Activity> sActivities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        sActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        sActivities.remove(activity);
    }

    /**
     * 关闭所有 SDK 界面
     */
    public static void finishAll() {
        // A copy is walked, because a finishing activity may remove itself from the list.
        for (Activity activity : new ArrayList<>(sActivities)) {
            // A screen that is already finishing is skipped, so finish is not called on it twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared after the loop, so the removeActivity calls that each onDestroy
        // makes later find nothing to remove.
        sActivities.clear();
    }
}
