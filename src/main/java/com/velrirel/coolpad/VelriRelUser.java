/*
 * Adapter that forwards the framework's user API calls to the CoolpadSdk singleton, so account
 * setup, login, logout and activity lifecycle events all reach one instance. Each lifecycle
 * override runs the base class first and then the SDK hook.
 */
package com.velrirel.coolpad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.velrirel.base.manager.VelriRelUserAPIManager;

public class VelriRelUser extends VelriRelUserAPIManager {
	@Override
	public void applicationOnCreate(Context context) {
		super.applicationOnCreate(context);
		CoolpadSdk.getInstance().applicationOnCreate(context);
	}

	@Override
	public void init() {
		// The extras supply app_id and orientation, the two keys initSdk reads.
		CoolpadSdk.getInstance().initSdk(getExtrasParams());
	}

	@Override
	public void login() {
		CoolpadSdk.getInstance().loginSdk();
	}

	@Override
	public void logout() {
		CoolpadSdk.getInstance().logoutSdk();
	}

	@Override
	public int getLogoutType() {
		return 1302;
	}

	@Override
	public int getExitType() {
		return 1502;
	}

	@Override
	public void exit() {
		// Exit reuses logout, so its outcome arrives through the logout callback rather than a
		// separate exit callback.
		CoolpadSdk.getInstance().logoutSdk();
	}

	/**
	 * Left empty, as are the activity-result and permission-result handlers below, so these events
	 * are not passed to the SDK.
	 */
	@Override
	public void bindIDCard(boolean forceValidate) {

	}

	@Override
	public void onResume() {
		super.onResume();
		CoolpadSdk.getInstance().onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		CoolpadSdk.getInstance().onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
		CoolpadSdk.getInstance().onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		CoolpadSdk.getInstance().onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CoolpadSdk.getInstance().onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CoolpadSdk.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

}
