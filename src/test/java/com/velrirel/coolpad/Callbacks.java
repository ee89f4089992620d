/*
 * Records each listener callback as one space-separated line in a thread-safe list, and lets tests
 * look up the text of the latest matching callback.
 */
package com.velrirel.coolpad;

import com.velrirel.callback.VelriRelListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's listener in the tests: each callback it hears, in order, as "init 1000 text",
 * "checkVersion 0 1202 text", "login 0 text", "logout 0 text" or "pay 1 text".
 */
public final class Callbacks implements VelriRelListener {

    /**
     * CopyOnWriteArrayList lets text() and polling loops iterate over the list while callbacks add
     * lines from other threads.
     */
    public final List<String> heard = new CopyOnWriteArrayList<>();

    /** The text of the last callback heard with this name and code, or null. */
    public String text(String name, int code) {
        // The trailing space keeps "login 1 " from matching "login 10 ...". For checkVersion the
        // second number stays in the returned text, so text("checkVersion", 0) gives "1202 ...".
        String prefix = name + " " + code + " ";
        String text = null;
        // The loop runs to the end so the last match wins; with no match, null is returned.
        for (String line : heard) {
            if (line.startsWith(prefix)) {
                text = line.substring(prefix.length());
            }
        }
        return text;
    }

    @Override
    public void onInit(int code, String msg) {
        heard.add("init " + code + " " + msg);
    }

    @Override
    public void onCheckVersion(int result, int code, String msg) {
        heard.add("checkVersion " + result + " " + code + " " + msg);
    }

    @Override
    public void onLogin(int code, String msg) {
        heard.add("login " + code + " " + msg);
    }

    @Override
    public void onLogout(int code, String msg) {
        heard.add("logout " + code + " " + msg);
    }

    @Override
    public void onPay(int code, String msg) {
        heard.add("pay " + code + " " + msg);
    }
}
