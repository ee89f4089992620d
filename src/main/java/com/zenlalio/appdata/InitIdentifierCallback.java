/*
 * Receives the OAID after a full init and stores it in the controller, together with the helper's
 * values for udid and osVersion, which buildHeader later sends; it then clears the helper's state.
 */
package com.zenlalio.appdata;

import com.zenlalio.sdk.common.utils.IdentifierCallback;
import com.zenlalio.sdk.common.utils.OaidHelper;

/**
 * Stores the obtained identifiers in the controller.
 */
final class InitIdentifierCallback implements IdentifierCallback {
    InitIdentifierCallback(AppDataAgentController controller) {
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
