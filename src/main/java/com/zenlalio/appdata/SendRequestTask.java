/*
 * Uploads one packed request file with up to three attempts, and on success schedules the next
 * PendingUploadTask on the worker handler after the interval the server returned. An unreadable
 * file or no network ends the run with the file untouched and nothing rescheduled.
 */
package com.zenlalio.appdata;

import android.content.Context;

import com.zenlalio.appdata.object.AgentInfo;
import com.zenlalio.appdata.object.ResponseEvent;
import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.AppUtil;
import com.zenlalio.appdata.util.CacheFileManager;
import com.zenlalio.appdata.util.AgentSettings;
import com.zenlalio.appdata.util.NetworkUtil;

import java.io.File;

final class SendRequestTask implements Runnable {
    final AppDataAgentController controller;
    
    private final String tag="SendRequest";
	private Context context;
	private File file;

    SendRequestTask(AppDataAgentController controller, Context context, File file) {
    	this.controller = controller;
    	this.context = context.getApplicationContext();
    	this.file = file;
    }
	
	@Override
	public final void run() {
		byte[] buf = CacheFileManager.readFile(file);
		if (buf == null) {
			AgentLog.warn(tag, "Can not read content from file " + file);
			return;
		}
		
		String url = AgentSettings.getServerUrl(context);
		String appversion = AgentSettings.getAppVersionName(context);
		AgentInfo agentInfo = new AgentInfo();
		agentInfo.appId = AppUtil.getAppId(context);
		agentInfo.osVersion = "Android" + android.os.Build.VERSION.RELEASE;
		agentInfo.country = AppUtil.getCountry(context);
		agentInfo.encoding = "gzip";
		
		if (!AppUtil.isNetworkConnected(context)) {
			AgentLog.info(tag, "No WiFi or mobile network connected, abort.");
			return;
		}
		
		ResponseEvent result = null;
		int retry = 2;
		// retry starts at 2 and is tested after post-decrement, so at most three posts run; each
		// failed attempt, the last included, sleeps three seconds and blocks the thread this task
		// runs on.
		do {
			result = NetworkUtil.post(agentInfo, buf, url, appversion);
			// The static counter sendAttemptCount counts every attempt and sendSuccessCount counts
			// every success. Both are shared by all tasks and both are logged below.
			AppDataAgentController.sendAttemptCount++;
			if (result != null) {
				if (result.statusCode == 200 && result.returnCode == 128) {
					AppDataAgentController.sendSuccessCount++;
					AppDataAgentController.handleResponse(context, result);
					// The file is marked STATE_DONE only on acceptance; after three failures it
					// keeps its state.
					CacheFileManager.updateFileState(file, CacheFileManager.STATE_DONE);
					// requestInterval counts minutes: a value of 5 delays the next run by
					// 5*60*1000 = 300000 ms.
					controller.workerHandler.postDelayed(new PendingUploadTask(controller, context), result.requestInterval*60 * 1000);
					break;
				} else {
					AgentLog.warn(tag, "ResponseCode=" + result.statusCode+ ",ReturnCode="+result.returnCode);
					AgentLog.warn(tag, "Unexpected HTTP status while sending message, status:" + result.statusCode);
				}
			} else {
				AgentLog.warn(tag, "Unexpected HTTP status while sending message, result is null");
			}
			
			try {
				Thread.sleep(3*1000);
			} catch (Exception e) {
				AgentLog.info(tag, "send data to netkork faile :"+e.toString());
			}
		} while (retry-- > 0);
		AgentLog.info(tag, "uploadSummary:NetpatchCount="+AppDataAgentController.sendAttemptCount+", NetpatchSucess="+AppDataAgentController.sendSuccessCount);
	}
}
