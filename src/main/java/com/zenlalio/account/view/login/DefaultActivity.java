/*
 * Blank host activity that runs one login or authorization flow, chosen by the loginType extra,
 * and reports the outcome through Parcelable LoginResult callbacks carried in the same extras.
 * "local" shows the SMS/password dialog fragment, "cool" starts a check-auth activity for a
 * result, and "infoAuth" starts WebInfoAuthActivity for a result. Missing extras, a missing
 * loginType or any other value finishes the activity at once. onActivityResult hands every result
 * to both handlers, and each handler acts only on its own request/result code pair. Each outcome
 * calls the matching callback if it is present and then finishes.
 */
package com.zenlalio.account.view.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenlalio.account.common.base.BaseActivity;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.common.info.ResultInfo;
import com.zenlalio.account.common.info.ResultInfoFactory;
import com.zenlalio.account.common.info.constants.CodeConstants;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.AccountAppHelper;
import com.zenlalio.account.utils.AppUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.account.view.login.smspwd.SmsPwdDialogFragment;
import com.zenlalio.account.view.web.infoauth.WebInfoAuthActivity;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.LocalDataSourceImpl;
import com.zenlalio.sdk.common.utils.StyleIds;

import java.util.Arrays;

/**
 * 默认什么都没有的窗口，用于显示各种Dialog
 */

public class DefaultActivity extends BaseActivity {

    /**
     * Receives the outcome of the local and "cool" login flows. It may be null, in which case the
     * result is dropped and the activity just finishes.
     */
    private LoginResult loginCallback;
    /**
     * Receives the outcome of the "infoAuth" flow only.
     */
    private LoginResult authCallback;

    /**
     * 拉起SDK登录界面
     */
    private void startCoolLogin() {
        // Starts from the app info bundle and adds the app id, service id, process code and auth
        // trigger id before AccountAppHelper builds the intent; request code 6401 is matched in
        // handleLoginResult.
        Bundle data = AppUtils.getAppInfo().toBundle();
        data.putString("appId", CacheDataRepositoryImpl.getInstance().getCacheKey());
        data.putString("serviceId", "mini_game_logging_sdk");
        data.putInt("processCode", 1);
        data.putString("authTriggerId", FullStatisticsManager.getInstance().getAuthTriggerId());
        Intent intent = AccountAppHelper.getInstance().createCheckAuthIntent(data);
        startActivityForResult(intent, 6401);
    }

    private void handleInfoAuthResult(int requestCode, int resultCode, Intent data) {
        // Only the 6496/6497 pair is handled. Any other pair is only logged, and the activity is
        // left open.
        if (6496 == requestCode &&
                6497 == resultCode) {
            // Neither data nor its extras is null-checked, so a 6497 result must carry extras.
            Bundle bundle = data.getExtras();
            Logger.info("DefaultActivity", "infoAuthActivityResult: bundle=" + Arrays.toString(bundle.keySet().toArray()));
            ResultInfo result = ResultInfoFactory.getInstance().createResult(bundle);
            ErrorInfo errorInfo;
            switch (result.getResultType()) {
                case CodeConstants.ResultType.TYPE_OK:
                    // A TYPE_OK result with an empty auth code becomes an illegal-status error,
                    // not a success.
                    String authCode = bundle.getString("infoAuthCode");
                    Logger.info("DefaultActivity", "infoAuthActivityResult: OK infoAuthCode empty=" + TextUtils.isEmpty(authCode));
                    if (!TextUtils.isEmpty(authCode)) {
                        finishWithAuthCode(authCode);
                        return;
                    } else {
                        errorInfo = ErrorInfoFactory.getInstance().createIllegalStatusError("info auth success," +
                                "auth code should not empty");
                    }
                    finishWithAuthError(errorInfo);
                    break;
                case CodeConstants.ResultType.TYPE_CANCEL:
                    Logger.info("DefaultActivity", "infoAuthActivityResult: CANCEL");
                    finishWithAuthCancel();
                    break;
                case CodeConstants.ResultType.TYPE_ERROR:
                // The default case shares the error branch, so an unknown result type is reported
                // as an error using the result's own code and message.
                default:
                    Logger.info("DefaultActivity", "infoAuthActivityResult: ERROR resultInfo=" + result);
                    errorInfo = ErrorInfoFactory.getInstance().createError(result.getErrorCode(), result.getMessage());
                    finishWithAuthError(errorInfo);
            }
        } else {
            Logger.info("DefaultActivity", "infoAuthActivityResult: not info auth activity result");
        }
    }

