/*
 * Part of the stand-in servers (see StubServer): the answer envelope the SDK's account and pay
 * clients parse, {success, errCode, errMessage, data}, and small helpers the stand-ins share.
 */
package com.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.Map;

final class Envelope {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Envelope() {
    }

    static StubServer.Reply ok(Object data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", true);
        envelope.addProperty("errCode", "");
        envelope.addProperty("errMessage", "");
        envelope.add("data", GSON.toJsonTree(data));
        return StubServer.Reply.json(GSON.toJson(envelope));
    }

    static StubServer.Reply fail(String errCode, String errMessage) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("success", false);
        envelope.addProperty("errCode", errCode);
        envelope.addProperty("errMessage", errMessage);
        return StubServer.Reply.json(GSON.toJson(envelope));
    }

    static StubServer.Reply tokenExpired() {
        return fail("08004", "登录已过期，请重新登录");
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
