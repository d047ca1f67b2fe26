/*
 * Keeps one lazily created manager and uploads a file by building a client from the SDK's user id
 * and read and write tokens, attaching the file name, progress and success callbacks, then
 * returning that client's upload result.
 */
package com.easefun.polyvsdk.net;

import com.easefun.polyvsdk.PolyvSDKClient;

public class TorlevoUploadManager {
	private static TorlevoUploadManager instance = null;

	private TorlevoUploadManager() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot each create a separate instance.
	 */
	public static synchronized TorlevoUploadManager getInstance() {
		if (instance == null) {
			instance = new TorlevoUploadManager();
		}

		return instance;
	}

	public String upload(String filename, String title, String desc,
			long catalogId, Progress progress, Success success) {
		TorlevoUploadClient pc = new TorlevoUploadClient(PolyvSDKClient
				.getInstance().getUserId(), PolyvSDKClient.getInstance()
				.getReadtoken(), PolyvSDKClient.getInstance().getWritetoken(),
				title, desc, catalogId);
		pc.setFilename(filename);
		pc.setProgress(progress);
		pc.setSuccess(success);

		return pc.upload();
	}
}
