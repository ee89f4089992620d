/*
 * Stand-in for the host aggregation framework: the base of a channel's user API. The framework
 * hands the game's calls to the channel's subclass; the lifecycle defaults do nothing.
 */
package com.velrirel.base.manager;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velrirel.VelriRel;

import java.util.Map;

public abstract class VelriRelUserAPIManager {

    public abstract void init();

    public abstract void login();

    public abstract void logout();

    public abstract int getLogoutType();

    public abstract int getExitType();

    public abstract void exit();

    public abstract void bindIDCard(boolean forceValidate);

    public void applicationOnCreate(Context context) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The channel params from the game's config. */
    public Map<String, String> getExtrasParams() {
        return VelriRel.getInstance().getExtrasParams();
    }
}
