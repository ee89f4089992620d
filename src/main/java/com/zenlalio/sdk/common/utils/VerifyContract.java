/*
 * Pairs a view and a presenter for real-name verification. The presenter loads whether the user is
 * verified and the verification config. Results come back through VerifyView as loaded DTOs, as
 * general errors, or as verification errors.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.IfVerifyDto;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;

public interface VerifyContract {

    interface VerifyView {

        /**
         * 是否已实名认证.
         * @param dto 是否已实名认证
         */
        void onIfVerifyLoaded(IfVerifyDto dto);

        /**
         * 实名认证配置.
         *
         * @param dto 配置
         */
        void onVerifiedConfigLoaded(VerifiedConfigDto dto);

        /**
         * 显示异常.
         *
         * @param errorInfo 错误信息
         */
        void showError(ErrorInfo errorInfo);

        /**
         * 显示校验异常.
         *
         * @param errorInfo 错误信息
         */
        void showVerifyError(ErrorInfo errorInfo);
    }

    /**
     * Subclasses bind a VerifyView through BasePresenter. loadAppDetail is package-private, unlike
     * the other loaders, so only classes in this package can implement or call it.
     */
    abstract class BaseVerifyPresenter extends BasePresenter<VerifyView> {

        /**
         * 判断是否实名认证.
         *
         * @param serviceInfo 服务器登录信息
         */
        public abstract void loadIfVerify(ServiceInfo serviceInfo);

        /**
         * Fetches the game service app's detail.
         *
         * @param serviceInfo 服务信息
         */
        abstract void loadAppDetail(ServiceInfo serviceInfo);

        /**
         * 获取实名认证配置，如姓名、身份证号等信息.
         *
         * @param serviceInfo 服务信息
         */
        public abstract void loadVerifiedConfig(ServiceInfo serviceInfo);

        /**
         * Fetches the unread notice.
         *
         * @param serviceInfo 服务信息
         */
        public abstract void loadNotice(ServiceInfo serviceInfo);
    }
}
