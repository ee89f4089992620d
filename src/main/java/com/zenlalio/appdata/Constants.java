package com.zenlalio.appdata;

import android.os.Environment;

/**
 * Paths shared by the agent.
 */
final class Constants {
    /**
     * The agent's folder on external storage. A factory.FLG file here turns on factory mode.
     */
    static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/appdata";
}
