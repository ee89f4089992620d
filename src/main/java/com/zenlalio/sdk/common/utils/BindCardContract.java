/*
 * Defines the view callbacks and the presenter base for the ID-card binding screen. A presenter
 * extending BindCardBasePresenter drives a BindCardView through its loading, error and
 * verified-config states.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.data.dto.verified.VerifiedConfigDto;

public interface BindCardContract {

    interface BindCardView {

        void showLoading();

        void hideLoading();

        void showError(ErrorInfo errorInfo);

        void showVerifiedConfig(VerifiedConfigDto configDto);
    }

    abstract class BindCardBasePresenter extends BasePresenter<BindCardView> {

        public abstract void bindIdCard(String realName, String idCard, ServiceInfo serviceInfo);
    }
}
