/*
 * Outcome of one parameter check, set only in the constructors: whether it passed and, when it
 * failed, the error to report.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.common.info.ErrorInfo;

/**
 * 参数检查结果
 *
 */
public class CheckResult {
    private boolean passed;
    private ErrorInfo errorInfo;

    /**
     * A result built from an error alone is always failed, even if errorInfo is null.
     */
    public CheckResult(ErrorInfo errorInfo) {
        this(false, errorInfo);
    }

    /**
     * Leaves errorInfo null, including for new CheckResult(false).
     */
    public CheckResult(boolean passed) {
        this(passed, null);
    }

    public CheckResult(boolean passed, ErrorInfo errorInfo) {
        this.passed = passed;
        this.errorInfo = errorInfo;
    }

    public boolean isPassed() {
        return passed;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return "CheckResult{" +
                "passed=" + passed +
                ", errorInfo=" + errorInfo +
                '}';
    }
}
