/*
 * Payment entry point. It first asks the game server for an order id, writes that id into the pay
 * parameters, and only then starts the vendor payment through the CoolpadSdk singleton. A nonzero
 * server code ends the flow with pay failure code 1 and the server's text.
 */
package com.velrirel.coolpad;

import com.velrirel.base.manager.VelriRelPayAPIManager;
import com.velrirel.callback.PayOrderCallback;
import com.velrirel.callback.VelriRelCallbackManager;
import com.velrirel.params.VelriRelPayParams;
import com.velrirel.server.VelriRelSeverApi;

import org.json.JSONException;
import org.json.JSONObject;

public class VelriRelPay extends VelriRelPayAPIManager {

	@Override
	public void pay(final VelriRelPayParams payParams) {
		VelriRelSeverApi.getOrderId(payParams, new PayOrderCallback() {
			@Override
			public void onGetOrder(int retCode, String result) {
				if (retCode == 0) {
					String orderID = "";
					try {
						JSONObject jsonObject = new JSONObject(result);
						orderID = jsonObject.getString("orderID");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					payParams.setOrderID(orderID);
					CoolpadSdk.getInstance().puchaseSdk(payParams);
				} else {
					VelriRelCallbackManager.getInstance().callPayCallback(1, result);
				}
			}
		});

	}
}
