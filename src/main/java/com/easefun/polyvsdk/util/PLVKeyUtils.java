/*
 * Builds the DNS authentication key and IV by joining two Base64-decoded UTF-8 parts: one saved in
 * the "ai_dns" preferences under the given name, and one from a string resource of the app with
 * the same name.
 */
package com.easefun.polyvsdk.util;

import android.util.Base64;

import com.easefun.polyvsdk.log.TorlevoCommonLog;

public class PLVKeyUtils {
    private static final String charsetName = "UTF-8";
    private static final String resourceType = "string";

    private static final String aliDnsAuthKeyName = "aliDnsAuthKey";
    private static final String aliDnsAuthIvName = "aliDnsAuthIv";

    public static String getAliDnsAuthKey() {
        return readSecret(aliDnsAuthKeyName);
    }

    public static String getAliDnsAuthIv() {
        return readSecret(aliDnsAuthIvName);
    }

    private static String readSecret(String keyName) {
        String secret = "";
        try {
            String secret1 = TorlevoSharedPreferences.getAiDns(TorlevoSharedPreferences.getCurrentApplication(), keyName);
            // The saved part comes first and the resource part is appended to it.
            secret = new String(Base64.decode(secret1, Base64.DEFAULT), charsetName);
            String key2 = TorlevoSharedPreferences.getCurrentApplication().getString(
                    TorlevoSharedPreferences.getCurrentApplication().getResources().getIdentifier(
                            keyName, resourceType,
                            TorlevoSharedPreferences.getCurrentApplication().getPackageName()));
            secret = secret.concat(new String(Base64.decode(key2, Base64.DEFAULT), charsetName));
        } catch (Exception e) {
            TorlevoCommonLog.exception(e);
            secret = "";
        }
        return secret;
    }
}