    /**
     * The caller's bundle becomes the extras read in onCreate; it must contain loginType and the
     * callback that flow uses.
     */
    public static void start(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, DefaultActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void finishWithAuthError(ErrorInfo error) {
        if (authCallback != null)
            authCallback.notifyError(error.getCode(), error.getMessage());
        finish();
    }

    /**
     * The avatar is added only when it is non-empty. The local path passes "", so its success
     * bundle has no avatar key.
     */
    private void finishWithLoginSuccess(ServiceInfo serviceInfo, String avatar) {
        if (loginCallback != null) {
            Bundle data = new Bundle();
            data.putString("serviceToken", serviceInfo.getServiceToken());
            data.putString("coolId", serviceInfo.getCoolId());
            data.putString("phone", serviceInfo.getPhone());
            if (!TextUtils.isEmpty(avatar)) {
                data.putString("avatar", avatar);
            }
            loginCallback.notifySuccess(data);
        }
        finish();
    }

    private void finishWithAuthCode(String authCode) {
        if (authCallback != null) {
            Bundle data = new Bundle();
            data.putString("infoAuthCode", authCode);
            authCallback.notifySuccess(data);
        }
        finish();
    }

    /**
     * 展示短信密码登录界面
     */
    private void showSmsPwdLogin() {
        // On success the ServiceInfo is stored locally before it is reported; on cancel, cancel is
        // reported. Both paths finish the activity.
        SmsPwdDialogFragment fragment = SmsPwdDialogFragment.newInstance(new SmsPwdDialogFragment.SmsPwdListener() {
            @Override
            public void onLoginCancelled() {
                Logger.info("DefaultActivity", "onCancel");
                finishWithLoginCancel();
            }

            @Override
            public void onLoginSuccess(ServiceInfo serviceInfo) {
                Logger.info("DefaultActivity", "onSuccess");
                LocalDataSourceImpl.getInstance().setLocalServiceInfo(serviceInfo);
                finishWithLoginSuccess(serviceInfo, "");
            }
        });
        UIUtils.showDialogFragment(getFragmentManager(), fragment, "DefaultActivity_SmsAndPwdDialog");
    }

    private void handleLoginResult(int requestCode, int resultCode, Intent data) {
        // This flow builds ResultInfo directly from the bundle, while the info-auth flow builds it
        // through ResultInfoFactory.
        if (6401 == requestCode &&
                6402 == resultCode) {
            Bundle bundle = data.getExtras();
            Logger.info("DefaultActivity", "loginActivityResult: bundle=" + Arrays.toString(bundle.keySet().toArray()));
            ResultInfo result = new ResultInfo(bundle);
            String phone;
            String coolId;
            String serviceToken;
            ErrorInfo errorInfo;
            String avatar;
            switch (result.getResultType()) {
                case CodeConstants.ResultType.TYPE_OK:
                    phone = bundle.getString("phone");
                    coolId = bundle.getString("coolId");
                    serviceToken = bundle.getString("serviceToken");
                    avatar = bundle.getString("avatar");
                    Logger.info("DefaultActivity", "loginActivityResult: OK coolId=" + coolId +
                            " avatar=" + avatar);
                    // phone, coolId and serviceToken must all be non-empty, or the result becomes
                    // an illegal-status error; the avatar is optional.
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(coolId) && !TextUtils.isEmpty(serviceToken)) {
                        ServiceInfo serviceInfo = new ServiceInfo(coolId, phone, serviceToken);
                        finishWithLoginSuccess(serviceInfo, avatar);
                        return;
                    } else {
                        Logger.info("DefaultActivity", "loginActivityResult: OK error, serviceInfo is empty");
                        errorInfo = ErrorInfoFactory.getInstance().createIllegalStatusError("OK error, serviceInfo is empty");
                    }
                    finishWithLoginError(errorInfo);
                    break;
                case CodeConstants.ResultType.TYPE_CANCEL:
                    Logger.info("DefaultActivity", "loginActivityResult: CANCEL");
                    finishWithLoginCancel();
                    break;
                case CodeConstants.ResultType.TYPE_ERROR:
                default:
                    Logger.info("DefaultActivity", "loginActivityResult: ERROR resultInfo=" + result);
                    errorInfo = ErrorInfoFactory.getInstance().createError(result.getErrorCode(), result.getMessage());
                    finishWithLoginError(errorInfo);
            }
        } else {
            Logger.info("DefaultActivity", "loginActivityResult: not cool login activity result");
        }
    }

    private void finishWithLoginError(ErrorInfo error) {
        if (loginCallback != null)
            loginCallback.notifyError(error.getCode(), error.getMessage());
        finish();
    }

    private void finishWithAuthCancel() {
        if (authCallback != null)
            authCallback.notifyCancel();
        finish();
    }

    private void finishWithLoginCancel() {
        if (loginCallback != null)
            loginCallback.notifyCancel();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both handlers see every result. The code pairs differ, so at most one acts, and an
        // unmatched result leaves the activity open.
        handleLoginResult(requestCode, resultCode, data);
        handleInfoAuthResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Logger.info("DefaultActivity", "onCreate: intent extras is empty,illegal status finish");
            // super.onCreate is still called before finish on these early exits, because an
            // Activity must call it.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        String loginType = bundle.getString("loginType");
        if (TextUtils.isEmpty(loginType)) {
            Logger.info("DefaultActivity", "onCreate: loginType is empty,illegal status finish");
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        // Either callback may be absent; every finishWith method checks for null.
        loginCallback = bundle.getParcelable("loginCallback");
        authCallback = bundle.getParcelable("authCallback");
        Logger.info("DefaultActivity", "onCreate: loginType=" + loginType + " mLoLoginResult=" + loginCallback + " mAuthResult=" + authCallback);
        switch (loginType) {
            case "local":
                // The theme is set before super.onCreate runs at the end of this method, so it
                // applies to this activity's window.
                setTheme(StyleIds.styleThemeBlank);
                showSmsPwdLogin();
                break;
            case "cool":
                startCoolLogin();
                break;
            case "infoAuth":
                String scope = bundle.getString("scope");
                WebInfoAuthActivity.start(this, scope, 6496);
                break;
            default:
                Logger.info("DefaultActivity", "onCreate: loginType is wrong,illegal status finish");
                // After finish, execution still continues to super.onCreate and setContentView
                // below.
                finish();
                break;
        }
        // Runs after the flow has started, so the theme chosen above is already in place when the
        // base class initializes.
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.layoutActivityBlank);
    }
}
