/*
 * Holds the result and error codes that the statistics code classifies. ResultType uses int
 * values. Server and ClientCustom use string values, which keeps leading zeros such as "05003".
 * FullStatisticsManager.parseFailType uses the Server and ClientCustom strings as case labels to
 * pick a fail type.
 */
package com.zenlalio.account.common.info.constants;

public interface CodeConstants {

    /**
     * Flow result codes: zero for success, negative values for cancel, error and step clicks, and
     * 3 for switching account.
     */
    interface ResultType {
        /** 结果码：正确 **/
        int TYPE_OK = 0;

        /** 结果码：取消操作 **/
        int TYPE_CANCEL = -2;

        /** 结果码：失败（异常）**/
        int TYPE_ERROR = -1;

        /** 结果码：点击跳过 **/
        int TYPE_CLICK_SKIP = -4;

        /** 结果码：点击最后一步 **/
        int TYPE_CLICK_LAST_STEP = -3;

        /** 结果码：切换用户 **/
        int TYPE_SWITCH_ACCOUNT = 3;
    }

    /**
     * 服务器错误码
     *
     */
    interface Server {

        /**
         * The Server codes share one switch in parseFailType with ClientCustom codes. A new value
         * must therefore stay a compile-time constant and must not equal any other label in that
         * switch, or compilation fails.
         */
        String CODE_SERVER_SMS_CODE_ERROR = "05003";
        String CODE_SERVER_INCORRECT_PASS_ERROR = "05006";
        String CODE_SERVER_HEARTBEAT_FORCED_OFFLINE = "05009";
        String CODE_SERVER_NAME_ID_ILLEGAL = "13105";
        String CODE_SERVER_NAME_ID_ERROR = "13106";
        String CODE_SERVER_BIND_CARD_TIMES_EXCEEDS_LIMIT = "13107";
        String CODE_TOKEN_EXPIRED = "08004";


    }
    /**
     * 客户端自定义错误码
     *
     */
    interface ClientCustom {

        /**
         * parseFailType sends this code to "other", the same as its default branch.
         */
        String CODE_CLIENT_MD5_ERROR ="-109000";

        /**
         * Only the param error in this -109xxx group gets its own fail type ("server-normal"). The
         * others fall to "other".
         */
        String CODE_CLIENT_STARTUP_PARAM_ERROR ="-109001";
        String CODE_CLIENT_PROCESS_CODE_ERROR = "-109002";
        String CODE_CLIENT_APP_AUTH_CODE_ERROR ="-109003";
        String CODE_CLIENT_PARAM_ERROR ="-109004";
        String CODE_CLIENT_PERMISSION_ERROR = "-109005";
        String CODE_CLIENT_FORBIDDEN_LOGIN_ERROR ="-109006";
        String CODE_CLIENT_TYPE_ERROR ="-109007";
        String CODE_CLIENT_CALL_API_FREQUENT ="-109008";
        String CODE_CLIENT_OFFLINE_ERROR ="-109009";
        String CODE_CLIENT_ILLEGAL_STATUS_ERROR ="-109010";


        /*网络异常，未知的网络异常错误码*/
        String CODE_NETWORK_UNKNOWN ="-101000";
        /*网络异常，网络不可用错误码*/
        String CODE_NETWORK_UNAVAILABLE ="-101001";
        /*网络异常，网络请求超时错误码*/
        String CODE_NETWORK_TIMEOUT ="-101002";

        /*服务异常，未知的服务异常错误码*/
        String CODE_SERVER_UNKNOWN ="-102000";
        /*服务异常，服务返回数据异常*/
        String CODE_SERVER_RESPONSE_FAIL ="-102001";
        /*服务异常，业务错误码*/
        String CODE_SERVER_LOGIC ="-102002";

    }
}
