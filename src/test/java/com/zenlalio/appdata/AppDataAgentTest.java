/*
 * Robolectric tests that drive AppDataAgent against a local StubServer carrying an AnalyticsStub,
 * with a fresh pair for every test. Events pass through the agent's real-time send, its
 * EventDatabase store when the server refuses them, and a packed file in the cache dir that is
 * resent later. setUp points the "key_server_host" system setting at the stub, which the last test
 * shows replaces the agent's built-in host. Every check polls the stub's counters through waitFor.
 * Static agent state and the factory flag file are reset in finally blocks so they do not leak
 * into later tests.
 */
package com.zenlalio.appdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.stub.server.AnalyticsStub;
import com.stub.server.StubServer;
import com.zenlalio.appdata.object.AppEvent;
import com.zenlalio.appdata.object.SdkEvent;
import com.zenlalio.appdata.util.CacheFileManager;
import com.zenlalio.appdata.util.AgentSettings;
import com.zenlalio.appdata.util.EventDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The analytics agent against the stand-in upload server. The agent's HandlerThreads run on their
 * own; delayed messages wait for the fake clock, which waitFor moves on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDataAgentTest {
    /**
     * Created in setUp and stopped in tearDown, so the event, upload and refusal counts the
     * assertions read start at zero for each test.
     */
    private StubServer server;
    private AnalyticsStub analytics;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        analytics = AnalyticsStub.start(server);
        app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow application reports a permission as denied unless it is granted
        // here.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        // Every upload goes to the stub from here on; withoutServerHostTheCodesOwnHostsStay shows
        // that without this key getServerUrl falls back to the built-in production host.
        Settings.System.putString(app.getContentResolver(), "key_server_host", server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventsReachTheServer() throws Exception {
        AppDataAgent.onEvent(app, event("login", "succ", "uid", "42"));
        AppDataAgent.onEvent(app, event("click", "widget", "widget_name", "ok"));
        AppDataAgent.onEvent(app, new SdkEvent(app, "42", "launch", "1.0", "10001", "game-sdk"));

        // find picks events by their "event" field, so these checks hold whatever order or number
        // of uploads the three arrive in.
        waitFor(() -> analytics.events().size() == 3);
        JSONObject login = find(analytics.events(), "login");
        JSONObject click = find(analytics.events(), "click");
        // None of the SdkEvent's string arguments is the package name, so pkgName on the wire
        // comes from the context passed to it.
        assertEquals(app.getPackageName(), find(analytics.events(), "launch").getString("pkgName"));
        assertEquals("succ", login.getString("type"));
        // A value added with addValue goes out inside the "ext" object, not at the event's top
        // level.
        assertEquals("42", login.getJSONObject("ext").getString("uid"));
        assertEquals("widget", click.getString("type"));
        assertEquals("ok", click.getJSONObject("ext").getString("widget_name"));
    }

    @Test
    public void refusedEventsAreKeptAndSentLater() throws Exception {
        analytics.setRefusing(true);
        AppDataAgent.onEvent(app, event("login", "succ", "uid", "42"));
        AppDataAgent.onEvent(app, event("click", "widget", "widget_name", "ok"));
        EventDatabase db = EventDatabase.getInstance(app);
        // Both real-time sends are refused, so the events wait in the database; the count reaching
        // 2 shows each was stored once.
        waitFor(() -> db.getEventCount() == 2);

        AppDataAgent.flushImmediately(app);
        // Checked with no wait, so flushImmediately has emptied the store and written exactly one
        // file by the time it returns.
        assertEquals(0, db.getEventCount());
        assertEquals(1, CacheFileManager.getCacheDir(app).listFiles().length);
        // two real-time sends, then three tries of the packed file
        waitFor(() -> analytics.refused() == 5);

        analytics.setRefusing(false);
        // A second Initialize is what picks up the packed file here; both events then arrive in
        // one upload, its body's "app" array holding 2 entries.
        AppDataAgent.Initialize(app);
        waitFor(() -> analytics.events().size() == 2);
        JSONObject body = analytics.uploads().get(0).getJSONObject("body");
        assertEquals(2, body.getJSONArray("app").length());
        assertEquals("42", find(analytics.events(), "login").getJSONObject("ext").getString("uid"));
        assertEquals("ok", find(analytics.events(), "click").getJSONObject("ext").getString("widget_name"));
        // The packed file is removed only after the server accepts it, so the directory empties
        // after the upload is counted.
        waitFor(() -> CacheFileManager.getCacheDir(app).listFiles().length == 0);
    }

    @Test
    public void theEleventhStoredEventFlushesTheStoreToAFile() throws Exception {
        analytics.setRefusing(true);
        for (int i = 0; i < 11; i++) {
            AppEvent event = event("exposure", "widget", "widget_name", "w" + i);
            event.setStartTime(1_000_000L + i);
            AppDataAgent.onEvent(app, event);
        }
        // 11 refused real-time sends plus at least one try of the packed file; ">=" because the
        // file keeps being retried while refusing stays on.
        waitFor(() -> analytics.refused() >= 12);
        // An empty store after eleven refused events shows the flush moved them to a file rather
        // than keeping them.
        assertEquals(0, EventDatabase.getInstance(app).getEventCount());

        // the packed file's next try goes through
        analytics.setRefusing(false);
        waitFor(() -> analytics.events().size() == 11);
        // All eleven in a single upload shows they came from the packed file, not from eleven
        // separate real-time resends.
        assertEquals(1, analytics.uploads().size());
    }

    @Test
    public void theServersSettingsAreStored() throws Exception {
        analytics.setAnswer(0, 50, 30);
        AppDataAgent.onEvent(app, event("login", "succ", "uid", "42"));
        // the send time is stored last
        waitFor(() -> AgentSettings.getLastSendTime(app) > 0);
        // The third value given to setAnswer is what getMaxDuration returns once the answer has
        // been stored.
        assertEquals(30, AgentSettings.getMaxDuration(app));
    }

    @Test
    public void factoryModeDropsEventsUnlessExempt() throws Exception {
        File flag = new File(Constants.ROOT_DIR, "factory.FLG");
        // mkdirs returns false when the directory already exists, hence the isDirectory fallback.
        assertTrue(flag.getParentFile().mkdirs() || flag.getParentFile().isDirectory());
        // createNewFile returns false if a flag file is left over, which fails the test instead of
        // running with an unknown state.
        assertTrue(flag.createNewFile());
        try {
            AppDataAgent.onEvent(app, event("login", "succ", "uid", "1"));
            AppDataAgent.setExempt(true);
            AppDataAgent.onEvent(app, event("logout", "succ", "uid", "1"));
            // Waiting for exactly one event and checking it is the logout shows the login, sent
            // before setExempt(true), was dropped.
            waitFor(() -> analytics.events().size() == 1);
            assertEquals("logout", analytics.events().get(0).getString("event"));
        } finally {
            // Both the exempt setting and the flag file outlive this test, so they are undone even
            // when an assertion fails.
            AppDataAgent.setExempt(false);
            flag.delete();
        }
    }

    @Test
    public void withoutServerHostTheCodesOwnHostsStay() {
        Settings.System.putString(app.getContentResolver(), "key_server_host", null);
        assertEquals("https://appdata.api.vendor.example/appdata/upload", AppDataAgent.getServerUrl(app));
        AppDataAgent.setTestServer(app);
        assertEquals("http://appdata-test.api.vendor.example/appdata/upload", AppDataAgent.getServerUrl(app));
    }

    private AppEvent event(String name, String type, String key, String value) {
        // Builds an event whose type goes out as "type" and whose single key/value pair goes under
        // "ext", as eventsReachTheServer checks.
        AppEvent event = new AppEvent(app, 10, name);
        event.setType(type);
        event.addValue(key, value);
        return event;
    }

    private static JSONObject find(List<JSONObject> events, String name) {
        for (JSONObject event : events) {
            // optString gives an empty string for an event with no "event" field, so such entries
            // are skipped rather than throwing.
            if (name.equals(event.optString("event"))) {
                return event;
            }
        }
        // Lists every received event in the failure message to show what arrived instead.
        throw new AssertionError("no event " + name + " in " + events);
    }

    /**
     * Each round advances Robolectric's clock by 200 ms, so retries the agent posted with a delay
     * become due, then sleeps 50 ms of real time for its HandlerThreads to run; the 30 s limit is
     * wall-clock time, so a clock moved ahead minutes does not end the wait.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowSystemClock.advanceBy(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }
}
