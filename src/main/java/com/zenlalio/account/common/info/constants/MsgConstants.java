/*
 * Holds user-facing messages, each read once through UIUtils.getString with a StringIds key when
 * the class is first initialized. After that the text never changes, even if the resources would
 * later resolve to different text.
 */
package com.zenlalio.account.common.info.constants;

import com.zenlalio.account.utils.UIUtils;
import com.zenlalio.sdk.common.utils.StringIds;

public class MsgConstants {

    public static final String NETWORK_UNAVAILABLE = UIUtils.getString(StringIds.stringNetworkUnavailable);
    public static final String SERVICE_RESPONSE_BODY_EMPTY = UIUtils.getString(StringIds.stringServiceResponseBodyEmpty);
    public static final String SERVICE_RESPONSE_DATA_ERROR = UIUtils.getString(StringIds.stringServiceDataParseAbnormal);
    public static final String CALL_API_FREQUENT = UIUtils.getString(StringIds.stringCallApiFrequent);
    /**
     * Uses the same StringIds key as CALL_API_FREQUENT, so both constants hold identical text.
     */
    public static final String CALL_API_TOO_OFTEN = UIUtils.getString(StringIds.stringCallApiFrequent);
    public static final String PWD_TO_MD5_ERROR = UIUtils.getString(StringIds.stringLoginMd5Error);
    /**
     * FullStatisticsManager sends this as fail_info for game-auth and login cancel events.
     */
    public static final String USER_CANCEL = UIUtils.getString(StringIds.stringMsgUserCancel);
    public static final String SUCCESS = UIUtils.getString(StringIds.stringMsgSuccess);

}
