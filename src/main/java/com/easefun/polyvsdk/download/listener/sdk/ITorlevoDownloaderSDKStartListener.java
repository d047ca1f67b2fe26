/*
 * Single callback invoked when a download, counting network requests, starts.
 */
package com.easefun.polyvsdk.download.listener.sdk;

public interface ITorlevoDownloaderSDKStartListener {
	
	/**
	 * 开始下载状态监听 (网络请求也视为一种状态)
	 */
	public void onStart();
	
}
