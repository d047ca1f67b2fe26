package com.easefun.polyvsdk.download.listener.sdk;

import com.easefun.polyvsdk.PolyvDownloaderErrorReason;

import java.util.ArrayList;

/**
 * 下载器实现此接口，获得下载的状态信息
 */
public interface ITorlevoDownloaderSDKListener2 {
	/**
	 * 下载状态改变
	 * 
	 * @param status
	 *            当前下载器的状态
	 */
	void onStatusChanged(int status);
	
	/**
	 * 下载进度变化
	 * 
	 * @param downloadSize
	 *            当前已经下载的大小
	 * @param fileSize
	 *            下载的总大小
	 */
	void onDownloadProgress(long downloadSize, final long fileSize);
	
	/**
	 * 下载完成
	 */
	void onComplete();
	
	/**
	 * 出现异常
	 * 
	 * @param url
	 *            出现异常的下载地址
	 * @param reason
	 *            错误原因
	 * @param exceptionList
	 *            异常：exception string
	 * @param logList
	 *            日志信息
	 */
	void onError(String url, PolyvDownloaderErrorReason reason, ArrayList<String> exceptionList, ArrayList<String> logList);
}
