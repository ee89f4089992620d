/*
 * Splits the floating assistant into a View that receives download results as files or errors, and
 * a Presenter bound to that View through BasePresenter that fetches account, activity, coupon and
 * gift data.
 */
package com.zenlalio.account.view.assistant;

import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.sdk.common.utils.BasePresenter;

import java.io.File;

public interface FloatAssistantContract {

    interface View {

        void downloadActivityCoverError(ErrorInfo errorInfo);

        void downloadActivityCoverSuccess(File file);

        void downloadAvatarError(ErrorInfo errorInfo);

        void downloadAvatarSuccess(File file);
    }


    abstract class Presenter extends BasePresenter<View> {

        public abstract void getAccountInfo(final ServiceInfo serviceInfo);

        /**
         * Package-private, so only callers in this package can start these downloads; results
         * arrive through the View's success and error callbacks.
         */
        abstract void downloadActivityCover(final String url, final String fileName);

        abstract void downloadAvatar(final String url, final String fileName);

        public abstract void getActivity(final ServiceInfo serviceInfo);

        public abstract void getCoupon(final ServiceInfo serviceInfo);

        public abstract void getGiftBag(final ServiceInfo serviceInfo);
    }
}
