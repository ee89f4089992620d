/*
 * Runs a login dialog with an SMS-code mode and a password mode, switched by a radio group that
 * swaps the visible input panel and resets the agreement checkbox. The login and send-code buttons
 * pass trimmed inputs to a SmsPwdLoginPresenter created in initData, which answers through the
 * LoginView callbacks. Success paths report statistics, set loginSucceeded and notify the
 * SmsPwdListener; error paths show a toast and unlock the inputs. After a code is sent, the send
 * time is saved and a 60 s countdown blocks resending, and initViews resumes any unfinished
 * countdown from that saved time. On dismissal an exposure event may be reported, and
 * onLoginCancelled fires unless a login succeeded.
 */
package com.zenlalio.account.view.login.smspwd;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenlalio.account.common.base.BaseDialogFragment;
import com.zenlalio.account.common.info.ErrorInfo;
import com.zenlalio.account.common.statistics.FullStatisticsManager;
import com.zenlalio.account.data.dto.ServiceInfo;
import com.zenlalio.account.utils.EditTextTUtils;
import com.zenlalio.account.utils.Logger;
import com.zenlalio.account.utils.ToastUtils;
import com.zenlalio.account.utils.ViewClickHookUtils;
import com.zenlalio.sdk.common.utils.AgreementHelper;
import com.zenlalio.sdk.common.utils.LoginResIds;
import com.zenlalio.sdk.common.utils.LoginContract;
import com.zenlalio.sdk.common.utils.SmsPwdLoginPresenter;
import com.zenlalio.sdk.common.utils.ColorIds;
import com.zenlalio.sdk.common.utils.DimenIds;
import com.zenlalio.sdk.common.utils.LayoutIds;
import com.zenlalio.sdk.common.utils.StringIds;
import com.zenlalio.sdk.common.utils.CacheDataRepository;
import com.zenlalio.sdk.common.utils.CacheDataRepositoryImpl;
import com.zenlalio.sdk.common.utils.LocalDataSource;
import com.zenlalio.sdk.common.utils.LocalDataSourceImpl;
import com.zenlalio.sdk.statistics.StatisticsStrategy;

/**
 * SmsPwd登录界面，包括短信登录和帐号密码登录
 */
public class SmsPwdDialogFragment extends BaseDialogFragment implements View.OnClickListener, LoginContract.LoginView {

    private static final String TAG = "SmsPwdDialogFragment";
    /**
     * Set in onStart and compared with the dismissal time in onDismiss to decide whether exposure
     * is reported.
     */
    private long shownAtMillis;

    private RadioGroup accountTypeGroup;
    private RadioButton smsLoginRadio, pwdLoginRadio;
    private LinearLayout smsLoginPanel, pwdLoginPanel;

    private ProgressBar loginProgress, smsProgress;
    private View phoneIndicator, smsCodeIndicator, pwdIndicator;
    private EditText phoneInput, smsCodeInput, pwdInput;
    private TextView sendSmsCodeButton;
    private CheckBox agreementCheck;
    private Button loginButton;
    /**
     * Read only for the log line in submitSmsLogin.
     */
    private boolean isGameSdk;
    /**
     * Kept so onDestroyView can cancel the running resend countdown.
     */
    private CountDownTimer countDownTimer;
    private long countdownMillis = 60000L /*ms*/;

    /**
     * Set by both success callbacks before dismiss, so onDismiss does not also report a cancel.
     */
    private boolean loginSucceeded = false;

    private SmsPwdListener listener;

    private LoginContract.LoginPresenter presenter;

    /**
     * No arguments are set; the listener is attached only through the setter.
     */
    public static SmsPwdDialogFragment newInstance(SmsPwdListener listener) {
        SmsPwdDialogFragment fragment = new SmsPwdDialogFragment();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.layoutDialogSmsPwdLogin;
    }

