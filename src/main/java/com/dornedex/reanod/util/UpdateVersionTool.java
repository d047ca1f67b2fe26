/*
 * Background thread that fetches the latest release info and compares its version with the
 * installed version name. When the server's version is newer, it shows a download dialog on the UI
 * thread. Any exception during the check, including a non-numeric version part, only prints a
 * stack trace and shows nothing.
 */
package com.dornedex.reanod.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dornedex.reanod.bean.UpdateBean;
import com.dornedex.reanod.service.UpdateInfoService;

/**
 * 版本检查：服务器上的版本比当前新时提示下载。
 */
public class UpdateVersionTool extends Thread {
    private Activity activity;

    public UpdateVersionTool(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            final UpdateBean info = new UpdateInfoService(activity).getUpDateInfo();
            String current = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionName;
            if (isNewer(info.getVersion(), current)) {
                // The dialog is built on the UI thread, so the result is posted back from this
                // worker thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateDialog(info);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showUpdateDialog(final UpdateBean info) {
        new AlertDialog(activity).builder().setTitle("发现新版本 " + info.getVersion())
                .setMsg(info.getDescription() + "\n" + info.getUrl())
                .setPositiveButton("下载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getUrl())));
                    }
                }).setNegativeButton("以后再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    private static boolean isNewer(String version, String current) {
        // Compares dot-separated parts numerically and treats missing parts as 0. "1.10" is newer
        // than "1.9" since 10 > 9, while "2.0" equals "2", so the result is false. Only the server
        // version is trimmed.
        String[] a = version.trim().split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions do not count as newer.
        return false;
    }
}
