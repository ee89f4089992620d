/*
 * Checks user input for phone login, SMS codes, passwords and real-name identity fields, returning
 * a CheckResult instead of throwing. Each check tests emptiness first, then a regex or minimum
 * length, and on failure wraps a localized message, loaded through UIUtils from a StringIds id, in
 * a check-params ErrorInfo from ErrorInfoFactory. The single instance holds no fields of its own.
 */
package com.zenlalio.sdk.common.utils;

import android.text.TextUtils;

import com.zenlalio.account.common.info.ErrorInfoFactory;
import com.zenlalio.account.utils.RegexUtils;
import com.zenlalio.account.utils.UIUtils;

/**
 * 参数校验器
 *
 */
public class ParamValidator {

    /**
     * volatile so a thread that sees a non-null instance also sees it fully constructed under
     * double-checked locking.
     */
    private static volatile ParamValidator instance;

    private ParamValidator() {
    }

    public static ParamValidator getInstance() {
        // Unlocked fast path; the second null check inside the lock stops two racing threads from
        // each creating an instance.
        if (instance == null) {
            synchronized (ParamValidator.class) {
                if (instance == null) {
                    instance = new ParamValidator();
                }
            }
        }
        return instance;
    }

    /**
     * 检查手机号码，电话号码为必填项
     *
     * @param number 手机号码
     * @return CheckResult
     */
    public CheckResult checkMobileNumber(String number) {
        // TextUtils.isEmpty is true for both null and "", so null input yields the not-null
        // message rather than an exception.
        if (TextUtils.isEmpty(number)) {
            String message = UIUtils.getString(StringIds.stringPhoneNumberNotNull);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(message));
        } else if (!RegexUtils.isMobileNumber(number)) {
            String message = UIUtils.getString(StringIds.stringPhoneNumberError);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(message));
        }
        return new CheckResult(true);
    }

    /**
     * 检查验证码，验证码为必填项
     *
     * @param code 验证码
     * @return CheckResult
     */
    public CheckResult checkSmsCode(String code) {
        if (TextUtils.isEmpty(code)) {
            String message = UIUtils.getString(StringIds.stringSmsCodeNumberNotNull);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(message));
        } else if (code.length() < 3) {
            String message = UIUtils.getString(StringIds.stringSmsCodeNumberError);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(message));
        }
        return new CheckResult(true);
    }

    /**
     * 检查密码参数，密码为必填项
     *
     * @param pwd 密码
     * @return CheckResult
     */
    public CheckResult checkPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            String message = UIUtils.getString(StringIds.stringPwdNotNull);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(message));
        } else if (pwd.length() < 6) {
            String message = UIUtils.getString(StringIds.stringPwdError);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(message));
        }
        return new CheckResult(true);
    }

    /**
     * 检查真实姓名
     *
     * @param realName 真实姓名
     * @return CheckResult
     */
    public CheckResult checkRealName(String realName) {
        if (TextUtils.isEmpty(realName)) {
            String message = UIUtils.getString(StringIds.stringRealNameNotNull);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(message));
        } else if (realName.length() < 2) {
            String message = UIUtils.getString(StringIds.stringRealNameNotLessThen2);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(message));
        }
        return new CheckResult(true);
    }

    /**
     * 检查身份证
     *
     * @param idCard 身份证
     * @return CheckResult
     */
    public CheckResult checkIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            String message = UIUtils.getString(StringIds.stringRealIdNumNotNull);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(message));
        } else if (!RegexUtils.isIDCard18(idCard)) {
            String message = UIUtils.getString(StringIds.stringRealIdNumError);
            return new CheckResult(ErrorInfoFactory.getInstance().createCheckParamsError(message));
        }
        return new CheckResult(true);
    }
}
