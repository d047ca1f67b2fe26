/*
 * Computes MD5 digests of strings and of files and renders them as uppercase hexadecimal text, two
 * characters per byte, so a 16-byte digest always comes out as 32 characters. Failures are logged;
 * the string form then returns "" while the file form returns null.
 */
package com.easefun.polyvsdk.util;

import android.text.TextUtils;

import com.easefun.polyvsdk.log.TorlevoCommonLog;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5Utils {

	private final static char[] hexDigits = {
			'0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B',
			'C', 'D', 'E' ,'F'
	};

	/**
	 * Each byte is split into its high and low four bits, and each half indexes hexDigits; the
	 * byte 0xFF (-1 as a Java byte) masks to 15 and 15, giving "FF", while 0x3A gives "3A".
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			char c1 = hexDigits[(bytes[i] & 0xf0) >>> 4];
			char c2 = hexDigits[bytes[i] & 0x0f];

			stringBuilder.append(c1);
			stringBuilder.append(c2);
		}

		return stringBuilder.toString();
	}

	/**
	 * Null or empty input returns "" without hashing; other strings are encoded with the platform
	 * default charset before digesting.
	 */
	public static String md5(String str) {
		if (TextUtils.isEmpty(str)){
			return "";
		}

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(str.getBytes());
			return bytesToHex(md.digest());
		} catch (Exception e) {
			TorlevoCommonLog.e("MD5Utils", "exception: " + e);
			return "";
		}
	}
	 
	/**
	  * MD5摘要计算(FileInputStream).
	  * 
	  * @param filePath MD5filePath
	  * @return MD5Code(null if an error occur)
	  */
	public static String fileMd5(String filePath) {
		BufferedInputStream bis = null;
		try {
			byte[] buffer = new byte[4096];
			int read;
			MessageDigest md = MessageDigest.getInstance("MD5");
			bis = new BufferedInputStream(new FileInputStream(filePath));
			while ((read = bis.read(buffer)) > 0) {
				md.update(buffer, 0, read);
			}
			bis.close();
			// Clearing the reference keeps the finally block from closing the stream a second time
			// after a normal read.
			bis = null;
			return bytesToHex(md.digest());
		} catch (Exception e) {
			TorlevoCommonLog.exception(e);
			return null;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					TorlevoCommonLog.exception(e);

				}
			}
		}
	}

}
