/*
 * Stand-in for the host aggregation framework that loads this channel: its entry point. The game
 * calls it; it loads the channel's VelriRelUser and VelriRelPay and hands each call on to them.
 */
package com.velrirel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.velrirel.base.manager.VelriRelPayAPIManager;
import com.velrirel.base.manager.VelriRelUserAPIManager;
import com.velrirel.params.VelriRelPayParams;

import java.util.HashMap;
import java.util.Map;

public class VelriRel {

    /** The channel packed into the game; the real framework reads these names from its packing config. */
    private static final String USER_CLASS = "com.velrirel.coolpad.VelriRelUser";
    private static final String PAY_CLASS = "com.velrirel.coolpad.VelriRelPay";

    private static VelriRel instance;

    private Activity context;
    private Map<String, String> extrasParams = new HashMap<>();
    private VelriRelUserAPIManager user;
    private VelriRelPayAPIManager pay;

    public static VelriRel getInstance() {
        if (instance == null) {
            instance = new VelriRel();
        }
        return instance;
    }

    /**
     * From the game's Application.onCreate: keeps the game's channel params (such as "app_id" and
     * "orientation"), loads the channel and hands it the Application.
     */
    public void onAppCreate(Application application, Map<String, String> config) {
        extrasParams = new HashMap<>(config);
        user = (VelriRelUserAPIManager) load(USER_CLASS);
        pay = (VelriRelPayAPIManager) load(PAY_CLASS);
        user.applicationOnCreate(application);
    }

    /** From the game's main Activity: it becomes the context the channel works in. */
    public void init(Activity activity) {
        context = activity;
        user.init();
    }

    public void login() {
        user.login();
    }

    public void logout() {
        user.logout();
    }

    public void exit() {
        user.exit();
    }

    public void pay(VelriRelPayParams params) {
        pay.pay(params);
    }

    public void onStart() {
        user.onStart();
    }

    public void onResume() {
        user.onResume();
    }

    public void onPause() {
        user.onPause();
    }

    public void onStop() {
        user.onStop();
    }

    public void onDestroy() {
        user.onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        user.onConfigurationChanged(newConfig);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        user.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        user.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /** The game's Activity given to init. */
    public Activity getContext() {
        return context;
    }

    public Map<String, String> getExtrasParams() {
        return extrasParams;
    }

    private static Object load(String className) {
        try {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("channel class " + className + " not loaded", e);
        }
    }
}
