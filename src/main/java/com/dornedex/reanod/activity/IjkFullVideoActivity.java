package com.dornedex.reanod.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 全屏播放课程视频（页面横屏时打开，extra "vid"）。
 */
public class IjkFullVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
