/*
 * Turns an account auth code into a logged-in user: it posts the code to the game server and, on a
 * zero return code, parses the reply. It keeps the openid and access token from the nested
 * extension JSON for later payment, and reports the reply without that extension to the login
 * callback. A nonzero code or any parse error reports login failure with code 1.
 */
package com.velrirel.coolpad;

import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.callback.UserInfoCallback;
import com.velrirel.server.VelriRelSeverApi;
import com.velrirel.utils.log.VelriRelLog;
import com.zenlalio.android.paysdk.base.common.CoolYunAccessInfo;

import org.json.JSONObject;

public class CoolpadCallback {
	
	/**
	 * Replaced with a new object on each successful server reply, filled only when the extension
	 * carries an openid, and read when a payment starts.
	 */
	public CoolYunAccessInfo mCoolYunAccessInfo;
	
	public void getUserInfo(String authCode){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("authCode", authCode);
			jsonObject.put("coolPadVersion", "1.0.0");
		} catch (Exception e) {}
		VelriRelSeverApi.getUserInfo(jsonObject.toString(), new UserInfoCallback(){

			@Override
			public void onGetUserInfo(int retCode, String result) {
				if(retCode == 0){
					 mCoolYunAccessInfo = new CoolYunAccessInfo();
					 try {
						 JSONObject resultObj =  new JSONObject(result);
						 // The extension arrives as a JSON string, so it is parsed a second time
						 // into its own object.
						 String ext = resultObj.getString("extension");
						 JSONObject extObj = new JSONObject(ext);
						 if (extObj.has("openid")) {
							 String openId = extObj.getString("openid");
							 String accessToken = extObj.getString("access_token");
							 mCoolYunAccessInfo.setAccessToken(accessToken);
							 mCoolYunAccessInfo.setOpenId(openId);
						 }
						 // The extension holding the token is stripped before the reply is passed
						 // on to the login callback.
						 resultObj.remove("extension");
						 VelriRelCallbackManager.getInstance().callLoginCallback(0, resultObj.toString());
					} catch (Exception e) {
						VelriRelLog.getInstance().e(e);
						VelriRelCallbackManager.getInstance().callLoginCallback(1, e.getMessage());
					}	
				}else{
					VelriRelCallbackManager.getInstance().callLoginCallback(1, result);
				}
				
			}
		});
	
	} 
}