    @Override
    public void initViews(View view) {
        accountTypeGroup = view.findViewById(LoginResIds.rgLoginTitleContainerId);
        smsLoginRadio = view.findViewById(LoginResIds.smsLoginTitleId);
        pwdLoginRadio = view.findViewById(LoginResIds.pwdLoginTitleId);
        smsLoginPanel = view.findViewById(LoginResIds.smsCodeContainerId);
        pwdLoginPanel = view.findViewById(LoginResIds.pwdInputContainerId);
        // close
        ImageView dialogCloseView = view.findViewById(LoginResIds.dialogCloseId);
        dialogCloseView.setOnClickListener(this);

        phoneInput = view.findViewById(LoginResIds.telInputId);
        ImageView clearPhoneButton = view.findViewById(LoginResIds.clearTelId);

        smsCodeInput = view.findViewById(LoginResIds.smsCodeInputId);
        sendSmsCodeButton = view.findViewById(LoginResIds.getSmsCodeId);
        sendSmsCodeButton.setOnClickListener(this);
        smsProgress = view.findViewById(LoginResIds.smsProgressId);

        pwdInput = view.findViewById(LoginResIds.pwdInputId);
        CheckBox pwdVisibilityButton = view.findViewById(LoginResIds.showHidePwdId);

        phoneIndicator = view.findViewById(LoginResIds.phoneNumLineId);
        smsCodeIndicator = view.findViewById(LoginResIds.smsCodeLineId);
        pwdIndicator = view.findViewById(LoginResIds.pwdLineId);

        EditTextTUtils.EditTextChangedListener(phoneInput, clearPhoneButton);
        EditTextTUtils.EditTextChangedListener(pwdInput, pwdVisibilityButton);

        loginButton = view.findViewById(LoginResIds.loginButtonId);
        loginButton.setOnClickListener(this);
        loginProgress = view.findViewById(LoginResIds.loginProgressId);
        initAgreement(view);
        bindListeners();
        ViewClickHookUtils.HookViewClick(sendSmsCodeButton);
        ViewClickHookUtils.HookViewClick(loginButton);
        // Runs last because startCountDown writes to sendSmsCodeButton, which must already be
        // bound.
        restoreCountDown();
    }

    @Override
    public void initData() {
        // The presenter gets this fragment as its LoginView. It must exist before any click
        // reaches onClick, and onDestroyView detaches it.
        presenter = new SmsPwdLoginPresenter(this);
        CacheDataRepository cacheDataRepository = CacheDataRepositoryImpl.getInstance();
        isGameSdk = cacheDataRepository.hasAntiAddiction();
    }

    /**
     * Undoes what requestSmsCode set up: the send button comes back, its spinner hides and the
     * message is shown as a toast. The login inputs are left as they are.
     */
    @Override
    public void showError(ErrorInfo errorInfo) {
        Logger.info(TAG, "getSmsSuccess: errorInfo=" + errorInfo);
        sendSmsCodeButton.setVisibility(View.VISIBLE);
        smsProgress.setVisibility(View.GONE);
        ToastUtils.showToast(errorInfo.getMessage());
    }

    /**
     * Differs from showLoginSuccess only in reporting the login type as local_sms.
     */
    @Override
    public void showAuthSuccess(ServiceInfo serviceInfo) {
        FullStatisticsManager.getInstance().reportLoginSuccEvent(
                serviceInfo.getPhone(),
                "local_sms",
                serviceInfo.getCoolId());
        loginSucceeded = true;
        if (listener != null) {
            listener.onLoginSuccess(serviceInfo);
        }
        unlockInputs();
        dismiss();
    }

    protected void setListener(SmsPwdListener listener) {
        this.listener = listener;
    }

