/*
 * Wraps the vendor account and payment SDKs behind one lazily created singleton. initSdk must run
 * first: it stores the app id, builds the auth-code API and sets the pay orientation. Until then,
 * login and logout report failure and the lifecycle hooks do nothing. Login gets an auth code and
 * hands it to the inherited getUserInfo, which stores the access info that startPay later sends.
 * Each purchase builds a fresh payment API and maps its result onto the pay callback.
 */
package com.velrirel.coolpad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.velrirel.VelriRel;
import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.params.VelriRelPayParams;
import com.velrirel.utils.VelriRelUtil;
import com.velrirel.utils.util.LogUtil;
import com.zenlalio.account.auth.AuthCodeApi;
import com.zenlalio.account.auth.OnAuthCodeListener;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.config.AccountConfig;
import com.zenlalio.android.paysdk.api.CoolpayApi;
import com.zenlalio.android.paysdk.base.IPayResult;
import com.zenlalio.android.paysdk.base.common.CoolPayResult;
import com.zenlalio.android.paysdk.base.common.PayInfo;

import java.util.Map;

public class CoolpadSdk extends CoolpadCallback {

	
	private String orientation;
	private static CoolpadSdk instance;
	private String mAppId;
	private AuthCodeApi mCPGameAuthCodeApi;
	private CoolpayApi mCoolpayApi;
	private int mPayOrientation;
	private Activity mContext;

	public static CoolpadSdk getInstance(){
		if(instance == null){
			instance = new CoolpadSdk();
		}
		return instance;
	}
		
	
	/**
	 * The context must be the Application object because it is cast to Application, so any other
	 * Context throws ClassCastException.
	 */
	public void applicationOnCreate(Context context){
		AccountConfig.getInstance().init((Application) context);
	}
	
	
	/**
	 * 初始化sdk
	 * 
	 * @param params
	 */
	public void initSdk(Map<String, String> params) {
		// Either key may be absent and yield null; a missing orientation falls through to the
		// landscape value below.
		mAppId = params.get("app_id");
		orientation = params.get("orientation");
		LogUtil.d("initSdk: " + mAppId + " ; " + orientation);

		// This activity is reused as the context for every later payment call.
		mContext = VelriRel.getInstance().getContext();
		mCPGameAuthCodeApi = AuthCodeApi.createAuthCodeApi(mContext, mAppId);

		// 0: 横屏, 1: 竖屏
		mPayOrientation = 0;
		// The literal is compared first, so a null orientation gives 0 instead of throwing:
		// "portrait" gives 1, while "landscape" or null give 0.
		if ("portrait".equals(orientation)) {
			mPayOrientation = 1;
		}

		// Success is reported before the auth API receives its create event and before the version
		// check runs.
		VelriRelCallbackManager.getInstance().callInitCallback(1000, 
				VelriRelUtil.getString(VelriRel.getInstance().getContext(), "velrirel_init_success"));
		
		mCPGameAuthCodeApi.activityOnCreate();
		checkVersion();

	}
	
	
	/**
	 * Always reports the version check as unavailable with a fixed code and makes no request of
	 * its own.
	 */
	public void checkVersion(){
		VelriRelCallbackManager.getInstance().callCheckVersionCallback(0, 1202,
				VelriRelUtil.getString(VelriRel.getInstance().getContext(), "velrirel_checkversion_unavailable"));
	}

	/**
	 * 登录
	 */
	public void loginSdk() {
		// Without initSdk there is no auth API, so login fails at once with code 1.
		if (mCPGameAuthCodeApi ==null){
			VelriRelCallbackManager.getInstance().callLoginCallback(1, "登录错误:没有初始化");
			return ;
		}
		mCPGameAuthCodeApi.getAuthCode(new OnAuthCodeListener() {

			@Override
			public void onSuccess(String authCode) {
				// Login finishes asynchronously in the inherited method, which fires the login
				// callback itself.
				getUserInfo(authCode);
			
			}

			@Override
			public void onError(ErrorInfo errorInfo) {
				VelriRelCallbackManager.getInstance().callLoginCallback(1, "登录错误:" + errorInfo.getMessage());	
			}

			@Override
			public void onCancel() {
				VelriRelCallbackManager.getInstance().callLoginCallback(1, "取消登录");
			}
		});

	}

