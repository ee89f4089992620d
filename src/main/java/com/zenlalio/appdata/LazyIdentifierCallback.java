/*
 * Registered by initIfAbsent; on success it stores the OAID and the helper's values for udid and
 * osVersion in the controller, then clears OaidHelper's state.
 */
package com.zenlalio.appdata;

import com.zenlalio.sdk.common.utils.IdentifierCallback;
import com.zenlalio.sdk.common.utils.OaidHelper;

final class LazyIdentifierCallback implements IdentifierCallback {
    LazyIdentifierCallback(AppDataAgentController controller) {
        this.controller = controller;
    }

    final AppDataAgentController controller;

    @Override
    public final void onObtainSuccess(String oaid) {

        controller.oaid = oaid;
        controller.udid = OaidHelper.getEmptyIdentifier();
        controller.osVersion = OaidHelper.getEmptyOaidFallback();
        OaidHelper.clearState();
    }
}
