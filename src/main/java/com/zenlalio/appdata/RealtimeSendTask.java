/*
 * Tries to upload one event at once and stores it offline if it is not accepted. The request wraps
 * the header from headerFor and the body from buildEventBody, with an MD5 of the body in the
 * header, Base64-encoded and posted through NetworkUtil. Success clears the event, so the storage
 * step at the end runs only after a skipped, rejected or null-result send.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zenlalio.appdata.object.AgentInfo;
import com.zenlalio.appdata.object.BaseEvent;
import com.zenlalio.appdata.object.ResponseEvent;
import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.AppUtil;
import com.zenlalio.appdata.util.Base64Util;
import com.zenlalio.appdata.util.BytesUtil;
import com.zenlalio.appdata.util.AgentSettings;
import com.zenlalio.appdata.util.EncryptUtil;
import com.zenlalio.appdata.util.NetworkUtil;

import org.json.JSONObject;

final class RealtimeSendTask implements Runnable {
	final AppDataAgentController controller;
	private final String tag="SendRequestRealTime";
	private Context context;
	private String eventData;
	private BaseEvent event;

	/**
	 * context must be non-null; the application context is kept rather than the caller's.
	 */
	RealtimeSendTask(AppDataAgentController controller, Context context, String eventData, BaseEvent event) {
		this.controller = controller;
		this.context = context.getApplicationContext();
		this.eventData = eventData;
		this.event =  event;
	}

	@Override
	public final void run() {
		// Sends only when uploadStatus is not 2 or the network is WiFi; otherwise the event goes
		// straight to storage.
		if (controller.uploadStatus != 2 || AppUtil.getNetworkType(context) == ConnectivityManager.TYPE_WIFI) {
			JSONObject requestJson = new JSONObject();
			event.getEventType().equals("EventType.APP_LAUNCH");
			JSONObject headerObject = AppDataAgentController.headerFor(controller, context);
			AgentLog.verbose(tag, "SendRequestRealTime : constructHeader" + headerObject.toString());
			JSONObject eventBody = AppDataAgentController.buildEventBody(eventData, event);
			try {
				headerObject.put("md5", EncryptUtil.md5(eventBody.toString()));
				requestJson.put("header", headerObject);
				requestJson.put("body", eventBody);
			} catch (Exception e) {
				AgentLog.info(tag, "An error occured while combining header and body.", e);
				// A failure while building the JSON returns before the storage step, so the event
				// is neither sent nor stored.
				return;
			}
			AgentLog.debug(tag, "content:" + requestJson.toString());
			String content = requestJson.toString();
			content = Base64Util.encode(content);
			byte[] bytes = BytesUtil.getBytes(content, "UTF-8");
			String url = AgentSettings.getServerUrl(context);
			String appversion = AgentSettings.getAppVersionName(context);
			AgentInfo agentInfo = new AgentInfo();
			agentInfo.appId = AppUtil.getAppId(context);
			agentInfo.osVersion = "Android" + android.os.Build.VERSION.RELEASE;
			agentInfo.country = AppUtil.getCountry(context);
			agentInfo.encoding = "gzip";
			ResponseEvent result = NetworkUtil.post(agentInfo, bytes, url, appversion);
			if (result != null) {
				// Acceptance needs both HTTP 200 and return code 128; any other pair leaves event
				// set, so it is stored below.
				if (result.statusCode == 200 && result.returnCode == 128) {
					// Static, so the count is shared by every instance.
					AppDataAgentController.realtimeSuccessCount++;
					AgentLog.info(tag, "realtime upload success, netSucess.");
					AppDataAgentController.handleResponse(context, result);
					eventData = null;
					event = null;
				} else {
					AgentLog.warn(tag, "ResponseCode:" + result.statusCode + ",ReturnCode:" + result.returnCode);
					AgentLog.info(tag, "Unexpected HTTP status while sending message, status:" + result.statusCode);
				}
			} else {
				AgentLog.warn(tag, "Unexpected HTTP status while sending message, result is null");
			}
		}
		// The same three steps as EventSaveTask, in the same order, applied only to a valid event.
		if (event != null) {
			EventHandler handler = controller.uploader;
			if (event == null || !event.isValid()) {
				AgentLog.warn("EventHandler", "Unexpected null or invalid event in onEventOffLine.");
			} else {
				handler.saveEvent(context, event);
				handler.handleSession(context, event);
				handler.flushIfFull(context);
			}
		}
	}

}
