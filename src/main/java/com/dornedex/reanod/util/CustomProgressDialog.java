/*
 * Loading dialog whose image runs a frame animation and whose text shows the given message, using
 * the given theme.
 */
package com.dornedex.reanod.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornedex.reanod.R;

/**
 * 带帧动画的加载对话框。
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message, int animation, int theme) {
        super(context, theme);
        setContentView(R.layout.view_progress_dialog);
        ImageView image = (ImageView) findViewById(R.id.progress_image);
        // animation must be a drawable resource that inflates to an AnimationDrawable, or the cast
        // below throws. The animation starts as soon as the dialog is constructed.
        image.setBackgroundResource(animation);
        ((AnimationDrawable) image.getBackground()).start();
        ((TextView) findViewById(R.id.progress_message)).setText(message);
    }
}
