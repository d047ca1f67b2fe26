/*
 * Holds the server URL prefix in a package-visible static field that UpdateInfoService overwrites.
 */
package com.dornedex.reanod.service;

// 用于获取URL前缀的类。
public class GetServerUrl {

	static String url = "http://www.appserver.example/";

	public static String getUrl() {
		return url;
	}

}
