/*
 * Stand-in for the ipaynow pay plugin's result receiver (vendor jar, not on Maven Central).
 */
package com.ipaynow.plugin.manager.route.impl;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;

public interface ReceivePayResult {
    void onIpaynowTransResult(ResponseParams responseParams);
}
