/*
 * Fetches update.txt from the server over HTTP and turns its text into an UpdateBean. The
 * constructor must run first: it replaces the shared GetServerUrl prefix with the url string
 * resource, which changes the value every later caller of GetServerUrl.getUrl() sees. The lines
 * read are joined and split on "&", and fields 1, 2 and 3 become the version, description and
 * download URL, with field 0 ignored.
 */
package com.dornedex.reanod.service;

import android.content.Context;

import com.dornedex.reanod.R;
import com.dornedex.reanod.bean.UpdateBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 升级版本信息服务。
 */
public class UpdateInfoService {
	public UpdateInfoService(Context context) {
		GetServerUrl.url = context.getString(R.string.url);
	}

	public UpdateBean getUpDateInfo() throws Exception {

		// "/update.txt" is appended as is, so a prefix ending in "/" gives a double slash.
		String path = GetServerUrl.getUrl() + "/update.txt";
		StringBuffer sb = new StringBuffer();
		BufferedReader input = null;
		try {
			URL url = new URL(path);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			InputStreamReader isr = new InputStreamReader(
					urlConnection.getInputStream(), "UTF-8");
			input = new BufferedReader(isr);
			String inputLine = null;
			// readLine drops line breaks, so text spread over several lines is joined with nothing
			// between.
			while ((inputLine = input.readLine()) != null) {
				sb.append(inputLine);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrows after logging so callers see the failure; the finally block still closes
			// the reader.
			throw e;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		String info = sb.toString();
		UpdateBean updateInfo = new UpdateBean();
		// For "v&2.0&notes&file.apk" this gives version "2.0", description "notes" and URL
		// "file.apk"; fewer than four fields throws ArrayIndexOutOfBoundsException.
		updateInfo.setVersion(info.split("&")[1]);
		updateInfo.setDescription(info.split("&")[2]);
		updateInfo.setUrl(info.split("&")[3]);
		return updateInfo;
	}
}
