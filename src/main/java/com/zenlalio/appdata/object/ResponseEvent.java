package com.zenlalio.appdata.object;

/**
 * The server's answer to an upload. -1 marks a setting the answer did not carry.
 */
public class ResponseEvent {
    /** HTTP status. */
    public int statusCode;
    /** rtn_code: 128 is success. */
    public int returnCode;
    /** rtn_msg */
    public String message;
    /** req_interval: minutes before the next pending file is sent. */
    public int requestInterval;
    /** max_pack_size */
    public int maxPackSize = -1;
    /** max_silent_period: minutes a slow mobile link waits after an answer. */
    public int maxSilentPeriod = -1;
    /** Upload policy, one of AppDataAgent.UPLOAD_POLICY_*; the server sends none. */
    public int policy = 0;
}
