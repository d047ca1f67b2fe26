/*
 * Static helpers for network state, random numeric codes, the dial action and a timestamp string.
 */
package com.dornedex.reanod.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class CommonUtil {

    /**
     * 网络是否可用
     */
    public static boolean isNetWork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 生成digits位的随机数
     */
    public static int random4(int digits) {
        // The result lies in [10^(digits-1), 10^digits - 1]: digits 4 gives 1000 + nextInt(9000),
        // so 1000 to 9999. digits must be 1 to 9: 0 gives low 0 and nextInt(0) throws, and 10
        // overflows low * 9.
        int low = (int) Math.pow(10, digits - 1);
        return low + new Random().nextInt(low * 9);
    }

    /**
     * 拨打电话的动作：获准拨打电话时直接拨打，否则打开拨号界面
     */
    public static String callAction(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
    }

    /**
     * 当前时间
     */
    public static String formatCurrentData() {
        // Formatted in the default locale and time zone as year-month-day with 24-hour time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