	/**
	 * 注销
	 */
	public void logoutSdk() {
		// Before init, this fails on the logout callback.
		if (mCPGameAuthCodeApi == null){
			VelriRelCallbackManager.getInstance().callLogoutCallback(1, "没有初始化");
			return;
		}
		mCPGameAuthCodeApi.logout();
		VelriRelCallbackManager.getInstance().callLogoutCallback(0,
				VelriRelUtil.getString(VelriRel.getInstance().getContext(), "velrirel_logout_success"));
	}

	/**
	 * 支付 SDK
	 */
	public void puchaseSdk(VelriRelPayParams payParams) {

		// A new payment API is built on every purchase from the app id and activity saved by
		// initSdk, and a null return is reported as payment failure.
		mCoolpayApi = CoolpayApi.createCoolpayApi(mContext, mAppId);
		if (mCoolpayApi != null) {
			startPay(payParams);
		} else {
			VelriRelCallbackManager.getInstance().callPayCallback(1, "初始化失败,请检查传入的参数!");
		}
	}

	private void startPay(VelriRelPayParams payParams) {

		PayInfo payInfo = new PayInfo();
		payInfo.setAppId(mAppId);
		payInfo.setPayKey("1");
		// Concatenation turns the order id into a string; VelriRelPay sets it from the server
		// reply before this runs.
		payInfo.setCpOrder(payParams.getOrderID() + "");
		payInfo.setCpPrivate(payParams.getExtension());
		payInfo.setName(payParams.getProductName());
		payInfo.setPoint(payParams.getProductId());
 		// Each payment is for a single unit at the given price.
 		payInfo.setQuantity(1);
		payInfo.setPrice(payParams.getPrice());

		// The access info comes from the last successful user-info reply and stays null if no such
		// reply has arrived.
		mCoolpayApi.startPay(mContext, payInfo, mCoolYunAccessInfo, new IPayResult() {
			@Override
			public void onResult(CoolPayResult coolPayResult) {
				if (coolPayResult != null) {
					LogUtil.e("mCoolpayApi-pay-onResult", coolPayResult.toString());
					// Status 0 is success and passes the result text through, while any other
					// status or a null result is reported as failure code 1.
					if (coolPayResult.getResultStatus() == 0) {
						VelriRelCallbackManager.getInstance().callPayCallback(0, coolPayResult.getResult() + "");
					} else {
						VelriRelCallbackManager.getInstance().callPayCallback(1, "支付失败:" + coolPayResult.getResult());
					}
				} else {
					VelriRelCallbackManager.getInstance().callPayCallback(1, "支付失败");
				}
			}

		},mPayOrientation);

	}
	

	/**
	 * AccountAPI 生命周期
	 */
	public void onResume() {
		// Each lifecycle hook forwards to the auth API only after initSdk has created it.
		if (mCPGameAuthCodeApi == null) {
			return;
		}
		mCPGameAuthCodeApi.activityOnResume();
	}

	public void onPause() {
		if (mCPGameAuthCodeApi == null) {
			return;
		}
		mCPGameAuthCodeApi.activityOnPause();
	}
	
	public void onStart() {
		if (mCPGameAuthCodeApi == null) {
			return;
		}
		mCPGameAuthCodeApi.activityOnStart();
	}
	
	public void onStop() {
		if (mCPGameAuthCodeApi == null) {
			return;
		}
		mCPGameAuthCodeApi.activityOnStop();
	}

	public void onDestroy() {
		if (mCPGameAuthCodeApi == null) {
			return;
		}
		mCPGameAuthCodeApi.activityOnDestroy();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (mCPGameAuthCodeApi == null) {
			return;
		}
		mCPGameAuthCodeApi.activityOnConfigurationChanged(newConfig);
	}



}
