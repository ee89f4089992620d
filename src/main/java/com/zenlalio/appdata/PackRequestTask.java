/*
 * Turns pending event cache files into request files, then always hands off to PendingUploadTask.
 * For each file from CacheFileManager.getFileByType it builds a header and body, puts an MD5 of
 * the body in the header, Base64-encodes the JSON and writes it to a sibling file, marking the
 * source STATE_DONE.
 */
package com.zenlalio.appdata;

import android.content.Context;
import android.text.TextUtils;

import com.zenlalio.appdata.util.AgentLog;
import com.zenlalio.appdata.util.Base64Util;
import com.zenlalio.appdata.util.BytesUtil;
import com.zenlalio.appdata.util.CacheFileFilter;
import com.zenlalio.appdata.util.CacheFileManager;
import com.zenlalio.appdata.util.EncryptUtil;

import java.io.File;

import org.json.JSONObject;

final class PackRequestTask implements Runnable {
    final AppDataAgentController controller;
    
    private final String tag="PackRequest";
	private File currentFile;
    private Context context;
    
    
    public PackRequestTask(AppDataAgentController controller, Context context) {
    	this.controller = controller;
    	this.context = context.getApplicationContext();
    	
	}
	
	@Override
    public final void run() {
		int packageCount = 0;
		File[] fileList = null;
		if (this.context != null) {
			File dir = CacheFileManager.getCacheDir(context);
			CacheFileFilter filter = new CacheFileFilter();
			fileList = dir.listFiles(filter);
			if (fileList == null || fileList.length <= 0) {
				fileList = null;
			}
		}
		if (fileList != null) {
			packageCount = fileList.length;
		}
		// packageCount, the number of files CacheFileFilter matched at the start, bounds the
		// passes that reach the decrement at the end; with no matching files the loop never runs.
		while ((currentFile = CacheFileManager.getFileByType(context, CacheFileManager.TYPE_EVENTS)) != null && packageCount > 0) {
			JSONObject requestJson = new JSONObject();
			JSONObject headerObject;
			JSONObject bodyObject;
			
			bodyObject = AppDataAgentController.bodyFor(currentFile);
			AppDataAgentController.hasType29Event(bodyObject);
			headerObject = AppDataAgentController.headerFor(controller, context);
		
			AgentLog.verbose(tag, "PackRequest : constructHeader" + headerObject.toString());

			if (headerObject != null && bodyObject!= null) {
				try {
					headerObject.put("md5", EncryptUtil.md5(bodyObject.toString()));
					requestJson.put("header", headerObject);
					requestJson.put("body", bodyObject);
				} catch (Exception e) {
					AgentLog.info(tag, "An error occured while combining header and body.", e);
					// The source gets STATE_DONE here, as on a successful write, before the loop
					// moves on.
					CacheFileManager.updateFileState(currentFile, CacheFileManager.STATE_DONE);
					// continue skips the packageCount decrement, so this pass does not count
					// toward the bound.
					continue;
				}
				
				File parent = currentFile.getParentFile();
				// The destination drops the last four characters of the source name, so a
				// 12-character name gives an 8-character one in the same directory.
				String fileName = currentFile.getName().substring(0, currentFile.getName().length()-4);
				if (parent != null && !TextUtils.isEmpty(fileName)) {
					File destinationFile = new File(parent, fileName);
					String content = requestJson.toString();
					content = Base64Util.encode(content);
					AgentLog.info(tag, "Data size:" + content.length());
					byte[] bytes = BytesUtil.getBytes(content, "UTF-8");
					AgentLog.info(tag, "Data size (compressed):"  + bytes.length);
					boolean result = false;
					int retry = 2;
					// With retry at 2 the post-decrement test allows up to three writes; if all
					// fail the source keeps its state and the pass still counts.
					do {
						result = CacheFileManager.writeFile(context, bytes, destinationFile);
						if (result) {
							CacheFileManager.updateFileState(currentFile, CacheFileManager.STATE_DONE);
							currentFile = null;
						}
					} while (!result && retry-- > 0);
				} else {
					AgentLog.warn(tag, "Illegal state while generating destination file when packing.");
				}
			} else {
				AgentLog.warn(tag, "An error occured while packaging, null header or budy.");
				CacheFileManager.updateFileState(currentFile, CacheFileManager.STATE_DONE);
			}
			
			packageCount--;
		}
		// Posted after every run, even when no file was packed.
		controller.workerHandler.post(new PendingUploadTask(controller, context));
	}
}
