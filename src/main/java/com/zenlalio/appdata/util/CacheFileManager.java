/*
 * Stores events on disk between taking and sending them. writeEventList turns a list into a
 * time-named .tmp folder, getFileByType hands out the oldest folder or packed request, readEvents
 * and readFile load content, and updateFileState removes a finished entry. Names are millisecond
 * times, so name order is age order.
 */
package com.zenlalio.appdata.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The agent's file cache, in the folder getCacheDir gives:
 * <ul>
 * <li>"&lt;time&gt;.tmp/": a folder of events that wait to be packed, one file per category
 * ("app", "content", "pay"), each a JSON array (TYPE_EVENTS);</li>
 * <li>"&lt;time&gt;": a packed request, the bytes to post (TYPE_REQUEST).</li>
 * </ul>
 * An entry set to STATE_DONE (packed, or sent) is removed.
 */
public final class CacheFileManager {
    private static final String TAG = "CacheFileManager";

    /**
     * Shared with CacheFileFilter; a folder without this suffix, such as one still named .part, is
     * never offered for packing.
     */
    static final String EVENTS_SUFFIX = ".tmp";

    public static final int TYPE_EVENTS = 7;
    public static final int TYPE_REQUEST = 3;
    public static final int STATE_DONE = 2;

    private static final String[] CATEGORIES = {"app", "content", "pay"};

    public static File getCacheDir(Context context) {
        File dir = new File(context.getFilesDir(), "appdata_cache");
        if (!dir.exists()) {
            // If the folder can not be made, listFiles on it returns null, which getFileByType
            // treats as no entry.
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The oldest entry of the type (TYPE_EVENTS or TYPE_REQUEST), or null when there is none.
     */
    public static File getFileByType(Context context, int type) {
        File[] files = getCacheDir(context).listFiles();
        if (files == null) {
            return null;
        }
        // File order is path name order; names built from millisecond times of equal digit count
        // sort oldest first, and a .tmp folder sorts right after a request file of the same time.
        Arrays.sort(files);
        for (File file : files) {
            boolean events = file.isDirectory() && file.getName().endsWith(EVENTS_SUFFIX);
            // Any plain file counts as a packed request; .part and .tmp entries are folders, so
            // they never match it.
            boolean request = file.isFile();
            if ((type == TYPE_EVENTS && events) || (type == TYPE_REQUEST && request)) {
                return file;
            }
        }
        return null;
    }

    public static File getPendingFile(Context context, int type) {
        return getFileByType(context, type);
    }

    /**
     * Writes the events (JSON texts or objects) as a new folder holding one category file.
     */
    public static synchronized boolean writeEventList(Context context, List<Object> events, int category) {
        try {
            JSONArray array = new JSONArray();
            for (Object event : events) {
                // String events are parsed so the array holds objects rather than quoted text; bad
                // JSON throws and the whole write returns false.
                array.put(event instanceof String ? new JSONObject((String) event) : event);
            }
            long time = System.currentTimeMillis();
            File dir = new File(getCacheDir(context), time + EVENTS_SUFFIX);
            // Moves the time on by 1 ms until neither a waiting folder nor a packed request has
            // that name, e.g. a clash at time t takes t+1.
            while (dir.exists() || new File(getCacheDir(context), String.valueOf(time)).exists()) {
                dir = new File(getCacheDir(context), (++time) + EVENTS_SUFFIX);
            }
            // Written under another name first, so the packer never sees a half-written folder.
            File part = new File(getCacheDir(context), time + ".part");
            // category indexes CATEGORIES, 0 app, 1 content, 2 pay; any other value throws and the
            // write ends as false.
            if (!part.mkdirs() || !writeFile(context, array.toString().getBytes("UTF-8"), new File(part, CATEGORIES[category]))) {
                return false;
            }
            return part.renameTo(dir);
        } catch (Exception e) {
            AgentLog.error(TAG, "write event list failed", e);
            return false;
        }
    }

    /**
     * The JSON array text of one category in an events folder, or null when it has none.
     */
    public static String readEvents(File dir, int category) throws Exception {
        File file = new File(dir, CATEGORIES[category]);
        // writeEventList writes a single category file per folder, so the other categories of that
        // folder read as null.
        if (!file.isFile()) {
            return null;
        }
        return new String(readFile(file), "UTF-8");
    }

    public static boolean writeFile(Context context, byte[] data, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
            return true;
        } catch (Exception e) {
            AgentLog.error(TAG, "write file failed: " + file, e);
            return false;
        } finally {
            AppUtil.closeQuietly(out);
        }
    }

    public static byte[] readFile(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // 4096 is only the chunk size; the whole file ends up in one array.
            return readBytes(in, 4096);
        } catch (Exception e) {
            AgentLog.error(TAG, "read file failed: " + file, e);
            return null;
        } finally {
            AppUtil.closeQuietly(in);
        }
    }

    public static byte[] readBytes(InputStream in, int bufSize) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufSize];
        int n;
        // read may return fewer bytes than the buffer holds, so only n bytes are copied each pass;
        // the stream stays open for the caller to close.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * STATE_DONE removes the entry, with the files of a folder.
     */
    public static void updateFileState(File file, int state) {
        if (state != STATE_DONE || file == null) {
            return;
        }
        // Entries hold plain files only, so one level of child deletes empties a folder before its
        // own delete; for a request file listFiles gives null.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                child.delete();
            }
        }
        // A failed delete only logs a warning, so the entry stays and getFileByType can return it
        // again.
        if (!file.delete()) {
            AgentLog.warn(TAG, "Can not remove " + file);
        }
    }
}
