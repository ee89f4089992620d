/*
 * Issues the payment SDK's network calls. checkKfValid and getOrderConfig build their own request
 * through AppDetailManager, hand its tag to the callback, enqueue it with OkHttpHelper and relay
 * success or error. createOrder and orderPay delegate to one shared PayRemoteSource. Each call
 * that proceeds first logs under the tag "CoolPaySDKModel".
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.remote.OkHttpCallback;
import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;
import com.zenlalio.android.paysdk.view.pay.bean.response.order.OrderIdBean;
import com.zenlalio.android.paysdk.view.pay.bean.response.valid.KFValidBean;

import java.util.HashMap;

import okhttp3.Request;

public class PaySdkModel {
    /**
     * Created with the model and used only by createOrder and orderPay.
     */
    public final PayRemoteSource remote = new PayRemoteSource();

    public void checkKfValid(final String channel, final ApiCallback<KFValidBean> callback) {
        // With no callback there is nothing to report to, so the request is never built or sent.
        if (callback == null) {
            return;
        }
        PayLogger.debug("CoolPaySDKModel", "checkKfValid call.. channel:" + channel);
        Request request = AppDetailManager.getInstance().buildRequest(ApiConstants.getKfValidUrl(channel));
        // The tag is stored before enqueueing, so the callback holds it before any response can
        // arrive.
        callback.setRequestTag(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<KFValidBean>() {
            @Override
            public void onSuccess(KFValidBean response) {
                callback.onSuccess(response);
            }

            // The error's code and message are passed to onFailure in that order.
            @Override
            public void onError(ErrorInfo error) {
                // Request 本身方法请求错误
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }

    public void createOrder(HashMap<String, Object> params,final ApiCallback<OrderIdBean> callback) {
        PayLogger.debug( "CoolPaySDKModel", "createOrder call.." );
        // Unlike checkKfValid, there is no null check here; params and callback go straight to the
        // remote source.
        remote.createOrder(params,callback);
    }

    public void orderPay(HashMap<String, Object> params,String payway, final ApiCallback<String> callback) {
        PayLogger.debug( "CoolPaySDKModel", "orderPay call.." );
        remote.orderPay(params,payway,callback);
    }
    public void getOrderConfig(HashMap<String, Object> params,final ApiCallback<OrderResponseConfig> callback) {
        if (callback == null) {
            return;
        }
        // A null params map also returns silently, so the callback receives neither success nor
        // failure.
        if (params == null) {
            return;
        }
        PayLogger.debug( "CoolPaySDKModel", "getOrderConfig call.." );
        Request request = AppDetailManager.getInstance().buildRequestWithParams(ApiConstants.orderConfigUrl,params);
        callback.setRequestTag(request.tag());
        OkHttpHelper.getInstance().enqueue(request, new OkHttpCallback<OrderResponseConfig>() {
            @Override
            public void onSuccess(OrderResponseConfig response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(ErrorInfo error) {
                // Request 本身方法请求错误
                callback.onFailure(error.getCode(), error.getMessage());
            }
        });
    }

}
