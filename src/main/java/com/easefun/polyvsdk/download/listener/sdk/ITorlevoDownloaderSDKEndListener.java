/*
 * Callbacks reporting whether a downloader operation succeeded or failed.
 */
package com.easefun.polyvsdk.download.listener.sdk;

public interface ITorlevoDownloaderSDKEndListener {

	public void onSuccess();
	
	public void onFail();
	
}
