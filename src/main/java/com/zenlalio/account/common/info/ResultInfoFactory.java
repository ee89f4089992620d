/*
 * Lazily created singleton that builds ResultInfo values of the three CodeConstants.ResultType
 * kinds (cancel, error and ok), or rebuilds one from a Bundle.
 */
package com.zenlalio.account.common.info;

import android.os.Bundle;

import com.zenlalio.account.common.info.constants.CodeConstants;
import com.zenlalio.account.common.info.constants.MsgConstants;

/**
 * 类描述：
 * 创建统一的结果信息
 */
public class ResultInfoFactory {

    private static final String TAG = "ResultInfoFactory";

    private volatile static ResultInfoFactory mInstance;

    private ResultInfoFactory() {
    }

    public static ResultInfoFactory getInstance() {
        if (mInstance == null) {
            synchronized (ResultInfoFactory.class) {
                if (mInstance == null) {
                    mInstance = new ResultInfoFactory();
                }
            }
        }
        return mInstance;
    }


    /**
     * Cancel and ok results use the two-argument constructor, so their errorCode stays null; only
     * createErrorResult sets one.
     */
    public ResultInfo createCancelResult() {
        return new ResultInfo(CodeConstants.ResultType.TYPE_CANCEL, MsgConstants.USER_CANCEL);
    }

    public ResultInfo createErrorResult(String code, String msg) {
        return new ResultInfo(CodeConstants.ResultType.TYPE_ERROR, code, msg);
    }

    public ResultInfo createOkResult() {
        return new ResultInfo(CodeConstants.ResultType.TYPE_OK, MsgConstants.SUCCESS);
    }

    /**
     * Reads the keys that ResultInfo.toBundle writes.
     */
    public ResultInfo createResult(Bundle bundle) {
        return new ResultInfo(bundle);
    }

}