    /**
     * Handles the path after a code is sent. The send button returns but stays disabled, and the
     * send time is recorded so restoreCountDown can resume after reopening. Then the 60 s
     * countdown starts, which re-enables the button when it ends.
     */
    @Override
    public void hideProgress() {
        Logger.info(TAG, "getSmsSuccess:");
        sendSmsCodeButton.setVisibility(View.VISIBLE);
        smsProgress.setVisibility(View.GONE);
        sendSmsCodeButton.setEnabled(false);
        // countdown 60s
        LocalDataSourceImpl.getInstance().saveSmsCodeTime();
        startCountDown(60000L);
    }

    /**
     * The failure type is derived from the error code before reporting. The inputs locked by a
     * submit are unlocked again.
     */
    @Override
    public void showLoadError(ErrorInfo errorInfo) {
        String failType = FullStatisticsManager.getInstance().parseFailType(errorInfo.getCode());
        FullStatisticsManager.getInstance().reportLoginFailEvent(failType, errorInfo.getMessage());
        ToastUtils.showToast(errorInfo.getMessage());
        unlockInputs();
    }

    @Override
    public void showLoginSuccess(ServiceInfo serviceInfo) {
        FullStatisticsManager.getInstance().reportLoginSuccEvent(
                serviceInfo.getPhone(),
                "local_pwd",
                serviceInfo.getCoolId());
        loginSucceeded = true;
        if (listener != null) {
            listener.onLoginSuccess(serviceInfo);
        }
        unlockInputs();
        dismiss();

    }

    /**
     * Handled the same way as showLoadError.
     */
    @Override
    public void showAuthError(ErrorInfo errorInfo) {
        String failType = FullStatisticsManager.getInstance().parseFailType(errorInfo.getCode());
        FullStatisticsManager.getInstance().reportLoginFailEvent(failType, errorInfo.getMessage());
        ToastUtils.showToast(errorInfo.getMessage());
        unlockInputs();
    }

    /**
     * When neither mode radio is checked, the login button does nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == LoginResIds.loginButtonId) {
            if (accountTypeGroup.getCheckedRadioButtonId() == LoginResIds.smsLoginTitleId) {
                submitSmsLogin(getPhoneInput(), getSmsCodeInput());
            } else if (accountTypeGroup.getCheckedRadioButtonId() == LoginResIds.pwdLoginTitleId) {
                submitPwdLogin(getPhoneInput(), getPwdInput());
            }
        } else if (view.getId() == LoginResIds.getSmsCodeId) {
            requestSmsCode();
        } else if (view.getId() == LoginResIds.dialogCloseId) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled so that onTick and onFinish no longer write to the destroyed button; the
        // presenter is then detached from this view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        presenter.detachView();
    }

    @Override
    public void onStart() {
        super.onStart();
        shownAtMillis = System.currentTimeMillis();
    }

    /**
     * Exposure is reported when isNeedExposure accepts the shown and dismissed times. A cancel is
     * reported for any dismissal, whether by the close button or otherwise, unless a success
     * callback set loginSucceeded.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        long dismissedAtMillis = System.currentTimeMillis();
        Logger.info(TAG, "onDismiss: interval=" + (dismissedAtMillis - shownAtMillis));
        if (StatisticsStrategy.isNeedExposure(shownAtMillis, dismissedAtMillis)) {
            FullStatisticsManager.getInstance().reportExposureWidgetEvent("sms_pwd_login_page",
                    "sms_pwd_login");
        }
        if (!loginSucceeded && listener != null) {
            listener.onLoginCancelled();
        }
    }

    /**
     * The three getters trim surrounding whitespace, so " 123 " is sent as "123".
     */
    private String getPhoneInput() {
        return phoneInput.getText().toString().trim();
    }

    private String getSmsCodeInput() {
        return smsCodeInput.getText().toString().trim();
    }

    private String getPwdInput() {
        return pwdInput.getText().toString().trim();
    }

