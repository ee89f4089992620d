/*
 * Immutable holder that pairs an AppDetailDto with two counts, giftKinds and couponNums. The
 * values are set only through the constructor and read through getters, and toString nests the
 * app's own toString.
 */
package com.zenlalio.android.paysdk.view.pay.bean.response.download;

public class AppDetailDataDto {
    private final AppDetailDto app;
    private final int giftKinds;
    private final int couponNums;

    public AppDetailDataDto(AppDetailDto app, int giftKinds, int couponNums) {
        this.app = app;
        this.giftKinds = giftKinds;
        this.couponNums = couponNums;
    }

    public AppDetailDto getApp() {
        return app;
    }

    public int getCouponNums() {
        return couponNums;
    }

    public int getGiftKinds() {
        return giftKinds;
    }

    @Override
    public String toString() {
        return "AppDetailDataDto{" +
                "app=" + app +
                ", giftKinds=" + giftKinds +
                ", couponNums=" + couponNums +
                '}';
    }
}
