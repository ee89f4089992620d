/*
 * Sends the four order requests of the pay flow through the shared OkHttpHelper and turns each
 * answer into an ApiCallback call. Every method follows the same steps: build the request for its
 * URL with the given params, store the request's tag on the callback, and enqueue. OkHttpCallback
 * success is then mapped to onSuccess, and ErrorInfo to onFailure with its code and message. The
 * stored tag is what PayPresenter.detach passes to cancelTag.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.response.calculate.CalculateResponse;
import com.zenlalio.android.paysdk.view.pay.bean.response.order.OrderIdBean;

import java.util.HashMap;

import okhttp3.Request;

/**
 * Order calls to the pay server. Every request is a POST whose JSON body carries the current
 * purchase (AppDetailManager.buildRequestWithParams) and the given params; answers come back on the
 * main thread.
 */
public class PayRemoteSource {
    private static final String TAG = "PayRemoteSource";

    public void calculate(HashMap<String, Object> params, final ApiCallback<CalculateResponse> callback) {
        PayLogger.debug(TAG, "calculate call.. params:" + params);
        Request request = AppDetailManager.getInstance().buildRequestWithParams(ApiConstants.orderCalculateUrl, params);
        // The tag is stored before enqueue, so the call can be cancelled from the moment it is
        // queued.
        callback.setRequestTag(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<CalculateResponse>() {
            @Override
            public void onSuccess(CalculateResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(ErrorInfo error) {
                // Errors are reduced to code and message; nothing else in ErrorInfo is passed on.
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }

    public void createOrder(HashMap<String, Object> params, final ApiCallback<OrderIdBean> callback) {
        PayLogger.debug(TAG, "createOrder call.. params:" + params);
        // The body carries the amounts, payType and discount fields that PayPresenter put into
        // params.
        Request request = AppDetailManager.getInstance().buildRequestWithParams(ApiConstants.orderCreateUrl, params);
        callback.setRequestTag(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<OrderIdBean>() {
            @Override
            public void onSuccess(OrderIdBean response) {
                // The response is passed on as received; this class adds no checks of its own.
                callback.onSuccess(response);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }

    /**
     * Asks for what the chosen pay channel needs to start: the answer is one string, handed as is
     * to the pay app, the ipaynow or UnionPay plugin, or drawn as the QR code.
     */
    public void orderPay(HashMap<String, Object> params, String payway, final ApiCallback<String> callback) {
        PayLogger.debug(TAG, "orderPay call.. payway:" + payway + " params:" + params);
        // Writes payType into the caller's map, so the map passed in is changed. PayPresenter
        // builds a new map for each call.
        params.put("payType", payway);
        Request request = AppDetailManager.getInstance().buildRequestWithParams(ApiConstants.orderPayParamsUrl, params);
        callback.setRequestTag(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<String>() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }

    public void notifyPayFailed(HashMap<String, Object> params, final ApiCallback<Object> callback) {
        PayLogger.debug(TAG, "notifyPayFailed call.. params:" + params);
        // Success carries an Object answer that PayPresenter does not read.
        Request request = AppDetailManager.getInstance().buildRequestWithParams(ApiConstants.orderNotifyFailedUrl, params);
        callback.setRequestTag(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }
}