    /**
     * Disables resending and each second shows the whole seconds left: 59500 ms shows "59s". When
     * it finishes, the button is re-enabled and the get-code text is restored.
     */
    private void startCountDown(long millisInFuture) {
        sendSmsCodeButton.setEnabled(false);
        countdownMillis = millisInFuture;
        countDownTimer = new CountDownTimer(countdownMillis, 1000) {
            @Override
            @SuppressLint("DefaultLocale")
            public void onTick(long millisUntilFinished) {
                sendSmsCodeButton.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendSmsCodeButton.setEnabled(true);
                sendSmsCodeButton.setText(getString(StringIds.stringAccountPageGetSmsCode));
            }
        };
        countDownTimer.start();
    }

    /**
     * Besides setting the height, this also forces the width to MATCH_PARENT.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
    }

    /**
     * If the agreement is unchecked, a toast is shown and the method returns before the click is
     * reported or the inputs are locked, so nothing is sent.
     */
    private void submitSmsLogin(String phone, String smsCode) {
        Logger.info(TAG, "submitSmsCodeLogin: mIsGameSdk=" + isGameSdk);
        if (!agreementCheck.isChecked()) {
            ToastUtils.showToast(StringIds.stringAgreementPolicyNotCheck);
            return;
        }
        // 短信登陆，用户点击，统计
        FullStatisticsManager.getInstance()
                .reportClickWidgetEvent("sms_pwd_login_page", "sms_login");
        // Inputs are locked before the request. showLoginSuccess, showAuthSuccess, showLoadError
        // and showAuthError unlock them again.
        lockInputs();
        presenter.loginWithSms(phone, smsCode);
    }

