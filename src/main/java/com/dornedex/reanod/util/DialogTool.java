/*
 * Shows framework alert dialogs: a plain message with an OK button, or a titled prompt whose "设置"
 * button opens the wireless settings screen.
 */
package com.dornedex.reanod.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class DialogTool {

    /**
     * 提示信息
     */
    public static void dialogFunction(Context context, String msg) {
        // A null listener means the button only closes the dialog.
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton("确定", null).show();
    }

    /**
     * 网络提醒：可打开网络设置
     */
    public static void dialogFunction(final Context context, String title, String msg) {
        // "取消" has no listener and only closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }).setNegativeButton("取消", null).show();
    }
}
