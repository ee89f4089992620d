/*
 * Keeps running totals, in whole seconds, of how long the user read the agreement and the privacy
 * policy, held in one lazily created shared instance. Each start call stamps the current epoch
 * second. The matching end call adds the elapsed seconds to the total if they are positive, then
 * clears both stamps, so an end call without a preceding start adds nothing.
 */
package com.zenlalio.sdk.common.utils;

import com.zenlalio.account.utils.Logger;

/**
 * 用于阅读协议、隐私政策状态上报.
 */
public class AgreementStatusReporter {

    private Long agreementStartTime;
    private Long agreementEndTime;
    /**
     * Stays null until a positive duration is first recorded, then accumulates across reading
     * sessions. This class never resets it.
     */
    private Long readAgreementDuration;
    private Long policyStartTime;
    private Long policyEndTime;
    private Long readPolicyDuration;
    private String emptyText="";

    // 单例实例
    private static volatile AgreementStatusReporter instance;

    /**
     * Double-checked locking on a volatile field, so concurrent first calls still create only one
     * instance.
     */
    public static AgreementStatusReporter getInstance() {
        if (instance == null) {
            synchronized (AgreementStatusReporter.class) {
                if (instance == null) {
                    instance = new AgreementStatusReporter();
                }
            }
        }
        return instance;
    }

    public void startReadAgreement() {
        agreementStartTime = System.currentTimeMillis() / 1000;
    }

    public void endReadAgreement() {
        agreementEndTime = System.currentTimeMillis() / 1000;
        if (agreementStartTime != null) {
            long agreementDuration = agreementEndTime - agreementStartTime;
            // Both stamps are truncated to seconds, so short reads may count as zero and be
            // dropped. For example, 100.1 s to 100.8 s gives 100 - 100 = 0, while 100.9 s to 101.2
            // s gives 1.
            if (agreementDuration > 0) {
                if (readAgreementDuration == null) {
                    readAgreementDuration = 0L;
                }
                readAgreementDuration += agreementDuration;
            }
            Logger.info("AgreementStatusReporter", "endReadAgreement:agreementDuration=" + agreementDuration + " mReadAgreementDuration=" + readAgreementDuration);
        }
        agreementStartTime = null;
        agreementEndTime = null;
    }

    public void startReadPolicy() {
        policyStartTime = System.currentTimeMillis() / 1000;
    }

    public void endReadPolicy() {
        policyEndTime = System.currentTimeMillis() / 1000;
        if (policyStartTime != null) {
            long policyDuration = policyEndTime - policyStartTime;
            if (policyDuration > 0) {
                if (readPolicyDuration == null) {
                    readPolicyDuration = 0L;
                }
                readPolicyDuration += policyDuration;
            }
            Logger.info("AgreementStatusReporter", "endReadAgreement:policyDuration=" + policyDuration + " mReadPolicyDuration=" + readPolicyDuration);
        }
        policyStartTime = null;
        policyEndTime = null;
    }
}
