/*
 * Checks that login and logout before the framework's init each answer the listener with exactly
 * one failure callback and nothing else.
 */
package com.velrirel.coolpad;

import static org.junit.Assert.assertEquals;

import com.velrirel.VelriRel;
import com.velrirel.callback.VelriRelCallbackManager;
import com.zenlalio.testsupport.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The adapter before the game's init: CoolpadSdk is a singleton per JVM, so this class (a JVM of
 * its own) never inits it.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolpadSdkBeforeInitTest {

    private final Callbacks callbacks = new Callbacks();

    @Before
    public void setUp() throws Exception {
        // The listener is set before onAppCreate, so any callback that onAppCreate made would be
        // recorded; the exact-list assertions then show it makes none.
        VelriRelCallbackManager.getInstance().setListener(callbacks);
        VelriRel.getInstance().onAppCreate(StandIns.start(), Collections.singletonMap("app_id", "10001"));
    }

    @Test
    public void loginBeforeInitFails() {
        VelriRel.getInstance().login();
        // Comparing the whole list also fails the test if login triggered any further callback.
        assertEquals(Collections.singletonList("login 1 登录错误:没有初始化"), callbacks.heard);
    }

    @Test
    public void logoutBeforeInitFails() {
        VelriRel.getInstance().logout();
        assertEquals(Collections.singletonList("logout 1 没有初始化"), callbacks.heard);
    }
}