    /**
     * The selected title gets 18dip medium text and the other 16dip regular text, and only the
     * selected mode's panel stays visible. Because the checkbox is cleared, the agreement must be
     * checked again after every switch.
     */
    private void switchLoginMode(boolean isSmsMode, boolean isAccountPwdMode) {
        smsLoginRadio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isSmsMode ? 18 : 16);
        pwdLoginRadio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isAccountPwdMode ? 18 : 16);
        Typeface medium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
        Typeface normal = Typeface.create("sans-serif", Typeface.NORMAL);
        smsLoginRadio.setTypeface(isSmsMode ? medium : normal);
        pwdLoginRadio.setTypeface(isAccountPwdMode ? medium : normal);
        smsLoginPanel.setVisibility(isSmsMode ? View.VISIBLE : View.GONE);
        pwdLoginPanel.setVisibility(isAccountPwdMode ? View.VISIBLE : View.GONE);
        // 初始化账号登陆协议选择框未选中
        agreementCheck.setChecked(false);
    }

    /**
     * The focused field's underline turns blue and takes the dimenNumLine1 height; the others
     * revert to colorLineItemBg and dimenNumLine05. It is called only when a field gains focus, so
     * losing focus alone keeps the highlight.
     */
    private void highlightField(boolean isPhone, boolean isSmsCode, boolean isPassword) {
        phoneIndicator.setBackgroundColor(getResources().getColor(isPhone ? ColorIds.colorBlue : ColorIds.colorLineItemBg, null));
        smsCodeIndicator.setBackgroundColor(getResources().getColor(isSmsCode ? ColorIds.colorBlue : ColorIds.colorLineItemBg, null));
        pwdIndicator.setBackgroundColor(getResources().getColor(isPassword ? ColorIds.colorBlue : ColorIds.colorLineItemBg, null));
        setViewHeight(phoneIndicator, getResources()
                .getDimensionPixelSize(isPhone ? DimenIds.dimenNumLine1 : DimenIds.dimenNumLine05));
        setViewHeight(smsCodeIndicator, getResources()
                .getDimensionPixelSize(isSmsCode ? DimenIds.dimenNumLine1 : DimenIds.dimenNumLine05));
        setViewHeight(pwdIndicator, getResources()
                .getDimensionPixelSize(isPassword ? DimenIds.dimenNumLine1 : DimenIds.dimenNumLine05));
    }

    private void initAgreement(View view) {
        agreementCheck = view.findViewById(LoginResIds.userAgreeCheckId);
        TextView agreementPolicyView = view.findViewById(LoginResIds.agreementPolicyId);
        AgreementHelper agreementHelper = new AgreementHelper(getActivity());
        agreementHelper.showAgreementWithCheckBox(agreementPolicyView, agreementCheck);
    }

    /**
     * Uses the same agreement gate as submitSmsLogin, then records pwd_login and passes the phone
     * and password to the presenter.
     */
    private void submitPwdLogin(String phone, String pwd) {
        Logger.info(TAG, "doPwdLogin:");
        if (!agreementCheck.isChecked()) {
            ToastUtils.showToast(StringIds.stringAgreementPolicyNotCheck);
            return;
        }
        // 帐号及密码登录，用户点击，统计
        FullStatisticsManager.getInstance()
                .reportClickWidgetEvent("sms_pwd_login_page", "pwd_login");
        lockInputs();
        presenter.loginWithPassword(phone, pwd);
    }

    /**
     * The send button stays hidden behind the spinner until showError or hideProgress restores it.
     * Focus moves to the code field.
     */
    private void requestSmsCode() {
        sendSmsCodeButton.setVisibility(View.GONE);
        smsProgress.setVisibility(View.VISIBLE);
        smsCodeInput.requestFocus();
        presenter.sendSmsCode(getPhoneInput());
    }

    /**
     * For example, 15000 ms elapsed gives a 45 s countdown. Zero elapsed, or 60000 ms or more,
     * leaves the send button enabled.
     */
    private void restoreCountDown() {
        LocalDataSource localDataSource = LocalDataSourceImpl.getInstance();
        long timeElapsed = localDataSource.getSmsCodeElapsed();
        long timeRemaining = 60000L - timeElapsed;
        if (timeElapsed > 0 && timeRemaining > 0) {
            startCountDown(timeRemaining);
        }
    }

    private void lockInputs() {
        phoneInput.setEnabled(false);
        smsCodeInput.setEnabled(false);
        pwdInput.setEnabled(false);
        loginButton.setEnabled(false);
        // The text is cleared so the progress bar shows in its place.
        loginButton.setText("");
        loginProgress.setVisibility(View.VISIBLE);
    }

    private void unlockInputs() {
        phoneInput.setEnabled(true);
        smsCodeInput.setEnabled(true);
        pwdInput.setEnabled(true);
        loginButton.setEnabled(true);
        // The text is reset to the code-login string whichever mode is active.
        loginButton.setText(StringIds.stringAccountPageCodeLogin);
        loginProgress.setVisibility(View.GONE);
    }

    private void bindListeners() {
        accountTypeGroup.setOnCheckedChangeListener(new RadioGroup
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any other checkedId is ignored and the current panel stays.
                if (checkedId == LoginResIds.smsLoginTitleId) {
                    switchLoginMode(true, false);
                } else if (checkedId == LoginResIds.pwdLoginTitleId) {
                    switchLoginMode(false, true);
                }
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.info(TAG, "onFocusChange: mEtUserPhoneNum");
                // Only gaining focus changes the highlight; the log line runs on every focus
                // change.
                if (hasFocus) {
                    highlightField(true, false, false);
                }
            }
        });

        smsCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.info(TAG, "onFocusChange: mEtUserSmsCode");
                if (hasFocus) {
                    highlightField(false, true, false);
                }
            }
        });

        pwdInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.info(TAG, "onFocusChange: mEtUserPwd");
                if (hasFocus) {
                    highlightField(false, false, true);
                }
            }
        });
    }

    /**
     * onLoginSuccess comes from either success callback, and onLoginCancelled from onDismiss when
     * no login succeeded.
     */
    public interface SmsPwdListener {
        /**
         * 登录成功
         */
        void onLoginSuccess(ServiceInfo serviceInfo);

        /**
         * 取消登录
         */
        void onLoginCancelled();
    }
}
