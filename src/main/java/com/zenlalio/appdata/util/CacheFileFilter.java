/*
 * Selects waiting event folders by the same directory-and-suffix test getFileByType uses, skipping
 * packed request files and .part folders.
 */
package com.zenlalio.appdata.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the folders of cached events that still wait to be packed.
 */
public final class CacheFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() && file.getName().endsWith(CacheFileManager.EVENTS_SUFFIX);
    }
}
