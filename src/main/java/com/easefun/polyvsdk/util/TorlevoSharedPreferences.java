/*
 * Reads and writes small SDK settings in separate Android SharedPreferences files: the chosen
 * bitrate, the done flag of the playlist rewrite, a segment CDN string, a map of DNS entries, an
 * ijk log setting and a play mode. The CDN, DNS, log and play-mode accessors fall back to the
 * running Application, found through reflection, when given a null context, and return "" or 0 or
 * skip the write when none is available. Writes use apply, so they are queued and stored in the
 * background.
 */
package com.easefun.polyvsdk.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.log.TorlevoCommonLog;

import java.lang.reflect.Method;
import java.util.Map;

public class TorlevoSharedPreferences {
    /**
     * "ts_cdn", "ijk_log" and "play_mode" each name both a file and the single key inside it,
     * while "ai_dns" names only a file whose keys come from callers. The done flag key works out
     * to "global_version_download_reform_3" in the "global_version" file, so a different suffix
     * would read as not done and start the rewrite again.
     */
    private static final String
            PREF_VIDEO = "video",
            KEY_VIDEO_BITRATE = "video_bitrate",

    PREF_GLOBAL_VERSION = "global_version",

    KEY_DOWNLOAD_REFORM_DONE = PREF_GLOBAL_VERSION + "_download_reform_3",

    KEY_TS_CDN = "ts_cdn",

    KEY_AI_DNS = "ai_dns",

    KEY_IJK_LOG = "ijk_log",
            KEY_PLAY_MODE = "play_mode";

    // video
    public static void saveBitRate(Context context, PolyvBitRate br) {
        // The bitrate and rewrite-flag methods use the given context directly, with no fallback,
        // unlike the accessors below them.
        SharedPreferences sp = context.getSharedPreferences(PREF_VIDEO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_VIDEO_BITRATE, br.getNum());
        editor.apply();
    }

    public static PolyvBitRate getBitRate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_VIDEO, Context.MODE_PRIVATE);
        // -1 stands for no saved value and is handed, together with null, to
        // PolyvBitRate.getBitRate, whose result is returned.
        int bitrate = sp.getInt(KEY_VIDEO_BITRATE, -1);
        return PolyvBitRate.getBitRate(bitrate, null);
    }

    public static void setDownloadReformDone(Context context) {
        SharedPreferences sp = context
                .getSharedPreferences(PREF_GLOBAL_VERSION, Context.MODE_PRIVATE);
        // The playlist rewrite reads this flag both before queuing and inside its lock; nothing in
        // this class ever clears it.
        sp.edit().putBoolean(KEY_DOWNLOAD_REFORM_DONE, true).apply();
    }

    public static boolean isDownloadReformDone(Context context) {
        SharedPreferences sp = context
                .getSharedPreferences(PREF_GLOBAL_VERSION, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_DOWNLOAD_REFORM_DONE, false);
    }

    public static void saveTsCdn(Context context, String tscdn) {
        if (context == null) {
            context = getCurrentApplication();
        }
        // A null value is ignored rather than stored, so any CDN string saved earlier stays in
        // place.
        if (context == null || tscdn == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_TS_CDN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_TS_CDN, tscdn);
        editor.apply();
    }

    public static String getTsCdn(Context context) {
        if (context == null) {
            context = getCurrentApplication();
        }
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_TS_CDN, Context.MODE_PRIVATE);
        return sp.getString(KEY_TS_CDN, "");
    }

    public static void saveAiDns(Context context, Map<String, String> replaceDomainMap) {
        if (context == null) {
            context = getCurrentApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_AI_DNS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Each map entry becomes its own key in the "ai_dns" file, so entries add to or overwrite
        // earlier ones, and keys absent from the map are kept.
        for (Map.Entry<String, String> entry : replaceDomainMap.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static String getAiDns(Context context, String domain) {
        if (context == null) {
            context = getCurrentApplication();
        }
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_AI_DNS, Context.MODE_PRIVATE);
        // The argument is used directly as the key; PLVKeyUtils passes its key names here, and an
        // unknown key gives "".
        return sp.getString(domain, "");
    }

    public static void saveIjkLog(Context context, String ijklog) {
        if (context == null) {
            context = getCurrentApplication();
        }
        if (context == null || ijklog == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_IJK_LOG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_IJK_LOG, ijklog);
        editor.apply();
    }

    public static String getIjkLog(Context context) {
        if (context == null) {
            context = getCurrentApplication();
        }
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_IJK_LOG, Context.MODE_PRIVATE);
        return sp.getString(KEY_IJK_LOG, "");
    }

    public static void savePlayMode(Context context, int playMode) {
        if (context == null) {
            context = getCurrentApplication();
        }
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_PLAY_MODE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(KEY_PLAY_MODE, playMode);
        editor.apply();
    }

    public static int getPlayMode(Context context) {
        if (context == null) {
            context = getCurrentApplication();
        }
        if (context == null) {
            // 0 is returned both when no context can be found and when no mode has been saved, so
            // the two cases look the same to callers.
            return 0;
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_PLAY_MODE, Context.MODE_PRIVATE);
        return sp.getInt(KEY_PLAY_MODE, 0);
    }


    /**
     * Calls the static ActivityThread.currentActivityThread() and then its getApplication()
     * through reflection, so no Context parameter is needed. Any failure, such as the class or
     * method being unavailable, is logged and gives null.
     */
    public static Application getCurrentApplication() {
        try {
            @SuppressLint("PrivateApi") Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

            Method currentActivityThread = activityThreadClass.getMethod("currentActivityThread");
            Object activityThreadObj = currentActivityThread.invoke(null);

            Method getApplication = activityThreadClass.getMethod("getApplication");

            return (Application) getApplication.invoke(activityThreadObj);
        } catch (Exception e) {
            TorlevoCommonLog.exception(e);
        }
        return null;
    }
}
