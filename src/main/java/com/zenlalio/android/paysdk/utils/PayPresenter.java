/*
 * Drives the payment page's server calls. It builds request maps from the chosen coupon and points
 * plus the order config, hands them to PaySdkModel, and routes each answer to one PageContract
 * method. Every callback is a ViewCallback, which registers itself in a pending list when created
 * and leaves it when its answer arrives. detach cancels whatever is still pending by request tag
 * and drops the view, so answers that come later reach nothing. Create the presenter with the
 * page, call the request methods while the page is shown, and call detach when it goes away.
 */
package com.zenlalio.android.paysdk.utils;

import com.zenlalio.account.data.remote.OkHttpHelper;
import com.zenlalio.android.paysdk.view.pay.bean.SelectAccount;
import com.zenlalio.android.paysdk.view.pay.bean.response.calculate.CalculateResponse;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.CouponsBean;
import com.zenlalio.android.paysdk.view.pay.bean.response.config.OrderResponseConfig;
import com.zenlalio.android.paysdk.view.pay.bean.response.order.OrderIdBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Server side of the payment page: price calculation, order creation, pay parameters and the
 * failure notice. Answers go to the PageContract until detach.
 */
public class PayPresenter {
    private static final String TAG = "PayPresenter";
    /**
     * Set in the constructor and nulled by detach; every callback checks it before use.
     */
    private PageContract mView;
    private final PaySdkModel mModel = new PaySdkModel();
    /**
     * Holds callbacks that have been created but not yet answered; detach uses their request tags
     * to cancel them.
     */
    private final List<ApiCallback<?>> mPendingCallbacks = new ArrayList<>();

    public PayPresenter(PageContract view) {
        this.mView = view;
    }

    /**
     * Coupon and points chosen on the page; none chosen is sent as an empty code and 0 points.
     */
    private HashMap<String, Object> buildDiscountParams(SelectAccount account, CouponsBean coupon) {
        // With neither choice made, the map is couponCode "", accountType "", useValue 0. With an
        // account of type A and use value 100, it holds accountType A and useValue 100.
        HashMap<String, Object> params = new HashMap<>();
        params.put("couponCode", coupon != null ? coupon.getCouponCode() : "");
        params.put("accountType", account != null ? account.getAccountType() : "");
        params.put("useValue", account != null ? account.getUseValue() : 0);
        return params;
    }

    public void calculate(OrderResponseConfig orderConfig, SelectAccount account, CouponsBean coupon) {
        PayLogger.debug(TAG, "calculate account:" + account + " coupon:" + coupon);
        HashMap<String, Object> params = buildDiscountParams(account, coupon);
        params.put("amount", orderConfig.getAmount());
        // Both answers dismiss the loading box. A failure reports null to onCalculated, so the
        // page must handle a null result.
        mModel.remote.calculate(params, new ViewCallback<CalculateResponse>() {
            @Override
            void onViewSuccess(PageContract view, CalculateResponse data) {
                view.dismissLoading();
                view.onCalculated(data);
            }

            @Override
            void onViewFailure(PageContract view, String code, String message) {
                view.dismissLoading();
                view.onCalculated(null);
            }
        });
    }

    public void createOrder(OrderResponseConfig orderConfig, SelectAccount account, CouponsBean coupon, String payType) {
        PayLogger.debug(TAG, "createOrder payType:" + payType + " account:" + account + " coupon:" + coupon);
        HashMap<String, Object> params = buildDiscountParams(account, coupon);
        params.put("amount", orderConfig.getAmount());
        params.put("payAmount", orderConfig.getPayAmount());
        params.put("payType", payType);
        mModel.createOrder(params, new ViewCallback<OrderIdBean>() {
            @Override
            void onViewSuccess(PageContract view, OrderIdBean data) {
                // data must not be null here, because its order number is read directly.
                view.onResultDetail(true, data.getOrderNo(), "");
            }

            @Override
            void onViewFailure(PageContract view, String code, String message) {
                view.onResultDetail(false, "", message);
            }
        });
    }

    public void requestPayParams(String orderNo, final String payType) {
        PayLogger.debug(TAG, "requestPayParams orderNo:" + orderNo + " payType:" + payType);
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // payType is final so each answer can tell the page which channel it belongs to.
        mModel.orderPay(params, payType, new ViewCallback<String>() {
            @Override
            void onViewSuccess(PageContract view, String data) {
                view.onResultFull(true, data, "", payType);
            }

            @Override
            void onViewFailure(PageContract view, String code, String message) {
                view.onResultFull(false, "", message, payType);
            }
        });
    }

    /**
     * Tells the server the order was not paid. Either answer ends the page's paying state through
     * onResult.
     */
    public void notifyPayFailed(String orderNo) {
        PayLogger.debug(TAG, "notifyPayFailed orderNo:" + orderNo);
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        // Unlike the other requests, this answer goes through onResult and carries only the
        // success flag and the message.
        mModel.remote.notifyPayFailed(params, new ViewCallback<Object>() {
            @Override
            void onViewSuccess(PageContract view, Object data) {
                view.onResult(true, "");
            }

            @Override
            void onViewFailure(PageContract view, String code, String message) {
                view.onResult(false, message);
            }
        });
    }

    /**
     * Cancels the calls still running; answers that arrive later are dropped.
     */
    public void detach() {
        // Iterates over a copy so the loop is unaffected if a callback removes itself from the
        // list meanwhile.
        for (ApiCallback<?> callback : new ArrayList<>(mPendingCallbacks)) {
            OkHttpHelper.getInstance().cancelTag(callback.getRequestTag());
        }
        mPendingCallbacks.clear();
        // With the view set to null, an answer that still arrives after cancellation reaches no
        // view.
        mView = null;
    }

    /**
     * Kept in the pending list from creation until its answer, which reaches the view only while
     * one is attached.
     */
    private abstract class ViewCallback<T> extends ApiCallback<T> {
        ViewCallback() {
            // Registering here, before the remote source sets the request tag, puts every request
            // in the list from the moment its callback is built.
            mPendingCallbacks.add(this);
        }

        abstract void onViewSuccess(PageContract view, T data);

        abstract void onViewFailure(PageContract view, String code, String message);

        @Override
        public void onSuccess(T data) {
            // Removed whether or not a view is attached, so the list never keeps an answered
            // callback.
            mPendingCallbacks.remove(this);
            if (mView != null) {
                onViewSuccess(mView, data);
            }
        }

        @Override
        public void onFailure(String code, String message) {
            mPendingCallbacks.remove(this);
            PayLogger.debug(TAG, "onFailure code:" + code + " message:" + message);
            if (mView != null) {
                onViewFailure(mView, code, message);
            }
        }
    }
}
