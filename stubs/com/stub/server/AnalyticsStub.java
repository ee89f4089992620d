/*
 * Stand-in for the vendor's analytics upload server (the URL AgentSettings.getServerUrl gives, which
 * follows "key_server_host"). It takes each upload as the agent posts it (the Base64 text of the
 * JSON {"header", "body"}), checks the header's md5 of the body, keeps the events, and answers
 * rtn_code 128. setRefusing(true) makes it answer 503 with rtn_code 138, so the agent's offline path
 * runs.
 */
package com.stub.server;

import static com.stub.server.Envelope.md5;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AnalyticsStub {

    public static final String UPLOAD_PATH = "/appdata/upload";

    private final List<JSONObject> uploads = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private volatile boolean refusing;
    private final AtomicInteger refused = new AtomicInteger();
    private volatile String answer = "{\"rtn_code\":128,\"rtn_msg\":\"ok\",\"req_interval\":0,\"max_pack_size\":100,\"max_silent_period\":0}";

    /** Serves the upload path on the server. */
    public static AnalyticsStub start(StubServer server) {
        AnalyticsStub stub = new AnalyticsStub();
        server.route(UPLOAD_PATH, stub::handle);
        return stub;
    }

    public void setRefusing(boolean refusing) {
        this.refusing = refusing;
    }

    /** The settings a successful answer carries, beside rtn_code 128. */
    public void setAnswer(int reqInterval, int maxPackSize, int maxSilentPeriod) {
        answer = "{\"rtn_code\":128,\"rtn_msg\":\"ok\",\"req_interval\":" + reqInterval
                + ",\"max_pack_size\":" + maxPackSize + ",\"max_silent_period\":" + maxSilentPeriod + "}";
    }

    /** Uploads refused so far. */
    public int refused() {
        return refused.get();
    }

    /** The accepted uploads, each {"header", "body"}. */
    public synchronized List<JSONObject> uploads() {
        return new ArrayList<>(uploads);
    }

    /** Every event of the accepted uploads, in the order received. */
    public synchronized List<JSONObject> events() {
        return new ArrayList<>(events);
    }

    private StubServer.Reply handle(StubServer.Request request) throws Exception {
        if (refusing) {
            refused.incrementAndGet();
            return new StubServer.Reply(503, "application/json; charset=utf-8",
                    "{\"rtn_code\":138,\"rtn_msg\":\"server overload\"}".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject upload;
        try {
            upload = new JSONObject(new String(Base64.getDecoder().decode(request.bodyText().trim()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return StubServer.Reply.json("{\"rtn_code\":137,\"rtn_msg\":\"illegal parameter\"}");
        }
        JSONObject header = upload.optJSONObject("header");
        JSONObject body = upload.optJSONObject("body");
        if (header == null || body == null || !md5(body.toString()).equals(header.optString("md5"))) {
            return StubServer.Reply.json("{\"rtn_code\":137,\"rtn_msg\":\"illegal parameter\"}");
        }
        synchronized (this) {
            uploads.add(upload);
            for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                JSONArray array = body.getJSONArray(keys.next());
                for (int i = 0; i < array.length(); i++) {
                    events.add(array.getJSONObject(i));
                }
            }
        }
        return StubServer.Reply.json(answer);
    }
}
