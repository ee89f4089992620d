package com.zenlalio.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.stub.server.AccountStub;
import com.stub.server.AnalyticsStub;
import com.stub.server.StubServer;
import com.zenlalio.account.config.AccountConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The stand-in servers for a test class, started once per JVM (surefire forks a JVM per class),
 * and the SDK pointed at them: call start() in @Before, before anything touches ApiUrls/BaseHost.
 * "key_environment" stays unset, so the SDK runs as production and sends its statistics.
 */
public final class StandIns {

    public static StubServer server;
    public static AnalyticsStub analytics;
    public static AccountStub account;

    private StandIns() {
    }

    /** Starts the servers (once), sets "key_server_host" and inits AccountConfig for this test's application. */
    public static synchronized Application start() throws IOException {
        if (server == null) {
            server = StubServer.start();
            analytics = AnalyticsStub.start(server);
            account = new AccountStub(server);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        Settings.System.putString(app.getContentResolver(), "key_server_host", server.baseUrl());
        AccountConfig.getInstance().init(app);
        return app;
    }

    /**
     * Runs the main looper, moving the clock on 100 ms a step, until the condition holds (answers
     * come on OkHttp's threads and are posted to the main looper); fails after 30 s of real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep(10);
        }
    }

    /**
     * Waits out the SDK's guards against quick repeats (clicks, getAuthCode, logout: 1 s), which
     * read the wall clock, not the looper's.
     */
    public static void pastClickGuard() {
        sleep(1010);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
