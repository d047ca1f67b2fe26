/*
 * Plays one on-demand video full screen in the player view from the layout. onCreate points the
 * player library's network layer at the configured cloud URL, builds account credentials from
 * string resources and a viewer from the saved username, and subscribes to business errors. It
 * then hands the player a VOD resource for the "vid" extra. onPause and onDestroy pause and
 * release that same view.
 */
package com.dornedex.reanod.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dornedex.reanod.R;
import com.dornedex.reanod.bean.OverallSituation;
import com.dornedex.reanod.util.DialogTool;

import net.torlevo.android.player.business.scene.common.model.vo.PLVMediaResource;
import net.torlevo.android.player.business.scene.common.model.vo.PLVViewerParam;
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication;
import net.torlevo.android.player.business.scene.common.player.error.PLVMediaPlayerBusinessError;
import net.torlevo.android.player.sdk.PLVVideoView;
import net.torlevo.android.player.sdk.foundation.network.retrofit.PLVRetrofitSettings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 全屏播放课程视频（页面横屏时打开，extra "vid"）。
 */
public class IjkFullVideoActivity extends Activity {

    private PLVVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ijk_full_video);
        videoView = (PLVVideoView) findViewById(R.id.full_video_view);
        // Set before setMediaResource, so loading the video goes through this base URL; the
        // override is applied through a static setter, not on this view.
        PLVRetrofitSettings.setOverrideBaseUrl(getString(R.string.videoCloudUrl));

        // 视频账号
        PLVVodMainAccountAuthentication.Builder account = new PLVVodMainAccountAuthentication.Builder();
        account.setUserId(getString(R.string.videoUserId));
        account.setSecretKey(getString(R.string.videoSecretKey));
        // 观看者：当前登录的用户
        String username = OverallSituation.getSharedPreferences(this).getString("username", "");
        PLVViewerParam.Builder viewer = new PLVViewerParam.Builder();
        viewer.setViewerId(username);
        viewer.setViewerName(username);

        // Attached before the resource is set, so it is in place when loading starts; each
        // non-null error is shown in a plain message dialog.
        videoView.getBusinessListenerRegistry().getBusinessErrorState()
                .observe(new Function1<PLVMediaPlayerBusinessError, Unit>() {
                    @Override
                    public Unit invoke(PLVMediaPlayerBusinessError error) {
                        if (error != null) {
                            DialogTool.dialogFunction(IjkFullVideoActivity.this, error.getDescription());
                        }
                        return Unit.INSTANCE;
                    }
                });
        // A missing extra becomes an empty vid rather than null.
        String vid = getIntent().getStringExtra("vid");
        videoView.setMediaResource(PLVMediaResource.vod(vid == null ? "" : vid,
                account.build(), viewer.build()));
    }

    @Override
    protected void onPause() {
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoView.destroy();
        super.onDestroy();
    }
}
