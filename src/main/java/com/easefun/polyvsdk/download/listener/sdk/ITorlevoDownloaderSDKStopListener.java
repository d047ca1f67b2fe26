/*
 * Single callback invoked when a download, counting network requests, stops.
 */
package com.easefun.polyvsdk.download.listener.sdk;

public interface ITorlevoDownloaderSDKStopListener {
	
	/**
	 * 停止下载状态监听 (网络请求也视为一种状态)
	 */
	public void onStop();
	
}
